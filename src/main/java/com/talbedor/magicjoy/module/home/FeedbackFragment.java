/*
 * Dialog that collects feedback text, keeps the status bar hidden while shown and manages the soft
 * keyboard. initView installs an emoji filter. initListener wires cancel, focus and send: gaining
 * focus sets the dialog window to resize and show the keyboard, losing focus hides it, and send
 * toasts when the trimmed text is empty. hideStatusBar is called from onStart, onResume and the
 * global-layout callback. The dialog is dismissed in onPause, so it never outlives the host being
 * paused.
 */
package com.talbedor.magicjoy.module.home;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindString;
import butterknife.BindView;

import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.util.EmojiExcludedFilter;
import com.snail.base.framework.BaseDialogFragment;
import com.snail.base.log.L;
import com.snail.base.util.CommonUtil;
import com.snail.base.util.OnSingleClickListener;
import com.snail.base.util.ScreenUtil;
import com.snail.base.util.ToastUtils;

/**
 * 意见反馈对话框
 */
public class FeedbackFragment extends BaseDialogFragment {
    // 取消按钮
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    // 编辑意见的文本框
    @BindView(R.id.edit_content)
    EditText editContent;
    @BindView(R.id.btn_send)
    Button btnSend;

    // 请输入反馈内容
    @BindString(R.string.app_error_feedback_no_content)
    String error_no_content;

    /**
     * Records whether the last layout pass saw the keyboard as open; only the layout callback
     * changes it.
     */
    boolean isOpened = false;

    public FeedbackFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so the status bar is hidden here rather than in
        // onCreate.
        hideStatusBar();
    }

    @Override
    protected int setContentViewId() {
        return R.layout.app_dialog_feedback;
    }

    @Override
    protected void getIntentInfo() {
    }

    @Override
    protected void initView() {
        // 过滤Emoji表情
        editContent.setFilters(new InputFilter[]{new EmojiExcludedFilter()});
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void initListener() {
        // 取消操作
        btnCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                // 结束对话框
                dismiss();
            }
        });

        // 文本输入框获取焦点
        editContent.requestFocus();
        editContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 弹出软键盘并调整布局
                    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                } else {
                    // Uses the field's own window token, since the view has just lost focus.
                    CommonUtil.hideInputMethod(getContext(), editContent.getWindowToken());
                }
            }
        });

        // 发送意见
        btnSend.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Trimming makes whitespace-only text count as empty.
                String content = editContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShort(error_no_content);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 隐藏状态栏
        hideStatusBar();
        // Logs whether the host activity's decor view holds focus, which shows whether the dialog
        // took focus from it.
        L.d(TAG + " onResume " + getActivity().getWindow().getDecorView().isFocused());
    }

    private void hideStatusBar() {
        // 隐藏状态栏
        if (null != getDialog() && null != getDialog().getWindow())
            ScreenUtil.hideStatusBar(getDialog().getWindow());
    }

    @Override
    public void onPause() {
        // Dismissing before super.onPause closes the dialog whenever the host pauses, for example
        // when another activity opens.
        dismiss();
        super.onPause();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (null != getDialog() && null != getDialog().getWindow())
            getDialog().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(callback);
        super.onDismiss(dialog);
    }

    ViewTreeObserver.OnGlobalLayoutListener callback = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            //r will be populated with the coordinates of your view that area still visible.
            getDialog().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

            int screenHeight = getDialog().getWindow().getDecorView().getRootView().getHeight();
            // r.bottom is the lowest visible pixel, so the gap to the root height is the keyboard
            // height; with a 1920-pixel root and r.bottom at 1100, this gives 820.
            int keypadHeight = screenHeight - r.bottom;
            Log.d(TAG, "keypadHeight = " + keypadHeight);
            // With a 1920-pixel root, any gap above 288 counts as a keyboard, while a smaller gap
            // such as a navigation bar does not.
            if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                // keyboard is opened
                Log.e("keyboard", "keyboard is up");
                if (!isOpened) {
                    isOpened = true;
                }
                // 隐藏状态栏
                hideStatusBar();
            } else {
                // The flag is cleared only when it was set, so the "hidden" log fires once per
                // close.
                if (isOpened) {
                    // keyboard is closed
                    Log.e("keyboard", "keyboard is hidden");
                    if (isOpened) {
                        isOpened = false;
                    }
                }
            }
        }
    };




}
