/*
 * Eases along a cubic: 0 at t=0, 0.5 at t=0.5, 1 at t=1, pausing midway.
 */
package ElreDex;

import android.view.animation.Interpolator;

public class HesitateInterpolator implements Interpolator {
    public float getInterpolation(float t) {
        float x = 2.0F * t - 1.0F;
        return 0.5F * (1.0F + x * x * x);
    }
}
