/*
 * RelativeLayout that draws itself with rounded corners. draw renders the view into an offscreen
 * layer, then fills the area outside each corner arc with a DST_OUT paint, which erases those
 * pixels, and finally restores the layer onto the canvas. The layer size comes from onSizeChanged,
 * and the setters change the flag or the radii and then invalidate.
 */
package com.quamedex.bases.upgrade.impl.universal.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundCornerRelativeLayout extends RelativeLayout {
    //是否绘制圆角
    public boolean drawRound = true;
    //圆角大小, 目前所有圆角大小都设定为一个值
    public float topLeftRadius = 30f;
    public float topRightRadius = 30f;
    public float bottomLeftRadius = 30f;
    public float bottomRightRadius = 30f;
    //画笔
    public Paint paint;
    //路径
    public Path path;
    //矩形 (圆角用到)
    public RectF rect;
    public int viewWidth;
    public int viewHeight;


    public RoundCornerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Without this, a ViewGroup with nothing of its own to draw can bypass draw() and call
        // dispatchDraw directly, skipping the override below.
        setWillNotDraw(false);
        // drawRound is still true from its field initializer at this point, so paint, path and
        // rect always exist, and setDrawRound(true) later is safe.
        if (drawRound) {
            paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            // DST_OUT erases the destination wherever this paint covers, so the white color
            // matters only for its alpha.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            path = new Path();
            rect = new RectF();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawRound) {
            rect.set(0, 0, viewWidth, viewHeight);
            // The offscreen layer keeps DST_OUT from erasing pixels of whatever lies beneath this
            // view.
            canvas.saveLayer(rect, null, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            // Each corner path runs from one edge point through the corner to the other edge
            // point, then arcs back to the start. For example, with radius 30: (0,30) to (0,0) to
            // (30,0), then an arc in the rect (0,0,60,60) from -90 sweeping -90 degrees, ending at
            // (0,30).
            if (topLeftRadius > 0f) {
                path.reset();
                path.moveTo(0, topLeftRadius);
                path.lineTo(0, 0);
                path.lineTo(topLeftRadius, 0);
                // rect is reused here once saveLayer no longer needs it.
                rect.set(0, 0, topLeftRadius * 2, topLeftRadius * 2);
                path.arcTo(rect, -90, -90);
                path.close();
                canvas.drawPath(path, paint);
            }

            if (topRightRadius > 0f) {
                path.reset();
                path.moveTo(viewWidth - topRightRadius, 0);
                path.lineTo(viewWidth, 0);
                path.lineTo(viewWidth, topRightRadius);
                rect.set(viewWidth - topRightRadius * 2, 0, viewWidth, topRightRadius * 2);
                path.arcTo(rect, 0, -90);
                path.close();
                canvas.drawPath(path, paint);
            }

            if (bottomLeftRadius > 0f) {
                int height = getHeight();
                path.reset();
                path.moveTo(0, height - bottomLeftRadius);
                path.lineTo(0, height);
                path.lineTo(bottomLeftRadius, height);
                rect.set(0, height - 2 * bottomLeftRadius, 2 * bottomLeftRadius, height);
                path.arcTo(rect, 90, 90);
                path.close();
                canvas.drawPath(path, paint);
            }

            if (bottomRightRadius > 0f) {
                path.reset();
                path.moveTo(viewWidth - bottomRightRadius, viewHeight);
                path.lineTo(viewWidth, viewHeight);
                path.lineTo(viewWidth, viewHeight - bottomRightRadius);
                rect.set(viewWidth - bottomRightRadius * 2, viewHeight - bottomRightRadius * 2, viewWidth, viewHeight);
                // The arc starts at angle 0, the right edge point, and sweeps 90 degrees to the
                // bottom edge point, closing the bottom-right wedge.
                path.arcTo(rect, 0, 90);
                path.close();
                canvas.drawPath(path, paint);
            }
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both sizes stay 0 until the first size change, which leaves the layer rect empty.
        this.viewWidth = w;
        this.viewHeight = h;
    }

    /**
     * 设置是否需要圆角
     */
    public void setDrawRound(boolean drawCorner) {
        this.drawRound = drawCorner;
        invalidate(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * 设置圆角大小并重绘, 四个圆角同一个值
     */
    public void setRadius(float radius) {
        // Sets all four radii at once; a value of 0 or less turns every corner off.
        topLeftRadius = topRightRadius = bottomLeftRadius = bottomRightRadius = radius;
        invalidate(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
