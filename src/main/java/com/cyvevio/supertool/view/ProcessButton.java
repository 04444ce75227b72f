/*
 * Download button whose label follows an integer state code and whose progress bar shows the
 * download percent. setState stores the code and swaps the label, setProgress fills the bar and
 * writes a percentage label, and getState returns the stored code. A label written by setProgress
 * stays until the next setState.
 */
package com.cyvevio.supertool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.cyvevio.supertool.R;

public class ProcessButton extends FrameLayout {

	/**
	 * State codes 0 to 8 that setState takes.
	 */
	public final int stateIdle = 0;
	/**
	 * Code 1 has no case in setState, so setting it keeps the current label. The downloading label
	 * comes only from setProgress.
	 */
	public final int stateDownloading = 1;
	public final int stateInstall = 2;
	public final int stateFailed = 3;
	public final int stateOpen = 4;
	public final int stateVerifying = 5;
	public final int stateContinue = 6;
	public final int stateWaiting = 7;
	public final int stateInstalling = 8;
	private int state = stateIdle;
	private ProgressBar progressBar;
	private Button actionButton;

	public ProcessButton(Context context, int style) {
		// The style argument is ignored; the two-argument constructor does all the setup.
		this(context, (AttributeSet) null);
	}

	/**
	 * Only this constructor, which the one above calls, inflates the layout and binds progressBar
	 * and actionButton, which setState and setProgress use.
	 */
	public ProcessButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.progressbutton, this);
		this.setFocusable(true);
		this.setClickable(true);
		this.setFocusableInTouchMode(true);
		progressBar = ((ProgressBar) findViewById(R.id.progressBar1));
		actionButton = ((Button) findViewById(R.id.button1));
	}

	public ProcessButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final int getState() {
		return this.state;
	}

	public final void setState(int newState) {
		this.state = newState;
		// The codes are final fields with constant initializers, which lets them serve as case
		// labels. An unknown code is still stored but leaves the label as it is.
		switch (newState) {
		case stateInstall:
			actionButton.setText("安装");
			break;
		case stateFailed:
			actionButton.setText("下载失败，点击重试");
			break;
		case stateOpen:
			actionButton.setText("打开");
			break;
		case stateVerifying:
			actionButton.setText("校验中...");
			break;
		case stateContinue:
			actionButton.setText("继续");
			break;
		case stateWaiting:
			actionButton.setText("等待中...");
			break;
		case stateIdle:
			actionButton.setText("下载");
			break;
		case stateInstalling:
			actionButton.setText("安装中...");
			break;
		default:
			break;
		}
	}

	public final void setProgress(int progress) {
		progressBar.setProgress(progress);
		// For 45 the label reads the downloading text, a tab, 45%, a tab and the cancel hint. The
		// state code is not changed.
		actionButton.setText("下载中\t" + progress + "%\t点击取消");
	}
}
