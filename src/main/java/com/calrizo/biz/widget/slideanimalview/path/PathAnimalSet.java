/*
 * Builds an ordered list of PathPoints, one per moveTo, lineTo or quadTo call, which PathEvaluator
 * later steps between.
 */
package com.calrizo.biz.widget.slideanimalview.path;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Records a path as points for ObjectAnimator with PathEvaluator. */
public class PathAnimalSet {

    private final List<PathPoint> points = new ArrayList<>();

    public void moveTo(float x, float y) {
        // MOVE and LINE points carry no control point, so it is set to zero.
        points.add(new PathPoint(PathPoint.MOVE, x, y, 0, 0));
    }

    public void lineTo(float x, float y) {
        points.add(new PathPoint(PathPoint.LINE, x, y, 0, 0));
    }

    public void quadTo(float controlX, float controlY, float x, float y) {
        points.add(new PathPoint(PathPoint.QUAD, x, y, controlX, controlY));
    }

    public Collection<PathPoint> getPoints() {
        // Returns the live list, so points added later also show up in it.
        return points;
    }
}
