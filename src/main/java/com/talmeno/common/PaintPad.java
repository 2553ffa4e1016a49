/*
 * Renders and edits one layer of a shared whiteboard as an Android View, with state shared through
 * the SharePadMgr singleton. The main layer paints the background bitmap or fill and the stored
 * actions of the current document page; the top layer paints topActions and the laser pointer, and
 * either layer also paints the action in progress. Stroke and shape gestures build a TL_PadAction
 * across down, move and up, then measure its hit area, send it through the sync interface and
 * append it to topActions, while text comes from an input popup. Points live in three spaces: view
 * pixels, fractions of m_rcBK, and a canvas 960 units high. Zoom and pan only resize or move
 * m_rcBK.
 */
package com.talmeno.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Build;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talmeno.R;
import com.talmeno.bean.LaserPenBean;
import com.talmeno.bean.OffsetData;
import com.talmeno.bean.ShowPageBean;
import com.talmeno.bean.TL_PadAction;
import com.talmeno.custom.WhiteInputPop;
import com.talmeno.interfaces.EditTextInputControl;
import com.talmeno.interfaces.FaceShareControl;
import com.talmeno.interfaces.OnSendClickListener;
import com.talmeno.interfaces.PaintPadActionUp;
import com.talmeno.manage.ServiceRoom;
import com.talmeno.manage.SharePadMgr;
import com.talmeno.manage.WBSession;
import com.talmeno.manage.WhiteBoradConfig;
import com.talmeno.utils.ColorUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 白板绘制视图
 */
@NBSInstrumented
public class PaintPad extends View implements SharePadMgr.DataChangeListener, SharePadMgr.TopDataChangeListener{
    // 热区边框宽度
    private static final int ActionBorder = 15;
    private Context mContext;
    /**
     * Logical board size used to fit the background and to derive the 960-high canvas width when
     * no bitmap is loaded; -1 marks it unset, and CheckBkImageSize then copies the current view
     * size in.
     */
    private int m_nOldWidth=-1, m_nOldHeight=-1;
    /**
     * Both layers read the same singleton manager, so the page map, topActions, the laser state
     * and mOffsetData are shared by every pad instance.
     */
    private SharePadMgr m_thisPadMgr = SharePadMgr.getInstance();
    /**
     * Background rectangle fitted to the board at zoom 1 and anchored at (0,0); executeZoom scales
     * it to rebuild m_rcBK, so it must stay unzoomed.
     */
    private RectF m_rcOriginBK=new RectF();
    /**
     * On-screen background rectangle after zoom and pan; every relative-to-pixel conversion, the
     * pen width ratio and the touch bounds check go through it.
     */
    private RectF m_rcBK=new RectF();
    /**
     * Snapshot of m_rcBK taken by insertText; relativePoint uses it for exactly one conversion and
     * then sets it back to null.
     */
    private RectF m_orgRcBK=null;
    /**
     * Hash of the last background bitmap, used by PaintBk to notice a swapped image and refit; 0
     * means no bitmap was being shown.
     */
    private int m_nBitHashCode=0;
    /**
     * Stays between 1 and 3 in steps of 0.5 when changed through the boolean LargeOrSmallView, but
     * the float overload stores any value unchecked.
     */
    private float dbZoomScale =1.0f;//缩小或者放大率
    /**
     * Set by the boolean LargeOrSmallView to true whenever zoom is above 1; the touch handlers
     * then treat drags as panning instead of drawing.
     */
    private boolean isMove=false;// 是否在移动
    /**
     * Last touch position during a pan; toMove subtracts it from the new position to get the step,
     * then replaces it.
     */
    private PointF mfMovePoint = new PointF();// 移动的临时保存的画板的位置
    private PaintPadActionUp mPaintPadActionUp;
    private PaintPadMoveInterface mPaintPadMoveInterface;
    private RadialGradient radialGradient;
    int padSizeMode = 2;

    public PaintPad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Each layer registers with its own manager channel, the top layer or the main board, so
     * setTopLayer must be called before attach.
     */
    @Override
    public void onAttachedToWindow() {
        if (isTopLayer) {
            getPadMgr().addOnTopDataChangeListener(this);
        }else {
            getPadMgr().addOnDataChangeListener(this);
        }
        super.onAttachedToWindow();
    }
    /**
     * 界面刷新的线程
     */
    @Override
    public void onChange() {
        // Change notices may arrive on any thread, so the redraw is posted to the main looper of
        // the manager's application context; a new Handler is built on every call.
        Handler mainHandler = new Handler(getPadMgr().mAppContext.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }
    /**
     * 界面刷新的线程
     */
    @Override
    public void onRefresh() {
        // Same main-thread hop as onChange, kept as a separate callback of the manager's listener
        // interface.
        Handler mainHandler = new Handler(getPadMgr().mAppContext.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    public void setmPaintPadActionUp(PaintPadActionUp mPaintPadActionUp) {
        this.mPaintPadActionUp = mPaintPadActionUp;
    }
    /**
     * The pad's listener is removed from both channels, and the shared page cache is cleared
     * whenever a pad leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        getPadMgr().removeOnDataChangeListener(this);
        getPadMgr().removeOnTopDataChangeListener(this);
        getPadMgr().mActionsByPage.clear();
        super.onDetachedFromWindow();
    }

    /**
     * Chosen from the tool settings on each touch down; once set it is never cleared, so a later
     * touch whose tool maps to no mode reuses the previous mode.
     */
    private TL_PadAction.factoryType	m_nActionMode=null;	//操作模式
    /**
     * Copied from the tool fields at touch down; the width here is still in slider units and is
     * converted to canvas units only when the action is built.
     */
    private int	m_nPenWidth=10, m_nPenColor=0xff5ac9fa; //画笔的宽度和颜色
    /**
     * For the marker pen false selects the translucent highlighter colour; for rectangles and
     * ellipses it selects outline instead of solid fill.
     */
    private boolean     m_bActionfill;			// 实画/虚画
    /**
     * Action being built by the current gesture; PaintActions draws it last on every frame so it
     * shows above stored actions, until OnTouchUp hands it off or drops it.
     */
    private TL_PadAction m_tl_CurrentPadAction = null;
    /**
     * Fetched from the manager for each new action and used as the prefix of the action's id
     * string.
     */
    private String  UUID;
    // 画板同步接口
    private FaceShareControl m_iSync;

    public void setSyncInterface(FaceShareControl iSync) {
        m_iSync = iSync;
    }

    /**
     * Moves the board by a remote delta and applies the same clamping as toMove: an axis smaller
     * than the view is centred, a larger one may not leave a gap at either edge. Example: view
     * 1000 wide, board 1500 wide with left -200; dx +300 puts left at 100, which is above 0, so it
     * snaps back to 0.
     */
    public void SyncOffset(float dx, float dy) {
        m_rcBK.offset(dx, dy);
        if(m_rcBK.width()<getWidth())
            m_rcBK.offsetTo((getWidth() - m_rcBK.width()) / 2,m_rcBK.top);
        else{
            if(m_rcBK.left>0){
                m_rcBK.offsetTo(0, m_rcBK.top);
            }else if(m_rcBK.right<getWidth()){
                m_rcBK.offset(getWidth()-m_rcBK.right, 0);
            }
        }

        if(m_rcBK.height()<getHeight())
            m_rcBK.offsetTo(m_rcBK.left,(getHeight()-m_rcBK.height())/2);
        else{
            if(m_rcBK.top>0)
                m_rcBK.offsetTo(m_rcBK.left,0);
            else if(m_rcBK.bottom<getHeight()){
                m_rcBK.offset(0, getHeight() - m_rcBK.bottom);
            }
        }
        invalidate();
    }
    public SharePadMgr getPadMgr() {
        return m_thisPadMgr;
    }

    /**
     * Chooses what to draw by layer: the main layer filters the page map, the top layer draws
     * everything in topActions followed by the laser, and both then draw the action in progress.
     */
    void PaintActions(Canvas canvas) {
        boolean canvasType = isTopLayer;
        if (!canvasType) {
            //全部画板,画本页
            if (getPadMgr().mCurrentShareDoc!=null) {
                ShowPageBean now = getPadMgr().mCurrentShareDoc;
                // Page map key is file id, a dash and page number, so file "12" on page 3 looks up
                // "12-3".
                String key = now.getFiledata().getFileid() + "-"
                        + now.getFiledata().getCurrpage();
                if (!getPadMgr().mActionsByPage.isEmpty()) {
                    if (getPadMgr().mActionsByPage.containsKey(key)) {
                        List<TL_PadAction> asActions = getPadMgr().mActionsByPage.get(key);
                        for (int j = 0; j < asActions.size(); j++) {
                            // Each cached action is rechecked against the shown document and page
                            // and must be uncleared and visible; nPage must parse as an integer or
                            // parseInt throws.
                            if (getPadMgr().mCurrentShareDoc.getFiledata().getFileid()
                                    .equals(asActions.get(j).nDocID)
                                    && getPadMgr().mCurrentShareDoc.getFiledata()
                                    .getCurrpage() == Integer
                                    .parseInt(asActions.get(j).nPage)
                                    && asActions.get(j).mClear == 0
                                    && asActions.get(j).isDraw
                                    ) {
                                PaintPadAction(asActions.get(j), canvas);
                            }
                        }
                    }
                }
            }
            // Called after every main-layer draw, whether or not any action was painted.
            getPadMgr().informTop();
        } else {
            //置顶或激光笔
            if (getPadMgr().topActions != null && getPadMgr().topActions.size() > 0) {
                List<TL_PadAction> asActions = getPadMgr().topActions;
                for (int j = 0; j < asActions.size(); j++) {
                    PaintPadAction(asActions.get(j), canvas);
                }
            }
            if (getPadMgr().mLaserPenBean != null) {
                PaintLaser(getPadMgr().mLaserPenBean, canvas);
            }
        }
        // Drawn on whichever layer received the touch, after everything else, so the live stroke
        // is never covered.
        if (m_tl_CurrentPadAction != null) {
            PaintPadAction(m_tl_CurrentPadAction, canvas);
        }
    }

    /**
     * 绘制激光笔
     *
     * @param laserPenBean
     * @param canvas
     */
    private void PaintLaser(LaserPenBean laserPenBean, Canvas canvas) {
        // Laser coordinates are percentages of m_rcBK; (0,0) is treated as hidden and draws
        // nothing.
        if(laserPenBean.left==0 &&laserPenBean.top==0){
            return;
        }
        Paint paint=new Paint();
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Example: m_rcBK left 100 and width 800 with laser left 25 gives x = 800/100*25 + 100 =
        // 300.
        float x = (float) (m_rcBK.width()/100f*laserPenBean.left+m_rcBK.left);
        float y = (float) (m_rcBK.height()/100f*laserPenBean.top+m_rcBK.top);
        // Gradient stops run from the centre outward; with a null positions array they are spread
        // evenly over the fixed 20 px radius, which does not change with zoom.
        int[] colors = new int[]{0xffffffff,0xffffffff,0xA6FF0000,0x80FF0000,0x40FF0000, 0x0DFF0000};
        radialGradient = new RadialGradient(x, y, 20,
                colors, null, Shader.TileMode.CLAMP);
        paint.setShader(radialGradient);
        canvas.drawCircle(x,y,20,paint);
    }

    /**
     * Paints the background and opens a layer bounded by m_rcBK for the actions; returns false
     * only on the main layer when there is neither a bitmap nor a shared document, and onDraw then
     * skips the actions.
     */
    boolean PaintBk(Canvas canvas) {
        if(m_rcBK.isEmpty())
            CheckBkImageSize();
        // The top layer paints only a fully transparent rectangle, so the main layer below shows
        // through, and opens no layer of its own.
        if(isTopLayer){
            //透明背景
            Paint p=new Paint();
            p.setColor(Color.TRANSPARENT);
            canvas.drawRect(m_rcBK, p);
            return true;
        }
        //显示白板背景
        Bitmap bk =getPadMgr().getCurrentImage();
        if (bk != null&&!bk.isRecycled()){
            // A different bitmap object means the image was swapped, so the board is refitted to
            // its aspect ratio before drawing.
            if(bk.hashCode()!=m_nBitHashCode){
                CheckBkImageSize();
                m_nBitHashCode=bk.hashCode();//检测到背景图已经更换了
            }
            Rect	rcImage=new Rect(0,0,bk.getWidth(),bk.getHeight());
            if(linePaint == null) {
                linePaint = new Paint();
            }
            // Custom colour index is the session string minus one, so "3" selects the third entry;
            // it is applied only when below the array length, and otherwise the previously stored
            // colorIndex is used.
            if (RoomControler.isCustomizeWhiteboard()){
                if (!TextUtils.isEmpty(WBSession.whiteboardcolorIndex)){
                    int colorId = Integer.parseInt(WBSession.whiteboardcolorIndex) - 1;
                    if (colorId < whiteBoardbackground.length){
                        colorIndex = colorId;
                    }
                }
                linePaint.setColor(Color.parseColor(whiteBoardbackground[colorIndex]));
            }else {
                linePaint.setColor(Color.WHITE);
            }
            canvas.drawRect(m_rcBK,linePaint);
            // Source rectangle is the whole bitmap and destination is m_rcBK, so the image is
            // stretched to the zoomed and panned board.
            canvas.drawBitmap(bk, rcImage, m_rcBK, null);

            RectF rectF =
                    new RectF(m_rcBK.left,
                            m_rcBK.top,
                            m_rcBK.right,
                            m_rcBK.bottom);
            Paint paintFlag = new Paint();
            // Actions are drawn into this offscreen layer, so the eraser's CLEAR mode removes
            // strokes only and leaves the background already painted below; the older overload
            // with ALL_SAVE_FLAG covers releases before Lollipop.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    canvas.saveLayer(rectF, paintFlag);
            }else {
                    canvas.saveLayer(
                            m_rcBK.left,
                            m_rcBK.top,
                            m_rcBK.right,
                            m_rcBK.bottom,
                            paintFlag,
                            Canvas.ALL_SAVE_FLAG
                    );
                }
           return  true;
        }else{
            // Bitmap gone after one was shown: refit the board to the plain board size and forget
            // the old hash so a later image is detected again.
            if(m_nBitHashCode!=0){
                    CheckBkImageSize();
                    m_nBitHashCode = 0;
            }
            if(getPadMgr().mCurrentShareDoc!=null){
                boolean showLogo=false;
                if(linePaint == null)
                    linePaint = new Paint();
                // Media items and file id "0" get a solid fill, custom or white, and only the
                // white case gets the logo; any other document is filled transparent.
                if(getPadMgr().mCurrentShareDoc.isMedia()
                        ||getPadMgr().mCurrentShareDoc.getFiledata().getFileid().equals("0")) {
                    if (RoomControler.isCustomizeWhiteboard()){
                        if (!TextUtils.isEmpty(WBSession.whiteboardcolorIndex)){
                            int colorId = Integer.parseInt(WBSession.whiteboardcolorIndex) - 1;
                            if (colorId < whiteBoardbackground.length){
                                colorIndex = colorId;
                            }
                        }
                        linePaint.setColor(Color.parseColor(whiteBoardbackground[colorIndex]));
                    }else {
                        linePaint.setColor(Color.WHITE);
                        showLogo=true;
                    }
                }else {
                    linePaint.setColor(Color.TRANSPARENT);
                }
                canvas.drawRect(m_rcBK,linePaint);
                if (showLogo)
                    initLogo(canvas);
                RectF rectF =
                        new RectF(m_rcBK.left,
                                m_rcBK.top,
                                m_rcBK.right,
                                m_rcBK.bottom);
                Paint paintFlag = new Paint();
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    canvas.saveLayer(rectF, paintFlag);
                }else {
                    canvas.saveLayer(
                            m_rcBK.left,
                            m_rcBK.top,
                            m_rcBK.right,
                            m_rcBK.bottom,
                            paintFlag,
                            Canvas.ALL_SAVE_FLAG
                    );
                }
                return 	true;
            }
            // Nothing to show, so the caller draws no actions either.
            return 	false;
        }
    }

    Paint linePaint = new Paint();
    /**
     * 初始化白板默认logo
     */
    private void initLogo(Canvas canvas) {
        // Logo is 20% of the view width with a 270:80 aspect ratio, placed bottom right. Example:
        // width 1000 gives a logo 200 by about 59.3, right margin about 11.9 and bottom margin
        // about 5.9. The resource is decoded again on each call, that is on each frame that shows
        // it.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float logoWidth = width*0.2f;
        float logoHeight = logoWidth*80f/270f;
        float marginRight = logoHeight*0.2f;
        float marginBottom = logoHeight*0.1f;
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),R.drawable.wb_bg_ds);
        RectF destRect =
                new RectF(width-logoWidth - marginRight,
                        height-logoHeight- marginBottom,
                        width- marginRight,
                        height- marginBottom);
       Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        canvas.drawBitmap(bitmap, null, destRect, paint);
    }
    private float		penWidthRatio() {
        // Ratio of the 960-high canvas width to the on-screen board width; stored pen widths
        // divide by it to become pixels. Example: bitmap 1920x1080 gives 1920*960/1080 = 1706.7;
        // with m_rcBK 853.3 wide the ratio is 2, and zooming to twice the size halves it.
        float canvasWidth =960f/m_nOldHeight*m_nOldWidth;
        if (getPadMgr().getCurrentImage() != null){
            Bitmap bitmap = getPadMgr().getCurrentImage();
            if (bitmap != null){
                canvasWidth = bitmap.getWidth()*(960f/bitmap.getHeight());
            }
        }
        return canvasWidth/m_rcBK.width();
    }

    /**
     * Draws one action by mode: its points are in 960-high canvas units, UnWhithXYLine or
     * UnWhithXYText turns them into fractions in alActionPoint, and unRelativePoint turns those
     * into pixels on the current m_rcBK.
     */
    void PaintPadAction(TL_PadAction act, Canvas canvas) {
        // Canvas height used to turn offset fractions into canvas units in the remapping branch.
        double padWidth = 960.0;
            switch (act.nActionMode) {
                case ft_line: {
                    // Local copy so a remapped width is used in this draw; it is written back to
                    // the action only when remapping happens.
                    int	penWidth=act.nPenWidth;
                    // Remaps points recorded under a different offset direction to the current
                    // layout once, then sets isOffset so repeated redraws do not apply the shift
                    // again. The pen width is scaled once and, like the points, is written back
                    // into the action. The same block repeats for each shape below.
                    if (!act.isOffset)//数据重新定义过之后不再重新计算
                    for(int i=0;i<act.points.size();i++) {
                        double x = act.points.get(i).x;
                        double y = act.points.get(i).y;
                        /***
                         * 如果进入横屏方向改变，需要重新计算开关画线位置以及画笔宽度
                         */
                        OffsetData offsetData = SharePadMgr.getInstance().mOffsetData;
                        // isOffset is set only when a remap really happens, so an action whose
                        // recorded direction equals the current one is checked again on every
                        // draw. Example with offsetY 0.1 and scaleY 0.8: going to the offset
                        // layout maps y 480 to 480*0.8 + 96 = 480, and going back maps 480 to (480
                        // - 96)/0.8 = 480.
                        if (offsetData != null && act.offsetDirectionX>0){
                            if (offsetData.getOffsetDirectionX() == act.offsetDirectionX){
                                //do not need reset
                            }else {
                                //重新计算位置和画笔宽度
                                if (offsetData.getOffsetDirectionX() == 0) {
                                    //画笔宽度
                                    if (i == 0) penWidth = (int) (penWidth/offsetData.getScaleY());
                                    //位置
                                    x = 1f*(x - act.canvasWidth*offsetData.getOffsetX())/offsetData.getScaleY();
                                    // canvasHeight and canvasWidth come from OnTouchUp, 960 and
                                    // 960 times the courseware ratio, so this subtracts the offset
                                    // in canvas units before undoing the scale.
                                    y = 1f*(y - act.canvasHeight*offsetData.getOffsetY())/offsetData.getScaleY();
                                }else {
                                    //画笔宽度
                                    if (i == 0) penWidth = (int) (penWidth*offsetData.getScaleY());
                                    // x only shifts by the horizontal offset in canvas units,
                                    // while y is scaled and shifted; the pen width is scaled once,
                                    // when the first point is handled.
                                    x = x + offsetData.getCoursewareRatio()*padWidth*offsetData.getOffsetX();
                                    y =  y*offsetData.getScaleY() + offsetData.getOffsetY()*padWidth;
                                }
                                // Writing the result into the action makes the change permanent,
                                // so a later draw must not apply it again.
                                act.isOffset = true;
                                act.nPenWidth = penWidth;
                                act.points.get(i).x = (float) x;
                                act.points.get(i).y = (float) y;
                            }
                    }
                }
                // 这里得到的绘图数据都是相对位置，需要转换为绝对位置信息。
                if(UnWhithXYLine(act)==null){
                    return;
                }
                // Stroke width converts the stored canvas width to pixels for the current zoom.
                Paint p=new Paint();
                p.setColor(act.nPenColor);
                p.setStrokeWidth(penWidth/penWidthRatio());
                p.setStrokeCap(Paint.Cap.ROUND);
                p.setAntiAlias(true);
                    PointF p1 = null;
                    PointF p2 = null;
                // UnWhithXYLine normally fills two entries; a single entry falls back to the
                // fractional sizing end point.
                if (act.alActionPoint.size() == 2) {
                    p1 =unRelativePoint( act.alActionPoint.get(0));
                    p2 = unRelativePoint( act.alActionPoint.get(1));
                }else if (act.alActionPoint.size() == 1) {
                    p1 = unRelativePoint(act.alActionPoint.get(0));
                    p2 = unRelativePoint(act.ptSizingEnd);
                }
                    if (p1 != null && p2 != null) {
                        canvas.drawLine(p1.x, p1.y, p2.x, p2.y, p);
                        // drawActionUp fires once per new action, with the end point in pixels,
                        // and only for actions not already in a list; isNew is cleared first.
                        if (mPaintPadActionUp != null && act.isNew && !act.inList) {
                            act.isNew = false;
                            mPaintPadActionUp.drawActionUp(p2, act.fromID);
                        }
                    }
                }
                break;
                case ft_markerPen: {
                    int	penWidth=act.nPenWidth;
                    if (!act.isOffset)//数据重新定义过之后不再重新计算
                        for(int i=0;i<act.points.size();i++) {
                            double x = act.points.get(i).x;
                            double y = act.points.get(i).y;
                            /***
                             * 如果进入横屏方向改变，需要重新计算开关画线位置以及画笔宽度
                             */
                            OffsetData offsetData = SharePadMgr.getInstance().mOffsetData;
                            if (offsetData != null && act.offsetDirectionX>0){
                                if (offsetData.getOffsetDirectionX() == act.offsetDirectionX){
                                    //do not need reset
                                }else {
                                    //重新计算位置和画笔宽度
                                    if (offsetData.getOffsetDirectionX() == 0) {
                                        //画笔宽度
                                        if (i == 0) penWidth = (int) (penWidth/offsetData.getScaleY());
                                        //位置
                                        x = 1f*(x - act.canvasWidth*offsetData.getOffsetX())/offsetData.getScaleY();
                                        y = 1f*(y - act.canvasHeight*offsetData.getOffsetY())/offsetData.getScaleY();
                                    }else {
                                        //画笔宽度
                                        if (i == 0) penWidth = (int) (penWidth*offsetData.getScaleY());
                                        x = x + offsetData.getCoursewareRatio()*padWidth*offsetData.getOffsetX();
                                        y =  y*offsetData.getScaleY() + offsetData.getOffsetY()*padWidth;
                                    }
                                    act.isOffset = true;
                                    act.nPenWidth = penWidth;
                                    act.points.get(i).x = (float) x;
                                    act.points.get(i).y = (float) y;
                                }
                            }
                        }
                    Paint p = new Paint();
                    p.setAntiAlias(true);
                    p.setStyle(Paint.Style.STROKE);
                    p.setStrokeCap(Paint.Cap.ROUND);
                    p.setStrokeJoin(Paint.Join.ROUND);
                    p.setColor(act.nPenColor);
                    p.setStrokeWidth(penWidth/penWidthRatio());
                    // 这里得到的绘图数据都是相对位置，需要转换为绝对位置信息。
                    if (!isTopLayer) {
                        act.alActionPoint.clear();
                        for (int i = 0; i < act.points.size(); i++) {
                            act.alActionPoint.add(UnWhithXYLinePath(act.points.get(i)));
                        }
                    }
                    // Two points or fewer draw a single dot at the first point, which the round
                    // cap makes a circle of the stroke width; at least one entry is required or
                    // get(0) throws.
                    if (act.alActionPoint.size() <= 2) {
                        PointF p1 = unRelativePoint(act.alActionPoint.get(0));
                        canvas.drawPoint(p1.x, p1.y, p);
                        if (mPaintPadActionUp != null && act.isNew && !act.inList) {
                            act.isNew = false;
                            mPaintPadActionUp.drawActionUp(new PointF(p1.x, p1.y), act.fromID);
                        }
                    } else {
                        // getMarkPenPath smooths the points into quadratic segments.
                        canvas.drawPath(getMarkPenPath(act), p);
                        if (mPaintPadActionUp != null && act.isNew && !act.inList) {
                            act.isNew = false;
                            // The end point for the listener is taken from the canvas points, not
                            // alActionPoint, and converted to pixels.
                            PointF last = unRelativePoint(UnWhithXYLinePath(act.points.get(act.points.size() - 1)));
                            mPaintPadActionUp.drawActionUp(new PointF(last.x, last.y), act.fromID);
                        }
                    }
                }
                break;
                case ft_Text: {
                    int	penWidth=act.nPenWidth;
                    if (!act.isOffset)//数据重新定义过之后不再重新计算
                        for(int i=0;i<act.points.size();i++) {
                            double x = act.points.get(i).x;
                            double y = act.points.get(i).y;
                        /***
                         * 如果进入横屏方向改变，需要重新计算开关画线位置以及画笔宽度
                         */
                            OffsetData offsetData = SharePadMgr.getInstance().mOffsetData;
                            if (offsetData != null && act.offsetDirectionX>0){
                                if (offsetData.getOffsetDirectionX() == act.offsetDirectionX){
                                    //do not need reset
                                }else{
                                    //重新计算位置和画笔宽度
                                    if (offsetData.getOffsetDirectionX() == 0) {
                                    //画笔宽度
                                    if (i == 0) penWidth = (int) (penWidth/offsetData.getScaleY());
                                    x = 1f*(x - act.canvasWidth*offsetData.getOffsetX())/offsetData.getScaleY();
                                    y = 1f*(y - act.canvasHeight*offsetData.getOffsetY())/offsetData.getScaleY();
                                }else {
                                    //画笔宽度
                                    if (i == 0) penWidth = (int) (penWidth*offsetData.getScaleY());
                                    x = x + offsetData.getCoursewareRatio()*padWidth*offsetData.getOffsetX();
                                    y =  y*offsetData.getScaleY() + offsetData.getOffsetY()*padWidth;
                                }
                                    act.isOffset = true;
                                    act.nPenWidth = penWidth;
                                    act.points.get(i).x = (float) x;
                                    act.points.get(i).y = (float) y;
                                }
                        }
                }
                // 这里得到的绘图数据都是相对位置，需要转换为绝对位置信息。
                if(UnWhithXYText(act)==null){
                    return;
                }
                TextPaint textPaint = new TextPaint();
                textPaint.setColor(act.nPenColor);
                // Text size is the stored width converted to pixels, so text scales with zoom the
                // same way strokes do.
                textPaint.setTextSize(penWidth/penWidthRatio());
                PointF point = unRelativePoint(act.alActionPoint.get(0));
                canvas.save();
                if (point == null){
                    return;
                }
                StaticLayout staticLayout;
                // A positive forcedWidth wraps text at that width; otherwise lines wrap at the
                // full canvas width.
                if (act.forcedWidth > 0) {
                    staticLayout = new StaticLayout(act.sText, textPaint,
                            (int) act.forcedWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F,
                            0.0F, true);
                } else {
                    staticLayout = new StaticLayout(act.sText, textPaint,
                            canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F,
                            true);
                }
                // StaticLayout draws from its own origin, so the canvas is moved to the text's
                // top-left point and then restored.
                canvas.translate(point.x, point.y);
                staticLayout.draw(canvas);
                canvas.restore();
                if (mPaintPadActionUp != null && act.isNew &&!act.inList){
                    act.isNew=false;
                    mPaintPadActionUp.drawActionUp(point,act.fromID);
                }
                }
                break;
            case ft_Eraser:{
                int	penWidth=act.nPenWidth;
                if (!act.isOffset)//数据重新定义过之后不再重新计算
                    for(int i=0;i<act.points.size();i++) {
                        double x = act.points.get(i).x;
                        double y = act.points.get(i).y;
                        /***
                         * 如果进入横屏方向改变，需要重新计算开关画线位置以及画笔宽度
                         */
                        OffsetData offsetData = SharePadMgr.getInstance().mOffsetData;
                        if (offsetData != null && act.offsetDirectionX>0){
                            if (offsetData.getOffsetDirectionX() == act.offsetDirectionX){
                                //do not need reset
                        }else{
                                //重新计算位置和画笔宽度
                            if (offsetData.getOffsetDirectionX() == 0) {
                                //画笔宽度
                                    if (i == 0) penWidth = (int) (penWidth/offsetData.getScaleY());
                                //位置
                                    x = 1f*(x - act.canvasWidth*offsetData.getOffsetX())/offsetData.getScaleY();
                                    y = 1f*(y - act.canvasHeight*offsetData.getOffsetY())/offsetData.getScaleY();
                            }else {
                                //画笔宽度
                                    if (i == 0) penWidth = (int) (penWidth*offsetData.getScaleY());
                                    x = x + offsetData.getCoursewareRatio()*padWidth*offsetData.getOffsetX();
                                    y =  y*offsetData.getScaleY() + offsetData.getOffsetY()*padWidth;
                            }
                                act.isOffset = true;
                                act.nPenWidth = penWidth;
                                act.points.get(i).x = (float) x;
                                act.points.get(i).y = (float) y;
                        }
                    }
                }
                // CLEAR erases pixels inside the layer opened by PaintBk, so only previously drawn
                // actions are removed, not the background bitmap.
                Paint eraserPaint = new Paint();
                eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                eraserPaint.setStrokeWidth(penWidth / penWidthRatio());
                eraserPaint.setAntiAlias(true);
                eraserPaint.setStyle(Paint.Style.STROKE);
                eraserPaint.setStrokeJoin(Paint.Join.ROUND);
                eraserPaint.setStrokeCap(Paint.Cap.ROUND);
                // 这里得到的绘图数据都是相对位置，需要转换为绝对位置信息。
                act.alActionPoint.clear();
                for (int i =0; i < act.points.size(); i++) {
                    PointF ptend = UnWhithXYLinePath(act.points.get(i));
                    act.alActionPoint.add(ptend);
                }
                if (act.alActionPoint.size() <= 2) {
                    PointF p1 = unRelativePoint(act.alActionPoint.get(0));

                    canvas.drawPoint(p1.x,p1.y,eraserPaint);
                } else {
                    Path path = getMarkPenPath(act);
                    canvas.drawPath(path, eraserPaint);
                }
            }break;
            case ft_arrowLine: {
                int	penWidth=act.nPenWidth;
                if (!act.isOffset)//数据重新定义过之后不再重新计算
                    for(int i=0;i<act.points.size();i++) {
                        double x = act.points.get(i).x;
                        double y = act.points.get(i).y;
                        /***
                         * 如果进入横屏方向改变，需要重新计算开关画线位置以及画笔宽度
                         */
                        OffsetData offsetData = SharePadMgr.getInstance().mOffsetData;
                        if (offsetData != null && act.offsetDirectionX>0){
                            if (offsetData.getOffsetDirectionX() == act.offsetDirectionX){
                                //do not need reset
                            }else{
                                //重新计算位置和画笔宽度
                                if (offsetData.getOffsetDirectionX() == 0) {
                                    //画笔宽度
                                    if (i == 0) penWidth = (int) (penWidth/offsetData.getScaleY());
                                    //位置
                                    x = 1f*(x - act.canvasWidth*offsetData.getOffsetX())/offsetData.getScaleY();
                                    y = 1f*(y - act.canvasHeight*offsetData.getOffsetY())/offsetData.getScaleY();
                                }else {
                                    //画笔宽度
                                    if (i == 0) penWidth = (int) (penWidth*offsetData.getScaleY());
                                    x = x + offsetData.getCoursewareRatio()*padWidth*offsetData.getOffsetX();
                                    y =  y*offsetData.getScaleY() + offsetData.getOffsetY()*padWidth;
                                }
                                act.isOffset = true;
                                act.nPenWidth = penWidth;
                                act.points.get(i).x = (float) x;
                                act.points.get(i).y = (float) y;
                            }
                        }
                    }
                if(UnWhithXYLine(act)==null){
                    return;
                }
                PointF p1 = null;
                PointF p2 = null;
                if (act.alActionPoint.size() == 2) {
                    p1 =unRelativePoint( act.alActionPoint.get(0));
                    p2 = unRelativePoint( act.alActionPoint.get(1));
                }else if (act.alActionPoint.size() == 1) {
                    p1 = unRelativePoint(act.alActionPoint.get(0));
                    p2 = unRelativePoint(act.ptSizingEnd);
                }
                if (p1 != null && p2 != null) {
                    // The unconverted canvas width is passed because drawArrow divides by
                    // penWidthRatio itself.
                    drawArrow(canvas,p1,p2,act.nPenColor, penWidth);
                    if (mPaintPadActionUp != null && act.isNew && !act.inList) {
                        act.isNew = false;
                        mPaintPadActionUp.drawActionUp(p2, act.fromID);
                    }
                }
            }break;

                case ft_Ellipse: {
                    int	penWidth=act.nPenWidth;
                    if (!act.isOffset)//数据重新定义过之后不再重新计算
                        for(int i=0;i<act.points.size();i++) {
                            double x = act.points.get(i).x;
                            double y = act.points.get(i).y;
                            /***
                             * 如果进入横屏方向改变，需要重新计算开关画线位置以及画笔宽度
                             */
                            OffsetData offsetData = SharePadMgr.getInstance().mOffsetData;
                            if (offsetData != null && act.offsetDirectionX>0){
                                if (offsetData.getOffsetDirectionX() == act.offsetDirectionX){
                                    //do not need reset
                                }else {
                                    //重新计算位置和画笔宽度
                                    if (offsetData.getOffsetDirectionX() == 0) {
                                        //画笔宽度
                                        if (i == 0) penWidth = (int) (penWidth/offsetData.getScaleY());
                                        //位置
                                        if (i == 1) {
                                            // Point index 1 of a rectangle or ellipse holds width
                                            // and height relative to index 0 (see WhithXY), so it
                                            // is only scaled, never shifted.
                                            x = 1f*x/offsetData.getScaleY();
                                            y = 1f*y/offsetData.getScaleY();
                                        }else {
                                            x = 1f*(x - act.canvasWidth*offsetData.getOffsetX())/offsetData.getScaleY();
                                            y = 1f*(y - act.canvasHeight*offsetData.getOffsetY())/offsetData.getScaleY();
                                        }
                                    }else {
                                        //画笔宽度
                                        if (i == 0) penWidth = (int) (penWidth*offsetData.getScaleY());
                                        if (i == 1) {
                                            x = 1f*x*offsetData.getScaleY();
                                            y = 1f*y*offsetData.getScaleY();
                                        }else {
                                            x = x + offsetData.getCoursewareRatio()*padWidth*offsetData.getOffsetX();
                                            y =  y*offsetData.getScaleY() + offsetData.getOffsetY()*padWidth;
                                        }
                                    }
                                    act.isOffset = true;
                                    act.nPenWidth = penWidth;
                                    act.points.get(i).x = (float) x;
                                    act.points.get(i).y = (float) y;
                                }
                            }
                        }
                    if(UnWhithXYLine(act)==null){
                        return;
                    }
                    Paint p=new Paint();
                    p.setColor(act.nPenColor);
                p.setStrokeWidth(penWidth/penWidthRatio());
                p.setAntiAlias(true);
                // Outline unless filled; a filled shape is drawn solid and then outlined again in
                // the same colour.
                if (!act.bIsFill) {
                    p.setStyle(Paint.Style.STROKE);
                }
                    PointF p1 = null;
                    PointF p2 = null;
                if (act.alActionPoint.size() == 2) {
                    p1 =unRelativePoint( act.alActionPoint.get(0));
                    p2 = unRelativePoint( act.alActionPoint.get(1));
                }else if (act.alActionPoint.size() == 1) {
                    p1 = unRelativePoint(act.alActionPoint.get(0));
                    p2 = unRelativePoint(act.ptSizingEnd);
                }
                    if (p1 != null && p2 != null) {
                        // Zero-sized shape drawn as a round dot so a tap still shows.
                        if ((p1.x == p2.x) && (p1.y == p2.y)) {
                            p.setStyle(Paint.Style.STROKE);
                            p.setStrokeCap(Paint.Cap.ROUND);
                            canvas.drawPoint(p1.x, p1.y, p);
                        } else {
                            RectF rect = new RectF();
                        rect.left = Math.min(p1.x, p2.x);
                        rect.top = Math.min(p1.y, p2.y);
                        rect.right = Math.max(p1.x, p2.x);
                        rect.bottom = Math.max(p1.y, p2.y);
                        canvas.drawOval(rect, p);
                        if(act.bIsFill){
                            p.setStyle(Paint.Style.STROKE);
                            canvas.drawOval(rect, p);
                        }
                    }
                    // Listener gets the corner at the end point's x and the start point's y.
                    PointF upPoint = new PointF();
                        upPoint.x = p2.x;
                        upPoint.y = p1.y;
                        if (mPaintPadActionUp != null && act.isNew && !act.inList) {
                            act.isNew = false;
                            mPaintPadActionUp.drawActionUp(upPoint, act.fromID);
                        }
                    }
                }
                break;
                case ft_Rectangle: {
                    int penWidth=act.nPenWidth;
                    if (!act.isOffset)//数据重新定义过之后不再重新计算
                        for(int i=0;i<act.points.size();i++) {
                            double x = act.points.get(i).x;
                            double y = act.points.get(i).y;
                            /***
                             * 如果进入横屏方向改变，需要重新计算开关画线位置以及画笔宽度
                             */
                            OffsetData offsetData = SharePadMgr.getInstance().mOffsetData;
                            if (offsetData != null && act.offsetDirectionX>0){
                                if (offsetData.getOffsetDirectionX() == act.offsetDirectionX){
                                    //do not need reset
                                }else {
                                    //重新计算位置和画笔宽度
                                    if (offsetData.getOffsetDirectionX() == 0) {
                                        //画笔宽度
                                        if (i == 0) penWidth = (int) (penWidth/offsetData.getScaleY());
                                        //位置
                                        if (i == 1) {
                                            // Same size-versus-position split as the ellipse:
                                            // index 1 is a relative size and is only scaled.
                                            x = 1f*x/offsetData.getScaleY();
                                            y = 1f*y/offsetData.getScaleY();
                                        }else {
                                            x = 1f*(x - act.canvasWidth*offsetData.getOffsetX())/offsetData.getScaleY();
                                            y = 1f*(y - act.canvasHeight*offsetData.getOffsetY())/offsetData.getScaleY();
                                        }
                                    }else {
                                        //画笔宽度
                                        if (i == 0) penWidth = (int) (penWidth*offsetData.getScaleY());
                                        if (i == 1) {
                                            x = 1f*x*offsetData.getScaleY();
                                            y = 1f*y*offsetData.getScaleY();
                                        }else {
                                            x = x + offsetData.getCoursewareRatio()*padWidth*offsetData.getOffsetX();
                                            y =  y*offsetData.getScaleY() + offsetData.getOffsetY()*padWidth;
                                        }
                                    }
                                    act.isOffset = true;
                                    act.nPenWidth = penWidth;
                                    act.points.get(i).x = (float) x;
                                    act.points.get(i).y = (float) y;
                                }
                            }
                        }
                    // 这里得到的绘图数据都是相对位置，需要转换为绝对位置信息。
                    if(UnWhithXYLine(act)==null){
                        return;
                    }
                    Paint p=new Paint();
                    p.setColor(act.nPenColor);
                    p.setStrokeWidth(penWidth/penWidthRatio());
                    p.setAntiAlias(true);
                    if (!act.bIsFill) {
                        p.setStyle(Paint.Style.STROKE);
                    }
                    PointF p1 = null;
                    PointF p2 = null;
                    if (act.alActionPoint.size() == 2) {
                        p1 =unRelativePoint( act.alActionPoint.get(0));
                        p2 = unRelativePoint( act.alActionPoint.get(1));
                    }else if (act.alActionPoint.size() == 1) {
                        p1 = unRelativePoint(act.alActionPoint.get(0));
                        p2 = unRelativePoint(act.ptSizingEnd);
                    }
                    if (p1 != null && p2 != null) {
                        RectF rect = new RectF();
                        rect.left = Math.min(p1.x, p2.x);
                        rect.top = Math.min(p1.y, p2.y);
                        rect.right = Math.max(p1.x, p2.x);
                        rect.bottom = Math.max(p1.y, p2.y);
                        // A rectangle with zero width or height is drawn as a line instead.
                        if (rect.top == rect.bottom || rect.left == rect.right) {
                            canvas.drawLine(rect.left, rect.top, rect.right, rect.bottom, p);
                        } else {
                            canvas.drawRect(rect, p);
                        }
                        if(act.bIsFill){
                            p.setStyle(Paint.Style.STROKE);
                            canvas.drawRect(rect, p);
                        }
                        PointF upPoint = new PointF();
                        upPoint.x = p2.x;
                        upPoint.y = p1.y;
                        if (mPaintPadActionUp != null && act.isNew && !act.inList) {
                            act.isNew = false;
                            mPaintPadActionUp.drawActionUp(upPoint, act.fromID);
                        }
                    }
                }
                break;
                default:
                    break;
            }
    }


    @Override
    public void onDraw(Canvas canvas) {
        if (isInEditMode())
            return;
        // Background first, then actions only when PaintBk says there is something to draw and
        // drawing is not hidden.
        if(PaintBk(canvas)) {
            if(!isHideDraw) {
                PaintActions(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean bRet = false;
        //如果是课件 或者h5 文档 默认状态下  禁止操作白板 时间事件
        if ((mToolsType ==  ToolsType.defaule)
                &&(WhiteBoradConfig.getsInstance().getCurrentFileDoc().isDynamicPPT()
                || WhiteBoradConfig.getsInstance().getCurrentFileDoc().isH5Docment())){
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                bRet = OnTouchDown(event);
                break;
            case MotionEvent.ACTION_UP:
                bRet = OnTouchUp(event);
                break;
            // A consumed move keeps the parent from stealing the gesture, for example a scrolling
            // container during a stroke or a pan.
            case MotionEvent.ACTION_MOVE:
                bRet = OnTouchMove(event);
                if(bRet){
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                // Any other action, such as cancel, is reported as consumed.
                bRet = true;
                break;
        }
        if (bRet) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return super.onTouchEvent(event);
    }
    /**
     * Order matters: panning checks come before tool mapping, and mapping comes before the bounds
     * check, so a zoomed pan never starts a stroke and a touch outside the board starts nothing.
     */
    public boolean OnTouchDown(MotionEvent event) {
        /**
         * 判断是否能绘画  不能绘画 判断是否有手势放大缩小
         *  有放大缩小  返回true 放大移动
         *  没有放大缩小 返回ture 不处理
         * */

        if (!ServiceRoom.getInstance().getMySelf().canDraw){
            if (dbZoomScale == 1.0f){
                return true;
            }
            if (isMove) {//如果为true,表示能处理先移动,所以touch事件不需要处理
                mfMovePoint.x = event.getX();
                mfMovePoint.y = event.getY();
                return true;
            }
        }
        // In default mode with zoom active, the press only records the pan start point.
        if (isMove &&mToolsType == ToolsType.defaule) {//如果为true,表示能处理先移动,所以touch事件不需要处理
            mfMovePoint.x = event.getX();
            mfMovePoint.y = event.getY();
            return true;
        }
        if (mToolsType == ToolsType.defaule) {//如果工具栏默认状态.直接返回
            return true;
        }
        if(mToolsType == ToolsType.pen) {
            if (mToolsPenType == ToolsPenType.fountainPen) {
                m_nActionMode = TL_PadAction.factoryType.ft_markerPen;
                m_bActionfill=true;
            }else if(mToolsPenType == ToolsPenType.nitePen){
                m_nActionMode = TL_PadAction.factoryType.ft_markerPen;
                m_bActionfill=false;
            }else if(mToolsPenType == ToolsPenType.line){
                m_nActionMode = TL_PadAction.factoryType.ft_line;
                m_bActionfill=true;
            }else if(mToolsPenType == ToolsPenType.arrows){
                m_nActionMode = TL_PadAction.factoryType.ft_arrowLine;
                m_bActionfill=true;
            }
            m_nPenWidth = mToolsPenProgress;
            m_nPenColor = mToolsPenColor;
        }else if (mToolsType == ToolsType.font) {
            m_nActionMode = TL_PadAction.factoryType.ft_Text;
            m_bActionfill=true;
            m_nPenWidth = mToolsFontSize;
            m_nPenColor = mToolsFontColor;
        }else if (mToolsType == ToolsType.form) {
            if (mToolsFormType == ToolsFormType.hollow_rectangle) {
                m_nActionMode = TL_PadAction.factoryType.ft_Rectangle;
                m_bActionfill=false;
            }else if (mToolsFormType == ToolsFormType.solid_rectangle) {
                m_nActionMode = TL_PadAction.factoryType.ft_Rectangle;
                m_bActionfill=true;
            }else if (mToolsFormType == ToolsFormType.hollow_circle) {
                m_nActionMode = TL_PadAction.factoryType.ft_Ellipse;
                m_bActionfill=false;
            }else if (mToolsFormType == ToolsFormType.solid_circle) {
                m_nActionMode = TL_PadAction.factoryType.ft_Ellipse;
                m_bActionfill=true;
            }
            m_nPenWidth = mToolsFormWidth;
            m_nPenColor = mToolsFormColor;
        }else if (mToolsType == ToolsType.eraser) {
            m_nActionMode = TL_PadAction.factoryType.ft_Eraser;
            m_bActionfill=true;
            m_nPenWidth = mToolsEraserWidth;
        }
        if(m_nActionMode==null)
            return true;//未知绘画模式
        if (event.getX() < m_rcBK.left || event.getX() > m_rcBK.right
                || event.getY() < m_rcBK.top || event.getY() > m_rcBK.bottom)
            return true;
        float x = event.getX();
        float y = event.getY();
        switch (m_nActionMode){
            case ft_markerPen:
            case ft_Eraser:
            case ft_line:
            case ft_Rectangle:
            case ft_Ellipse:
            case ft_arrowLine:{
                // A new action is started only if none is in progress, so a second finger down
                // does not replace the live one.
                if (m_tl_CurrentPadAction == null) {
                    m_tl_CurrentPadAction = new TL_PadAction();
                    UUID = getPadMgr().getUUID();
                    // sID is the action object's hash code as text; id combines the manager UUID
                    // with doc and page, so doc "7" on page 2 ends with "_SharpsChange_7_2".
                    m_tl_CurrentPadAction.sID = "" + m_tl_CurrentPadAction.hashCode();
                    m_tl_CurrentPadAction.nDocID=getPadMgr().mCurrentShareDoc.getFiledata().getFileid();
                    m_tl_CurrentPadAction.nPage=String.valueOf(getPadMgr().mCurrentShareDoc.getFiledata().getCurrpage());
                    m_tl_CurrentPadAction.nActionMode = m_nActionMode;
                    m_tl_CurrentPadAction.id = UUID+ "###_SharpsChange_" + m_tl_CurrentPadAction.nDocID +"_"+ m_tl_CurrentPadAction.nPage;
                    m_tl_CurrentPadAction.boardType = 0; //默认白板
                    //画笔宽度的转换公式：
                    m_tl_CurrentPadAction.nPenWidth = (int) (m_nPenWidth * 1.0 * 60 / 100 * penWidthRatio() * dbZoomScale);
                    // Highlighter keeps the pen's RGB but passes alpha 80 to ColorUtils.
                    if(m_nActionMode == TL_PadAction.factoryType.ft_markerPen && !m_bActionfill){
                        Integer[] integers = ColorUtils.RGB(m_nPenColor);
                        String color = ColorUtils.toHexArgb(80,integers[0],integers[1],integers[2]);
                        m_tl_CurrentPadAction.nPenColor = Color.parseColor(color);
                    }else {
                        m_tl_CurrentPadAction.nPenColor=m_nPenColor;
                    }
                    m_tl_CurrentPadAction.bIsFill=m_bActionfill;
                    m_tl_CurrentPadAction.isDraw = true;
                    m_tl_CurrentPadAction.mClear = 0;
                    // The first point is stored twice: as a fraction of the board for drawing, and
                    // via WhithXY in 960-high canvas units for syncing.
                    m_tl_CurrentPadAction.alActionPoint.add(relativePoint(new PointF(x, y)));
                    WhithXY(m_tl_CurrentPadAction, relativePoint(new PointF(x, y)));
                    if(m_nActionMode == TL_PadAction.factoryType.ft_markerPen ||
                            m_nActionMode == TL_PadAction.factoryType.ft_Eraser) {
                        m_tl_CurrentPadAction.LinePath = new Path();
                        m_tl_CurrentPadAction.LinePath.moveTo(x, y);
                    }
                }
                }break;
            case ft_Text:{
                // Text is not built here; the popup's send callback builds and sends it through
                // onInsertText.
                insertText(x,y);
                }break;
            default:
                break;
        }
        return true;
    }

    public boolean OnTouchMove(MotionEvent event) {
        // Without draw rights, or in default mode, a zoomed board pans and the result says whether
        // m_rcBK moved.
        if(!ServiceRoom.getInstance().getMySelf().canDraw  && isMove){
            return toMove(event);
        }
        if(ServiceRoom.getInstance().getMySelf().canDraw  && isMove &&mToolsType ==  ToolsType.defaule){
            return toMove(event);
        }
        if(m_nActionMode==null)
            return true;
        if(!ServiceRoom.getInstance().getMySelf().canDraw || mToolsType ==  ToolsType.defaule){
			return true;
		}
        float x = event.getX();
        float y = event.getY();
        switch (m_nActionMode){
            // Freehand tools append every move point in both spaces, so the stroke grows with the
            // gesture.
            case ft_markerPen:
            case ft_Eraser:{
                if(m_tl_CurrentPadAction != null) {
                    m_tl_CurrentPadAction.alActionPoint.add(relativePoint(new PointF(x, y)));
                    WhithXY(m_tl_CurrentPadAction, relativePoint(new PointF(x, y)));
                    invalidate();
                }
             }break;
            case ft_line:
            case ft_Rectangle:
            case ft_Ellipse:
            // Two-point tools keep only the latest end point: ptSizingEnd as a fraction and
            // ptSizingEndPointf in canvas units, relative to the first point for rectangles and
            // ellipses.
            case ft_arrowLine:{
                if(m_tl_CurrentPadAction != null) {
                    m_tl_CurrentPadAction.ptSizingEnd = relativePoint(new PointF(x, y));
                    WhithXYPointF(m_tl_CurrentPadAction, relativePoint(new PointF(x, y)));
                    invalidate();
                }
            }break;
            default:
                break;
        }
        return true;
    }
    public boolean OnTouchUp(MotionEvent event) {
        if(m_nActionMode==null)
            return true;
        float x = event.getX();
        float y = event.getY();
        switch (m_nActionMode){
            case ft_markerPen:
            case ft_Eraser:
            case ft_line:
            case ft_Rectangle:
            case ft_Ellipse:
            case ft_arrowLine:{
                if(m_tl_CurrentPadAction != null) {
                    // Appending the up point makes shapes end with exactly two canvas entries: the
                    // start and, for rectangles and ellipses, the size.
                    m_tl_CurrentPadAction.alActionPoint.add(relativePoint(new PointF(x, y)));
                    WhithXY(m_tl_CurrentPadAction, relativePoint(new PointF(x, y)));
                    // 计算创建的图形的显示区域。
                    calculateActionsRect(m_tl_CurrentPadAction);
                    // An empty or missing cover area drops the action unsent. Example: a tap with
                    // the line tool has zero length, so its hot path is degenerate and the action
                    // is discarded, while a tapped rectangle still gets a 30 by 30 hot area and is
                    // kept.
                    Rect coverArea=m_tl_CurrentPadAction.CoverArea;
                    if(coverArea!=null && !coverArea.isEmpty()) {
                        // Records the layout the action was drawn in; PaintPadAction compares
                        // offsetDirectionX with the current layout to decide whether to remap the
                        // points.
                        if (SharePadMgr.getInstance().mOffsetData != null) {
                            m_tl_CurrentPadAction.canvasHeight = 960;
                            m_tl_CurrentPadAction.canvasWidth = 960*SharePadMgr.getInstance().mOffsetData.getCoursewareRatio();
                            m_tl_CurrentPadAction.offsetDirectionX = SharePadMgr.getInstance().mOffsetData.getOffsetDirectionX();
                            m_tl_CurrentPadAction.offsetDirectionY = SharePadMgr.getInstance().mOffsetData.getOffsetDirectionY();
                        }
                        if (m_iSync != null) {
                            m_iSync.SendActions(1, m_tl_CurrentPadAction);
                        }

                        // Appended to the shared top list, which the top layer draws on every
                        // frame.
                        getPadMgr().topActions.add(m_tl_CurrentPadAction);

                        Rect rc = m_tl_CurrentPadAction.CoverArea;
                        m_tl_CurrentPadAction = null;
                        if(rc!=null && rc.isEmpty()){
                            invalidate(rc);
                        } else
                        invalidate();
                    }else
                        m_tl_CurrentPadAction = null;
                }
            }break;
            default:
                break;
        }
        return true;
    }
    /**
     * Receives each pan step in pixels before m_rcBK is moved and clamped.
     */
    public interface PaintPadMoveInterface{
         void  onTouchMove(float moveX,float moveY);
    }
    /**
     * Also picks what PaintActions draws and makes PaintBk paint only a transparent fill.
     */
    public void setTopLayer(boolean topLayer) {
        isTopLayer = topLayer;
    }
    private boolean isTopLayer = false;
    private boolean isHideDraw = false;

    /**
     * @param width 白板的原始宽
     * @param height  白板的原始高
     */
    public void	setDrawSize(int width, int height){
        if (m_nOldWidth != width || m_nOldHeight != height) {
            m_nOldWidth = width;
            m_nOldHeight = height;
            CheckBkImageSize();
            postInvalidate();
        }
    }
    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * Fits the background into the board size keeping the image aspect, anchored at (0,0).
     * Example: board 1000x600 (aspect 1.67) and image 1600x900 (aspect 1.78) is wider, so it is
     * 1000 wide and 1000/1.78 = 562.5 high. A zero size leaves the old rectangle unchanged.
     */
    public void CheckBkImageSize() {
        if (m_nOldWidth < 0 || m_nOldHeight < 0) {
            m_nOldHeight = getHeight();
            m_nOldWidth = getWidth();
        }
        if(getPadMgr().getCurrentImage()!=null){
            Bitmap image = getPadMgr().getCurrentImage();
            float nImageHeight =image.getHeight();
            float nImageWidth =image.getWidth();
            if (m_nOldHeight == 0 || nImageHeight == 0)
                return;
            if (m_nOldWidth == 0 || nImageWidth == 0)
                return;
            double imageAspect = nImageWidth * 1.0 / nImageHeight, boardAspect = m_nOldWidth * 1.0
                    / m_nOldHeight;
            if (imageAspect > boardAspect) {
                m_rcOriginBK.left=0;
                m_rcOriginBK.right=m_rcOriginBK.left+m_nOldWidth;
                m_rcOriginBK.top=0;
                m_rcOriginBK.bottom =(float)( m_rcOriginBK.top+m_nOldWidth * 1.0 / imageAspect);
            } else {
                m_rcOriginBK.left=0;
                m_rcOriginBK.right=(float) (m_rcOriginBK.left + m_nOldHeight * 1.0 * imageAspect);
                m_rcOriginBK.top=0;
                m_rcOriginBK.bottom =m_rcOriginBK.top+m_nOldHeight;
            }
        }else {
            m_rcOriginBK.left=0;
            m_rcOriginBK.right=m_rcOriginBK.left+m_nOldWidth;
            m_rcOriginBK.top=0;
            m_rcOriginBK.bottom =m_rcOriginBK.top+m_nOldHeight;
        }
        // Resets m_rcBK to the unzoomed fit, dropping pan and zoom, and sizes the view to it; the
        // view must have layout params, or lp is null.
        m_rcBK = new RectF(m_rcOriginBK);
        ViewGroup.LayoutParams lp=getLayoutParams();
        lp.width=(int) m_rcBK.width();
        lp.height=(int) m_rcBK.height();
        setLayoutParams(lp);
    }

    /**
     * Builds the action's hit region in view pixels, clipped to m_rcBK, and its bounds CoverArea;
     * OnTouchUp drops actions whose CoverArea is missing or empty.
     */
    public void calculateActionsRect(TL_PadAction act) {
        switch (act.nActionMode) {
            case ft_markerPen:
            case ft_Eraser:{
                // Strokes of two points or fewer get no region, so OnTouchUp discards them.
                if (act.points.size() > 2) {
                    // 这里得到的绘图数据都是相对位置，需要转换为绝对位置信息。
                    act.alActionPoint.clear();
                    for (int i = 0; i < act.points.size(); i++) {
                        PointF ptend = UnWhithXYLinePath(act.points.get(i));
                        act.alActionPoint.add(ptend);
                    }
                    int count = act.alActionPoint.size();
                    if (count <= 2) {
                        return;
                    }
                    act.HotRegion = new Region();
                    Rect rect = new Rect((int)m_rcBK.left,(int)m_rcBK.top,(int)m_rcBK.right,(int)m_rcBK.bottom);
                    // Each consecutive pair adds a band about 15 px wide on each side, and the
                    // union of the bands forms the stroke's region.
                    for (int i = 0; i < count - 1; i++) {

                        PointF p1 = act.alActionPoint.get(i);
                        PointF p2 = act.alActionPoint.get(i + 1);

                        PointF pf1=unRelativePoint( p1);
                        PointF pf2 = unRelativePoint( p2);

                        Path p = new Path();
                        getShotlineHotPath(p, pf1, pf2);
                        Region rg = new Region();
                        rg.setPath(p, new Region(rect));
                        act.HotRegion.op(rg, Region.Op.UNION);
                    }
                    act.CoverArea = act.HotRegion.getBounds();
                }
            }break;
            case ft_Text:{
                if(UnWhithXYText(act)==null)
                    return;
                TextPaint textPaint = new TextPaint();
                textPaint.setColor(act.nPenColor);
                // Measured with a fixed size of 20 and wrapped at the board's right edge; the
                // widest line gives the width and the layout height the height.
                textPaint.setTextSize(20 );
                PointF point = unRelativePoint(act.alActionPoint.get(0));
                StaticLayout staticLayout = new StaticLayout(act.sText,
                        textPaint, (int) (m_rcBK.right - point.x), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F,
                        false);
                int count = staticLayout.getLineCount();
                int max =  0;
                for(int i=0; i<count; i++){
                    max = Math.max((int)staticLayout.getLineWidth(i), max);
                }
                Rect rect = new Rect();
                rect.left = (int) point.x;
                rect.top = (int) point.y;
                rect.right = rect.left + max;
                rect.bottom = rect.top + staticLayout.getHeight();
                act.HotRegion = new Region();
                act.HotRegion.set(rect);
                act.CoverArea = act.HotRegion.getBounds();
            }break;
            case ft_Rectangle:{
                if(UnWhithXYLine(act)==null)
                    return;
                PointF p1 = null;
                PointF p2 = null;
                if (act.alActionPoint.size() == 2) {
                    p1 =unRelativePoint( act.alActionPoint.get(0));
                    p2 = unRelativePoint( act.alActionPoint.get(1));
                }else if (act.alActionPoint.size() == 1) {
                    p1 = unRelativePoint(act.alActionPoint.get(0));
                    p2 = unRelativePoint(act.ptSizingEnd);
                }
                if(p1 != null && p2 != null) {
                    Path p = new Path();
                    RectF rcHot = new RectF();
                    // The outer shape is grown by 15 px on every side. Example: x from 100 to 300
                    // gives 85 to 315.
                    rcHot.left = Math.min(p1.x, p2.x) - 15;
                    rcHot.top = Math.min(p1.y, p2.y) - 15;
                    rcHot.right = Math.max(p1.x, p2.x) + 15;
                    rcHot.bottom = Math.max(p1.y, p2.y) + 15;
                    p.addRect(rcHot, Path.Direction.CCW);
                    act.HotRegion = new Region();
                    Rect rect = new Rect((int)m_rcBK.left,(int)m_rcBK.top,(int)m_rcBK.right,(int)m_rcBK.bottom);
                    act.HotRegion.setPath(p, new Region(rect));
                    // Hollow shapes larger than 10 px each way subtract an inner shape shrunk by
                    // 15 px, leaving a ring around the border; in the example the inner x range is
                    // 115 to 285.
                    if (!act.bIsFill && Math.abs(p1.x - p2.x) > 10 && Math.abs(p1.y - p2.y) > 10) {
                        Path p3 = new Path();
                        RectF rcHot3 = new RectF();
                        rcHot3.left = Math.min(p1.x, p2.x) + 15;
                        rcHot3.top = Math.min(p1.y, p2.y) + 15;
                        rcHot3.right = Math.max(p1.x, p2.x) - 15;
                        rcHot3.bottom = Math.max(p1.y, p2.y) - 15;
                        p3.addRect(rcHot3, Path.Direction.CCW);
                        Region rg = new Region();
                        rg.setPath(p3, new Region(rect));
                        act.HotRegion.op(rg, Region.Op.DIFFERENCE);
                    }

                    act.CoverArea = act.HotRegion.getBounds();
                }
            }break;
            case ft_Ellipse: {
                if(UnWhithXYLine(act)==null)
                    return;
                PointF p1 = null;
                PointF p2 = null;
                if (act.alActionPoint.size() == 2) {
                    p1 =unRelativePoint( act.alActionPoint.get(0));
                    p2 = unRelativePoint( act.alActionPoint.get(1));
                }else if (act.alActionPoint.size() == 1) {
                    p1 = unRelativePoint(act.alActionPoint.get(0));
                    p2 = unRelativePoint(act.ptSizingEnd);
                }
                if(p1 != null && p2 != null) {
                    Path p = new Path();
                    RectF rcHot = new RectF();
                    rcHot.left = Math.min(p1.x, p2.x) - 15;
                    rcHot.top = Math.min(p1.y, p2.y) - 15;
                    rcHot.right = Math.max(p1.x, p2.x) + 15;
                    rcHot.bottom = Math.max(p1.y, p2.y) + 15;
                    p.addOval(rcHot, Path.Direction.CCW);
                    act.HotRegion = new Region();
                    Rect rect = new Rect((int)m_rcBK.left,(int)m_rcBK.top,(int)m_rcBK.right,(int)m_rcBK.bottom);
                    act.HotRegion.setPath(p, new Region(rect));
                    if (!act.bIsFill && Math.abs(p1.x - p2.x) > 10 && Math.abs(p1.y - p2.y) > 10) {
                        Path p3 = new Path();
                        RectF rcHot3 = new RectF();
                        rcHot3.left = Math.min(p1.x, p2.x) + 15;
                        rcHot3.top = Math.min(p1.y, p2.y) + 15;
                        rcHot3.right = Math.max(p1.x, p2.x) - 15;
                        rcHot3.bottom = Math.max(p1.y, p2.y) - 15;
                        p3.addOval(rcHot3, Path.Direction.CCW);
                        Region rg = new Region();
                        rg.setPath(p3, new Region(rect));
                        act.HotRegion.op(rg, Region.Op.DIFFERENCE);
                    }
                    act.CoverArea = act.HotRegion.getBounds();
                }
            }break;
            case ft_line:
            case ft_arrowLine:{
                if(UnWhithXYLine(act)==null)
                    return;
                PointF p1 = null;
                PointF p2 = null;
                if (act.alActionPoint.size() == 2) {
                    p1 =unRelativePoint( act.alActionPoint.get(0));
                    p2 = unRelativePoint( act.alActionPoint.get(1));
                }else if (act.alActionPoint.size() == 1) {
                    p1 = unRelativePoint(act.alActionPoint.get(0));
                    p2 = unRelativePoint(act.ptSizingEnd);
                }
                // A line or arrow uses one band around its single segment.
                if (p1 != null && p2 != null) {
                    Path p = new Path();
                    getShotlineHotPath(p,p1,p2);
                    act.HotRegion = new Region();
                    Rect rect = new Rect((int)m_rcBK.left,(int)m_rcBK.top,(int)m_rcBK.right,(int)m_rcBK.bottom);
                    act.HotRegion.setPath(p, new Region(rect));
                    act.CoverArea = act.HotRegion.getBounds();
                }
            }break;

            default:
                break;
        }
    }

    //判断两个rect是否相同
    public boolean equalRect(RectF a, RectF b) {
        if (a.left == b.left && a.top == b.top && a.right == b.right
                && a.bottom == b.bottom)
            return true;
        else
            return false;
    }

    /**
     * 生成线段两侧带边框宽度的热区Path
     */
    public void getShotlineHotPath(Path path, PointF start, PointF end) {
        // Endpoints are ordered by x first, so the corner signs below depend only on whether the
        // segment rises or falls.
        if (start.x >= end.x) {
            PointF temp = end;
            end = start;
            start = temp;
        }
        // Offsets are the segment's unit normal times ActionBorder. Example: (0,0) to (100,0) has
        // length 100, offsetX 0 and offsetY 15, giving corners (0,15), (0,-15), (100,15) and
        // (100,-15); zero length leaves both offsets 0.
        float length = (float) Math.sqrt((start.x - end.x) * (start.x - end.x) + (start.y - end.y) * (start.y - end.y));
        float offsetX = 0;
        float offsetY;
        if (length != 0) {
            offsetX = Math.abs(start.y - end.y) * ActionBorder / length;
            offsetY = Math.abs(start.x - end.x) * ActionBorder / length;
        } else {
            offsetY = 0;
        }
        PointF corner1 = new PointF();
        PointF corner2 = new PointF();
        PointF corner3 = new PointF();
        PointF corner4 = new PointF();
        if (start.y <= end.y) {
            corner1.x = start.x - offsetX;
            corner2.x = start.x + offsetX;
            corner3.x = end.x - offsetX;
            corner4.x = end.x + offsetX;
        } else {
            corner1.x = start.x + offsetX;
            corner2.x = start.x - offsetX;
            corner3.x = end.x + offsetX;
            corner4.x = end.x - offsetX;
        }
        if (start.x <= end.x) {
            corner1.y = start.y + offsetY;
            corner2.y = start.y - offsetY;
            corner3.y = end.y + offsetY;
            corner4.y = end.y - offsetY;
        } else {
            corner1.y = start.y + offsetY;
            corner2.y = start.y - offsetY;
            corner3.y = end.y + offsetY;
            corner4.y = end.y - offsetY;
        }
        path.moveTo(corner1.x, corner1.y);
        path.quadTo(corner1.x, corner1.y, (corner2.x + corner1.x) / 2, (corner2.y + corner1.y) / 2);
        path.quadTo(corner2.x, corner2.y, (corner3.x + corner2.x) / 2, (corner3.y + corner2.y) / 2);
        path.quadTo(corner3.x, corner4.y, (corner4.x + corner3.x) / 2, (corner3.y + corner4.y) / 2);
        path.close();
    }

    /**
     * Pans the board by the finger step, notifies the move listener, then clamps like SyncOffset;
     * returns true only when the clamped rectangle actually moved, which onTouchEvent uses to
     * decide whether to consume the move.
     */
    private boolean toMove(MotionEvent event) {
        RectF	rcOld=new RectF(m_rcBK);

        PointF point = new PointF(event.getX(), event.getY());
        if(mPaintPadMoveInterface != null){
            mPaintPadMoveInterface.onTouchMove(point.x -mfMovePoint.x,point.y -mfMovePoint.y);
        }
        m_rcBK.offset(point.x -mfMovePoint.x, point.y -mfMovePoint.y);
        mfMovePoint = point;
        if(m_rcBK.width()<getWidth())
            m_rcBK.offsetTo((getWidth() - m_rcBK.width()) / 2,m_rcBK.top);
        else{
            if(m_rcBK.left>0){
                m_rcBK.offsetTo(0, m_rcBK.top);
            }else if(m_rcBK.right<getWidth()){
                m_rcBK.offset(getWidth()-m_rcBK.right, 0);
            }
        }

        if(m_rcBK.height()<getHeight())
            m_rcBK.offsetTo(m_rcBK.left,(getHeight()-m_rcBK.height())/2);
        else{
            if(m_rcBK.top>0)
                m_rcBK.offsetTo(m_rcBK.left,0);
            else if(m_rcBK.bottom<getHeight()){
                m_rcBK.offset(0, getHeight() - m_rcBK.bottom);
            }
        }
        invalidate();
        return !equalRect(rcOld, m_rcBK);
    }


    private PointF UnWhithXYLinePath(PointF p) {

        // Converts one canvas point to a fraction of the board. Example: bitmap 1920x1080 gives
        // width 1706.7, so (853.3, 480) becomes (0.5, 0.5).
        double canvasWidth = 960.0/m_nOldHeight*m_nOldWidth;
        if (getPadMgr().getCurrentImage() != null){
            Bitmap bitmap = getPadMgr().getCurrentImage();
            if (bitmap != null){
                canvasWidth = bitmap.getWidth()*960.0/bitmap.getHeight();
            }
        }
        PointF p2=new PointF();
        p2.x =(float)( p.x / canvasWidth);
        p2.y = (float)(p.y / 960.0);
        return p2;
    }
    /**
     * Rebuilds alActionPoint as two fractions from the canvas points; returns null when there are
     * no points, or one point and no sizing end yet, and callers skip drawing. The "success"
     * string only marks that fractions were produced.
     */
    private String UnWhithXYLine(TL_PadAction act) {
        if (act.points.size() == 0) {
            return null;
        }
        act.alActionPoint.clear();

        double canvasWidth = 960.0/m_nOldHeight*m_nOldWidth;
        if (getPadMgr().getCurrentImage() != null){
            Bitmap bitmap = getPadMgr().getCurrentImage();
            if (bitmap != null){
                canvasWidth = 960.0/bitmap.getHeight()*bitmap.getWidth();
            }
        }
        PointF p1 = new PointF();
        PointF p2 = new PointF();
        if (act.points.size() == 2) {
            p1 = act.points.get(0);
            p2 = act.points.get(1);

        }else if (act.points.size() == 1) {
            p1 = act.points.get(0);
            p2 = act.ptSizingEndPointf;
            if (p2 == null) {
                return null;
            }
        }
        switch (act.nActionMode) {
            case ft_Rectangle:
            case ft_Ellipse:{
                PointF temPoint1 = new PointF();
                PointF temPoint2 = new PointF();
                temPoint1.x =(float)( p1.x / canvasWidth);
                temPoint1.y = (float)(p1.y / 960.0);

                // The second canvas point of a rectangle or ellipse is a size, so it is added back
                // to the start. Example: start (100,200) and size (300,150) give the corner
                // (400,350).
                temPoint2.x =(float)( (p2.x+p1.x) / canvasWidth);
                temPoint2.y = (float)((p2.y+p1.y)/ 960.0);
                act.alActionPoint.add(temPoint1);
                act.alActionPoint.add(temPoint2);
            }break;
            case ft_Text:{
                PointF temPoint1 = new PointF();
                temPoint1.x =(float)( p1.x / canvasWidth);
                temPoint1.y = (float)(p1.y / 960.0);
                act.alActionPoint.add(temPoint1);
            }break;
            default:{
                PointF temPoint1 = new PointF();
                PointF temPoint2 = new PointF();
                temPoint1.x =(float)( p1.x / canvasWidth);
                temPoint1.y = (float)(p1.y / 960.0);
                temPoint2.x =(float)( p2.x / canvasWidth);
                temPoint2.y = (float)(p2.y / 960.0);
                act.alActionPoint.add(temPoint1);
                act.alActionPoint.add(temPoint2);
            }break;
        }
        return "success";
    }

    /**
     * Uses only the first point, and only when there is exactly one; otherwise p1 stays at (0,0).
     */
    private String UnWhithXYText(TL_PadAction act) {

        if (act.points.size() == 0) {
            return null;
        }
        act.alActionPoint.clear();

        double canvasWidth = 960.0/m_nOldHeight*m_nOldWidth;
        if (getPadMgr().getCurrentImage() != null){
            Bitmap bitmap = getPadMgr().getCurrentImage();
            if (bitmap != null){
                canvasWidth = bitmap.getWidth()*(960.0/bitmap.getHeight());
            }
        }
        PointF p1 = new PointF();
        if (act.points.size() == 1) {
            p1 = act.points.get(0);
        }
        switch (act.nActionMode) {
            case ft_Text:{
                PointF temPoint1 = new PointF();
                temPoint1.x =(float)( p1.x / canvasWidth);
                temPoint1.y = (float)(p1.y / 960.0);
                act.alActionPoint.add(temPoint1);
            }break;
            default:
                break;
        }
        return "success";
    }
    /**
     * Converts a board fraction to canvas units and appends it; for rectangles and ellipses every
     * point after the first is stored as an offset from the first.
     */
    private void WhithXY(TL_PadAction act, PointF pf) {
        double canvasWidth = 960.0/m_nOldHeight*m_nOldWidth;
        if (getPadMgr().getCurrentImage() != null){
            Bitmap bitmap = getPadMgr().getCurrentImage();
            if (bitmap != null){
                canvasWidth = bitmap.getWidth()*960.0/bitmap.getHeight();
            }
        }
        switch (act.nActionMode) {
            case ft_Rectangle:
            case ft_Ellipse:{
                if (act.points.size() != 0) {
                    PointF mPointF = new PointF();
                    PointF ptLocation = new PointF();
                    // Dividing and multiplying by the same width returns the first point's own
                    // coordinates, up to float rounding.
                    mPointF.x = (float)(act.points.get(0).x / canvasWidth * canvasWidth);
                    mPointF.y = (float)(act.points.get(0).y / 960.0 * 960.0);
                    ptLocation.x = (float)(canvasWidth * pf.x) - mPointF.x;
                    ptLocation.y = (float)(960.0 * pf.y) - mPointF.y;
                    act.points.add(ptLocation);
                }else {
                    PointF ptLocation=new PointF();
                    ptLocation.x=(float) (pf.x*canvasWidth);
                    ptLocation.y=(float) (pf.y*960.0);
                    act.points.add(ptLocation);
                }
            }break;
            case ft_Text:{
                PointF ptLocation=new PointF();
                ptLocation.x=(float) (pf.x*canvasWidth);
                ptLocation.y=(float) (pf.y*960.0);
                act.points.add(ptLocation);
            }break;
            default:{
                PointF ptLocation=new PointF();
                ptLocation.x=(float) (pf.x*canvasWidth);
                ptLocation.y=(float) (pf.y*960.0);
                act.points.add(ptLocation);
            }break;
        }
    }

    /**
     * Like WhithXY but replaces ptSizingEndPointf on each move instead of appending; rectangles
     * and ellipses need a first point already stored.
     */
    private void WhithXYPointF(TL_PadAction act, PointF pf) {
        double canvasWidth = 960.0/m_nOldHeight*m_nOldWidth;
        if (getPadMgr().getCurrentImage() != null){
            Bitmap bitmap = getPadMgr().getCurrentImage();
            if (bitmap != null){
                canvasWidth = bitmap.getWidth()*960.0/bitmap.getHeight();
            }
        }
        switch (act.nActionMode) {
            case ft_Rectangle:
            case ft_Ellipse:{
                PointF mPointF = new PointF();
                PointF ptLocation = new PointF();
                mPointF.x = (float)(act.points.get(0).x / canvasWidth * canvasWidth);
                mPointF.y = (float)(act.points.get(0).y / 960.0 * 960.0);
                ptLocation.x = (float)(canvasWidth * pf.x) - mPointF.x;
                ptLocation.y = (float)(960.0 * pf.y) - mPointF.y;
                act.ptSizingEndPointf=ptLocation;
            }break;
            case ft_Text:{
                PointF ptLocation=new PointF();
                ptLocation.x=(float) (pf.x*canvasWidth);
                ptLocation.y=(float) (pf.y*960.0);
                act.ptSizingEndPointf=ptLocation;
            }break;
            default:{
                PointF ptLocation=new PointF();
                ptLocation.x=(float) (pf.x*canvasWidth);
                ptLocation.y=(float) (pf.y*960.0);
                act.ptSizingEndPointf=ptLocation;
            }break;
        }
    }

    /**
     * 获取Path
     *
     * @param paintAction
     * @return
     */
    public Path getMarkPenPath(TL_PadAction paintAction) {
        if (paintAction.nActionMode == TL_PadAction.factoryType.ft_markerPen ||
                paintAction.nActionMode == TL_PadAction.factoryType.ft_Eraser) {
            Path mPath = new Path();
            // 以绘制的坐标点为准，生成Path
            float mX = 0;
            float mY = 0;
            for (int i = 0; i < paintAction.alActionPoint.size(); i++) {

                PointF pf = unRelativePoint(paintAction.alActionPoint.get(i));
                float xpos = pf.x;
                float ypos = pf.y;
                if (i == 0) {
                    mPath.moveTo(xpos, ypos);
                    mX = xpos;
                    mY = ypos;
                } else {
                    mPath.quadTo(mX, mY, (xpos + mX) / 2, (ypos + mY) / 2);
                    mX = xpos;
                    mY = ypos;
                }
            }
            return mPath;
        }
        return null;
    }

    /**
     * Fraction to pixel on the current board. Example: left 100, width 800 and x 0.25 give 300. A
     * null input yields (0,0).
     */
    public PointF unRelativePoint(PointF pf)
    {
        PointF actAbsoluteWhite = new PointF();
        if (pf!=null) {
            actAbsoluteWhite.x = (m_rcBK.left + m_rcBK.width() * pf.x);
            actAbsoluteWhite.y = (m_rcBK.top + m_rcBK.height() * pf.y);
        }
        return actAbsoluteWhite;
    }
    /**
     * Pixel to fraction. The insertText snapshot wins for one call only, so a second conversion of
     * the same point uses the live m_rcBK. Example: left 100, width 800 and x 500 give 0.5.
     */
    public PointF relativePoint(PointF absolutePoint)
    {
        PointF actAbsoluteWhite = new PointF();
        if (m_orgRcBK!=null) {
            actAbsoluteWhite.x = (absolutePoint.x - m_orgRcBK.left) / m_orgRcBK.width();
            actAbsoluteWhite.y = (absolutePoint.y - m_orgRcBK.top) / m_orgRcBK.height();
            m_orgRcBK=null;
        }else{
            actAbsoluteWhite.x = (absolutePoint.x - m_rcBK.left) / m_rcBK.width();
            actAbsoluteWhite.y = (absolutePoint.y - m_rcBK.top) / m_rcBK.height();
        }
        return actAbsoluteWhite;
    }

    /**
     * 获取箭头Path
     * @param canvas
     * @param spoint 箭头线起点
     * @param epoint 箭头结束点
     * @param pathPenColor 画线边的颜色
     * @param pathPenWidth 画线边的宽
     */
    public void drawArrow(Canvas canvas, PointF spoint, PointF epoint, int pathPenColor, int pathPenWidth) {
        // Head geometry scales with pixel width w: the tip lies 1.5w beyond the end point along
        // the line, and the base corners are the tip minus the tip vector rotated by plus and
        // minus atan(w/1.5w) and resized to sqrt(w^2+(1.5w)^2). Example: w = 4 gives a 6 px
        // overshoot, about 33.7 degrees and a length of about 7.2.
        float mPenWidth = pathPenWidth / penWidthRatio();
        double mIntHeight = mPenWidth * 4.5;
        double mDoubleHeight = mIntHeight / 3;
        double angle2 = Math.atan(mPenWidth / mDoubleHeight);
        double linelenth2 = Math.sqrt((double) mPenWidth * mPenWidth + mDoubleHeight * mDoubleHeight);

        // When both points coincide r is 0 and the tip coordinates come out NaN.
        double r = Math.sqrt((epoint.x - spoint.x) * (epoint.x - spoint.x) + (epoint.y - spoint.y) * (epoint.y - spoint.y));
        // 箭头顶点：沿线段方向延长箭头高度
        float x = (float)(epoint.x + ((epoint.x - spoint.x) * (r + mDoubleHeight) / r - (epoint.x - spoint.x)));
        float y = (float)(epoint.y + ((r + mDoubleHeight) * (epoint.y - spoint.y) / r - (epoint.y - spoint.y)));

        double[] point1 = rotateVec(x - spoint.x, y - spoint.y, angle2, true, linelenth2);
        double[] point2 = rotateVec(x - spoint.x, y - spoint.y, -angle2, true, linelenth2);
        double xx1 = x - point1[0], xx2 = x - point2[0], yy1 = y - point1[1], yy2 = y - point2[1];

        // Base corners are truncated to whole pixels, while the tip keeps its fractional position.
        int eX1 = new Double(xx1).intValue();
        int eY1 = new Double(yy1).intValue();
        int eX2 = new Double(xx2).intValue();
        int eY2 = new Double(yy2).intValue();

        Paint linepaint = new Paint();
        linepaint.setColor(pathPenColor);// 线的颜色
        linepaint.setAntiAlias(true);
        linepaint.setStrokeCap(Paint.Cap.ROUND);
        linepaint.setStrokeWidth(mPenWidth);// 线的宽度
        canvas.drawLine(spoint.x,spoint.y,epoint.x,epoint.y,linepaint);

        Path wjx = new Path();
        // 把三个点连接起来
        wjx.moveTo(x, y);
        wjx.lineTo(eX1, eY1);
        wjx.lineTo(eX2, eY2);
        wjx.close();

        Paint paint = new Paint();// 箭头的填充类。
        paint.setColor(pathPenColor);
        paint.setAntiAlias(true);

        // 画出箭头
        canvas.drawPath(wjx,paint);

    }

    /**
     * Standard 2D rotation by ang radians, then rescaled to newLen when isChLen is set; drawArrow
     * always passes true.
     */
    public double[] rotateVec(double px, double py, double ang, boolean isChLen, double newLen) {
        /*
         * 矢量旋转函数，参数：px,py表示需要旋转的矢量，
         * ang表示旋转的角度，
         * newLen表示新矢量的长度
         */
        double[] rotated = new double[2];
        // rotated[0],rotated[1]分别表示新矢量的x,y坐标,
        // isChLen表示是否按newLen重新设置矢量长度.
        double vx = px * Math.cos(ang) - py * Math.sin(ang);
        double vy = px * Math.sin(ang) + py * Math.cos(ang);
        double d;
        if (isChLen) {
            d = Math.sqrt(vx * vx + vy * vy);
            vx = vx / d * newLen;
            vy = vy / d * newLen;
            rotated[0] = vx;
            rotated[1] = vy;
        }
        return rotated;
    }

    // 设置移动接口
    public void setPaintPadMoveInterface(PaintPadMoveInterface moveInterface) {
        this.mPaintPadMoveInterface =moveInterface;
    }

    /**
     * @return 缩放比例
     */
    public float LargeOrSmallView(boolean status) {
        // Steps of 0.5, clamped to 1 through 3. Example: at 1 a zoom-out gives 0.5, which clamps
        // to 1 and returns early without rezooming or touching isMove; from 1.5 down to 1 clears
        // isMove and rezooms.
        if (status) {// 放大
            dbZoomScale += 0.5f;
        } else {
            dbZoomScale -= 0.5f;
        }
        if (dbZoomScale < 1) {
            dbZoomScale = 1;
            return dbZoomScale;
        }
        if (dbZoomScale >= 3) {
            dbZoomScale = 3;
        }
        if (dbZoomScale == 1) {
            isMove = false;
        }else {
            isMove = true;
        }
        executeZoom();
        return dbZoomScale;
    }

    /**
     * Sets any zoom unchecked and leaves isMove as it was.
     */
    public float LargeOrSmallView(float scaleY) {
        this.dbZoomScale = scaleY;
        executeZoom();
        return dbZoomScale;
    }

    /**
     * Reapplies the current zoom, for example after CheckBkImageSize reset the board to its
     * unzoomed fit.
     */
    public float LargeOrSmallView() {
        executeZoom();
        return dbZoomScale;
    }

    /**
     * postInvalidate lets this be called off the main thread.
     */
    public void setHideDraw(boolean isHideDraw) {
        this.isHideDraw = isHideDraw;
        postInvalidate();
    }

    /**
     * Scales the origin rectangle and moves it to (0,0), so any pan is lost, then resizes the view
     * to match.
     */
    private void executeZoom() {
        // rcBK放大和缩小的比例
        m_rcBK.right=(m_rcOriginBK.right*dbZoomScale);
        m_rcBK.top=(m_rcOriginBK.top*dbZoomScale);
        m_rcBK.left=(m_rcOriginBK.left*dbZoomScale);
        m_rcBK.bottom=(m_rcOriginBK.bottom*dbZoomScale);
        m_rcBK.offsetTo(0,0);
        ViewGroup.LayoutParams lp=getLayoutParams();
        lp.width=(int) m_rcBK.width();
        lp.height=(int) m_rcBK.height();
        setLayoutParams(lp);
        invalidate();
    }

    public boolean isMove() {
        return isMove;
    }
    /**
     * 设置画笔类型
     */
    private ToolsType	        mToolsType = ToolsType.defaule;
    /**
     * Tool settings are read only in OnTouchDown, so changing them during a gesture leaves the
     * action in progress unchanged.
     */
    private ToolsPenType        mToolsPenType = ToolsPenType.fountainPen;
    private int	                mToolsPenColor = 0xff5ac9fa;
    private int	                mToolsPenProgress = 10;
    private int	                mToolsFontColor = 0xff5ac9fa;
    private int	                mToolsFontSize = 30;
    private ToolsFormType		mToolsFormType = ToolsFormType.hollow_rectangle;
    private int					mToolsFormColor = 0xff5ac9fa;
    private int	                mToolsFormWidth = 10;
    private int	                mToolsEraserWidth = 10;

    public void setToolsType(ToolsType toolsType){
        this.mToolsType = toolsType;
    }
    public void setmToolsPenType(ToolsPenType toolsPenType) {
        this.mToolsPenType = toolsPenType;
    }

    public void setmToolsPenColor(int toolsPenColor) {
        this.mToolsPenColor = toolsPenColor;
    }

    public void setmToolsPenProgress(int toolsPenProgress) {
        this.mToolsPenProgress = toolsPenProgress;
    }

    public void setmToolsFontColor(int toolsFontColor) {
        this.mToolsFontColor = toolsFontColor;
    }

    public void setmToolsFontSize(int toolsFontSize) {
        this.mToolsFontSize = toolsFontSize;
    }

    public void setmToolsFormType(ToolsFormType toolsFormType) {
        this.mToolsFormType = toolsFormType;
    }

    public void setmToolsFormColor(int toolsFormColor) {
        this.mToolsFormColor = toolsFormColor;
    }
    public void setmToolsFormWidth(int toolsFormWidth) {
        this.mToolsFormWidth = toolsFormWidth;
    }

    public void setmToolsEraserWidth(int toolsEraserWidth) {
        this.mToolsEraserWidth = toolsEraserWidth;
    }

    private EditTextInputControl mEditTextInputControl;
    public void setmEditTextInputControl(EditTextInputControl editTextInputControl){
        this.mEditTextInputControl = editTextInputControl;
    }
    private WhiteInputPop inputWindowPop;
    /**
     * Must run before any text-tool touch, because insertText uses the popup without a null check.
     */
    public void initInputPop(Activity activity){
        inputWindowPop = new WhiteInputPop(activity);
    }
    public void insertText(final float x, final float y){
        // The board rectangle at the moment of the tap is saved so the first conversion in
        // onInsertText uses the position as it was when tapped.
        m_orgRcBK=new RectF(m_rcBK);
        inputWindowPop.showBoardPopupWindow(this, true,new OnSendClickListener() {
            @Override
            public void ShowText(String msg) {
                onInsertText(msg,x,y);
            }
            @Override
            public void textChange(String msg) {
                // The text-change and dismiss callbacks call the input control without a null
                // check, so it must be set before text input is used.
                mEditTextInputControl.changeTextInput(msg);
            }
        });
        if(mEditTextInputControl != null) {
            // Preview text size is the slider value divided by penWidthRatio, in pixels.
            mEditTextInputControl.showTextInput(x,y,(int) (m_nPenWidth /penWidthRatio()), m_nPenColor);
        }
        inputWindowPop.chat_input_popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mEditTextInputControl.removeEditText();
            }
        });
    }
    public void onInsertText(String input, float x, float y){
        // Builds and sends a finished text action in one step; unlike strokes and shapes it is not
        // added to topActions here, and the field is cleared at the end.
        m_tl_CurrentPadAction = new TL_PadAction();
        UUID = getPadMgr().getUUID();
        m_tl_CurrentPadAction.sID = "" + m_tl_CurrentPadAction.hashCode();
        m_tl_CurrentPadAction.nDocID=getPadMgr().mCurrentShareDoc.getFiledata().getFileid();
        m_tl_CurrentPadAction.nPage=String.valueOf(getPadMgr().mCurrentShareDoc.getFiledata().getCurrpage());
        m_tl_CurrentPadAction.id = UUID+ "###_SharpsChange_" + m_tl_CurrentPadAction.nDocID +"_"+ m_tl_CurrentPadAction.nPage;
        m_tl_CurrentPadAction.boardType = 0;
        m_tl_CurrentPadAction.nActionMode = TL_PadAction.factoryType.ft_Text;
        // Same slider-to-canvas conversion as for strokes, so the stored size does not depend on
        // zoom.
        m_tl_CurrentPadAction.nPenWidth =  (int) (m_nPenWidth*1.0*60/100*penWidthRatio()*dbZoomScale);
        m_tl_CurrentPadAction.nPenColor = m_nPenColor;
        m_tl_CurrentPadAction.bIsFill = m_bActionfill;
        m_tl_CurrentPadAction.alActionPoint = new ArrayList<>();
        m_tl_CurrentPadAction.alActionPoint.add(relativePoint(new PointF(x, y)));
        WhithXY(m_tl_CurrentPadAction, relativePoint(new PointF(x, y)));
        m_tl_CurrentPadAction.sText = input;
        // 计算创建的图形的显示区域。
        calculateActionsRect(m_tl_CurrentPadAction);

        // Same layout recording as in OnTouchUp, which lets the text be remapped later if the
        // offset direction changes.
        if (SharePadMgr.getInstance().mOffsetData != null) {
            m_tl_CurrentPadAction.canvasHeight = 960;
            m_tl_CurrentPadAction.canvasWidth = 960*SharePadMgr.getInstance().mOffsetData.getCoursewareRatio();
            m_tl_CurrentPadAction.offsetDirectionX = SharePadMgr.getInstance().mOffsetData.getOffsetDirectionX();
            m_tl_CurrentPadAction.offsetDirectionY = SharePadMgr.getInstance().mOffsetData.getOffsetDirectionY();
        }
        if (m_iSync != null) {
            m_iSync.SendActions(1, m_tl_CurrentPadAction);
        }

        invalidate();
        m_tl_CurrentPadAction =null;
    }

    /**
     * 白板背景颜色列表
     */
    private String[] whiteBoardbackground = { "#ffffff", "#000000", "#415646",
            "#ffc973", "#5d4245", "#9ad0ea", "#756691", "#558289"};

    /**
     * Starts at -1; PaintBk replaces it from the session index, or setWhiteBoardbackgroundIndex
     * sets it directly.
     */
    private int colorIndex = -1;

    // 设置白板背景颜色索引
    public void setWhiteBoardbackgroundIndex(int Index) {
        colorIndex = Index;
    }

    public boolean getIsShowDraw() {
        return !isHideDraw;
    }
}
