/*
 * Builds and shows the clean-result toast on the thread that runs it, which CleanNotifyService
 * makes the main thread by posting there. It restyles the platform's default long toast with a
 * rounded background, the small logo left of the text, and text size and padding taken from
 * dimension resources.
 */
package com.cyvevio.supertool.background;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.common.AppUtils;

final class CleanToastTask implements Runnable {
    final CleanNotifyService service;
    private final Context context;
    private final Spanned message;

    CleanToastTask(final CleanNotifyService service, final Context context, final Spanned message) {
        this.service = service;
        this.context = context;
        this.message = message;
    }

    @Override
    public final void run() {
        Context appContext = this.context.getApplicationContext();
        // Top right, shifted down by the 600dp dimension.
        Toast toast = Toast.makeText(appContext, this.message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, AppUtils.dimensionToPixels(appContext, R.dimen.normal_600dp));
        // Relies on the default toast view being a LinearLayout whose first child is the message
        // TextView.
        LinearLayout layout = (LinearLayout) toast.getView();
        layout.setBackgroundResource(R.drawable.corner_dlg_bg);
        TextView tv = (TextView) layout.getChildAt(0);
        Drawable icon = appContext.getResources().getDrawable(R.drawable.logo_small);
        // setCompoundDrawables uses the bounds as given, so they are set here to a 45dp square.
        icon.setBounds(0, 0, AppUtils.dimensionToPixels(appContext, R.dimen.normal_45dp),
                AppUtils.dimensionToPixels(appContext, R.dimen.normal_45dp));
        tv.setCompoundDrawables(icon, null, null, null);
        tv.setCompoundDrawablePadding(AppUtils.dimensionToPixels(appContext, R.dimen.normal_10dp));
        // Raw pixels, since the dimension is already converted.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.dimensionToPixels(appContext, R.dimen.normal_24sp));
        // The colour is opaque 0xFFEDEDED.
        tv.setTextColor(-1184275);
        tv.setGravity(Gravity.CENTER);
        // The minimum height matches the icon's 45dp size; the minimum width is 320dp.
        tv.setMinHeight(AppUtils.dimensionToPixels(appContext, R.dimen.normal_45dp));
        tv.setMinWidth(AppUtils.dimensionToPixels(appContext, R.dimen.normal_320dp));
        // 1dp on the icon side and 10dp on the right, with no vertical padding.
        tv.setPadding(AppUtils.dimensionToPixels(appContext, R.dimen.normal_1dp), 0,
                AppUtils.dimensionToPixels(appContext, R.dimen.normal_10dp), 0);
        // Horizontal, so the icon sits beside the text.
        layout.setOrientation(LinearLayout.HORIZONTAL);
        toast.show();
    }
}
