/*
 * Shows the watermarks loaded from the server in a three-column grid, with a local "no watermark"
 * entry placed first. initView must run before initData, because the request's callback adds items
 * to the adapter that initView creates. The request is registered through addSubscription. An
 * expired token is passed on to AuthHelper.
 */
package com.talbedor.magicjoy.module.auth.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.auth.data.model.UserWaterMark;
import com.talbedor.magicjoy.module.auth.data.source.http.AuthApiManager;
import com.talbedor.magicjoy.module.auth.mvp.contract.AuthContract;
import com.talbedor.magicjoy.module.auth.ui.adapter.WatermarkAdapter;
import com.talbedor.magicjoy.module.auth.util.AuthHelper;
import com.snail.base.framework.BaseFragment;
import com.snail.base.http.RetrofitResultSubscriber;
import com.snail.base.http.RxSchedulers;
import com.snail.base.util.OnSingleClickListener;

import java.util.List;

/**
 * description 设置水印
 */
public class SetWatermarkFragment extends BaseFragment implements AuthContract.View {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    WatermarkAdapter adapter;

    public static SetWatermarkFragment newInstance() {
        Bundle args = new Bundle();
        SetWatermarkFragment fragment = new SetWatermarkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setContentViewId() {
        return R.layout.app_fragment_set_user_watermark;
    }

    @Override
    protected void getIntentInfo() {
    }


    @Override
    protected void initView() {
        // Each cell uses the app_item_user_watermark layout, three cells per row.
        adapter = new WatermarkAdapter(R.layout.app_item_user_watermark);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        addSubscription(AuthApiManager.getApi().getAllWaterMarks()
                .compose(RxSchedulers.applyIoSchedulers()).
                        subscribe(new RetrofitResultSubscriber<List<UserWaterMark>>() {
                            @Override
                            public void onSuccess(List<UserWaterMark> data) {
                                // A null or empty server list leaves the grid empty, without even
                                // the "no watermark" entry.
                                if (data == null || data.isEmpty())
                                    return;
                                // 首项为"无水印"
                                UserWaterMark waterMark = new UserWaterMark();
                                // Id "-1" and order "0" mark this local entry; iconUrl holds a
                                // drawable resource id written as text, not a URL.
                                waterMark.id = "-1";
                                waterMark.order = "0";
                                waterMark.iconUrl = R.drawable.app_common_nowatermark + "";
                                // The local entry is inserted at position 0 first, so the server
                                // items follow it in the order received.
                                adapter.add(0, waterMark);
                                adapter.addAll(data);
                            }

                            @Override
                            protected void onTokenInvalid() {
                                // The base handling runs first, then AuthHelper deals with the
                                // expired session.
                                super.onTokenInvalid();
                                AuthHelper.whenTokenInvalid(getActivity());
                            }
                        })
        );
    }

    @Override
    protected void initListener() {

        ivBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Back is handled by the host activity's normal back handling.
                getActivity().onBackPressed();
            }
        });
    }
}
