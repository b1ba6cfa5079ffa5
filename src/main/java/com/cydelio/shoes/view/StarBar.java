/*
 * Draws five stars in equal cells across its width, gold up to the mark and grey after it, and
 * sets the mark from the touch position. onSizeChanged builds one star path sized to a cell,
 * onDraw stamps it into each cell by translating the canvas, and onTouchEvent turns the x
 * coordinate into a mark and redraws.
 */
package com.cydelio.shoes.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five-star rating. Touching or dragging over the stars sets the mark to the star under the
 * finger (1 to 5); before that the mark is 0.
 */
public class StarBar extends View {
    private static final int STAR_COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float starMark;

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getStarMark() {
        return starMark;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 36 dp per star by 30 dp, about 180 by 30 dp in all, but resolveSize lets an
        // exact or smaller size from the parent win.
        setMeasuredDimension(resolveSize((int) (STAR_COUNT * 36 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // One star path of the cell size: ten points alternating outer and inner radius.
        float size = Math.min(h, w / (float) STAR_COUNT);
        // c is both the star's centre within its cell and its outer radius; points at even indices
        // use it, odd ones 40% of it.
        float c = size / 2;
        star.reset();
        for (int i = 0; i < 10; i++) {
            // Steps of 36 degrees starting from straight up (minus 90 degrees), so point 0 is the
            // top tip.
            double angle = Math.PI * i / 5 - Math.PI / 2;
            float radius = i % 2 == 0 ? c : c * 0.4f;
            float x = c + (float) (radius * Math.cos(angle));
            float y = c + (float) (radius * Math.sin(angle));
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Cells take a fifth of the full width, while the star is the smaller of the cell width
        // and the height, so a short wide view still fits each star inside its cell.
        float step = getWidth() / (float) STAR_COUNT;
        for (int i = 0; i < STAR_COUNT; i++) {
            // starMark is a whole number from 0 to 5, so a mark of 3 colours cells 0, 1 and 2.
            paint.setColor(i < starMark ? 0xFFFFB400 : 0xFFDDDDDD);
            canvas.save();
            canvas.translate(i * step, 0);
            canvas.drawPath(star, paint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() == 0) {
            return false;
        }
        // On a 500-pixel view each cell is 100 pixels wide, so x = 250 gives 2 + 1 = 3. x = 600
        // gives 7 and x = -50 gives 1, and the clamp below keeps the mark between 1 and 5.
        int mark = (int) (event.getX() / (getWidth() / (float) STAR_COUNT)) + 1;
        starMark = Math.max(1, Math.min(STAR_COUNT, mark));
        invalidate();
        // Returning true for every event, including the down, keeps the move events coming, so a
        // drag updates the mark.
        return true;
    }
}
