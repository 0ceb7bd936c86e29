/*
 * Contract for an object that reports whether it is currently available.
 */
package com.mivorio.dev540689.app603002;

public interface Availability {

	boolean isAvailable();
}
