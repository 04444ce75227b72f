/*
 * A FrameLayout that inflates a layout holding a progress bar and a button, and shows a download
 * state as the button's text. Callers pass a state code to setBtStates, which records it for
 * getBtState and picks a label. In the downloading state the label comes from setProgressBar
 * instead, which moves the bar and writes the percentage text. The state codes are instance
 * constants, not static, so callers need an instance to name them.
 */
package com.cyvevio.supertool.appstore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.cyvevio.supertool.R;

/**
 * 自定义ProcessButton
 */
public class ProcessButton extends FrameLayout {

	/**
	 * 下载按钮状态标志
	 */
	public final int DOWNLOAD = 0;
	/**
	 * The codes run from 0 to 8 and match the cases in setBtStates; any other value is stored but
	 * leaves the text unchanged.
	 */
	public final int DOWNLOADING = 1;
	public final int DOWNLOADOVER = 2;
	public final int DOWNLOADERROR = 3;
	public final int OVER = 4;
	public final int CHECKING = 5;
	public final int DOWNLOADPAUSE = 6;
	public final int DOWNLOADWAITING = 7;
	public final int INSTALLING = 8;

	/**
	 * 进度条
	 */
	private ProgressBar mProgressBar;

	/**
	 * 按钮
	 */
	private Button mBt;

	/**
	 * 当前的状态
	 */
	private int curState = DOWNLOAD;

	/**
	 * The position argument is not used.
	 */
	public ProcessButton(Context context, int position) {
		super(context);
		init();
	}

	public ProcessButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ProcessButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Every constructor inflates the layout and looks up the child views that setBtStates
		// and setProgressBar use.
		init();
	}

	// 初始化布局和控件
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.progressbutton, this);
		// These calls let the frame itself take focus and clicks, not only the inner button.
		this.setFocusable(true);
		this.setClickable(true);
		this.setFocusableInTouchMode(true);
		// The inflated layout must contain views with these ids, since setBtStates and
		// setProgressBar call methods on both fields.
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
		mBt = (Button) findViewById(R.id.button1);

	}

	/**
	 * @return 当前的按钮下载的状态
	 */
	public int getBtState() {
		return curState;
	}

	/**
	 * 设置按钮状态
	 */
	public void setBtStates(int state) {
		// The state is stored before the switch, so getBtState reports even a code that has no
		// case.
		curState = state;
		switch (state) {
		case DOWNLOAD:
			mBt.setText("下载");
			break;
		case DOWNLOADING:
			// 按钮文字由setProgressBar方法设置
			break;
		case DOWNLOADOVER:
			mBt.setText("安装");
			break;
		case DOWNLOADERROR:
			mBt.setText("下载失败，点击重试");
			break;
		case OVER:
			mBt.setText("打开");
			break;
		case CHECKING:
			mBt.setText("校验中...");
			break;
		case DOWNLOADPAUSE:
			mBt.setText("继续");
			break;
		case DOWNLOADWAITING:
			mBt.setText("等待中...");
			break;
		case INSTALLING:
			mBt.setText("安装中...");
			break;
		}
	}

	/**
	 * 设置ProcessButton进度条
	 */
	public void setProgressBar(int progress) {

		// 设置进度条
		mProgressBar.setProgress(progress);
		// progress is shown as a percentage, e.g. 42 gives "下载中\t42%\t点击取消"; the DOWNLOADING state
		// relies on this text.
		mBt.setText("下载中\t" + progress + "%\t点击取消");

	}
}
