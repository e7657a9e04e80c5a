/*
 * Collects a phone number and an SMS code for password recovery, then hands both to
 * SetPswFragment. RxTextView watchers validate the phone field and, through checkForm, enable the
 * code button and the submit button only while the inputs pass. The code request goes through an
 * AuthPresenter shared via AuthActivity. Its onGetSmsCode callback starts a 120-second countdown,
 * and isCountDown keeps the code button disabled until that countdown ends; onGetSmsCodeError
 * re-enables the button. View fields can be null after unbinding, so the async callbacks check
 * btnSmsCode first.
 */
package com.talbedor.magicjoy.module.auth.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;
import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.auth.mvp.contract.AuthContract;
import com.talbedor.magicjoy.module.auth.mvp.presenter.AuthPresenter;
import com.snail.base.framework.BaseFragmentWithToolBar;
import com.snail.base.log.L;
import com.snail.base.ui.ClearEditText;
import com.snail.base.ui.CommonToolbar;
import com.snail.base.util.CommonUtil;
import com.snail.base.util.FragmentUtil;
import com.snail.base.util.OnSingleClickListener;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

public class ForgetPswFragment extends BaseFragmentWithToolBar implements AuthContract.View,
        AuthContract.onSmsCodeListener{

    @BindView(R.id.edit_phone)
    ClearEditText editPhone;

    @BindView(R.id.layout_phone)
    TextInputLayout layoutPhone;

    @BindView(R.id.edit_smscode)
    ClearEditText editSmsCode;

    @BindView(R.id.layout_smscode)
    TextInputLayout layoutSmsCode;

    @BindView(R.id.btn_smscode)
    Button btnSmsCode;

    @BindView(R.id.btn_submit)
    Button btnSubmit;

    /**
     * True while the resend countdown runs; checkPhone and checkForm both keep the code button
     * disabled while it is set.
     */
    private boolean isCountDown;
    /**
     * The running countdown, if any; countdown() cancels it before starting a new one.
     */
    Subscription countdownSubscription;
    // The latest form check and phone watcher; each is released when the next one replaces it.
    Subscription formSubscription;
    Subscription phoneSubscription;
    /**
     * Shared presenter set in initPresenter; it stays null if there was no activity at that point.
     */
    AuthPresenter presenter;

    /**
     * The bundle is empty; it only gives the fragment a non-null arguments object.
     */
    public static ForgetPswFragment newInstance() {
        Bundle args = new Bundle();
        ForgetPswFragment fragment = new ForgetPswFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        toolbar.setTitle(R.string.auth_forgetpsw_title);
        toolbar.setOnToolbarClickListener(new CommonToolbar.OnToolBarClicked() {
            @Override
            public void onBackViewClicked() {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }

            @Override
            public void onRightViewClicked() {

            }

            @Override
            public void onRightTextClicked() {

            }
        });
    }

    @Override
    protected int setContentViewId() {
        return R.layout.app_fragment_forget_psw;
    }

    @Override
    protected void getIntentInfo() {
        // This hook only sets up the presenter; no intent data is read here.
        initPresenter();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        //检查手机
        RxTextView.textChanges(editPhone)
                .skip(11)
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        // Each call here replaces the previous listener; skip(1) drops the event it
                        // emits at once on subscribing.
                        if (phoneSubscription != null) phoneSubscription.unsubscribe();
                        phoneSubscription = RxTextView.afterTextChangeEvents(editPhone)
                                .skip(1)
                                .subscribe(new Action1<TextViewAfterTextChangeEvent>() {
                            @Override
                            public void call(TextViewAfterTextChangeEvent event) {
                                checkPhone(event.editable().toString());
                            }
                        });
                    }
                });
        // afterTextChangeEvents emits once on subscribe, so skip(11) drops that event and the
        // first ten edits; typing an 11-digit number one digit at a time first reaches checkPhone
        // on the eleventh digit.
        RxTextView.afterTextChangeEvents(editPhone)
                .skip(11)
                .subscribe(new Action1<TextViewAfterTextChangeEvent>() {
                    @Override
                    public void call(TextViewAfterTextChangeEvent event) {
                        checkPhone(event.editable().toString());
                    }
                });
        // Checking when focus is lost also covers numbers entered in fewer edits, for example
        // pasted, which the skipped watchers would not see yet.
        editPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The focus listener also fires when the view is removed, after the views are unbound.
                if (editPhone == null) return;
                if (!hasFocus){
                    checkPhone(editPhone.getText().toString().trim());
                }
            }
        });
        //获取短信验证码
        btnSmsCode.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                // While the countdown runs the click does nothing; otherwise the button stays
                // disabled until the presenter answers through onGetSmsCode or onGetSmsCodeError.
                if (!isCountDown) {
                    btnSmsCode.setEnabled(false);
                    String phone = editPhone.getText().toString();
                    presenter.getSmsCode(phone, 2);
                }
            }
        });
        //检查验证码
        RxTextView.afterTextChangeEvents(editSmsCode)
                .skip(3)
                .subscribe(new Action1<TextViewAfterTextChangeEvent>() {
                    @Override
                    public void call(TextViewAfterTextChangeEvent event) {
                        // skip(3) drops the event emitted on subscribe and the first two edits, so
                        // typing the code reaches checkForm from the third character on.
                        checkForm();
                    }
                });
        btnSubmit.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                checkForm();
                // The keyboard is hidden before the switch so it is not left open over the next
                // screen.
                CommonUtil.hideInputMethod(getActivity());
                // The trimmed phone and code become SetPswFragment's arguments, and this fragment
                // is passed as the one being switched from.
                FragmentUtil.switchFragmentByTag(getActivity().getSupportFragmentManager(), R.id.container,
                        ForgetPswFragment.this, SetPswFragment
                                .newInstance(editPhone.getText().toString().trim(), editSmsCode.getText().toString().trim()), true);
            }
        });
    }

    /**
     * Applies the rules in order: empty, then shorter than 11 characters, then
     * CommonUtil.checkCellphone. The first rule that fails sets the phone error and disables the
     * code button; for example, "1380013" (7 characters) stops at the length rule. A number that
     * passes all three goes on to checkForm, which re-checks both fields.
     */
    private void checkPhone(CharSequence phone) {
        if (TextUtils.isEmpty(phone)) {
            layoutPhone.setError("\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
            btnSmsCode.setEnabled(false);
        } else if (phone.toString().length() < 11) {
            layoutPhone.setError("\u8bf7\u8f93\u5165\u6b63\u786e\u768411\u4f4d\u624b\u673a\u53f7");
            btnSmsCode.setEnabled(false);
        } else if (!CommonUtil.checkCellphone(phone.toString())) {
            layoutPhone.setError("\u8bf7\u8f93\u5165\u6b63\u786e\u768411\u4f4d\u624b\u673a\u53f7");
            btnSmsCode.setEnabled(false);
        } else {
            //合法手机号
            if (isCountDown) {
                btnSmsCode.setEnabled(false);
                checkForm();
            } else {
                layoutPhone.setError(null);
                btnSmsCode.setEnabled(true);
                checkForm();
            }
        }
    }

    /**
     * textChanges emits the current text on subscribe, so the result is applied at once and again
     * on every later edit of either field; each call replaces the previous subscription.
     */
    public void checkForm() {
        Observable<CharSequence> phoneOb = RxTextView.textChanges(editPhone);
        Observable<CharSequence> codeOb = RxTextView.textChanges(editSmsCode);
        if (formSubscription != null) formSubscription.unsubscribe();
        // combineLatest waits for one value from each field, then re-runs the check whenever
        // either field changes. For example, with a valid phone a code of "12" yields false and
        // "1234" yields true.
        formSubscription = Observable.combineLatest(phoneOb, codeOb, new Func2<CharSequence, CharSequence, Boolean>() {

            @Override
            public Boolean call(CharSequence phone, CharSequence password) {
                boolean pass = false;
                if (TextUtils.isEmpty(phone)) {
                    layoutPhone.setError("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u6216\u8005\u8d26\u53f7");
                    btnSmsCode.setEnabled(false);
                    pass = false;
                } else if (phone.toString().length() < 11) {
                    layoutPhone.setError("\u8bf7\u8f93\u5165\u6b63\u786e\u768411\u4f4d\u624b\u673a\u53f7");
                    btnSmsCode.setEnabled(false);
                    pass = false;
                } else if (!CommonUtil.checkCellphone(phone.toString())) {
                    layoutPhone.setError("\u8bf7\u8f93\u5165\u6b63\u786e\u768411\u4f4d\u624b\u673a\u53f7");
                    btnSmsCode.setEnabled(false);
                    pass = false;
                } else {
                    layoutPhone.setError(null);
                    // Mirrors checkPhone, so a running countdown is never overridden by a valid
                    // phone number.
                    if (!isCountDown) {
                        btnSmsCode.setEnabled(true);
                    }else {
                        btnSmsCode.setEnabled(false);
                    }
                    // A code passes once it has at least 4 characters; an empty code and a shorter
                    // one show the same error.
                    if (TextUtils.isEmpty(password)) {
                        layoutPhone.setError(null);
                        layoutSmsCode.setError("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
                        pass = false;
                    } else if (password.length() < 4) {
                        layoutPhone.setError(null);
                        layoutSmsCode.setError("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
                        pass = false;
                    } else {
                        layoutPhone.setError(null);
                        layoutSmsCode.setError(null);
                        pass = true;
                    }
                }
                return pass;
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    btnSubmit.setEnabled(true);
                } else {
                    btnSubmit.setEnabled(false);
                }
            }
        });
    }

    /**
     * The host must be AuthActivity, or the cast throws. The first caller creates the presenter
     * with itself as the view and stores it on the activity. Later callers take that presenter and
     * point its view at themselves, so replies reach whichever fragment called last.
     */
    public void initPresenter(){
        if (getActivity() == null){
            return;
        }
        if (((AuthActivity) getActivity()).authPresenter == null){
            presenter = new AuthPresenter(this);
            ((AuthActivity) getActivity()).authPresenter = presenter;
        }else {
            presenter = ((AuthActivity) getActivity()).authPresenter;
            presenter.setView(this);
        }
    }

    @Override
    public void onGetSmsCode() {
        isCountDown = true;
        if (btnSmsCode != null) {
            btnSmsCode.setEnabled(false);
        }
        countdown();
    }
    private void countdown(){
        // Cancelling a countdown that is still running stops two timers from writing to the same
        // button.
        if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()){
            countdownSubscription.unsubscribe();
        }
        // interval(1, 1, SECONDS) emits 0, 1, 2… one second apart, starting after one second. map
        // turns these into 120, 119, and so on, and take(121) stops after 0. The button therefore
        // reads 120 at 1 s and resets at 121 s.
        countdownSubscription = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long increaseTime) {
                        return 120 - increaseTime.intValue();
                    }
                })
                .take(121)
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (btnSmsCode != null) {
                            btnSmsCode.setText(getString(R.string.countdown_sec, integer));
                            L.d("current time-->" + integer);
                            // Reaching 0 clears the flag, re-enables the button and restores its
                            // label, so a new code can be requested.
                            if (integer == 0) {
                                isCountDown = false;
                                btnSmsCode.setEnabled(true);
                                btnSmsCode.setText(getString(R.string.auth_register_btn_smscode));
                            }
                        }
                    }
                });
        addSubscription(countdownSubscription);
    }

    @Override
    public void onGetSmsCodeError(int errorCode) {
        isCountDown = false;
        if (errorCode != 0 && btnSmsCode != null) {
            btnSmsCode.setEnabled(true);
        }
    }
}
