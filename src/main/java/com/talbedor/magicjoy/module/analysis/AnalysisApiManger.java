/*
 * Keeps one AnalysisApi held in a Singleton, whose create method builds it through RetrofitClient;
 * getApi returns that held instance.
 */
package com.talbedor.magicjoy.module.analysis;

import com.snail.base.http.RetrofitClient;
import com.snail.base.util.Singleton;

public class AnalysisApiManger {

    private static final Singleton<AnalysisApi> analysisApi;

    static {
        analysisApi = new Singleton<AnalysisApi>() {

            @Override
            protected AnalysisApi create() {
                return RetrofitClient.createApi(AnalysisApi.class);
            }
        };
    }

    public static AnalysisApi getApi() {
        return analysisApi.get();
    }
}
