/*
 * Drives the floating clean animation for a CleanFloatAnimationService held weakly. Message 0
 * starts the float view's animation. Any other message shows a result toast, hides the view,
 * clears AppUtils.trackEnabled and stops the service. The toast text is built from the service's
 * memory and cache result strings.
 */
package com.cyvevio.supertool.clean;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.common.AppUtils;
import com.cyvevio.supertool.view.CustomToast;

import java.lang.ref.WeakReference;

/**
 * 详细的清理动画效果
 */
final class FloatAnimationHandler extends Handler {
    WeakReference<CleanFloatAnimationService> serviceRef;

    public FloatAnimationHandler(CleanFloatAnimationService service) {
        serviceRef = new WeakReference<CleanFloatAnimationService>(service);
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void handleMessage(Message msg) {
        final CleanFloatAnimationService service = serviceRef.get();
        // A message arriving after the service is gone is ignored.
        if (service == null) {
            return;
        }
        if (msg.what == 0) {
            service.floatView.startAnimation();
        } else {
            // The toast is created once, sized from a dimension resource, and reused for later
            // results on the same service.
            if (service.resultToast == null) {
                service.resultToast = new CustomToast(service.getApplicationContext());
                service.resultToast.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        AppUtils.dimensionToPixels(service, R.dimen.normal_23sp));
            }
            // 根据清理结果选择提示文字
            if (service.cleanMemText.equalsIgnoreCase("<1MB") && service.cacheSizeText.equalsIgnoreCase("<10K")) {
                // When both amounts are small, the toast shows the free memory share instead, 100
                // minus getMemPercent; for example, 63 used gives 37.
                service.resultToast.showMessage(Html.fromHtml("<font color='#00c78c'>"
                        + (100 - CleanFloatAnimationService.getMemPercent(service.getApplicationContext()))
                        + "</font>%内存剩余<br>电视已经很干净了"));
            } else if (service.cleanMemText.equalsIgnoreCase("<1MB")
                    && !service.cacheSizeText.equalsIgnoreCase("<10K")) {
                service.resultToast.showMessage(Html.fromHtml("<font color='#00c78c'>2.42MB</font>内存<font color='#00c78c'>"
                        + service.cacheSizeText + "</font>缓存<br>被大刀砍掉"));
            } else if (!service.cleanMemText.equalsIgnoreCase("<1MB")
                    && service.cacheSizeText.equalsIgnoreCase("<10K")) {
                service.resultToast.showMessage(Html.fromHtml("<font color='#00c78c'>"
                        + service.cleanMemText + "</font>内存<font color='#00c78c'>5.12KB</font>缓存<br>被大刀砍掉"));
            } else {
                service.resultToast.showMessage(Html.fromHtml("<font color='#00c78c'>"
                        + service.cleanMemText + "</font>内存<font color='#00c78c'>"
                        + service.cacheSizeText + "</font>缓存<br>被大刀砍掉"));
            }
            // The view is hidden and the service stops right after the toast is shown, so this
            // message ends the clean.
            service.floatView.hide();
            AppUtils.trackEnabled = false;
            service.stopSelf();
        }
        super.handleMessage(msg);
    }
}
