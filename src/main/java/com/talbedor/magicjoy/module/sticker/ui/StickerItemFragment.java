package com.talbedor.magicjoy.module.sticker.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.sticker.data.model.po.Sticker;
import com.talbedor.magicjoy.module.sticker.data.model.vo.StickerVo;
import com.talbedor.magicjoy.module.sticker.data.source.StickerRepository;
import com.talbedor.magicjoy.module.sticker.data.source.local.StickerLocalManger;
import com.snail.base.framework.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * One page of the sticker panel: the stickers of one category in a grid. The 本地 page (-99998)
 * also starts with the cell that opens the delete dialog.
 */
public class StickerItemFragment extends BaseFragment {

    @BindView(R.id.recycler_view_sticker)
    RecyclerView recyclerViewSticker;

    /**
     * StickerFragment redraws the current page through it after the selection is revoked.
     */
    StickerAdapter adapter;
    private long categoryId;

    public static StickerItemFragment newInstance(long categoryId) {
        Bundle args = new Bundle();
        args.putLong("categoryId", categoryId);
        StickerItemFragment fragment = new StickerItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setContentViewId() {
        return R.layout.app_fragment_sticker_item;
    }

    @Override
    protected void getIntentInfo() {
        categoryId = getArguments().getLong("categoryId");
    }

    @Override
    protected void initView() {
        // The pages live in StickerFragment's child fragment manager; the adapter reports the
        // selection and the guide back to it.
        adapter = new StickerAdapter((StickerFragment) getParentFragment(), new ArrayList<StickerVo>(),
                R.layout.app_item_sticker);
        // Five stickers per row, as in the delete grid.
        recyclerViewSticker.setLayoutManager(new GridLayoutManager(context, 5));
        recyclerViewSticker.setAdapter(adapter);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        loadData();
    }

    @Override
    protected void initListener() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloaded on coming into view, so stickers downloaded or selected on another page show
        // here too. The first call comes before initView, when there is nothing to fill yet.
        if (isVisibleToUser && adapter != null) {
            loadData();
        }
    }

    /**
     * Deleted stickers leave the 本地 page and show as not downloaded on the others.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteStickerEvent(DeleteStickerEvent event) {
        loadData();
    }

    private void loadData() {
        // The repository answers null on a cache miss while online, so the database is read then.
        Observable<List<StickerVo>> observable = StickerRepository.getInstance().getStickerVos(categoryId);
        if (observable == null) {
            observable = StickerLocalManger.getInstance().getStickerVos(categoryId);
        }
        addSubscription(observable
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends List<StickerVo>>>() {
                    @Override
                    public Observable<? extends List<StickerVo>> call(Throwable throwable) {
                        return Observable.just(new ArrayList<StickerVo>());
                    }
                })
                .subscribe(new Action1<List<StickerVo>>() {
                    @Override
                    public void call(List<StickerVo> stickerVos) {
                        // A copy, so the delete cell never enters the cached list that
                        // StickerDeleteFragment reads and deletes from.
                        List<StickerVo> data = new ArrayList<>(stickerVos);
                        if (-99998L == categoryId) {
                            data.add(0, createDeleteIcon());
                        }
                        adapter.replaceAll(data);
                    }
                }));
    }

    /**
     * The adapter reads the name, audio and download state of every cell's sticker, so the delete
     * cell carries an empty one that counts as downloaded and shows no download mark.
     */
    private StickerVo createDeleteIcon() {
        Sticker sticker = new Sticker();
        sticker.setIsDownload(true);
        StickerVo stickerVo = new StickerVo(sticker, null);
        stickerVo.isDeleteIcon = true;
        return stickerVo;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
