/*
 * Sends fire-and-forget usage reports. Each public method puts one named parameter into a HashMap,
 * wraps the map in HttpRequest, calls the matching AnalysisApi endpoint, applies
 * RxSchedulers.applyIoSchedulers and subscribes with an empty success action plus DROP_ERROR. The
 * caller gets no result and no failure, and because each call makes a new request and
 * subscription, calling a method twice sends two reports. The Subscription is not kept, so a
 * report cannot be cancelled once it is started.
 */
package com.talbedor.magicjoy.module.analysis;

import com.talbedor.magicjoy.module.sticker.data.source.http.request.HttpRequest;
import com.snail.base.http.Result;
import com.snail.base.http.RxSchedulers;
import com.snail.base.log.L;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

public class AnalysisHttpManger {

    /**
     * Created on first use by getInstance. The class has no instance fields, so any instance
     * behaves like any other.
     */
    private static AnalysisHttpManger INSTANCE;

    /**
     * A failed report is dropped like its result; without an error action the failure would be
     * thrown on the main thread.
     */
    private static final Action1<Throwable> DROP_ERROR = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            // Logging the throwable is the only trace a failed report leaves.
            L.w("analysis report failed: " + throwable);
        }
    };

    public static AnalysisHttpManger getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AnalysisHttpManger();
        }
        return INSTANCE;
    }


    /**
     * The float is autoboxed under the key "beautyLevel"; for example, 0.5f sends
     * {"beautyLevel":0.5} to filter/beauty.
     */
    public void beautyLevel(float beautyLevel) {
        Map<String,Object> params = new HashMap<>();
        params.put("beautyLevel",beautyLevel);
        // Subscribing here is what actually starts the POST, because the Retrofit Observable does
        // nothing until it is subscribed.
        AnalysisApiManger.getApi().beautyLevel(new HttpRequest(params)).compose(RxSchedulers.<Result<Object>>applyIoSchedulers())
                .subscribe(new Action1<Result<Object>>() {
                    // The server's response body is ignored.
                    @Override
                    public void call(Result<Object> analysisBeanResult) {
                    }
                }, DROP_ERROR);
    }
    /**
     * A null filterName is still put into the map, since HashMap accepts null values.
     */
    public void useFilter(String filterName) {
        Map<String,Object> params = new HashMap<>();
        params.put("filterName",filterName);
        AnalysisApiManger.getApi().useFilter(new HttpRequest(params)).compose(RxSchedulers.<Result<Object>>applyIoSchedulers())
                .subscribe(new Action1<Result<Object>>() {
                    @Override
                    public void call(Result<Object> analysisBeanResult) {
                    }
                }, DROP_ERROR);
    }

    /**
     * This method and the six after it send the same single "materialUuid" parameter and differ
     * only in endpoint; for example, downloadMaterial("abc") POSTs {"materialUuid":"abc"} to
     * material/download.
     */
    public void downloadMaterial(String materialUuid) {
        Map<String,Object> params = new HashMap<>();
        params.put("materialUuid",materialUuid);
        AnalysisApiManger.getApi().downloadMaterial(new HttpRequest(params)).compose(RxSchedulers.<Result<Object>>applyIoSchedulers())
                .subscribe(new Action1<Result<Object>>() {
                    @Override
                    public void call(Result<Object> analysisBeanResult) {
                    }
                }, DROP_ERROR);
    }

    public void photograph(String materialUuid) {
        Map<String,Object> params = new HashMap<>();
        params.put("materialUuid",materialUuid);
        AnalysisApiManger.getApi().photograph(new HttpRequest(params)).compose(RxSchedulers.<Result<Object>>applyIoSchedulers())
                .subscribe(new Action1<Result<Object>>() {
                    @Override
                    public void call(Result<Object> analysisBeanResult) {
                    }
                }, DROP_ERROR);
    }

    public void picDownload(String materialUuid) {
        Map<String,Object> params = new HashMap<>();
        params.put("materialUuid",materialUuid);
        AnalysisApiManger.getApi().picDownload(new HttpRequest(params)).compose(RxSchedulers.<Result<Object>>applyIoSchedulers())
                .subscribe(new Action1<Result<Object>>() {
                    @Override
                    public void call(Result<Object> analysisBeanResult) {
                    }
                }, DROP_ERROR);
    }

    public void picShare(String materialUuid) {
        Map<String,Object> params = new HashMap<>();
        params.put("materialUuid",materialUuid);
        AnalysisApiManger.getApi().picShare(new HttpRequest(params)).compose(RxSchedulers.<Result<Object>>applyIoSchedulers())
                .subscribe(new Action1<Result<Object>>() {
                    @Override
                    public void call(Result<Object> analysisBeanResult) {
                    }
                }, DROP_ERROR);
    }

    public void video(String materialUuid) {
        Map<String,Object> params = new HashMap<>();
        params.put("materialUuid",materialUuid);
        AnalysisApiManger.getApi().video(new HttpRequest(params)).compose(RxSchedulers.<Result<Object>>applyIoSchedulers())
                .subscribe(new Action1<Result<Object>>() {
                    @Override
                    public void call(Result<Object> analysisBeanResult) {
                    }
                }, DROP_ERROR);
    }

    public void videoDownload(String materialUuid) {
        Map<String,Object> params = new HashMap<>();
        params.put("materialUuid",materialUuid);
        AnalysisApiManger.getApi().videoDownload(new HttpRequest(params)).compose(RxSchedulers.<Result<Object>>applyIoSchedulers())
                .subscribe(new Action1<Result<Object>>() {
                    @Override
                    public void call(Result<Object> analysisBeanResult) {
                    }
                }, DROP_ERROR);
    }

    /**
     * Like the methods above it, this fires one request for each call and ignores the response.
     */
    public void videoShare(String materialUuid) {
        Map<String,Object> params = new HashMap<>();
        params.put("materialUuid",materialUuid);
        AnalysisApiManger.getApi().videoShare(new HttpRequest(params)).compose(RxSchedulers.<Result<Object>>applyIoSchedulers())
                .subscribe(new Action1<Result<Object>>() {
                    @Override
                    public void call(Result<Object> analysisBeanResult) {
                    }
                }, DROP_ERROR);
    }

}
