/*
 * Converts dips to whole pixels, rounded to nearest: 3 dips at density 1.5 gives 4.5 + 0.5, so 5.
 */
package ir.talriza.core.utils;

import android.content.Context;

public final class Dips {
    private Dips() {
    }

    public static int dipsToIntPixels(float dips, Context context) {
        return (int) (dips * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
