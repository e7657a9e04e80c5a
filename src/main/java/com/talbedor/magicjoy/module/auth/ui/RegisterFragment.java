/*
 * Runs the phone-number registration screen: it checks the phone and SMS code fields as the user
 * types, requests an SMS code through a presenter shared with the hosting AuthActivity, runs a
 * 120-second resend countdown, and on submit hands the phone and code to UserInfoSettingFragment.
 * Text watchers built with RxTextView feed checkPhone and checkForm, which set the field errors
 * and enable or disable the code and submit buttons. The isCountDown flag is shared by the
 * presenter callbacks, the countdown and both checks, so the code button stays disabled while a
 * countdown runs. The third-party buttons go through the same presenter, and the toolbar and links
 * switch to other fragments in the same container.
 */
package com.talbedor.magicjoy.module.auth.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;
import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.auth.mvp.contract.AuthContract;
import com.talbedor.magicjoy.module.auth.mvp.presenter.AuthPresenter;
import com.snail.base.framework.BaseFragmentWithToolBar;
import com.snail.base.log.L;
import com.snail.base.ui.AlertDialogFragment;
import com.snail.base.ui.ClearEditText;
import com.snail.base.ui.CommonToolbar;
import com.snail.base.util.CommonUtil;
import com.snail.base.util.FragmentUtil;
import com.snail.base.util.OnSingleClickListener;
import com.snail.base.util.ToastUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * 注册Fragment
 *
 */
public class RegisterFragment extends BaseFragmentWithToolBar implements AuthContract.View, AuthContract.onLoginListener, AuthContract.onSmsCodeListener {

    @BindView(R.id.edit_phone)
    ClearEditText editPhone;
    @BindView(R.id.layout_phone)
    TextInputLayout layoutPhone;
    @BindView(R.id.edit_smscode)
    ClearEditText editSmsCode;
    @BindView(R.id.layout_smscode)
    TextInputLayout layoutSmsCode;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.text_desc)
    TextView textDesc;
    @BindView(R.id.btn_wechat)
    ImageButton btnWechat;
    @BindView(R.id.btn_qq)
    ImageButton btnQQ;
    @BindView(R.id.btn_weibo)
    ImageButton btnWeibo;
    @BindView(R.id.textView)
    TextView textView;
    @BindView(R.id.btn_smscode)
    Button btnSmscode;

    /**
     * True from a successful code request until the countdown reaches zero or a request fails;
     * while true, checkForm and checkPhone keep the code button disabled.
     */
    private  boolean isCountDown;
    private String lastPhone;

    /**
     * Shared with AuthActivity through initPresenter, so it stays null until initPresenter has run
     * with an attached activity.
     */
    AuthPresenter presenter;
    /**
     * Ticks of the current resend countdown; countdown() stops the previous one before replacing
     * it.
     */
    Subscription countdownSubscription;
    // The latest form check and phone watcher; each is released when the next one replaces it.
    Subscription formSubscription;
    Subscription phoneSubscription;

    public static RegisterFragment newInstance() {

        Bundle args = new Bundle();

        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int setContentViewId() {
        return R.layout.app_fragment_register;
    }

    @Override
    protected void getIntentInfo() {
        initPresenter();

    }

    @Override
    protected void initToolbar() {
        toolbar.setTitle(getString(R.string.auth_register_title));
        toolbar.setRightText(getString(R.string.auth_login_title));
        toolbar.hideRightImage();
        // Back finishes the activity, the right text swaps this fragment for LoginFragment, and
        // the right view does nothing.
        toolbar.setOnToolbarClickListener(new CommonToolbar.OnToolBarClicked() {
            @Override
            public void onBackViewClicked() {
                getActivity().finish();
            }

            @Override
            public void onRightViewClicked() {
            }

            @Override
            public void onRightTextClicked() {
                FragmentUtil.switchFragmentByTag(
                        getActivity().getSupportFragmentManager(),
                        R.id.container,
                        RegisterFragment.this,
                        LoginFragment.newInstance(),
                        true
                );
            }
        });
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();

        // Runs initPresenter again each time the fragment becomes visible, so the shared presenter
        // is pointed back at this fragment through setView.
        initPresenter();

    }

    @Override
    protected void initView() {


        // The contract sentence is styled by fixed character offsets: 0–14 and 18–19 grey, 14–18
        // opens agreement 0 and 19–23 opens agreement 1, so changing the string resource means
        // changing these offsets too.
        SpannableString ss = new SpannableString(getString(R.string.auth_register_contract));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                FragmentUtil.switchFragmentByTag(
                        getActivity().getSupportFragmentManager(),
                        R.id.container,
                        RegisterFragment.this,
                        AgreementFragment.newInstance(0),
                        true
                );
            }


            @Override
            public void updateDrawState(TextPaint ds) {
                // After super applies the default link style, the text is recoloured black and the
                // underline removed, so the links look like plain text.
                super.updateDrawState(ds);

                ds.setColor(getResources().getColor(R.color.black));
                ds.setUnderlineText(false);

            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                FragmentUtil.switchFragmentByTag(
                        getActivity().getSupportFragmentManager(),
                        R.id.container,
                        RegisterFragment.this,
                        AgreementFragment.newInstance(1),
                        true
                );
            }


            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);

                ds.setColor(getResources().getColor(R.color.black));
                ds.setUnderlineText(false);

            }
        };
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c898989)), 0, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c898989)), 18, 19, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(clickableSpan, 14, 18, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(clickableSpan2, 19, 23, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is what passes taps to the ClickableSpans; without it the spans would
        // only draw and onClick would never run.
        textDesc.setMovementMethod(LinkMovementMethod.getInstance());
        textDesc.setText(ss);

    }

    /**
     * Submit is enabled only when the phone is non-empty, at least 11 chars and passes
     * checkCellphone, and the code has at least 4 chars. Both textChanges emit the current text at
     * once, so combineLatest checks right away; each call replaces the previous subscription.
     */
    public void checkForm() {
        Observable<CharSequence> phoneOb = RxTextView.textChanges(editPhone);
        Observable<CharSequence> codeOb = RxTextView.textChanges(editSmsCode);

        if (formSubscription != null) formSubscription.unsubscribe();
        formSubscription = Observable.combineLatest(phoneOb, codeOb, new Func2<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence phone, CharSequence password) {

                boolean result;

                // Example: an 11-digit phone accepted by checkCellphone with code "12" leaves
                // submit disabled and shows the code error; with "1234" both errors clear and
                // submit is enabled.
                if (TextUtils.isEmpty(phone)) {
                    // An empty phone disables the code button and returns false without looking at
                    // the code.
                    layoutPhone.setError("请输入手机号或者账号");
                    btnSmscode.setEnabled(false);
                    result=false;
                } else {
                    if (phone.toString().length()>=11&&CommonUtil.checkCellphone(phone.toString())) {
                        layoutPhone.setError(null);
                        // During a countdown the code button stays disabled even for a valid
                        // phone.
                        if (!isCountDown){
                            btnSmscode.setEnabled(true);
                        }else {
                            btnSmscode.setEnabled(false);
                        }
                        if (TextUtils.isEmpty(password)) {
                            layoutPhone.setError(null);
                            layoutSmsCode.setError("请输入验证码");
                            result=false;
                        } else {
                            // Empty and too-short codes get the same error; four characters is the
                            // minimum accepted.
                            if (password.length() < 4) {
                                layoutPhone.setError(null);
                                layoutSmsCode.setError("请输入验证码");
                                result=false;
                            } else {
                                layoutPhone.setError(null);
                                layoutSmsCode.setError(null);
                                result=true;
                            }
                        }
                    } else {
                        // Reached when the phone is shorter than 11 characters or checkCellphone
                        // rejects it.
                        layoutPhone.setError("请输入正确的11位手机号");
                        btnSmscode.setEnabled(false);
                        result=false;
                    }
                }
                return result;
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                if (result) {
                    btnSubmit.setEnabled(true);
                } else {
                    btnSubmit.setEnabled(false);
                }
            }
        });

    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

        // Ignores the first 11 emissions (the initial text plus ten changes); each later change
        // replaces phoneSubscription with a new afterTextChangeEvents watcher that skips its own
        // initial event and passes each edit to checkPhone.
        RxTextView.textChanges(editPhone)
                .skip(11)
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence phone) {

                       if (phoneSubscription != null) phoneSubscription.unsubscribe();
                       phoneSubscription = RxTextView.afterTextChangeEvents(editPhone).skip(1)
                               .subscribe(new Action1<TextViewAfterTextChangeEvent>() {
                                   @Override
                                   public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                                       checkPhone(textViewAfterTextChangeEvent.editable().toString());
                                   }
                               });


                    }
                });

        // Also calls checkPhone on every after-text event once the first 11, the initial event
        // plus ten edits, have passed.
        RxTextView.afterTextChangeEvents(editPhone).skip(11)
                .subscribe(new Action1<TextViewAfterTextChangeEvent>() {
                    @Override
                    public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {

                        checkPhone(textViewAfterTextChangeEvent.editable().toString());

                    }
                });

        editPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // The focus listener also fires when the view is removed, after the views are unbound.
                if (editPhone == null) return;
                // Leaving the field checks the trimmed phone, which also covers numbers that never
                // passed the emission thresholds above.
                if (!hasFocus) {
                    checkPhone(editPhone.getText().toString().trim());
                }
            }
        });
        btnSmscode.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {

                // The button is disabled before the request so another tap cannot send a second
                // one; onGetSmsCode or onGetSmsCodeError then decides its state.
                if (!isCountDown) {
                    btnSmscode.setEnabled(false);
                    String phone=editPhone.getText().toString();
                    presenter.getSmsCode(phone, 1);
                }

            }
        });
        // Runs checkForm on code edits after skipping the first 3 after-text events; each run
        // builds a fresh combineLatest and releases the previous one.
        RxTextView.afterTextChangeEvents(editSmsCode).skip(3)
                .subscribe(new Action1<TextViewAfterTextChangeEvent>() {
                    @Override
                    public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                        checkForm();
                    }
                });
        btnSubmit.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                // checkForm refreshes the errors and button state before the switch; the phone and
                // code are passed to UserInfoSettingFragment trimmed.
                checkForm();
                CommonUtil.hideInputMethod(getActivity());
                lastPhone=editPhone.getText().toString().trim();
                FragmentUtil.switchFragmentByTag(
                        getActivity().getSupportFragmentManager(),
                        R.id.container,
                        RegisterFragment.this,
                        UserInfoSettingFragment.newInstance(
                                editPhone.getText().toString().trim(),
                                editSmsCode.getText().toString().trim()

                        ),
                        true
                );
            }
        });


        // Each third-party button passes a fixed platform name to the same presenter method.
        btnWechat.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                presenter.loginByThirdParty("Wechat");
            }
        });
        btnWeibo.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                presenter.loginByThirdParty("SinaWeibo");
            }
        });
        btnQQ.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                presenter.loginByThirdParty("QQ");
            }
        });
    }

    /**
     * Checks the phone the same way checkForm does: empty or invalid sets an error and disables
     * the code button; a valid phone enables the code button unless a countdown runs, and then
     * reruns checkForm for the whole form, which also clears the phone error.
     */
    private void checkPhone(CharSequence phone) {
        if (TextUtils.isEmpty(phone)) {
            layoutPhone.setError("请输入手机号");
            btnSmscode.setEnabled(false);
        } else {
            if (phone.toString().length()>=11&&CommonUtil.checkCellphone(phone.toString())) {
                if (isCountDown) {
                    btnSmscode.setEnabled(false);
                    checkForm();
                } else {
                    layoutPhone.setError(null);
                    btnSmscode.setEnabled(true);
                    checkForm();
                }
            } else {
                layoutPhone.setError("请输入正确的11位手机号");
                btnSmscode.setEnabled(false);
            }
        }

    }

    /**
     * Reuses AuthActivity's presenter if one exists and makes this fragment its view, otherwise
     * creates one and stores it on the activity. While detached it does nothing and presenter
     * keeps its previous value; the cast requires the host to be an AuthActivity.
     */
    public void initPresenter() {
        if (getActivity() != null) {
            if (((AuthActivity) getActivity()).authPresenter == null) {
                presenter = new AuthPresenter(this);
                ((AuthActivity) getActivity()).authPresenter = presenter;
            } else {
                presenter = ((AuthActivity) getActivity()).authPresenter;
                presenter.setView(this);
            }
        }


    }

    @Override
    public void onGetSmsCode() {
        // A successful request starts the countdown and keeps the code button disabled until it
        // ends.
        isCountDown = true;
        btnSmscode.setEnabled(false);
        countdown();

    }

    @Override
    public void onGetSmsCodeError(int errorCode) {
        isCountDown = false;
        // With error code 0 the button keeps the disabled state the click handler gave it; any
        // other code re-enables it, and 1003 also shows a dialog whose OK switches to
        // LoginFragment.
        if (errorCode != 0) {
            btnSmscode.setEnabled(true);
            if (errorCode == 1003) {
                AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(
                        null,
                        getString(R.string.auth_register_hint_already),
                        getString(R.string.auth_register_hint_to_login)
                );
                dialogFragment.setOnDialogClickListener(new AlertDialogFragment.OnDialogClickListener() {
                    @Override
                    public void onClickOK() {
                        FragmentUtil.switchFragmentByTag(
                                getActivity().getSupportFragmentManager(),
                                R.id.container,
                                RegisterFragment.this,
                                LoginFragment.newInstance(),
                                true
                        );
                    }

                    @Override
                    public void onClickCancel() {

                    }


                });
                dialogFragment.show(getActivity().getSupportFragmentManager(), "ForwardRegisterDialog");
            }
        }
    }

    private void countdown() {
        // Stops a running countdown first so two timers never write the button text at once.
        if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
            countdownSubscription.unsubscribe();
        }


        // interval emits 0, 1, 2… one second apart, starting after one second; mapping to 120
        // minus the tick and take(121) yields 120 down to 0, so the label reaches 0 after 121
        // seconds. observeOn keeps the button updates on the main thread.
        countdownSubscription = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long increaseTime) {
                        return (int) (120 - increaseTime);
                    }
                })
                .take(121)
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        btnSmscode.setText(getString(R.string.countdown_sec, integer));
                        L.d("current time-->" + integer);
                        // At zero the flag clears and the button gets its normal label back;
                        // take(121) then ends the stream.
                        if (integer == 0) {
                            isCountDown = false;
                            btnSmscode.setEnabled(true);
                            btnSmscode.setText(getString(R.string.auth_register_btn_smscode));

                        }


                    }
                });
        addSubscription(countdownSubscription);
    }


    @Override
    public void onLoginSuccess() {
        // Login success shows a toast and closes the whole auth activity.
        ToastUtils.showShort(R.string.auth_hint_login_successfully);
        getActivity().finish();

    }

    @Override
    public void onLoginFailure() {

    }
}
