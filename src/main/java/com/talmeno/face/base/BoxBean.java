/*
 * Holds a face rectangle's four edges and its area as floats copied from a FaceBox; a default
 * instance has all five values at 0.
 */
package com.talmeno.face.base;

import com.brarolix.facerecognition.FaceBox;

public class BoxBean {
    float left=0.0f;
    float top=0.0f;
    float right=0.0f;
    float bottom=0.0f;
    float area=0.0f;

    public BoxBean() {
    }

    /**
     * A null box gives an all-zero BoxBean instead of null.
     */
    public static BoxBean box2boxBean(FaceBox box) {
        if (box == null) {
            return new BoxBean();
        }
        return new BoxBean(box.getLeft(),box.getTop(),box.getRight(),box.getBottom(),box.getArea());
    }

    public BoxBean(float left, float top, float right, float bottom, float area) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.area = area;
    }
}
