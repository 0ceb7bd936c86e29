/*
 * The names are broadcast as strings, so renaming a constant changes the value receivers see.
 */
package com.mivorio.dev540689.app603002;

/**
 * State of the audio service, broadcast by name in the STATE extra of STATE_CHANGED.
 */
public enum PlayerState
{
	Stopped,
	Preparing,
	Playing,
	Paused
}
