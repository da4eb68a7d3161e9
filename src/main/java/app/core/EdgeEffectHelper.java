package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EdgeEffect;

/**
 * Calls newer {@link EdgeEffect} APIs and falls back where they fail.
 */
public class EdgeEffectHelper {

    /**
     * Reports zero distance where this call fails.
     */
    public static float getDistance(EdgeEffect edgeEffect) {
        try {
            return edgeEffect.getDistance();
        } catch (Throwable throwable) {
            return 0f;
        }
    }

    public static EdgeEffect create(Context context, AttributeSet attrs) {
        try {
            return new EdgeEffect(context, attrs);
        } catch (Throwable throwable) {
            // The fallback constructor drops attrs.
            return new EdgeEffect(context);
        }
    }

    public static float onPull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        try {
            return edgeEffect.onPullDistance(deltaDistance, displacement);

        } catch (Throwable throwable) {
            // The plain onPull consumes the whole delta, so the delta is returned.
            edgeEffect.onPull(deltaDistance, displacement);
            return deltaDistance;

        }
    }
}
