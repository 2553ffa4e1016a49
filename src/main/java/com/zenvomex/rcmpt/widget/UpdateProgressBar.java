/*
 * Draws a horizontal progress bar as two round-capped lines: a full-width track in the background
 * colour and a filled segment whose length is progress over max, optionally with a left-to-right
 * gradient. Attributes are read once in the constructors. onMeasure caches the size and recomputes
 * the fill length, and onDraw recomputes it again before drawing. setProgress clamps the value,
 * notifies the listener and requests a redraw.
 */
package com.zenvomex.rcmpt.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zenvomex.rcmpt.R;

/**
 * 版本更新 进度条
 */
public class UpdateProgressBar extends View {
    private int mViewWidth;
    private int mViewHeight;
    protected OnProgressListener mListener;
    private int mProgressMax;//最大值
    private int progress = 0;//初始值
    private int mFinishedColor;//进度条填充色
    private int mGradualColor;//进度条渐变色
    private int mBackgroundColor;//背景填充色
    /**
     * Pixel length of the fill, measured from the centre of the left cap and derived from size and
     * progress in onMeasure and onDraw.
     */
    private int mFinishedLenth;
    /**
     * True draws the fill at full height; false draws it at 75 percent, leaving a rim of track
     * around it.
     */
    private boolean isFill = false;

    public UpdateProgressBar(Context context) {
        super(context);
        initAttr(context, null);
    }

    public UpdateProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs);
    }

    public UpdateProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);
    }

    /**
     * 初始化属性
     */
    private void initAttr(Context context, @Nullable AttributeSet attrs) {
        // When built from code, max is 100, the fill and gradient share one colour so no gradient
        // is used, and isFill stays false.
        if (attrs == null) {
            mProgressMax = 100;
            mFinishedColor = 0xFFFFC506;
            mGradualColor = mFinishedColor;
            mBackgroundColor = 0xFFF3F3F3;
        } else {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UpdateProgressBar);
            mProgressMax = typedArray.getInteger(R.styleable.UpdateProgressBar_progressMax, 100);
            isFill = typedArray.getBoolean(R.styleable.UpdateProgressBar_isFill, false);
            mFinishedColor = typedArray.getColor(R.styleable.UpdateProgressBar_colorFinished, 0xFFFFC506);
            // Defaults to the fill colour, which turns the gradient off in onDrawProgres.
            mGradualColor = typedArray.getColor(R.styleable.UpdateProgressBar_colorGradual, mFinishedColor);
            mBackgroundColor = typedArray.getColor(R.styleable.UpdateProgressBar_colorBackground, 0xFFF3F3F3);
            typedArray.recycle();
        }
    }

    /**
     * 初始化画笔
     */
    private Paint initPaint(int color, Paint.Style style, float strokeWidth) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(style);
        // Round caps extend each line by half the stroke width at both ends, so the lines start
        // and stop half the height inside the edges.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        return paint;
    }

    /**
     * 绘制已完成的进度线条
     */
    private void onDrawProgres(Canvas canvas, Paint paint) {
        float startX = mViewHeight / 2;
        float startY = mViewHeight / 2;
        float stopX = startX + mFinishedLenth;

        // Keeps the fill's right cap inside the view: width 300 and height 20 cap stopX at 290.
        if (stopX > mViewWidth - mViewHeight / 2) {
            stopX = mViewWidth - mViewHeight / 2;
        }

        //设置渐变色
        if (mFinishedColor != mGradualColor) {
            Shader shader = new LinearGradient(startX, startY, stopX, startY, mFinishedColor, mGradualColor, Shader.TileMode.CLAMP);
            paint.setShader(shader);
        }

        canvas.drawLine(startX, startY, stopX, startY, paint);
    }

    /**
     * 绘制未完成的进度线条
     */
    private void onDrawUnfinishedProgres(Canvas canvas, Paint paint) {
        float startX = mViewHeight / 2;
        float startY = mViewHeight / 2;
        float stopX = mViewWidth - mViewHeight / 2;
        float stopY = mViewHeight / 2;
        canvas.drawLine(startX, startY, stopX, stopY, paint);
    }

    /**
     * 设置当前进度值
     */
    public void setProgress(float progress) {
        // Clamped to 0..mProgressMax, then truncated: with max 100, 150.7 becomes 100, -3 becomes
        // 0 and 42.9 becomes 42. The listener gets the stored value on every call, whether it
        // changed or not.
        this.progress = (int) (progress < 0 ? 0 : (progress > mProgressMax ? mProgressMax : progress));
        //通知进度回调
        if (mListener != null) {
            mListener.onProgressChanged(this, this.progress);
        }
        //UI可以在onProgressChanged通过回调函数的progress做一些UI变化，但是无需调用invalidate()，progress赋值后会自动调用
        invalidate();
    }

    /**
     * 获取当前进度值
     */
    public int getProgress() {
        return progress;
    }

    /**
     * 获取最大进度值
     */
    public int getProgressMax() {
        return mProgressMax;
    }

    public void setProgressListener(OnProgressListener listener) {
        mListener = listener;
    }

    /**
     * Called from setProgress with the clamped integer progress, before the redraw is requested.
     */
    public interface OnProgressListener {
        void onProgressChanged(UpdateProgressBar progressBar, int progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //重新绘制进度，每次重新绘制进度时，我们需要计算进度线条的长度，在整个控件的宽度不变的情况下，进度为最大值的百分比
        mFinishedLenth = (int) (((mViewWidth - mViewHeight) * 1.0f) * (progress * 1.0f / mProgressMax));
        //创建画笔并添加相应的画笔样式（可根据样式更改自行添加相应的画笔属性）
        Paint mUnFinishedPaint = initPaint(mBackgroundColor, Paint.Style.FILL, mViewHeight);
        Paint mFinishPaint = initPaint(mFinishedColor, Paint.Style.FILL, isFill ? mViewHeight : mViewHeight * 0.75f);
        //绘制未完成的进度条
        onDrawUnfinishedProgres(canvas, mUnFinishedPaint);
        //绘制进度条
        if (progress != 0) {
            onDrawProgres(canvas, mFinishPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mViewWidth = getMeasuredWidth();
        // Cached here because onDraw and the line geometry read these fields; the posted
        // invalidate redraws with the new size once measuring is done.
        mViewHeight = getMeasuredHeight();
        //重新计算进度线的长度
        mFinishedLenth = (int) (((mViewWidth - mViewHeight) * 1.0f) * (progress * 1.0f / mProgressMax));
        //测量完成后post一个重绘
        post(() -> invalidate());
    }
}
