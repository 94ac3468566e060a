/*
 * An immutable point: type tells PathEvaluator how to reach x and y, and controlX and controlY
 * matter only for QUAD.
 */
package com.calrizo.biz.widget.slideanimalview.path;

/** A point of an animation path and how the path reaches it. */
public class PathPoint {

    public static final int MOVE = 0;
    public static final int LINE = 1;
    public static final int QUAD = 2;

    /**
     * Fields are package-private so PathEvaluator reads them directly; outside the package only
     * the getters expose x and y.
     */
    final int type;
    final float x;
    final float y;
    final float controlX;
    final float controlY;

    PathPoint(int type, float x, float y, float controlX, float controlY) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.controlX = controlX;
        this.controlY = controlY;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
