package com.cyvevio.supertool.clean;

import android.view.View;

final class MemCleanDetailClickListener implements View.OnClickListener {

    final MemCleanActivity activity;

    MemCleanDetailClickListener(MemCleanActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the list and hides the result views, then clears the old cards and adds the current
     * ones. Back shows the result views again.
     */
    @Override
    public final void onClick(View v) {
        activity.scrollView.setVisibility(View.VISIBLE);
        activity.tipView.setVisibility(View.GONE);
        activity.detailView.setVisibility(View.GONE);
        activity.oneKeyButton.setVisibility(View.GONE);
        activity.openDetailList();
        activity.addAppCards();

    }

}
