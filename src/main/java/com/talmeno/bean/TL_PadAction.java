package com.talmeno.bean;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;

import java.util.ArrayList;
import java.util.List;

/**
 * One whiteboard stroke or shape. points hold the stroke in the 960-high logical canvas that all
 * clients share (a rectangle's or ellipse's second point is its size); alActionPoint and the rest
 * are this device's drawing state.
 */
public class TL_PadAction {

    public enum factoryType {
        ft_markerPen, ft_line, ft_arrowLine, ft_Rectangle, ft_Ellipse, ft_Text, ft_Eraser
    }

    /** Local id. */
    public String sID;
    /** The room message id. */
    public String id;
    public String nDocID;
    public String nPage;
    public String fromID;
    public String sText;
    public int boardType;
    public int nPenWidth;
    public int nPenColor;
    public int mClear;
    public int offsetDirectionX;
    public int offsetDirectionY;
    public boolean bIsFill;
    public boolean isDraw;
    public boolean isOffset;
    public boolean isNew;
    public boolean inList;
    public double canvasWidth;
    public double canvasHeight;
    public float forcedWidth;
    public List<PointF> alActionPoint = new ArrayList<>();
    public List<PointF> points = new ArrayList<>();
    public PointF ptSizingEnd;
    public PointF ptSizingEndPointf;
    public Path LinePath;
    public Region HotRegion;
    public Rect CoverArea;
    public factoryType nActionMode;
}
