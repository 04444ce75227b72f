/*
 * Routes the three guide buttons. The how-to button starts AboutActivity through an explicit
 * intent on appContext, while the which-ROM and jc buttons call their GuideBurnActivity openers.
 */
package com.cyvevio.supertool;

import android.content.Intent;
import android.view.View;

// Button click handler fun.
final class GuideBurnClickListener implements View.OnClickListener {

    final GuideBurnActivity activity;

    GuideBurnClickListener(GuideBurnActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_btn_rom_how:
                // Only this case needs an intent, so it is created here rather than on every
                // click.
                Intent intent = new Intent();
                intent.setClass(activity.appContext, AboutActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.guide_btn_rom_which:
                activity.openRomWhich();
                break;
            case R.id.guide_btn_jc:
                activity.openJcGuide();
                break;
        }
    }
}
