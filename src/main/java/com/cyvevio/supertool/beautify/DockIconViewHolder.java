/*
 * Views of one dock-icon row; DockIconAppClickListener switches checkMark between visible and
 * invisible.
 */
package com.cyvevio.supertool.beautify;

import android.widget.ImageView;
import android.widget.TextView;

public final class DockIconViewHolder {
    TextView title;
    ImageView preview;
    ImageView checkMark;
}
