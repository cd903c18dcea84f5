/*
 * Converts dp to pixels, rounding to the nearest integer: 10dp at density 1.5 gives 15.
 */
package top.onehundred.android.onekit.kits;

import top.onehundred.android.onekit.ok;

public class DensityKit {

    public int dp2px(float dp) {
        float density = ok.app().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
