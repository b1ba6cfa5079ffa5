/*
 * Draws an on/off switch: the size defaults to 48 by 28 dp, the track is a rounded rectangle as
 * tall as the view, and a white knob sits at the left or right end depending on isChecked().
 * CompoundButton's click handling flips the checked state, and the setChecked override then forces
 * a redraw so the knob and colour follow.
 */
package com.cydelio.shoes.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.cydelio.shoes.R;

/**
 * On/off switch drawn as a rounded track with a round knob; a tap toggles it. The state is read
 * and set through isChecked/setChecked and watched with setOnCheckedChangeListener.
 */
public class SwitchButton extends CompoundButton {
    /**
     * Shared by every onDraw call; only its colour changes between the track and the knob.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, taps are not delivered, so CompoundButton never toggles the state on a
        // click.
        setClickable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Repaints for every state change, whether from a tap or from code, because the look is
        // drawn only in onDraw.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps an exact size from the parent and caps the default at an at-most
        // limit; at density 2 the wanted size is 96 by 56 px.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height is the corner radius, so the track ends are semicircles; the knob centre
        // sits r in from either end.
        float r = getHeight() / 2f;
        track.set(0, 0, getWidth(), getHeight());
        paint.setColor(isChecked() ? ContextCompat.getColor(getContext(), R.color._ff3366) : 0xFFDDDDDD);
        canvas.drawRoundRect(track, r, r, paint);
        paint.setColor(Color.WHITE);
        // The knob's radius is 0.8r, which leaves a 0.2r rim of track colour around it.
        canvas.drawCircle(isChecked() ? getWidth() - r : r, r, r * 0.8f, paint);
    }
}
