/*
 * Applies results posted by the network callbacks to MainActivity, on the thread whose looper this
 * handler uses. Code 1 hides the channel entrance, code 0 shows it with the first app's name and
 * icon, and code 2 opens the update dialog.
 */
package com.cyvevio.supertool;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyvevio.supertool.common.AppUtils;
import com.cyvevio.supertool.util.ImageLoader;

import java.lang.ref.WeakReference;

final class MainMessageHandler extends Handler {


	/**
	 * Weak, so a queued message does not keep a finished activity alive; once the reference is
	 * cleared, messages do nothing.
	 */
	WeakReference<MainActivity> activityRef;

	public MainMessageHandler(final MainActivity activity) {
		this.activityRef = new WeakReference<MainActivity>(activity);
	}

	@Override
	public final void handleMessage(final Message message) {
		super.handleMessage(message);
		final MainActivity mActivity = this.activityRef.get();
		if (mActivity == null)
			return;
		if (1 == message.what) {
			mActivity.channelEntranceTextView.setVisibility(View.GONE);
		} else if (message.what == 0) {
			ImageLoader.getInstance(mActivity.appContext);
			mActivity.channelEntranceTextView.setVisibility(View.VISIBLE);
			mActivity.channelEntranceTextView.setText(mActivity.appList.get(0).fileName);
			// Both entries use the 160dp dimension, so the icon is loaded at a square size.
			int[] size = new int[]{AppUtils.dimensionToPixels(mActivity.appContext, R.dimen.normal_160dp), AppUtils.dimensionToPixels(mActivity.appContext, R.dimen.normal_160dp)};
			ImageLoader.getInstance(mActivity.appContext).load(mActivity.appList.get(0).iconUrl, mActivity.channelEntranceTextView, size);
		} else if (2 == message.what) {
		    mActivity.showAppUpdateDialog();
		}
	}
}
