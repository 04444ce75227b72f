package com.cyvevio.supertool.beautify;

import android.view.View;

final class BeautifyItemClickListener implements View.OnClickListener {

    final BeautifyActivity activity;

    BeautifyItemClickListener(BeautifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int index = v.getId() - 2131034126;
        activity.onItemClicked(index);
    }
}
