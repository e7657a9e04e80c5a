/*
 * Draws a circular record button: a base disc, a blended inner disc, a growing accent disc and a
 * progress arc that starts at the top. The view's measured width is stored once as its size, and
 * resetState derives every radius and the arc bounds from it. setMax must come before setProgress,
 * because the sweep divides by the maximum. A low progress value starts a one-shot pulse that
 * enlarges the accent disc; reset ends it and restores the starting geometry.
 */
package com.talbedor.magicjoy.module.sticker.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.talbedor.magicjoy.R;
import com.snail.base.utils.DisplayUtils;

public class RecordedButton extends View {

    /**
     * A value of -1 means the view has not been measured yet; onMeasure replaces it with the
     * measured width only once.
     */
    private int size = -1;

    private int maxProgress;
    private int progress;
    private Paint fillPaint;
    private float baseRadius;
    private float pulseRadius;
    private float innerRadius;
    private Paint arcPaint;
    private int strokeWidth;
    private int accentColor;
    private int transparentColor;
    /**
     * Length of the pulse animation, in milliseconds.
     */
    private int duration = 1000;
    private float sweepAngle;
    private RectF arcBounds;
    private ValueAnimator animator;

    public RecordedButton(Context context)
    {
        super(context);
        init(context);
    }

    public RecordedButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public RecordedButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setLayerType(LAYER_TYPE_SOFTWARE, null); //记得先设置软件加速
        strokeWidth = DisplayUtils.dip2px(6.0F, context);
        accentColor = ContextCompat.getColor(context, R.color.cff3d60);
        transparentColor = ContextCompat.getColor(context, R.color.transparent);

        //填充
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setAntiAlias(true);
        fillPaint.setFilterBitmap(true);
        fillPaint.setStyle(Paint.Style.FILL);

        //圆弧画笔
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(accentColor);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStyle(Paint.Style.STROKE);

        //圆弧的外框
        arcBounds = new RectF();
        
        //初始状态
        resetState();
    }

    /**
     * 重置状态
     */
    private void resetState() {
        this.sweepAngle = 0;
        this.progress = 0;
        // Integer math: with size 200 and strokeWidth 18 this gives baseRadius 100, innerRadius 82
        // and arc bounds 9..191, so the stroke sits fully inside the view. Before measuring, size
        // -1 gives a baseRadius of 0.
        this.baseRadius = size / 2;
        this.pulseRadius = 0;
        this.innerRadius = size / 2 - strokeWidth;
        this.arcBounds.left = strokeWidth / 2;
        this.arcBounds.top = strokeWidth / 2;
        this.arcBounds.right = size - strokeWidth / 2;
        this.arcBounds.bottom = size - strokeWidth / 2;
    }

    /**
     * 开始脉动动画
     */
    private void startAnimation() {
        if (animator == null || !animator.isRunning()) {
            // A new animator is built only when none is running, running from 0 to size/2 minus
            // two strokes (64 for size 200 and stroke 18). It does not repeat, so pulseRadius
            // stays at that value until reset.
            animator = ValueAnimator.ofFloat(0, size * 0.5f - strokeWidth - strokeWidth).setDuration(duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float val = (float) animator.getAnimatedValue();
                    pulseRadius = val;
                    invalidate();
                }
            });
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }

    private void cancelAnimation() {
        // end() jumps to the final value, and the update listener applies it, so pulseRadius is
        // left at its maximum; reset then sets it back to 0.
        if (animator != null && (animator.isStarted() || animator.isRunning())) {
            animator.end();
        }
    }

    public void setMax(int max) {
        this.maxProgress = max;
    }

    public synchronized void setProgress(float angle) {
        this.progress = (int) angle;
        // Example: with max 100, an angle of 25 sweeps 90 degrees.
        this.sweepAngle = 360f * ((float) angle / (float) maxProgress);
        // Only values up to 1, usually the first calls of a recording, start the pulse; while it
        // runs, further calls do not restart it.
        if (angle <= 1) {
            startAnimation();
        }
        invalidate();
    }

    public void reset() {
        cancelAnimation();
        resetState();
        // postInvalidate allows reset to be called off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (size == -1) {
            size = getMeasuredWidth();
            resetState();
        }
    }

    /**
     * 开启高速抗锯齿
     * @param canvas
     */
    @Override
    protected void dispatchDraw(android.graphics.Canvas canvas)
    {
        // The filter clears no flags and adds anti-aliasing to every paint drawn on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG));
        super.dispatchDraw(canvas);
    }

    PorterDuffXfermode dstInMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);


    /**
     * Colour of the base disc, white until it is set.
     */
    private int progressColor = Color.WHITE;
    public void setProgressColor(int color) {
        this.progressColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        //绘制底图
        fillPaint.setColor(progressColor);
        canvas.drawCircle((int)(size /2), (int)(size /2), baseRadius, fillPaint);

        //绘制底圆
        fillPaint.setColor(transparentColor);
        // The inner disc is blended with MULTIPLY over the base disc, leaving a ring strokeWidth
        // wide between innerRadius and baseRadius.
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        fillPaint.setAntiAlias(true);
        fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setFilterBitmap(true);
        canvas.drawCircle((int)(size /2), (int)(size /2), innerRadius, fillPaint);

        //绘制红圆
        fillPaint.setColor(accentColor);
        // The xfermode is cleared so the accent disc is drawn normally over the blended discs.
        fillPaint.setXfermode(null);
        canvas.drawCircle((int)(size /2), (int)(size /2), pulseRadius, fillPaint);

        //绘制圆弧
        canvas.drawArc(arcBounds, 270, sweepAngle, false, arcPaint);
    }
}
