/*
 * Turns a click on a beautify item into BeautifyActivity.onItemClicked(index), where the index is
 * the view ID minus R.id.beautify_item_font, so that view is index 0.
 */
package com.cyvevio.supertool.beautify;

import android.view.View;

import com.cyvevio.supertool.R;

final class BeautifyItemClickListener implements View.OnClickListener {

    final BeautifyActivity activity;

    BeautifyItemClickListener(BeautifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onItemClicked(v.getId() - R.id.beautify_item_font);
    }
}
