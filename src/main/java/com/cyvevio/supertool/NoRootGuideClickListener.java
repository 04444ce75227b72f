/*
 * Opens GuideBurnActivity when its view is clicked, using the tip activity's context field for the
 * class and the activity itself to start it.
 */
package com.cyvevio.supertool;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

final class NoRootGuideClickListener implements View.OnClickListener {
    final NoRootTipActivity activity;
    
    NoRootGuideClickListener(final NoRootTipActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.activity.context, GuideBurnActivity.class);
        // A missing activity is swallowed, so the click then simply does nothing.
        try {
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
