package com.calrizo.biz.widget.slideanimalview.path;

import android.animation.TypeEvaluator;

/** Moves along a recorded path: jumps to a MOVE point, straight to a LINE point, a quadratic Bézier to a QUAD point. */
public class PathEvaluator implements TypeEvaluator<PathPoint> {

    @Override
    public PathPoint evaluate(float t, PathPoint start, PathPoint end) {
        float x;
        float y;
        if (end.type == PathPoint.QUAD) {
            float u = 1 - t;
            x = u * u * start.x + 2 * u * t * end.controlX + t * t * end.x;
            y = u * u * start.y + 2 * u * t * end.controlY + t * t * end.y;
        } else if (end.type == PathPoint.LINE) {
            x = start.x + t * (end.x - start.x);
            y = start.y + t * (end.y - start.y);
        } else {
            x = end.x;
            y = end.y;
        }
        return new PathPoint(PathPoint.MOVE, x, y, 0, 0);
    }
}
