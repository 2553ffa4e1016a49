/*
 * Mutable touch sample with public X and Y coordinates and a pressed flag.
 */
package com.zalnotra.model;

public class TouchPoint {
    // 触碰点X
    public float positionX;
    // 触碰点Y
    public float positionY;
    // 触碰状态
    public boolean pressed;
}
