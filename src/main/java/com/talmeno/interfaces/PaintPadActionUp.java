package com.talmeno.interfaces;

import android.graphics.PointF;

/** A stroke of another user has been drawn; point is where it ended, on the view. */
public interface PaintPadActionUp {
    void drawActionUp(PointF point, String fromID);
}
