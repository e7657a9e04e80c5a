/*
 * Draws a round record button and turns touches into photo, video and GIF commands for an
 * OnTouchListener. A GestureDetector maps a tap to a photo, a GIF tip or stopping a video, and
 * maps a long press to starting a video or GIF recording. The raw touch listener ends a GIF
 * recording when the finger lifts. Starting a recording runs an Rx timer that ticks every 100 ms
 * into setProgress, which grows a progress arc and, on the first tick, an animated inner disk.
 * stopTimer tears both down, and resetData restores the geometry, which comes from the width
 * captured in onMeasure.
 */
package com.talbedor.magicjoy.module.sticker.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.talbedor.magicjoy.R;
import com.snail.base.util.ApplicationContext;
import com.snail.base.util.CommonUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class RecordedButton extends View {
    private Paint paint;
    private Paint paintProgress;
    private ValueAnimator buttonAnim;
    /**
     * -1 marks the view as not yet measured, and onMeasure copies the width only while this is -1.
     * Every centre and radius uses this one value for both axes, so the button is drawn as a
     * square of its first measured width.
     */
    private int measuredWidth = -1;
    private Subscription subscribe;
    /**
     * Stroke width of the progress arc and width of the outer ring; it holds 6 dp converted to
     * pixels.
     */
    private int dp5;
    /**
     * radius1 is the outer disk, radius3 is the inner edge of the ring, and radius2 is the red
     * inner disk that startAnim grows from 0.
     */
    private float radius1;
    private float radius2;
    private float radius3;
    private int animTime = 1000;
    /**
     * Recording limit in milliseconds, compared against the timer's elapsed time: 30000 for video
     * and 5000 in GIF mode (see setGifModel).
     */
    private int maxDuration = 3000 * 10;
    PorterDuffXfermode dstInMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    /**
     * Sweep of the progress arc in degrees, from 0 up to 360.
     */
    private float girthPro;
    private RectF oval;
    private int colorRed;
    private int colorTransp;
    private GestureDetector gestureDetector;
    private OnTouchListener listener;
    private boolean isRecordingVideo = false;
    private boolean isRecordingGif = false;
    private boolean isGifModel = false;
    private int progressColor = Color.WHITE;

    public RecordedButton(Context context) {
        super(context);
        init(context);
    }

    public RecordedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // A software layer renders the view into its own offscreen bitmap, so the MULTIPLY
        // xfermode in onDraw blends with the button's own pixels rather than with whatever lies
        // behind it.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        dp5 = CommonUtil.dpToPx(6, context);
        colorRed = ContextCompat.getColor(context, R.color.cff3d60);
        colorTransp = ContextCompat.getColor(context, R.color.transparent);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paintProgress = new Paint();
        paintProgress.setAntiAlias(true);
        paintProgress.setColor(colorRed);
        paintProgress.setStrokeWidth(dp5);
        paintProgress.setStyle(Paint.Style.STROKE);
        oval = new RectF();
        // measuredWidth is still -1 here, so this geometry is only a placeholder until onMeasure
        // calls resetData again.
        resetData();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown keeps the detector receiving the rest of the gesture,
                // which the tap and long-press callbacks need.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Log.d("ldx", "(RecordedButton.java:123)onSingleTapConfirmed-->>");
                // In GIF mode a tap only shows a tip, because a GIF records only while a long
                // press is held.
                if (isGifModel) {
                    listener.onGifClickTip();
                } else {
                    // A tap ends a video recording, because video, unlike GIF, keeps recording
                    // after the finger lifts.
                    if (isRecordingVideo) {
                        isRecordingVideo = false;
                        listener.onStopRecordVideo();
                        stopTimer();
                    } else {
                        listener.onTakePhoto();
                    }
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                Log.d("ldx", "(RecordedButton.java:136)onLongPress-->>");
                if (isGifModel) {
                    isRecordingGif = true;
                    listener.onStartRecordGif();
                } else {
                    isRecordingVideo = true;
                    listener.onStartRecordVideo();
                }
                // Both modes share one timer, and it ends the recording by itself once maxDuration
                // is reached.
                startTimer();
            }
        });
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // releasing the finger, or a cancelled gesture, ends a GIF recording
                if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
                    if (isGifModel && isRecordingGif) {
                        isRecordingGif = false;
                        listener.onStopRecordGif();
                        stopTimer();
                    }
                }
                // Every event, UP and CANCEL included, still goes to the detector so it can finish
                // recognising taps.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    private void resetData() {
        this.girthPro = 0;
        this.radius1 = measuredWidth / 2;
        this.radius2 = 0;
        this.radius3 = measuredWidth / 2 - dp5;
        this.oval.left = dp5 / 2;
        this.oval.top = dp5 / 2;
        this.oval.right = measuredWidth - dp5 / 2;
        this.oval.bottom = measuredWidth - dp5 / 2;
    }

    private void startTimer() {
        // A long press during a running recording starts it again; the old timer must not run on.
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
        }
        // interval emits 0, 1, 2… every 100 ms, which the map turns into 0, 100, 200… elapsed ms.
        // With a limit of 30000, tick 300 emits 30000 and meets the stop check below, well before
        // take(maxDuration) would cap the count.
        subscribe = Observable.interval(100, 100, TimeUnit.MILLISECONDS)
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long increaseTime) {
                        return increaseTime.intValue() * 100;
                    }
                })
                .take(maxDuration)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer time) {
                        setProgress(time);
                        // In GIF mode the limit is 5000, so tick 50 ends the recording and
                        // notifies the listener just as a release would.
                        if (time >= maxDuration) {
                            if (isGifModel) {
                                isRecordingGif = false;
                                listener.onStopRecordGif();
                            } else {
                                isRecordingVideo = false;
                                listener.onStopRecordVideo();
                            }
                            stopTimer();
                        }
                    }
                });
    }

    private void stopTimer() {
        // Also reached when nothing is recording (cancelRecord, detach). The check then skips the
        // unsubscribe, but the reset and redraw still happen.
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
        }
        // stopAnim must come before resetData: end() fires a last update that sets radius2 to its
        // final size, and resetData then puts it back to 0.
        stopAnim();
        resetData();
        postInvalidate();
    }

    private void startAnim() {
        // Keeps a second call from restarting the growth partway through.
        if (buttonAnim != null && buttonAnim.isRunning()) {
            return;
        }
        // radius2 grows from 0 to half the width minus two dp5. With width 200 and dp5 18, radius3
        // is 82 and the red disk grows to 64 over 1000 ms, leaving a gap inside the ring.
        buttonAnim = ValueAnimator.ofFloat(0, measuredWidth * 0.5f - dp5 - dp5)
                .setDuration(animTime);
        buttonAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                radius2 = value;
                invalidate();
            }
        });
        buttonAnim.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer so no ticks reach a detached view or the listener. The listener gets no
        // stop or cancel callback from this.
        stopTimer();
    }

    private void stopAnim() {
        if (null != buttonAnim && (buttonAnim.isStarted() || buttonAnim.isRunning())) {
            buttonAnim.end();
        }
    }

    /**
     * progress is elapsed ms: 15000 of 30000 gives a ratio of 0.5 and a 180° arc. Only the first
     * tick (0) satisfies progress <= 1, so the disk animation starts once per recording.
     */
    private synchronized void setProgress(float progress) {
        float ratio = progress / maxDuration;
        girthPro = 360 * ratio;
        if (progress <= 1) {
            startAnim();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is captured once, so later measure passes with a different size keep the first
        // geometry.
        if (measuredWidth == -1) {
            measuredWidth = getMeasuredWidth();
            resetData();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Adds ANTI_ALIAS_FLAG to every paint drawn through this canvas while children are
        // dispatched.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG));
        super.dispatchDraw(canvas);
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public void setGifModel(boolean gifModel) {
        isGifModel = gifModel;
        if (isGifModel) {
        }
        // GIF mode caps recordings at 5000 ms and other modes at 30000 ms. The tick checks read
        // this field live, while take() keeps the value it had when startTimer ran.
        maxDuration = 3000 * 10;
        if (isGifModel) {
            maxDuration = 5000;
        } else {
            maxDuration = 3000 * 10;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outer disk is filled with progressColor, and the next draw reduces it to a ring.
        paint.setColor(progressColor);
        canvas.drawCircle(measuredWidth / 2, measuredWidth / 2, radius1, paint);
        paint.setColor(colorTransp);
        // With MULTIPLY the result alpha is source alpha times destination alpha. If colorTransp
        // has zero alpha, the inner disk of radius radius3 is cleared, leaving a ring of width
        // dp5.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        canvas.drawCircle(measuredWidth / 2, measuredWidth / 2, radius3, paint);

        paint.setColor(colorRed);
        // The paint is reused, so the xfermode is cleared before the red disk, and the next
        // frame's outer disk would otherwise be multiplied too.
        paint.setXfermode(null);
        canvas.drawCircle(measuredWidth / 2, measuredWidth / 2, radius2, paint);
        // The arc starts at 270°, the top of the circle, and sweeps clockwise by girthPro. oval is
        // inset by dp5/2 so the centred stroke stays inside the view.
        canvas.drawArc(oval, 270, girthPro, false, paintProgress);

        // The label is drawn only in GIF mode while the inner disk has no size: before recording
        // starts, or after stopTimer has reset radius2.
        if (isGifModel && radius2 == 0) {
            paint.setColor(progressColor);
            paint.setTextSize(CommonUtil.dpToPx(15, ApplicationContext.context));
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float top = fontMetrics.top;
            float bottom = fontMetrics.bottom;
            // top is negative and bottom is positive, so subtracting their mean centres the text
            // box vertically. With width 200, top -40 and bottom 10, the baseline is 100 + 20 - 5
            // = 115.
            int baseLineY = (int) (measuredWidth / 2 - top / 2 - bottom / 2);
            canvas.drawText("\u8868\u60c5\u5305", measuredWidth / 2, baseLineY, paint);
        }
    }

    /**
     * Overloads View.setOnTouchListener with the nested interface, and init's call with a
     * View.OnTouchListener still reaches View's method. It must be set before any touch or
     * cancelRecord, since the callbacks use listener without a null check.
     */
    public void setOnTouchListener(@NonNull OnTouchListener listener) {
        this.listener = listener;
    }

    /**
     * Reports onCancelRecord instead of a stop callback, clears the flag for the current mode and
     * resets the drawing through stopTimer.
     */
    public void cancelRecord() {
        if (isGifModel) {
            isRecordingGif = false;
        } else {
            isRecordingVideo = false;
        }
        listener.onCancelRecord();
        stopTimer();
    }

    public interface OnTouchListener {
        void onTakePhoto();

        void onGifClickTip();

        void onStartRecordVideo();

        void onStopRecordVideo();

        void onStartRecordGif();

        void onStopRecordGif();

        void onCancelRecord();
    }
}
