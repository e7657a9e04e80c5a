/*
 * Shows a phone-number field, an SMS-code field, a request button and a submit button, and keeps
 * their error hints and enabled states in step with what the user types. Text watchers built with
 * RxBinding feed checkPhone and checkForm, which both read the shared isCountDown flag so the
 * request button stays disabled while a countdown runs. A click on the request button hands the
 * phone and the stored type to the listener set through setListener. The contract then calls
 * onGetSmsCode to start a 120-second countdown, or onGetSmsCodeError to release the button. Submit
 * passes the trimmed phone and code to the same listener.
 */
package com.talbedor.magicjoy.module.auth.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;
import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.auth.mvp.contract.AuthContract;
import com.snail.base.log.L;
import com.snail.base.ui.ClearEditText;
import com.snail.base.util.CommonUtil;
import com.snail.base.util.OnSingleClickListener;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

/** 获取验证码
 */

public class GetSmsCodeView extends LinearLayout implements AuthContract.View, AuthContract.onSmsCodeListener{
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
     * Drives the request-button countdown; it is replaced by each new countdown and cancelled by
     * unSubscribe.
     */
    Subscription countdownSubscription;
    // The latest form check and phone watcher; each is released when the next one replaces it.
    Subscription formSubscription;
    Subscription phoneSubscription;
    /**
     * Set when the contract reports that a code was sent, and cleared when the countdown reaches 0
     * or a send error arrives; while it is true, no path enables btnSmsCode.
     */
    private boolean isCountDown; //是否正在倒记时
    /**
     * Handed back unchanged to listener.getSmsCode.
     */
    int type; //获取验证码类型
    /**
     * May be null; every call through it is guarded.
     */
    onGetSmsCodeViewListener listener;

    public GetSmsCodeView(Context context) {
        this(context, null);
    }

    public GetSmsCodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        // With attachToRoot true, inflate returns this view itself, so ButterKnife fills this
        // view's fields from the inflated children; initListener must run after this because its
        // listeners use those fields.
        View root = LayoutInflater.from(context).inflate(R.layout.app_view_get_sms_code, this, true);
        ButterKnife.bind(root);
        initListener();
    }

    /**
     * The phone field's first watcher drops its first 11 emissions: the text delivered on
     * subscribing plus the next ten edits.
     */
    protected void initListener() {
        //手机号监听
        RxTextView.textChanges(editPhone)
                .skip(11)
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        // Each later change unsubscribes the previous nested watcher before
                        // creating another, so at most one is live; its skip(1) drops the event it
                        // emits on subscribing, so only later edits reach checkPhone.
                        if (phoneSubscription != null) phoneSubscription.unsubscribe();
                        phoneSubscription = RxTextView.afterTextChangeEvents(editPhone)
                                .skip(1)
                                .subscribe(new Action1<TextViewAfterTextChangeEvent>() {
                                    @Override
                                    public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                                        checkPhone(textViewAfterTextChangeEvent.editable().toString());
                                    }
                                });
                    }
                });


        // A second, independent watcher also checks the phone on every after-change event past its
        // first 11, without the swapping used above.
        RxTextView.afterTextChangeEvents(editPhone)
                .skip(11)
                .subscribe(new Action1<TextViewAfterTextChangeEvent>() {
                    @Override
                    public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                        checkPhone(textViewAfterTextChangeEvent.editable().toString());
                    }
                });

        editPhone.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the field validates the trimmed text even before 11 events have passed.
                if(!hasFocus){
                    checkPhone(editPhone.getText().toString().trim());
                }
            }
        });



        //获取验证码监听
        btnSmsCode.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                // While a countdown runs the click is ignored; otherwise the button is disabled
                // before the listener is asked for a code, with the untrimmed phone text and the
                // stored type.
                if(!isCountDown){
                    btnSmsCode.setEnabled(false);
                    String phone = editPhone.getText().toString();
                    if(listener != null){
                        listener.getSmsCode(phone, type);
                    }
                }
            }
        });


        // Drops the event sent on subscribing and the next two edits, then rebuilds the form check
        // on every later edit.
        RxTextView.afterTextChangeEvents(editSmsCode)
                .skip(3)
                .subscribe(new Action1<TextViewAfterTextChangeEvent>() {
                    @Override
                    public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                        checkForm();
                    }
                });


        btnSubmit.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Refreshes the error hints and the submit button's state before the listener
                // receives the trimmed phone and code.
                checkForm();

                if(listener != null){
                    listener.submitForm(editPhone.getText().toString().trim(), editSmsCode.getText().toString().trim());
                }
            }
        });
    }






    /**
     * Adjusts only the phone hint and the request button, and leaves the submit button to
     * checkForm once the number passes. Because && short-circuits, a 10-character entry fails the
     * length test and CommonUtil.checkCellphone is not called. During a countdown a valid number
     * keeps the request button disabled and leaves the hint as it was.
     */
    private void checkPhone(CharSequence charSequence){
        if(TextUtils.isEmpty(charSequence)){
            layoutPhone.setError("请输入手机号");
            btnSmsCode.setEnabled(false);
        }else {
            if(charSequence.toString().length() >= 11 && CommonUtil.checkCellphone(charSequence.toString())){
                if(isCountDown){
                    btnSmsCode.setEnabled(false);
                    checkForm();
                }else {
                    layoutPhone.setError(null);
                    btnSmsCode.setEnabled(true);
                    checkForm();
                }
            }else {
                layoutPhone.setError("请输入正确的11位手机号");
                btnSmsCode.setEnabled(false);
            }
        }
    }



    /**
     * Each call replaces the previous subscription; both sources emit their current text at once,
     * so the pair is evaluated immediately and again on every edit of either field.
     */
    public void checkForm(){
        Observable<CharSequence> phoneOb = RxTextView.textChanges(editPhone);
        Observable<CharSequence> codeOb = RxTextView.textChanges(editSmsCode);

        if(formSubscription != null) formSubscription.unsubscribe();
        formSubscription = Observable.combineLatest(phoneOb, codeOb, new Func2<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence phone, CharSequence password) {
                // Submitting needs a phone of at least 11 characters accepted by
                // CommonUtil.checkCellphone and a code of at least four characters: with a valid
                // phone, "123" yields false and "1234" yields true.
                boolean isCanNext = false;
                if(TextUtils.isEmpty(phone)){
                    isCanNext = false;
                    layoutPhone.setError("请输入手机号或者账号");
                    btnSmsCode.setEnabled(false);
                }else {
                    if(phone.toString().length() >= 11 && CommonUtil.checkCellphone(phone.toString())){
                        //手机号填写正确
                        isCanNext = true;
                        layoutPhone.setError(null);

                        // Mirrors checkPhone, so an edit to either field cannot re-enable the
                        // request button during a countdown.
                        if(!isCountDown){
                            btnSmsCode.setEnabled(true);
                        }else {
                            btnSmsCode.setEnabled(false);
                        }


                        if(TextUtils.isEmpty(password)){
                            isCanNext = false;
                            layoutPhone.setError(null);
                            layoutSmsCode.setError("请输入验证码");
                        }else {
                            if(password.length() < 4){
                                isCanNext = false;
                                layoutPhone.setError(null);
                                layoutSmsCode.setError("请输入验证码");
                            }else {
                                isCanNext = true;
                                layoutPhone.setError(null);
                                layoutSmsCode.setError(null);
                            }
                        }
                    }else {
                        isCanNext = false;
                        layoutPhone.setError("请输入正确的11位手机号");
                        btnSmsCode.setEnabled(false);
                    }
                }

                return isCanNext;
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if(aBoolean){
                    btnSubmit.setEnabled(true);
                }else {
                    btnSubmit.setEnabled(false);
                }
            }
        });

    }




    @Override
    public void onGetSmsCode() {
        // The flag makes checkPhone and checkForm keep the request button off; btnSmsCode is null
        // after unbinding, hence the check.
        isCountDown = true;
        if(btnSmsCode != null)
            btnSmsCode.setEnabled(false);
        countdown();
    }

    private void countdown(){
        // Cancels any running countdown first, so two timers never write the button label at once.
        unSubscribe();
        // interval emits 0 after one second and then once a second on RxJava's computation
        // scheduler, so observeOn moves ticks to the main thread before views are touched. map
        // turns tick n into 120 - n, and take(121) stops after the value 0: the label reads 120
        // one second in and 0 after 121 seconds.
        countdownSubscription = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long aLong) {
                        return 120 - aLong.intValue();
                    }
                })
                .take(121)
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if(btnSmsCode != null){
                            btnSmsCode.setText(getContext().getString(R.string.countdown_sec, integer));
                            L.d("current time-->" + integer);
                            // At 0 the countdown ends: the flag clears, the button is enabled
                            // again and its label returns to the default request text.
                            if(integer == 0){
                                isCountDown = false;
                                btnSmsCode.setEnabled(true);
                                btnSmsCode.setText(getContext().getString(R.string.auth_register_btn_smscode));
                            }
                        }
                    }
                });
    }


    @Override
    public void onGetSmsCodeError(int statusCode) {
        // Clearing the flag lets validation enable the button again; a status of 0 leaves the
        // button as the click left it, and any other status enables it at once.
        isCountDown = false;
        if(statusCode == 0){
        }else {
            if(btnSmsCode != null)
                btnSmsCode.setEnabled(true);
        }
    }

    /**
     * Cancels the countdown if it is still running; countdown also calls this before starting
     * another.
     */
    public void unSubscribe(){
        if(countdownSubscription != null && !countdownSubscription.isUnsubscribed()){
            countdownSubscription.unsubscribe();
        }
    }


    /**
     * Replaces any earlier listener; type is stored and passed back in each getSmsCode call.
     */
    public void setListener(int type, onGetSmsCodeViewListener listener) {
        this.listener = listener;
        this.type = type;
    }

    /**
     * Hides the soft keyboard for each field that is still bound; the null checks cover calls
     * after unbinding.
     */
    public void hideKeyboard(){
        if(editPhone != null){
            CommonUtil.hideInputMethod(getContext(), editPhone.getWindowToken());
        }

        if(editSmsCode != null){
            CommonUtil.hideInputMethod(getContext(), editSmsCode.getWindowToken());
        }
    }

    public void setBtnSubmitText(@NonNull String text){
        if(btnSubmit != null){
            btnSubmit.setText(text);
        }
    }

    public void setBtnSubmitText(@StringRes int id){
        if(btnSubmit != null){
            btnSubmit.setText(id);
        }
    }

    /**
     * Implemented by the host: getSmsCode asks for a code to be sent, and submitForm receives the
     * entered phone and code.
     */
    public interface onGetSmsCodeViewListener{
        /**提交，获得验证码*/
        void getSmsCode(String phone, int type);
        /**提交了*/
        void submitForm(String phone, String code);
    }
}
