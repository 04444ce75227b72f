package com.cyvevio.supertool.clean;

import android.view.View;

final class MemCleanRescanClickListener implements View.OnClickListener {

    final MemCleanActivity activity;

    MemCleanRescanClickListener(MemCleanActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the list and hides the result views before the state is reset and the cards are
     * rebuilt, so old results are not shown during the rescan.
     */
    @Override
    public final void onClick(View v) {
        activity.scrollView.setVisibility(View.VISIBLE);
        activity.tipView.setVisibility(View.GONE);
        activity.detailView.setVisibility(View.GONE);
        activity.oneKeyButton.setVisibility(View.GONE);
        activity.resetCleanState();
        activity.addAppCards();

    }

}
