/*
 * Title bar view that inflates its own layout, looks up a back image, a title, a right image and a
 * right text, and forwards their clicks to one OnToolBarClicked listener. The click handlers read
 * the listener when a click happens, so setOnToolbarClickListener may be called before or after
 * the setters. The right text keeps the visibility its layout gives it until setRightText shows it
 * and installs its click handler.
 */
package com.snail.base.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.snail.base.R;
import com.snail.base.util.OnSingleClickListener;

/**
 * 描述:标题栏
 */
public class CommonToolbar extends RelativeLayout  {

    private ImageView imgBack;
    private TextView titleTextView;
    private ImageView imgRight;
    private TextView textViewRight;

    View layoutToolbar;

    public CommonToolbar(Context context) {
        this(context, null);
    }

    /**
     * init runs inside the constructor, so every child view is looked up before any setter can be
     * called.
     */
    public CommonToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // With attachToRoot true, inflate returns this view itself, so layoutToolbar is the
        // toolbar. Making it clickable lets it consume touches instead of passing them to views
        // behind it.
        layoutToolbar = LayoutInflater.from(context).inflate(R.layout.base_layout_common_toolbar, this, true);
        layoutToolbar.setClickable(true);
        imgBack = ButterKnife.findById(layoutToolbar, R.id.img_back);
        titleTextView = ButterKnife.findById(layoutToolbar, R.id.txt_title);
        imgRight = ButterKnife.findById(layoutToolbar, R.id.img_right);
        textViewRight = ButterKnife.findById(layoutToolbar, R.id.txt_right);

        titleTextView.setVisibility(VISIBLE);


        imgRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onRightViewClicked();
                }
            }
        });

        imgBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onBackViewClicked();
                }
            }
        });
    }


    public void setTitle(@NonNull Spannable title) {
        // The null checks cover a layout that lacks one of the looked-up ids, since findById then
        // leaves the field null.
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }


    public void setTitle(@NonNull String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setTitle(@StringRes int title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }


    public void setRightText(@NonNull String title) {
        if (textViewRight != null) {
            textViewRight.setText(title);
            textViewRight.setVisibility(VISIBLE);
            // Each call installs a fresh handler that replaces the one from an earlier call, so
            // repeated calls still leave only one handler on the right text.
            textViewRight.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onClicked(View v) {
                    if (listener != null){
                        listener.onRightTextClicked();
                    }
                }
            });
        }
    }


    public void setRightText(@StringRes int title) {
        if (textViewRight != null) {
            textViewRight.setText(title);
            textViewRight.setVisibility(VISIBLE);
            textViewRight.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onClicked(View v) {
                    if (listener != null){
                        listener.onRightTextClicked();
                    }
                }
            });
        }
    }


    /**
     * Only the right image can be hidden, and nothing in this class makes it visible again.
     */
    public void hideRightImage() {
        if (imgRight != null) {
            imgRight.setVisibility(GONE);
        }
    }

    public TextView getTextViewRight() {
        return textViewRight;
    }

    /**
     * The back and right-image callbacks are wired in init, but the right-text callback is wired
     * only after setRightText.
     */
    public interface OnToolBarClicked {

        void onBackViewClicked();

        void onRightViewClicked();

        void onRightTextClicked();
    }

    private OnToolBarClicked listener;

    public void setOnToolbarClickListener(OnToolBarClicked listener){
        this.listener = listener;
    }
}
