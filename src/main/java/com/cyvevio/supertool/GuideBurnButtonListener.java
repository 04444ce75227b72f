/*
 * Handles the guide screen's three action buttons, using the layout and text view it was given at
 * construction. The web button swaps the layout for the text view with a hint, and the root button
 * hands off to enterRoot. The send button reports the device's details as an analytics event, then
 * confirms with a toast.
 */
package com.cyvevio.supertool;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvevio.supertool.common.SystemShell;

// Handles the enter-root, enter-web and send-info buttons.
final class GuideBurnButtonListener implements View.OnClickListener {

    final GuideBurnActivity activity;
    private final LinearLayout layout;
    private final TextView textView;

    GuideBurnButtonListener(GuideBurnActivity activity, LinearLayout layout, TextView textView) {
        this.activity = activity;
        this.layout = layout;
        this.textView = textView;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_enter_web:
                layout.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                textView.setText("扫描上方二维码进入小锤网站查找下");
                break;
            case R.id.btn_enter_root: {
                GuideBurnActivity.enterRoot(activity);
                break;
            }
            case R.id.btn_send_to_dd:
                // Builds one line such as Mod:X Man:Y Dev:Z Ver:9 Bra:B Sof:S Root:true, where
                // Root is the result of a shell check run at click time.
                String result = "Mod:" + activity.model + " Man:" + activity.manufacturer + " Dev:" + activity.device + " Ver:" + activity.androidVersion
                        + " Bra:" + activity.brand + " Sof:" + activity.softwareVersion + " Root:" + SystemShell.executeSpaceCommand();
                activity.trackEvent("ASK_FOR_DD", "MachineInfo", result);
                activity.showToast("发送成功！\n如果你想立刻适配的话，请把你的固件直接发给小锤");
                break;
        }
    }
}
