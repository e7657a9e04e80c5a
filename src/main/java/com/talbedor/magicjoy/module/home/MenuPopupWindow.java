/*
 * "More" popup with microphone and countdown toggles plus feedback and settings entries. initView
 * binds the views and syncs the toggles with SecurePreferences, writing defaults on first use:
 * microphone on, countdown off. In initListener each toggle flips its check mark and persists it
 * through saveMicroPhoneSwitch or saveCountdownSwitch. Feedback puts FeedbackFragmentNew into
 * R.id.preview_content of the host activity. Settings opens AuthActivity with a settings or
 * register action, depending on whether a token is stored.
 */
package com.talbedor.magicjoy.module.home;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.analysis.AnalysisHelper;
import com.talbedor.magicjoy.module.auth.ui.AuthActivity;
import com.snail.base.constant.C;
import com.snail.base.framework.BaseActivity;
import com.snail.base.framework.BasePopupWindow;
import com.snail.base.util.ApplicationContext;
import com.snail.base.util.DeviceUtil;
import com.snail.base.util.FragmentUtil;
import com.snail.base.util.OnSingleClickListener;
import com.snail.base.util.SecurePreferences;

/**
 * 更多对话框
 */
public class MenuPopupWindow extends BasePopupWindow {
    CheckedTextView cbMicrophone;
    CheckedTextView cbCountdown;
    TextView imgFeedback;
    TextView imgSettings;

    public MenuPopupWindow(View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.menuDialogAnimation);
    }

    @Override
    public void initView() {
        cbMicrophone = (CheckedTextView) getViewById(R.id.cb_microphone);
        cbCountdown = (CheckedTextView) getViewById(R.id.cb_countdown);
        imgFeedback = (TextView) getViewById(R.id.img_feedback);
        imgSettings = (TextView) getViewById(R.id.img_settings);
        // On first run the key is missing, so the default true is stored and checked; later runs
        // show the saved value.
        if(!SecurePreferences.getInstance().containsKey("microphone_switch")){
            saveMicroPhoneSwitch(true);
        }else{
            boolean isOpen= SecurePreferences.getInstance().getBoolean("microphone_switch");
            cbMicrophone.setChecked(isOpen);
        }

        // Countdown defaults to off on first run.
        if(!SecurePreferences.getInstance().containsKey(C.preference.countdown_switch)){
            saveCountdownSwitch(false);
        }else {
            boolean isOpen= SecurePreferences.getInstance().getBoolean(C.preference.countdown_switch);
            cbCountdown.setChecked(isOpen);
        }
    }

    @Override
    public void initListener() {
        cbMicrophone.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View view) {
                // CheckedTextView does not toggle itself on click, so the check mark is flipped
                // here before it is saved.
                cbMicrophone.setChecked(!cbMicrophone.isChecked());
                saveMicroPhoneSwitch(cbMicrophone.isChecked());
                // Toggles the device mute state rather than setting it from the checkbox, then
                // logs the switch as an analytics event.
                DeviceUtil.toggleMicrophoneMute(ApplicationContext.getApplicationContext());
                AnalysisHelper.onEvent(ApplicationContext.context,"e_mic_switch");
            }
        });
        cbCountdown.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View view) {
                // Passes the negation directly; saveCountdownSwitch updates both the check mark
                // and the stored value.
                saveCountdownSwitch(!cbCountdown.isChecked());
            }
        });
        imgFeedback.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View view) {
                if(null != getContentView() && null != getContentView().getContext()) {
                    // Casts the content view's context to BaseActivity, so the popup must be
                    // inflated with such an activity as its context or this throws
                    // ClassCastException.
                    FragmentManager manager = ((BaseActivity) getContentView().getContext()).getSupportFragmentManager();
                    if (null != manager) {
                        FragmentUtil.replaceFragment(manager, R.id.preview_content, FeedbackFragmentNew.newInstance(), true);
                        // The popup closes only after the fragment replace has been requested.
                        dismiss();
                    }
                }
            }
        });
        imgSettings.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View view) {

                // Reads the same "token" key that AuthHelper writes; an empty or missing token
                // counts as signed out and routes to registration.
                String token= SecurePreferences.getInstance().getString("token");
               if(!TextUtils.isEmpty(token)){
                   AuthActivity.newInstance(imgSettings.getContext(),"com.talbedor.magicjoy.ACTION_SETTINGS");
                   }else{
                   AuthActivity.newInstance(imgSettings.getContext(),"com.talbedor.magicjoy.ACTION_REGISTER");
               }
                dismiss();

            }
        });
    }
    /**
     * Keeps the check mark and the stored value in step; used both for the first-run default and
     * for clicks.
     */
    private void saveMicroPhoneSwitch(boolean isChecked){
        cbMicrophone.setChecked(isChecked);
        SecurePreferences.getInstance().put("microphone_switch",isChecked);
    }
    private void saveCountdownSwitch(boolean isChecked){
        cbCountdown.setChecked(isChecked);
        SecurePreferences.getInstance().put(C.preference.countdown_switch,isChecked);
    }
    @Override
    public void initData() {

    }


}
