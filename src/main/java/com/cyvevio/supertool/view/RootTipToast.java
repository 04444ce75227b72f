/*
 * Shows styled, top-centered toasts and drops repeats: a tip equal to the last one is skipped
 * while shown is true. styleAndShow sets shown after showing and posts a TipDismissRunnable that
 * clears it 3000 ms later, after which the same text can show again. A different text shows at
 * once and becomes lastTip.
 */
package com.cyvevio.supertool.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.common.AppUtils;

public final class RootTipToast {
	private static String lastTip = "";
	static boolean shown = false;

	public static void showNoRootTip(Context context) {
		// The resource text is resolved here so it can be compared with lastTip.
		String tip = context.getString(R.string.tip_no_root);
		if (shown && lastTip.equals(tip))
			return;
		lastTip = tip;
		styleAndShow(context,
				Toast.makeText(context, R.string.tip_no_root, Toast.LENGTH_LONG));
	}

	private static void styleAndShow(Context context, final Toast toast) {
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
				AppUtils.dimensionToPixels(context, R.dimen.normal_600dp));
		// This relies on the default makeText view being a LinearLayout whose first child is the
		// message TextView; the casts fail otherwise.
		LinearLayout layout = (LinearLayout) toast.getView();
		layout.setBackgroundResource(R.drawable.noticebj);
		TextView textView = (TextView) layout.getChildAt(0);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				AppUtils.dimensionToPixels(context, R.dimen.normal_20sp));
		textView.setTextColor(-1184275);
		textView.setGravity(Gravity.CENTER);
		textView.setMinHeight(AppUtils.dimensionToPixels(context,
				R.dimen.normal_56dp));
		textView.setMinWidth(AppUtils.dimensionToPixels(context,
				R.dimen.normal_320dp));
		textView.setPadding(
				AppUtils.dimensionToPixels(context, R.dimen.normal_15dp), 0,
				AppUtils.dimensionToPixels(context, R.dimen.normal_15dp), 0);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		toast.show();
		shown = true;
		layout.postDelayed(new TipDismissRunnable(), 3000L);
	}

	public static void showTip(Context context, String tip) {
		if (shown && lastTip.equals(tip))
			return;
		lastTip = tip;
		styleAndShow(context, Toast.makeText(context, tip, Toast.LENGTH_LONG));
	}
}
