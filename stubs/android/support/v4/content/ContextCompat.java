package android.support.v4.content;

import android.content.Context;

/** Stand-in for the support library's ContextCompat (support-v4 r7 has none): the called member only. */
public class ContextCompat {
    public static int getColor(Context context, int id) {
        return context.getResources().getColor(id);
    }
}
