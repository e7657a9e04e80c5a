/*
 * Groups the MVP view type and the callback interfaces for auth flows; each listener pairs a
 * success call with a failure call, except the token-invalid and password-change listeners, which
 * report a single outcome.
 */
package com.talbedor.magicjoy.module.auth.mvp.contract;

import com.snail.base.mvp.IBaseView;

public interface AuthContract {
	
	interface View extends IBaseView {
	}
	
	interface onLoginListener {
		void onLoginSuccess();
		
		void onLoginFailure();
	}
	
	interface onRegisterListener {
		void onRegisterSuccess();
		
		void onRegisterFailure();
	}
	
	interface onGetUserInfoListener {
		/**
		 * Success carries the info as a String, not the User object that getUserInfo returns.
		 */
		void onGetUserInfoSuccess(String info);
		
		void onGetUserInfoFailure();
	}
	
	interface onTokenInvalidListener {
		void onTokenInvalid();
	}
	
	interface onSmsCodeListener {
		void onGetSmsCode();
		
		/**
		 * Unlike the other failure callbacks, this one passes an int result to the listener.
		 */
		void onGetSmsCodeError(int result);
	}
	
	interface onChangePhoneListener {
		void onChangePhoneSuccess(String phone);
		
		void onChangePhoneFailure();
	}
	
	interface onChangeNicknameListener {
		void onChangeNicknameSuccess();
		
		void onChangeNicknameFailure();
	}
	
	interface onChangeSexListener {
		void onChangeSexSuccess(String sex);
		
		void onChangeSexFailure();
	}
	
	interface onEditPasswordListener {
		void onEditPasswordSuccess();
		
		void onEditPasswordFailure();
	}
	
	interface onChangePasswordListener {
		void onChangePswSuccess();
	}
	
	/**
	 * 绑定第三方登录
	 */
	interface onBindThirdLoginListener {
		void onBindThirdLoginSuccess(int bindType);
		
		void onBindThirdLoginFailure();
	}
}
