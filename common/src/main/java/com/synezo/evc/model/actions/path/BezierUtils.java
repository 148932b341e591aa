/*
 * Finds the unit normal of a cubic Bézier path segment at a curve parameter. It does this by
 * evaluating the Bernstein form of the curve and of its derivative.
 */
package com.synezo.evc.model.actions.path;

import com.synezo.evc.model.Point;

public class BezierUtils {

    public static Point normalAt(CubicCurvePathElement c, Point start, double distance) {
        // distance is used directly as the curve parameter t, not as an arc length.
        double res[] = evaluate(c, start, distance);
        double dx = res[2];
        double dy = res[3];
        double norm = Math.sqrt(dx * dx + dy * dy);
        // Turns the tangent a quarter turn anticlockwise, from (dx, dy) to (-dy, dx), then divides
        // by its length. A zero derivative gives NaN components.
        return new Point(-dy / norm, dx / norm);
    }

    // Returns the curve point and its derivative at t, using Bernstein polynomials
    private static double[] evaluate(CubicCurvePathElement c, Point start, double t) {
        double x = 0.0;
        double y = 0.0;
        double xp = 0.0;
        double yp = 0.0;
        int n = 3;
        Point[] points = {start, c.getControl1(), c.getControl2(), c.getPoint()};

        for (int i = 0; i <= n; i++) {
            double pi = bernstein(n, i, t);
            x += points[i].x * pi;
            y += points[i].y * pi;
            if (i < n) {
                // The derivative is a degree-2 Bernstein sum over the differences between
                // consecutive control points, each scaled by n.
                double pi2 = bernstein(n - 1, i, t);
                xp += n * (points[i + 1].x - points[i].x) * pi2;
                yp += n * (points[i + 1].y - points[i].y) * pi2;
            }
        }

        return new double[]{x, y, xp, yp};
    }

    private static double bernstein(int n, int i, double t) {
        return binomial(n, i) * Math.pow(t, i) * Math.pow(1 - t, n - i);
    }

    private static double binomial(int n, int i) {
        double possibilities = 1;
        for (int d = 1; d <= i; d++) {
            // The product C(n, i) is built up step by step. For n = 3 and i = 2 it gives 3/1 × 2/2
            // = 3.
            possibilities *= (n - d + 1) / (double) d;
        }
        return possibilities;
    }
    
}
