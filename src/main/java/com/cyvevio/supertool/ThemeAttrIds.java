package com.cyvevio.supertool;

// Attribute resource id arrays.
public final class ThemeAttrIds {

    /**
     * Numerically the third array comes first, then this one, then the second, with no gaps
     * between them. Entries stay in the listed order.
     */
    public static final int[] attrIdsFirst = {
            2130771977,
            2130771978,
            2130771979,
            2130771980,
            2130771981,
            2130771982,
            2130771983,
            2130771984,
            2130771985,
            2130771986,
            2130771987,
            2130771988,
            2130771989,
            2130771990
    };

    public static final int[] attrIdsSecond = {
            2130771991,
            2130771992,
            2130771993,
            2130771994,
            2130771995,
            2130771996,
            2130771997,
            2130771998,
            2130771999,
            2130772000
    };

    public static final int[] attrIdsThird = {
            2130771968,
            2130771969,
            2130771970,
            2130771971,
            2130771972,
            2130771973,
            2130771974,
            2130771975,
            2130771976
    };
}
