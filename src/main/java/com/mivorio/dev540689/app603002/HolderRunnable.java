/*
 * Each run expands the holder's player playlist and then refreshes that player, in that order.
 */
package com.mivorio.dev540689.app603002;

final class HolderRunnable implements Runnable {
	final PlayerHolder holder;

	HolderRunnable(final PlayerHolder holder) {
		this.holder = holder;
	}

	public final void run() {
		this.holder.player.expandPlaylist();
		this.holder.player.refresh();
	}
}
