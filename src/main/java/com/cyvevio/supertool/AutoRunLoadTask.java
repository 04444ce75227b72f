/*
 * Loads the boot items off the UI thread, showing the progress bar in place of the list meanwhile.
 * It then drops repeats of the same desc from the defaultKey list, keeping the first, so the
 * adapter gets one row per desc.
 */
package com.cyvevio.supertool;

import android.os.AsyncTask;
import android.view.View;

import com.cyvevio.supertool.data.bean.AppItemAutoBoot;

import java.util.ArrayList;

// Loads boot items and moves duplicate entries into a separate list.
final class AutoRunLoadTask extends AsyncTask<Object, Object, Object> {

    final AutoRunActivity activity;

    AutoRunLoadTask(AutoRunActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        activity.bootItems = activity.loadBootItems(activity.appContext);
        for (int i = 0; i < activity.bootItems.get(activity.defaultKey).size(); i++) {
            // j is an offset after i, kept below size minus i so that i + j stays in range. It
            // only advances on a mismatch, because a removal shifts the next entry into i + j.
            // With descs a, b, a, a the list ends as a, b, and both later a entries go to items.
            for (int j = 1; j < activity.bootItems.get(activity.defaultKey).size() - i; ) {
                if (activity.bootItems.get(activity.defaultKey).get(i).desc.equals(activity.bootItems.get(activity.defaultKey).get(i + j).desc)) {
                    activity.items.add(activity.bootItems.get(activity.defaultKey).get(i + j));
                    activity.bootItems.get(activity.defaultKey).remove(i + j);
                } else {
                    j++;
                }
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        activity.progressBar.setVisibility(View.GONE);
        activity.listView.setVisibility(View.VISIBLE);
        activity.adapter.setItems(activity.bootItems.get(activity.defaultKey));
        activity.listView.requestFocus();
        activity.listView.setSelection(0);
    }

    @Override
    protected final void onPreExecute() {
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.listView.setVisibility(View.GONE);
    }
}
