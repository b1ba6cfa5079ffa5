// Stand-in for baoyachi StepView's VerticalStepView: a vertical list of steps, one text row each, with its state icon and a line joining the icons.
package com.baoyachi.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps before the completing position are complete, the one at it takes the attention icon,
 * later ones the default icon. Each setter rebuilds the rows.
 */
public class VerticalStepView extends LinearLayout {
    private final Paint linePaint = new Paint();
    private final int iconSize;
    private List<String> texts = new ArrayList<>();
    private int complectingPosition;
    private boolean reverse;
    private int textSize = 14;
    private int completedLineColor = 0xff999999;
    private int unCompletedLineColor = 0xff999999;
    private int completedTextColor = 0xff000000;
    private int unCompletedTextColor = 0xff000000;
    private Drawable completeIcon;
    private Drawable defaultIcon;
    private Drawable attentionIcon;

    public VerticalStepView(Context context) {
        this(context, null);
    }

    public VerticalStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        iconSize = (int) (16 * context.getResources().getDisplayMetrics().density);
        linePaint.setStrokeWidth(iconSize / 8f);
    }

    public VerticalStepView setStepsViewIndicatorComplectingPosition(int position) {
        complectingPosition = position;
        return rebuild();
    }

    /** true lists the steps from the last to the first. */
    public VerticalStepView reverseDraw(boolean reverse) {
        this.reverse = reverse;
        return rebuild();
    }

    /** In sp. */
    public VerticalStepView setTextSize(int textSize) {
        this.textSize = textSize;
        return rebuild();
    }

    public VerticalStepView setStepViewTexts(List<String> texts) {
        this.texts = texts;
        return rebuild();
    }

    public VerticalStepView setStepsViewIndicatorCompletedLineColor(int color) {
        completedLineColor = color;
        return rebuild();
    }

    public VerticalStepView setStepsViewIndicatorUnCompletedLineColor(int color) {
        unCompletedLineColor = color;
        return rebuild();
    }

    public VerticalStepView setStepViewComplectedTextColor(int color) {
        completedTextColor = color;
        return rebuild();
    }

    public VerticalStepView setStepViewUnComplectedTextColor(int color) {
        unCompletedTextColor = color;
        return rebuild();
    }

    public VerticalStepView setStepsViewIndicatorCompleteIcon(Drawable icon) {
        completeIcon = icon;
        return rebuild();
    }

    public VerticalStepView setStepsViewIndicatorDefaultIcon(Drawable icon) {
        defaultIcon = icon;
        return rebuild();
    }

    public VerticalStepView setStepsViewIndicatorAttentionIcon(Drawable icon) {
        attentionIcon = icon;
        return rebuild();
    }

    private VerticalStepView rebuild() {
        removeAllViews();
        int pad = iconSize / 2;
        for (int n = 0; n < texts.size(); n++) {
            int i = reverse ? texts.size() - 1 - n : n;
            TextView row = new TextView(getContext());
            row.setText(texts.get(i));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            row.setTextColor(i <= complectingPosition ? completedTextColor : unCompletedTextColor);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.setCompoundDrawablePadding(2 * pad);
            Drawable icon = i < complectingPosition ? completeIcon : i == complectingPosition ? attentionIcon : defaultIcon;
            if (icon != null) {
                icon.setBounds(0, 0, iconSize, iconSize);
            }
            row.setCompoundDrawables(icon, null, null, null);
            row.setTag(i);
            addView(row);
        }
        invalidate();
        return this;
    }

    /** Joins each row's icon to the next one's, in the completed colour up to the completing step. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = iconSize;
        for (int n = 1; n < getChildCount(); n++) {
            View previous = getChildAt(n - 1);
            View row = getChildAt(n);
            int later = Math.max((Integer) previous.getTag(), (Integer) row.getTag());
            linePaint.setColor(later <= complectingPosition ? completedLineColor : unCompletedLineColor);
            canvas.drawLine(x, (previous.getTop() + previous.getBottom() + iconSize) / 2f, x,
                    (row.getTop() + row.getBottom() - iconSize) / 2f, linePaint);
        }
    }
}
