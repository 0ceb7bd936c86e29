/*
 * Names the stages of one load, save or expand task, from pending to an end state.
 */
package com.mivorio.dev540689.app603002;

/** State of a playlist store or expander task. */
public enum TaskState {
	PENDING, RUNNING, FINISHED, CANCELLED, FAILED
}
