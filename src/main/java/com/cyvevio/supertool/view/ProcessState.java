package com.cyvevio.supertool.view;

/**
 * Phases of the spinner's state; the current one is passed to ProcessStateListener.
 */
public enum ProcessState {
	NONE, DOWNLOAD, TRANSITION_TEXT_AND_CIRCLE, TRANSITION_LINE, SUCCESS, FAILURE, UNKNOWN;
}
