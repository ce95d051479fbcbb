/*
 * Rounds chosen corners of a RelativeLayout. draw renders the children into an offscreen layer,
 * then erases each selected corner's outer wedge with a DST_OUT paint. The bits of cornerFlags
 * pick the corners, checked with CharsetUtil.isFlagSet: 0b1 top-left, 0b10 bottom-left, 0b100
 * top-right and 0b1000 bottom-right. The constructor and setRadius copy radius into the per-corner
 * fields only for the selected bits. draw sizes the mask from viewWidth and viewHeight, which
 * onSizeChanged keeps current.
 */
package com.quamedex.dofunweather.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import common.CharsetUtil;
import weather.ui.BannerResources;

public class RoundCornerRelativeLayout extends RelativeLayout {
    /**
     * 圆角大小
     */
    public float radius = 10.0f;
    /**
     * Per-corner radii. A value of 0 leaves that corner square, because draw skips it.
     */
    public float topLeftRadius;
    public float topRightRadius;
    public float bottomRightRadius;
    public float bottomLeftRadius;
    /**
     * 是否需要使用圆角
     */
    public boolean drawRound = true;

    /**
     * 控件的宽
     */
    public int viewWidth;
    /**
     * 控件的高
     */
    public int viewHeight;

    /**
     * The default 0b1111 rounds all four corners.
     */
    public int cornerFlags = 0b1111;

    public Paint paint;
    public Path path;
    public RectF rect;

    /**
     * Repaints the whole measured area so the mask appears or disappears at once.
     */
    public void setDrawRound(boolean drawRound) {
        this.drawRound = drawRound;
        invalidate(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * Recomputes each corner from cornerFlags. For example, cornerFlags 0b0101 with radius 12
     * gives top-left and top-right 12 and both bottom corners 0.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        topLeftRadius = CharsetUtil.isFlagSet(0b1, cornerFlags) ? radius : 0;
        topRightRadius = CharsetUtil.isFlagSet(0b100, cornerFlags) ? radius : 0;
        bottomRightRadius = CharsetUtil.isFlagSet(0b1000, cornerFlags) ? radius : 0;
        bottomLeftRadius = CharsetUtil.isFlagSet(0b10, cornerFlags) ? radius : 0;
        invalidate(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    public RoundCornerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // ViewGroups skip drawing by default. Clearing that flag makes the framework call this
        // class's draw override, which is where the corners are cut.
        setWillNotDraw(false);
        if (attrs != null) {
            // Attributes are read by index: 0 is drawRound, 1 is radius with a default of 10 px,
            // and 2 is cornerFlags.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, BannerResources.resourceIds);
            drawRound = typedArray.getBoolean(0, true);
            radius = typedArray.getDimension(1, 10);
            cornerFlags = typedArray.getInt(2, 0b1111);
            // Any nonzero cornerFlags turns rounding on, overriding a false drawRound attribute.
            if (cornerFlags != 0) {
                drawRound = true;
            }
            typedArray.recycle();
        }
        if (CharsetUtil.isFlagSet(0b1, cornerFlags)) {
            topLeftRadius = radius;
        }
        if (CharsetUtil.isFlagSet(0b100, cornerFlags)) {
            topRightRadius = radius;
        }
        if (CharsetUtil.isFlagSet(0b1000, cornerFlags)) {
            bottomRightRadius = radius;
        }
        if (CharsetUtil.isFlagSet(0b10, cornerFlags)) {
            bottomLeftRadius = radius;
        }
        // Created even with rounding off, as setDrawRound(true) may turn it on later.
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        path = new Path();
        rect = new RectF();
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawRound) {
            rect.set(0, 0, viewWidth, viewHeight);
            // The offscreen layer makes DST_OUT erase only this view's own pixels, not whatever
            // lies behind it.
            canvas.saveLayer(rect, null, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            if (topLeftRadius > 0) {
                path.reset();
                // Each corner path runs along the two edges and back over the arc, enclosing the
                // area outside the quarter circle. For a top-left radius of 10, the cut region
                // lies between the point (0,0) and the arc from (10,0) to (0,10).
                path.moveTo(0, topLeftRadius);
                path.lineTo(0, 0);
                path.lineTo(topLeftRadius, 0);
                rect.set(0, 0, topLeftRadius * 2, topLeftRadius * 2);
                // The oval is 2r wide. The arc starts at the oval's top and sweeps 90 degrees
                // counter-clockwise to its left side.
                path.arcTo(rect, -90, -90);
                path.close();
                canvas.drawPath(path, paint);
            }
            if (topRightRadius > 0) {
                path.reset();
                path.moveTo(viewWidth - topRightRadius, 0);
                path.lineTo(viewWidth, 0);
                path.lineTo(viewWidth, topRightRadius);
                rect.set(viewWidth - topRightRadius * 2, 0, viewWidth, topRightRadius * 2);
                path.arcTo(rect, 0, -90);
                path.close();
                canvas.drawPath(path, paint);
            }
            if (bottomLeftRadius > 0) {
                int height = getHeight();
                path.reset();
                path.moveTo(0, height - bottomLeftRadius);
                path.lineTo(0, height);
                path.lineTo(bottomLeftRadius, height);
                rect.set(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height);
                path.arcTo(rect, 90, 90);
                path.close();
                canvas.drawPath(path, paint);
            }
            if (bottomRightRadius > 0) {
                path.reset();
                path.moveTo(viewWidth - bottomRightRadius, viewHeight);
                path.lineTo(viewWidth, viewHeight);
                path.lineTo(viewWidth, viewHeight - bottomRightRadius);
                rect.set(viewWidth - bottomRightRadius * 2, viewHeight - bottomRightRadius * 2, viewWidth, viewHeight);
                path.arcTo(rect, 0, 90);
                path.close();
                canvas.drawPath(path, paint);
            }
            // Restoring the canvas composites the layer, with its corners cut, back onto the
            // parent canvas.
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached for draw. Before the first size change both are 0, so the layer rectangle is
        // empty.
        viewWidth = w;
        viewHeight = h;
    }
}
