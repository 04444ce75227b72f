package com.cyvevio.supertool.view;

/**
 * Two values naming whether something is shown or hidden.
 */
public enum VisibilityState {
	Visible, Invisible;
}
