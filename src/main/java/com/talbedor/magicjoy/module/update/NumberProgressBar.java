/*
 * Draws a thin horizontal progress line with its percentage label riding on the end of the filled
 * part. setProgress stores the value and asks for a redraw. onMeasure makes the height one line of
 * text plus padding. onDraw splits the padded width into the filled line, the label with a gap on
 * each side, and the grey rest.
 */
package com.talbedor.magicjoy.module.update;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.talbedor.magicjoy.R;

/**
 * Horizontal download bar with the percentage drawn at the end of the reached part, e.g.
 * "━━━━ 40% ──────". Progress runs from 0 to 100.
 */
public class NumberProgressBar extends View {
    private static final int MAX = 100;

    private int progress;
    private Paint reachedPaint;
    private Paint unreachedPaint;
    private Paint textPaint;
    private float barHeight;
    private float textOffset;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int reachedColor = ContextCompat.getColor(context, R.color.cff3d60);
        // Sizes are converted from dp, so the 2 dp line and the 3 dp gap on each side of the label
        // keep their size across screen densities.
        barHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        textOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());

        reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        reachedPaint.setColor(reachedColor);
        unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unreachedPaint.setColor(Color.LTGRAY);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(reachedColor);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /**
     * The value is not clamped, and onDraw's arithmetic assumes it lies between 0 and MAX.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content is as tall as the text.
        int textHeight = (int) (textPaint.descent() - textPaint.ascent());
        // resolveSize keeps an exact height from the layout. Otherwise it uses the text height
        // plus vertical padding, capped by any at-most limit.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(textHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerY = getHeight() / 2f;

        // The text takes its room out of the bar, so the bar ends at the right edge at 100%.
        float reachedEnd = left + (width - textWidth - textOffset * 2) * progress / MAX;
        // With 300 px of content width, a 30 px label and 3 px gaps, the filled line spans at most
        // 264 px. At 40% it ends 105.6 px in, the label covers 108.6 to 138.6, and grey runs from
        // 141.6. At 0 no line is drawn and the label starts at the left padding.
        if (progress > 0) {
            canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
        }

        float textStart = progress > 0 ? reachedEnd + textOffset : left;
        // Subtracting the mean of ascent and descent from the centre puts the text's vertical
        // middle on the line.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);

        float unreachedStart = textStart + textWidth + textOffset;
        float right = left + width;
        // At 100% the label ends exactly at the right edge, so this check skips a zero-width grey
        // rect.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2, unreachedPaint);
        }
    }
}
