/*
 * Keeps a Retrofit-generated AuthApi, built by RetrofitClient inside a Singleton wrapper, and
 * returns it from the static getApi() that AuthHttpManager calls.
 */
package com.talbedor.magicjoy.module.auth.data.source.http;

import com.snail.base.http.RetrofitClient;
import com.snail.base.util.Singleton;

public class AuthApiManager {
	
	private static final Singleton<AuthApi> authApi = new Singleton<AuthApi>() {
		@Override
		protected AuthApi create() {
			return RetrofitClient.createApi(AuthApi.class);
		}
	};
	
	public AuthApiManager() {
	}
	
	public static AuthApi getApi() {
		return authApi.get();
	}
}
