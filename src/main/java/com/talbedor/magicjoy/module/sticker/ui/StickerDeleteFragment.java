/*
 * A full-screen dialog where the user checks stickers from a StickerRepository list and deletes
 * them. StickerDeleteAdapter toggles the flags, and the refresh callback recounts them to set the
 * delete button's label, enabled state and the select-all label. Delete asks for confirmation
 * first. On an io thread it then removes each checked sticker: it clears the current selection if
 * that sticker is deleted, deletes its folder, removes it from the repository and drops it from
 * the list. On the main thread it then resets the count, posts DeleteStickerEvent and redraws.
 * Background audio is muted while the dialog is resumed, and dismissing restores it, clears the
 * checks and posts DeleteDialogEvent(false).
 */
package com.talbedor.magicjoy.module.sticker.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.analysis.AnalysisHelper;
import com.talbedor.magicjoy.module.sticker.data.model.po.Sticker;
import com.talbedor.magicjoy.module.sticker.data.model.vo.SelectedStickerVo;
import com.talbedor.magicjoy.module.sticker.data.model.vo.StickerVo;
import com.talbedor.magicjoy.module.sticker.data.source.StickerRepository;
import com.talbedor.magicjoy.util.DataManager;
import com.talbedor.magicjoy.util.UnityPlayerManager;
import com.snail.base.framework.BaseDialogFragment;
import com.snail.base.util.FileUtil;
import com.snail.base.util.OnSingleClickListener;
import com.snail.base.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class StickerDeleteFragment extends BaseDialogFragment {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_select_all)
    TextView tvSelectAll;
    @BindView(R.id.recycler_view_delete_sticker)
    RecyclerView recyclerViewDeleteSticker;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.tv_delete_select)
    TextView tvDeleteSelect;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    private StickerDeleteAdapter adapter;
    /**
     * Starts as an empty list given to the adapter. It is replaced wholesale when the repository
     * delivers and shrunk in place by deleteStickers.
     */
    List<StickerVo> data;
    /**
     * True until a checked item is seen. deleteConfirm only ever sets it false; unSelectAll,
     * selectAll on an empty list and a finished delete set it true again.
     */
    private boolean isEmptyCheck = true;
    /**
     * Fetched again before each delete so the background step can compare ids with the current
     * selection.
     */
    private SelectedStickerVo selectedStickerVo;

    public static StickerDeleteFragment newInstance() {
        return new StickerDeleteFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    protected int setContentViewId() {
        return R.layout.app_fragment_delete_sticker;
    }

    @Override
    protected void getIntentInfo() {

    }

    @Override
    protected void initView() {
        // Runs before any list exists, so the button starts disabled with the plain label.
        setDeleteCount(0);
        data = new ArrayList<>();
        adapter = new StickerDeleteAdapter(data, R.layout.app_item_delete_sticker);
        adapter.setOnSelectSticker(new StickerDeleteAdapter.OnSelectSticker() {
            @Override
            public void refresh() {
                // Example: with 3 items of which 2 are checked, count is 2 and isAllSelect is
                // false, so the label reads select-all and the button shows "(2)". An empty list
                // leaves isAllSelect true.
                boolean isAllSelect = true;
                int count = 0;
                for(StickerVo stickerVo : data) {
                    if(stickerVo.isChecked) {
                        count++;
                    } else {
                        isAllSelect = false;
                    }
                }
                setDeleteCount(count);
                if(isAllSelect)
                    tvSelectAll.setText(R.string.app_sticker_cancel_all_select);
                else
                    tvSelectAll.setText(R.string.app_sticker_all_select);
            }
        });
        // The grid has five columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 5);
        recyclerViewDeleteSticker.setLayoutManager(gridLayoutManager);
        recyclerViewDeleteSticker.setAdapter(adapter);
    }

    private void setDeleteCount(int count) {
        // Does nothing while the view is not bound.
        if(tvDeleteSelect != null) {
            if (count > 0) {
                tvDeleteSelect.setEnabled(true);
                tvDeleteSelect.setTextColor(ContextCompat.getColor(context, R.color.cff3d60));
            } else {
                tvDeleteSelect.setEnabled(false);
                tvDeleteSelect.setTextColor(ContextCompat.getColor(context, R.color.gray));
            }
            tvDeleteSelect.setText(deleteCount(count));
        }
    }

    /**
     * Appends "(n)" only for a positive count, so 3 gives the delete text plus "(3)" and 0 gives
     * the delete text alone.
     */
    private String deleteCount(int count) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getResources().getString(R.string.app_sticker_delete));
        if(count > 0)
            stringBuilder.append("(").append(count).append(")");
        return stringBuilder.toString();
    }


    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        getStickerList();
    }

    /**
     * A non-empty list shows the bottom bar and the items. An empty or null list shows the empty
     * view and clears the adapter.
     */
    private void loadData() {
        if(data != null && data.size() > 0) {
            llBottom.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            adapter.replaceAll(data);
        } else {
            llBottom.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
            adapter.clearAll();
        }
    }

    private void getStickerList() {
        // Any error becomes an empty list, so the empty view shows instead of the error reaching
        // the subscriber.
        StickerRepository.getInstance().getStickerVos(-99998L)
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends List<StickerVo>>>() {
                    @Override
                    public Observable<? extends List<StickerVo>> call(Throwable throwable) {
                        return Observable.just(new ArrayList<StickerVo>());
                    }
                })
                .subscribe(new Action1<List<StickerVo>>() {
                    @Override
                    public void call(List<StickerVo> stickerVoList) {
                        // The list the adapter was built with is dropped, and this delivered list
                        // becomes the one counted and deleted from.
                        data = stickerVoList;
                        loadData();
                    }
                });
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                // onDismiss then runs back() once.
                dismiss();
            }
        });

        tvSelectAll.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                // The label text, trimmed, doubles as the toggle state: if it equals the
                // select-all string, every item is checked and the count becomes data.size();
                // otherwise every item is unchecked and the count becomes 0.
                if (TextUtils.equals(getResources().getString(R.string.app_sticker_all_select),
                        tvSelectAll.getText().toString().trim())) {
                    tvSelectAll.setText(R.string.app_sticker_cancel_all_select);
                    setDeleteCount(data.size());
                    selectAll(data);
                } else {
                    tvSelectAll.setText(R.string.app_sticker_all_select);
                    setDeleteCount(0);
                    unSelectAll(data);
                }
                // Redraws so each frame reflects the changed flags.
                adapter.notifyDataSetChanged();


            }
        });

        tvDeleteSelect.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                AnalysisHelper.onEvent(context, "e_sticker_deleted");
                deleteConfirm();
            }
        });
    }

    /**
     * Scans for any checked item and can only move isEmptyCheck to false. If none is checked it
     * shows a toast; otherwise deletion runs only after onOk in the confirmation dialog.
     */
    private void deleteConfirm() {
        Observable.from(data).subscribe(new Action1<StickerVo>() {
            @Override
            public void call(StickerVo stickerVo) {
                if (isEmptyCheck && stickerVo.isChecked) {
                    isEmptyCheck = false;
                }
            }
        });
        if (isEmptyCheck) {
            ToastUtils.showShort(R.string.app_sticker_select_empty);
        } else {
            DeleteConfirmFragment confirmFragment = DeleteConfirmFragment.newInstance();
            confirmFragment.show(getChildFragmentManager(), "DeleteConfirmFragment");
            confirmFragment.setClickListener(new DeleteConfirmFragment.ClickListener() {
                @Override
                public void onOk() {
                    deleteStickers();
                }
            });
        }

    }

    /**
     * The selection is fetched on the calling thread before the work moves to io, and a failed
     * fetch leaves the previous value.
     */
    private void deleteStickers() {
        try {
            selectedStickerVo = DataManager.getInstance().fetchExist(144);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The "" item only triggers the map on an io thread. The map returns null because the
        // subscriber ignores the value.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, Object>() {
                    @Override
                    public Object call(String s) {
                        if (data != null && data.size() > 0) {
                            // A ListIterator lets checked items be removed while the list is
                            // walked.
                            ListIterator<StickerVo> iterator = data.listIterator();
                            while (iterator.hasNext()) {
                                StickerVo stickerVo = iterator.next();
                                if (stickerVo.isChecked) {
                                    Sticker sticker = stickerVo.sticker;
                                    // Deleting the currently selected sticker clears the selection
                                    // and unloads the 2D material, the same as a deselect.
                                    if (sticker != null && selectedStickerVo != null &&
                                            sticker.getId() == selectedStickerVo.StickerId) {
                                        selectedStickerVo.StickerId = 0;
                                        selectedStickerVo.uuid = "";
                                        // 取消选择，
                                        UnityPlayerManager.load2dMaterial("");
                                    }
                                    stickerVo.isChecked = false;
                                    sticker.setIsDownload(false);
                                    // The folder is deleted using the local path before that path
                                    // is blanked; the other order would have no path left to
                                    // delete.
                                    FileUtil.delFolder(sticker.getLocalPath());

                                    sticker.setLocalPath("");
                                    StickerRepository.getInstance().deleteSticker(sticker);

                                    iterator.remove();
                                }
                            }
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // Resets the state, tells listeners that stickers were deleted, and
                        // redraws with what remains or with the empty view.
                        isEmptyCheck = true;
                        setDeleteCount(0);
                        EventBus.getDefault().post(new DeleteStickerEvent());
                        loadData();
                    }
                });
    }

    /**
     * Checks every item. isEmptyCheck becomes false only when the list has items.
     */
    private void selectAll(List<StickerVo> data) {
        if (data != null && data.size() > 0) {
            Observable.from(data).subscribe(new Action1<StickerVo>() {
                @Override
                public void call(StickerVo stickerVo) {
                    stickerVo.isChecked = true;
                }
            });
            isEmptyCheck = false;
        } else {
            isEmptyCheck = true;
        }

    }

    /**
     * Paired with onDismiss: background volume is 0 while this dialog is resumed and goes back to
     * 1 when it is dismissed.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 设置背景音乐的大小
        UnityPlayerManager.changeAudioVolume(0f);
    }

    /**
     * Clears every checked flag and marks the selection empty. data must be non-null for
     * Observable.from.
     */
    private void unSelectAll(List<StickerVo> data) {
        Observable.from(data).subscribe(new Action1<StickerVo>() {
            @Override
            public void call(StickerVo stickerVo) {
                stickerVo.isChecked = false;
            }
        });
        isEmptyCheck = true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Volume is restored before the dialog closes.
        UnityPlayerManager.changeAudioVolume(1f);
        super.onDismiss(dialog);
        back();
    }

    /**
     * Clears the checks so a reopened list starts unchecked, then posts DeleteDialogEvent(false),
     * the counterpart of the true event posted by the grid's delete icon.
     */
    private void back() {
        unSelectAll(data);
        dismiss();
        EventBus.getDefault().post(new DeleteDialogEvent(false));
    }

}
