package com.talbedor.magicjoy.module.sticker.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.talbedor.magicjoy.R;

/**
 * Level slider from 0 to 100 for the face and eye settings. The listener hears a value once per
 * drag or tap, when the finger lifts, because each value is reported and sent to Unity.
 */
public class CustomSeekBar extends FrameLayout {
    private SeekBar seekBar;
    private OnProgressChangeListener listener;

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        seekBar = new SeekBar(context);
        seekBar.setMax(100);
        seekBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.custom_seek_bar_drawable));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.progressChange(seekBar.getProgress());
                }
            }
        });
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL));
    }

    /**
     * Sets the shown level without telling the listener.
     */
    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public void setChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Swaps the track drawing, e.g. the white one that marks the slider as unavailable.
     */
    public void setSeekDrawable(@DrawableRes int drawableRes) {
        seekBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), drawableRes));
    }

    public void setSeekBarEnabled(boolean enabled) {
        seekBar.setEnabled(enabled);
    }

    public interface OnProgressChangeListener {
        void progressChange(int progress);
    }
}
