/*
 * Holds the base content URI for this app's provider; BaseColumns adds _ID and _COUNT.
 */
package com.cyvevio.supertool.common;

import android.net.Uri;
import android.provider.BaseColumns;

public final class BootDataContract implements BaseColumns {

    public static final Uri CONTENT_URI = Uri.parse("content://com.cyvevio.supertool/");
}
