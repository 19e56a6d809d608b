// Stand-in for MPAndroidChart's com.github.mikephil.charting.animation.Easing
// (the real library is a chart renderer that is not served by the package registries).
package com.github.mikephil.charting.animation;

/**
 * Easing curves of chart animations.
 */
public final class Easing {

    private Easing() {
    }

    /** The easing curves the app asks for. */
    public enum EasingOption {
        EaseOutSine
    }
}
