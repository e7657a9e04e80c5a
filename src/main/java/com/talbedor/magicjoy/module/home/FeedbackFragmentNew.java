/*
 * Feedback form with phone and advice fields, whose toolbar Submit text is enabled only while the
 * form is valid; it posts the feedback along with the device model and OS version. initView hooks
 * text-change streams on both fields to checkForm. checkForm subscribes a combineLatest of both
 * fields that sets per-field errors and toggles Submit. Submit calls sendFeedback, which checks
 * for empty fields, shows a progress dialog, and on success shows a toast and pops the back stack.
 * Field text is saved and restored across state loss, and Unity audio is muted on resume and
 * restored in onDestroy.
 */
package com.talbedor.magicjoy.module.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;
import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.home.data.source.remote.api.MainApiManager;
import com.talbedor.magicjoy.util.EmojiExcludedFilter;
import com.talbedor.magicjoy.util.UnityPlayerManager;
import com.snail.base.framework.BaseFragmentWithToolBar;
import com.snail.base.http.RetrofitException;
import com.snail.base.http.RetrofitResultSubscriber;
import com.snail.base.http.RxSchedulers;
import com.snail.base.ui.CommonToolbar;
import com.snail.base.util.CommonUtil;
import com.snail.base.util.DeviceUtil;
import com.snail.base.util.ToastUtils;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func2;

/**
 * 意见反馈界面
 */
public class FeedbackFragmentNew extends BaseFragmentWithToolBar {

    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.edit_advice)
    EditText editAdvice;

    @BindString(R.string.app_error_feedback_no_content)
    String error_no_content;

    /**
     * The toolbar's right text view; it is set only in initToolbar, which must run before
     * checkForm touches it.
     */
    TextView textSubmit;
    // The latest phone watcher and form check; each new one replaces the one before.
    private Subscription phoneWatch;
    /**
     * Holds the combineLatest subscription so each checkForm call can drop the previous one before
     * subscribing again.
     */
    private Subscription formCheck;

    /**
     * An empty Bundle is set as arguments; nothing in this class reads it.
     */
    public static FeedbackFragmentNew newInstance() {
        Bundle args = new Bundle();
        FeedbackFragmentNew fragment = new FeedbackFragmentNew();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        toolbar.setTitle(getString(R.string.feedback_title));
        textSubmit = toolbar.getTextViewRight();
        toolbar.setRightText(R.string.feedback_title_submit);
        textSubmit.setVisibility(View.VISIBLE);
        // Submit starts disabled, and only checkForm's result enables it.
        textSubmit.setEnabled(false);
        toolbar.setOnToolbarClickListener(new CommonToolbar.OnToolBarClicked() {
            @Override
            public void onBackViewClicked() {
                if(null != getActivity()) {
                    // popBackStackImmediate pops synchronously, so the fragment is gone before
                    // this returns.
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
            }

            @Override
            public void onRightViewClicked() {
            }

            @Override
            public void onRightTextClicked() {
                sendFeedback();
            }
        });

    }

    @Override
    protected int setContentViewId() {
        return R.layout.app_fragment_feedback;
    }

    @Override
    protected void getIntentInfo() {

    }

    @Override
    protected void initView() {
        // The filters apply in order; the length filter caps the advice at 200 characters and
        // truncates pasted text.
        editAdvice.setFilters(new InputFilter[]{new EmojiExcludedFilter(), new InputFilter.LengthFilter(200)});
        // afterTextChangeEvents emits once on subscribe with the current text; skip(1) drops that
        // emission, so checkForm first runs on a real edit and Submit stays disabled on a fresh
        // screen.
        RxTextView.afterTextChangeEvents(editAdvice).skip(1).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                FeedbackFragmentNew.this.checkForm();
            }
        });
        // textChanges also emits on subscribe, so skip(11) drops that emission plus ten edits.
        // Every later change replaces the afterTextChangeEvents observer with a new one, whose own
        // initial event skip(1) drops.
        RxTextView.textChanges(editPhone).skip(11).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                if (phoneWatch != null) {
                    // Drops the previous watcher, so only one replaceable phone observer calls
                    // checkForm per edit.
                    phoneWatch.unsubscribe();
                }
                phoneWatch = RxTextView.afterTextChangeEvents(editPhone).skip(1).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
                    @Override
                    public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                        FeedbackFragmentNew.this.checkForm();
                    }
                });
            }
        });

        // Drops the initial event plus ten edits, so from the eleventh phone edit on, this
        // observer also calls checkForm alongside the replaceable watcher.
        RxTextView.afterTextChangeEvents(editPhone).skip(11).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                FeedbackFragmentNew.this.checkForm();
            }
        });
    }

    public void checkForm() {
        // textChanges emits the current text on subscribe, so combineLatest fires at once with
        // both fields' present values instead of waiting for the next edit.
        Observable<CharSequence> phoneOb = RxTextView.textChanges(editPhone);
        Observable<CharSequence> adviceOb = RxTextView.textChanges(editAdvice);
        if (formCheck != null) {
            formCheck.unsubscribe();
        }
        formCheck = Observable.combineLatest(phoneOb, adviceOb, new Func2<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence phone, CharSequence advice) {
                Boolean valide = true;
                if (TextUtils.isEmpty(advice)) {
                    editPhone.setError(null);
                    editAdvice.setError(error_no_content);
                    valide = false;
                } else if (TextUtils.isEmpty(phone)) {
                    editAdvice.setError(null);
                    editPhone.setError("请输入手机号");
                    valide = false;
                } else if (phone.toString().length() < 11 || !CommonUtil.checkCellphone(phone.toString())) {
                    editPhone.setError("请输入正确的11位手机号");
                    valide = false;
                } else {
                    editAdvice.setError(null);
                    editPhone.setError(null);
                }
                return valide;
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                // Submit follows the latest validity, so it disables again as soon as either field
                // becomes invalid.
                if (result) {
                    textSubmit.setEnabled(true);
                } else {
                    textSubmit.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void saveData(Bundle outState) {
        super.saveData(outState);
        // These keys must match the ones read in restoreData.
        if (null != outState) {
            if (null != editPhone && null != editPhone.getText()) {
                outState.putString("SAVEDATA_PHONE", editPhone.getText().toString());
            }
            if (null != editAdvice && null != editAdvice.getText()) {
                outState.putString("SAVEDATA_ADVICE", editAdvice.getText().toString());
            }
        }
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        super.restoreData(savedInstanceState);
        if (null != savedInstanceState) {
            String phone = savedInstanceState.getString("SAVEDATA_PHONE");
            // Null or empty saved values are skipped, leaving the field as it was created.
            if (!TextUtils.isEmpty(phone) && null != editPhone) {
                editPhone.setText(phone);
            }
            String advice = savedInstanceState.getString("SAVEDATA_ADVICE");
            if (!TextUtils.isEmpty(advice) && null != editAdvice) {
                editAdvice.setText(advice);
            }
        }
    }

    @Override
    public void onResume() {
        // 静音
        UnityPlayerManager.changeAudioVolume(0f);
        super.onResume();
    }

    private void sendFeedback() {
        // Only emptiness is checked here; the 11-digit format rule is enforced solely through
        // Submit's enabled state from checkForm.
        if (null != editAdvice && null != editAdvice.getText()) {
            String advice = editAdvice.getText().toString();
            if (TextUtils.isEmpty(advice)) {
                editAdvice.setError(error_no_content);
                return;
            }
            // phone stays null if the phone field is missing, and is then sent as null.
            String phone = null;
            if (null != editPhone && null != editPhone.getText()) {
                phone = editPhone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    editPhone.setError("请输入手机号");
                    return;
                }
            }
            String model = DeviceUtil.getDeviceInfo();
            String version = DeviceUtil.getAndroidOsVersion();
            showProgressDialog();
            // The arguments go in the order advice, model, phone, version, and the compose moves
            // the request onto IO schedulers.
            addSubscription(MainApiManager.getApi().feedback(advice, model, phone, version)
                    .compose(RxSchedulers.<Void>applyIoSchedulers())
                    .doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            dismissProgressDialog();
                        }
                    })
                    .subscribe(new RetrofitResultSubscriber<Void>() {
                        @Override
                        public void onSuccess(Void data) {
                            // 提示提交成功
                            ToastUtils.showShort(getString(R.string.app_toast_feedback_success));
                            // 隐藏键盘
                            CommonUtil.hideInputMethod(getActivity());
                            // 返回界面
                            if (null != getActivity() && null != getActivity().getSupportFragmentManager()) {
                                // Unlike the immediate pop behind the back button, popBackStack is
                                // queued and runs asynchronously.
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        }

                        @Override
                        public void onFailure(RetrofitException e) {
                            super.onFailure(e);
                            dismissProgressDialog();
                        }
                    }));
        }
    }

    @Override
    public void onDestroy() {
        // Restores full volume, undoing the mute set in onResume.
        UnityPlayerManager.changeAudioVolume(1f);
        super.onDestroy();
    }
}
