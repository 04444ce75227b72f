package com.cyvevio.supertool.view;

/**
 * Callback that receives the spinner's current state 400 ms after its result animation ends.
 */
public interface ProcessStateListener {
	void onStateChanged(ProcessState state);
}
