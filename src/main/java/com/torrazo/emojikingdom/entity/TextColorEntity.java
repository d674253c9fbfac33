/*
 * Holds one text colour option: a colour int, whether it is a gradient, a stroke colour, an int
 * res and a lock flag. It has only getters and setters, with no checks or logic.
 */
package com.torrazo.emojikingdom.entity;

public class TextColorEntity {

    /**
     * 颜色值
     */
    private int color;
    /**
     * 是否渐变色
     */
    private boolean isColorGradient;
    /**
     * 颜色值描边
     */
    private int strokeColor;
    /**
     * Like the other fields, res defaults to 0 and hasLock to false until a setter runs.
     */
    private int res;
    private boolean hasLock;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public boolean isHasLock() {
        return hasLock;
    }

    public void setHasLock(boolean hasLock) {
        this.hasLock = hasLock;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public boolean isColorGradient() {
        return isColorGradient;
    }

    public void setColorGradient(boolean colorGradient) {
        isColorGradient = colorGradient;
    }
}
