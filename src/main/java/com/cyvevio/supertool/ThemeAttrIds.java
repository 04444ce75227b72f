/*
 * Holds three fixed arrays of theme attribute ids: fourteen for a dash spinner, ten numbered
 * second-theme ids, and nine for a round progress bar.
 */
package com.cyvevio.supertool;

// Attribute resource id arrays.
public final class ThemeAttrIds {

    /**
     * Numerically roundProgressBarAttrs comes first, then this one, then attrIdsSecond, with no
     * gaps between them. Entries stay in the listed order.
     */
    public static final int[] dashSpinnerAttrs = {
            R.attr.dashRotationSpeed,
            R.attr.dashAngle,
            R.attr.dashArcColor,
            R.attr.dashArcWidth,
            R.attr.dashSweepAngle,
            R.attr.dashRingWidth,
            R.attr.dashRingColor,
            R.attr.dashSuccessColor,
            R.attr.dashFailureColor,
            R.attr.dashUnknownColor,
            R.attr.dashShowText,
            R.attr.dashTextSize,
            R.attr.dashTextColor,
            R.attr.dashIconColor
    };

    /**
     * Positions 0 to 9 hold themeSecond0 to themeSecond9, so each entry's index equals the digit
     * in its name.
     */
    public static final int[] attrIdsSecond = {
            R.attr.themeSecond0,
            R.attr.themeSecond1,
            R.attr.themeSecond2,
            R.attr.themeSecond3,
            R.attr.themeSecond4,
            R.attr.themeSecond5,
            R.attr.themeSecond6,
            R.attr.themeSecond7,
            R.attr.themeSecond8,
            R.attr.themeSecond9
    };

    /**
     * Nine entries in a fixed order; for example, roundMax sits at index 5 and roundStyle at index
     * 8.
     */
    public static final int[] roundProgressBarAttrs = {
            R.attr.roundColor,
            R.attr.roundProgressColor,
            R.attr.roundWidth,
            R.attr.roundTextColor,
            R.attr.roundTextSize,
            R.attr.roundMax,
            R.attr.roundText,
            R.attr.roundTextIsDisplayable,
            R.attr.roundStyle
    };
}
