/*
 * Draws a BitmapDrawable as a circle that fills the smaller side of the view; a missing drawable
 * or any other drawable type falls back to normal ImageView drawing. onMeasure caches the size and
 * radius, and onDraw builds a new BitmapShader on each pass from those cached values.
 */
package com.zenvomex.classtable.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class CircleImageView extends AppCompatImageView {
    private Paint   paint;
    private float   width;
    private float   height;
    private float   radius;
    private Matrix  matrix;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        matrix = new Matrix();
    }

    /**
     * 初始化BitmapShader
     */
    private BitmapShader initBitmapShader(BitmapDrawable drawable) {
        //将BitmapDrawable对象转换成Bitmap对象
        Bitmap bitmap = drawable.getBitmap();
        //生成着色器
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        //计算缩放比例
        float scale = Math.max(width / bitmap.getWidth(), height / bitmap.getHeight());
        // The scale is the larger of the two ratios, so the bitmap covers the whole view from its
        // top-left corner. Example: a 200x100 view and a 400x400 bitmap give max(0.5, 0.25) = 0.5,
        // which yields a 200x200 image. The shared matrix is overwritten on each call.
        matrix.setScale(scale, scale);//设置缩放比例
        bitmapShader.setLocalMatrix(matrix);//设置BitmapShader的缩放比例
        return bitmapShader;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onDraw(canvas);
            return;
        }
        if (drawable instanceof BitmapDrawable) {
            paint.setShader(initBitmapShader((BitmapDrawable) drawable));
            // The circle is centered; for the 200x100 view its radius is 50 at (100, 50).
            canvas.drawCircle(width / 2, height / 2, radius, paint);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // The radius is half the smaller measured side, e.g. 120x80 gives 40.
        radius = Math.min(width, height) / 2;
    }
}
