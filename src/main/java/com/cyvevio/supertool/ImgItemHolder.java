package com.cyvevio.supertool;

import android.widget.ImageView;
import android.widget.TextView;

// View holder for an upgrade package item (img_item_layout).
public final class ImgItemHolder {

    /**
     * Package-private, so code in the same package fills these fields directly.
     */
    ImageView iconView;

    TextView titleView;

    TextView subtitleView;

    public ImgItemHolder() {
    }
}
