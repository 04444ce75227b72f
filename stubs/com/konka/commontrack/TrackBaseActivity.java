/*
 * Stand-in for the vendor's focus-frame base activity (com.konka.commontrack), which can't be had.
 * Each screen gets one TrackView laid over its content; all three getters hand back that view.
 */
package com.konka.commontrack;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

public class TrackBaseActivity extends Activity {
    private TrackView trackView;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getTrackView();
    }

    public TrackView getTrackView() {
        if (trackView == null) {
            trackView = new TrackView(this);
            ((ViewGroup) getWindow().getDecorView()).addView(trackView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return trackView;
    }

    public TrackView createTrackView() {
        return getTrackView();
    }
}
