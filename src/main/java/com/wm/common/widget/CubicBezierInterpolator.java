/*
 * Easing curve of a cubic Bezier from (0, 0) to (1, 1) with the control points (x1, y1) and
 * (x2, y2), as in CSS cubic-bezier(). For an input time t it finds the curve parameter whose x
 * equals t and returns the y there.
 */
package com.wm.common.widget;

import android.view.animation.Interpolator;

public class CubicBezierInterpolator implements Interpolator {
    private final double x1;
    private final double y1;
    private final double x2;
    private final double y2;

    public CubicBezierInterpolator(double x1, double y1, double x2, double y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    @Override
    public float getInterpolation(float input) {
        if (input <= 0f) {
            return 0f;
        }
        if (input >= 1f) {
            return 1f;
        }
        return (float) bezier(solveForX(input), y1, y2);
    }

    /**
     * Value at u of the cubic with end points 0 and 1 and inner control values p1, p2.
     */
    private static double bezier(double u, double p1, double p2) {
        double v = 1 - u;
        return 3 * v * v * u * p1 + 3 * v * u * u * p2 + u * u * u;
    }

    /**
     * x grows monotonically with u when x1 and x2 lie in [0, 1], so bisection always converges.
     */
    private double solveForX(double x) {
        double lo = 0;
        double hi = 1;
        double u = x;
        for (int i = 0; i < 50; i++) {
            double xu = bezier(u, x1, x2);
            if (Math.abs(xu - x) < 1e-6) {
                break;
            }
            if (xu < x) {
                lo = u;
            } else {
                hi = u;
            }
            u = (lo + hi) / 2;
        }
        return u;
    }
}
