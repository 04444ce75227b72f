package com.cyvevio.supertool;

import android.widget.ImageView;
import android.widget.TextView;

// Performance item view holder.
public final class PerformanceItemHolder {

    /**
     * Package-private, so code in the same package fills these fields directly.
     */
    ImageView iconView;

    TextView titleView;

    TextView subtitleView;

    public PerformanceItemHolder() {
    }
}
