/*
 * Base for a drawing stroke: it keeps the start point, the current end point, the color and the
 * size, while subclasses move the end point in onMove and render in onDraw.
 */
package com.renvenia.unit.netease.doodle.action;

import android.graphics.Canvas;

/**
 * Action基类。
 */

public abstract class Action {
    protected float startX;
    protected float startY;
    protected float stopX;
    protected float stopY;
    protected int color = 0xFF000000;
    protected int size;

    /**
     * The end point starts equal to the start, so a stroke drawn before any onMove covers a single
     * point.
     */
    Action(float startX, float startY, int color, int size) {
        this.startX = startX;
        this.startY = startY;
        this.stopX = startX;
        this.stopY = startY;
        this.color = color;
        this.size = size;
    }

    public void onStart(Canvas canvas) {
    }

    public abstract void onMove(float x, float y);

    public abstract void onDraw(Canvas canvas);

    public boolean isSequentialAction() {
        return false;
    }
}
