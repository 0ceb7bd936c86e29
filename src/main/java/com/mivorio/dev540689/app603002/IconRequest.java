/*
 * Carries one icon position and its callback from loadIcon to the worker.
 */
package com.mivorio.dev540689.app603002;

final class IconRequest {
	public int position;
	public DrawableCallback callback;
	final IconLoader owner;
	
	IconRequest(IconLoader arg) {
		owner = arg;
	}
}
