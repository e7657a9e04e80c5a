/*
 * Builds the filter and beauty panel: a horizontal list of ten preset filters, a one-row list of
 * six beauty levels, and two seek bars for eye and face levels. Three tab buttons switch which of
 * these three is visible. Seek bar changes are saved through BeautyLevelManger and then sent as a
 * face and eye pair to UnityPlayerManager. Each time the fragment becomes visible it reloads the
 * cached selected sticker, and it locks the eye and face controls while a sticker is set. If a
 * callback was registered with setCallBack, becoming visible also paints the background and
 * reports dialogShow, and hiding reports dialogDismiss.
 */
package com.talbedor.magicjoy.module.sticker.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.analysis.AnalysisHelper;
import com.talbedor.magicjoy.module.sticker.data.model.po.BeautyLevel;
import com.talbedor.magicjoy.module.sticker.data.model.po.Filter;
import com.talbedor.magicjoy.module.sticker.data.model.vo.SelectedStickerVo;
import com.talbedor.magicjoy.module.sticker.data.source.cache.BeautyLevelManger;
import com.talbedor.magicjoy.module.sticker.view.CustomSeekBar;
import com.talbedor.magicjoy.util.DataManager;
import com.talbedor.magicjoy.util.UnityPlayerManager;
import com.snail.base.framework.BaseFragment;
import com.snail.base.util.CommonUtil;
import com.snail.base.util.FragmentUtil;
import com.snail.base.util.OnSingleClickListener;
import com.snail.base.util.SecurePreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterFragment extends BaseFragment {

    @BindView(R.id.iv_filter)
    ImageView ivFilter;
    @BindView(R.id.iv_beauty)
    ImageView ivBeauty;
    @BindView(R.id.recycler_view_filter)
    RecyclerView recyclerViewFilter;
    @BindView(R.id.recycler_view_beauty)
    RecyclerView recyclerViewBeauty;
    @BindView(R.id.fl_filter)
    FrameLayout flFilter;
    @BindView(R.id.fl_beauty)
    FrameLayout flBeauty;
    @BindView(R.id.fl_filter_bottom)
    FrameLayout flFilterBottom;
    @BindView(R.id.blank)
    View blank;
    @BindView(R.id.ll_filter_bg)
    LinearLayout llFilterBg;
    @BindView(R.id.iv_eye_face)
    ImageView ivEyeFace;
    @BindView(R.id.fl_eye_face)
    FrameLayout flEyeFace;
    @BindView(R.id.custom_see_bar_eye)
    CustomSeekBar customSeeBarEye;
    @BindView(R.id.custom_see_bar_face)
    CustomSeekBar customSeeBarFace;
    @BindView(R.id.ll_eye_face_content)
    LinearLayout llEyeFaceContent;
    @BindView(R.id.iv_eye_face_tip)
    ImageView ivEyeFaceTip;

    /**
     * Set from getActivity in initView and then used by the adapters and every analytics call, so
     * it is null until initView has run.
     */
    private Context context;
    // 数据
    private List<Filter> filters;
    /**
     * Six beauty-level entries; together with filters these are built once by initRecyclerViewData
     * before either adapter receives them.
     */
    private List<BeautyLevel> beautyLevels;
    /**
     * Written by all three tab listeners and read by setEyeFaceIcon to decide whether the
     * locked-controls tip should appear.
     */
    private boolean isSelectEyeFace = false;//true大眼瘦脸
    private OnDialogStatusChange onDialogStatusChange;
    /**
     * Last sticker read by setEyeFaceIcon; a non-null value with a non-zero StickerId locks the
     * eye and face controls.
     */
    private SelectedStickerVo stickerVo;


    public static FilterFragment newInstance() {
        return new FilterFragment();
    }

    @Override
    protected int setContentViewId() {
        return R.layout.app_fragment_filter;
    }

    @Override
    protected void getIntentInfo() {
    }

    @Override
    protected void initView() {
        context = getActivity();
        int deviceWidth = CommonUtil.getDeviceWidth();
        int height = CommonUtil.getDeviceHeight();
        int actionBarHeight = getResources().getDimensionPixelSize(R.dimen.action_bar_height);
        LinearLayout.LayoutParams layParam = (LinearLayout.LayoutParams) flFilterBottom.getLayoutParams();
        // The bottom area gets whatever height remains after a square of device width, the action
        // bar and 47dp; e.g. a 1920-pixel height, 1080 width, 144 action bar and 141 for 47dp
        // leaves 555 pixels.
        layParam.height = height - deviceWidth - actionBarHeight - CommonUtil.dpToPx(47f, context);
        Log.d("ldx", "(FilterFragment.java:121)initView-->>" + layParam.height);
        flFilterBottom.setLayoutParams(layParam);
        initRecyclerView();
        initEyeFace();
    }


    private void initRecyclerView() {
        // The lists must exist before the adapters below are built from them.
        initRecyclerViewData();

        // 底部滤镜
        LinearLayoutManager llManager = new LinearLayoutManager(context);
        llManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        FilterAdapter filterAdapter = new FilterAdapter(context, filters);
        recyclerViewFilter.setLayoutManager(llManager);
        recyclerViewFilter.setAdapter(filterAdapter);

        // A span count of 1 with horizontal orientation lays the beauty levels out in a single
        // row, and the list below is stretched to the full device width with zero side margins.
        GridLayoutManager gridManager = new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false);
        BeautyAdapter beautyAdapter = new BeautyAdapter(context, beautyLevels);
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) recyclerViewBeauty.getLayoutParams();
        layoutParams1.width = CommonUtil.getDeviceWidth();
        layoutParams1.leftMargin = 0;
        layoutParams1.rightMargin = 0;
        recyclerViewBeauty.setLayoutParams(layoutParams1);
        recyclerViewBeauty.setHasFixedSize(true);
        recyclerViewBeauty.setLayoutManager(gridManager);
        recyclerViewBeauty.setAdapter(beautyAdapter);
    }

    /**
     * Seek bars start at the stored eye and face levels, so the panel reopens at the last saved
     * values.
     */
    private void initEyeFace() {
        //眼睛
        customSeeBarEye.setProgress(BeautyLevelManger.getSystemEye());
        //脸型
        customSeeBarFace.setProgress(BeautyLevelManger.getSystemFace());
    }

    /**
     * Builds the adapter data from parallel arrays indexed by the same i. The filter loop is
     * bounded by filterName.length, so filterImg and filterParameter must have at least as many
     * entries (ten each here) or the loop throws ArrayIndexOutOfBoundsException.
     */
    private void initRecyclerViewData() {
        String[] filterName = {"原图", "可爱", "浪漫", "珊瑚", "甜美", "柔和", "淡雅", "薄暮", "草原", "黑白"};
        int[] filterImg = {R.drawable.filter_yuantu, R.drawable.filter_keai, R.drawable.filter_langman, R.drawable.filter_shanhu, R.drawable.filter_tianmei,
                R.drawable.filter_rouhe, R.drawable.filter_danya, R.drawable.filter_bomu, R.drawable.filter_caoyuan, R.drawable.filter_heibai};

        String[] filterParameter = {"Origin", "Lolita", "Rosy", "Coral", "Sweety",
                "Crisp", "Vivid", "Sunset", "Grass", "Inkwell"};
        int[] beautyLevel = {R.drawable.selector_beauty_lv0,
                R.drawable.selector_beauty_lv1, R.drawable.selector_beauty_lv2,
                R.drawable.selector_beauty_lv3, R.drawable.selector_beauty_lv4,
                R.drawable.selector_beauty_lv5};
        filters = new ArrayList<>();
        beautyLevels = new ArrayList<>();
        for (int i = 0; i < filterName.length; i++) {
            Filter filter = new Filter();
            filter.setFilterImg(filterImg[i]);
            filter.setFilterName(filterName[i]);
            filter.setFilterparameter(filterParameter[i]);
            // The third filter (index 2) starts selected; every other entry keeps the Filter
            // default.
            if (i == 2) {
                filter.setSelect(true);
            }
            filters.add(filter);
        }
        for (int i = 0; i < beautyLevel.length; i++) {
            BeautyLevel beautyLevel1 = new BeautyLevel();
            beautyLevel1.setBeautyLevel(beautyLevel[i]);
            // The fourth beauty level (index 3) starts selected out of the six.
            if (i == 3) {
                beautyLevel1.setSelect(true);
            }
            beautyLevels.add(beautyLevel1);
        }
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without a registered callback neither the background nor dialogShow is applied here, so
        // setCallBack has to be called before this runs for the first show to be reported.
        if (onDialogStatusChange != null) {
            // 设置内容区域的背景
            setBackgroundColor();
            onDialogStatusChange.dialogShow();
        }
    }


    @Override
    protected void initListener() {
        // Filter tab: shows only the filter list and clears the selected state on all three icons.
        flFilter.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                AnalysisHelper.onEvent(context, "e_filter_click_total");
                recyclerViewFilter.setVisibility(View.VISIBLE);
                recyclerViewBeauty.setVisibility(View.GONE);
                llEyeFaceContent.setVisibility(View.GONE);
                ivFilter.setSelected(false);
                ivBeauty.setSelected(false);
                ivEyeFace.setSelected(false);
                isSelectEyeFace = false;
                ivEyeFaceTip.setVisibility(View.GONE);
            }
        });
        // Beauty tab: shows only the beauty list and marks both ivFilter and ivBeauty selected.
        flBeauty.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                AnalysisHelper.onEvent(context, "e_fair_total");
                recyclerViewFilter.setVisibility(View.GONE);
                recyclerViewBeauty.setVisibility(View.VISIBLE);
                llEyeFaceContent.setVisibility(View.GONE);
                ivFilter.setSelected(true);
                ivBeauty.setSelected(true);
                ivEyeFace.setSelected(false);
                isSelectEyeFace = false;
                ivEyeFaceTip.setVisibility(View.GONE);

            }
        });
        //大眼瘦脸
        flEyeFace.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                AnalysisHelper.onEvent(context, "e_beauty_total");
                recyclerViewFilter.setVisibility(View.GONE);
                recyclerViewBeauty.setVisibility(View.GONE);
                llEyeFaceContent.setVisibility(View.VISIBLE);
                ivFilter.setSelected(true);
                ivBeauty.setSelected(false);
                ivEyeFace.setSelected(true);
                // Unlike the other two tabs, this one leaves ivEyeFaceTip as it is; the flag lets
                // setEyeFaceIcon show the tip later while this panel is open.
                isSelectEyeFace = true;
            }
        });

        // Tapping the empty area hides this fragment through FragmentUtil under TAG instead of
        // removing it, so its views and list state survive to the next show.
        blank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentUtil.hide(getActivity().getSupportFragmentManager(), TAG);
            }
        });
        customSeeBarEye.setChangeListener(new CustomSeekBar.OnProgressChangeListener() {
            @Override
            public void progressChange(int value) {
                Map<String,String> param=new HashMap<>();
                param.put("eyeLevel",value+"");
                AnalysisHelper.onEvent(context, "e_beauty_eye_set",param);
                //眼睛大小
                BeautyLevelManger.saveSystemEye(value);
  
                UnityPlayerManager.changeSystemEyeFace(BeautyLevelManger.getSystemFace(),BeautyLevelManger.getSystemEye());
            }
        });
        customSeeBarFace.setChangeListener(new CustomSeekBar.OnProgressChangeListener() {
            @Override
            public void progressChange(int value) {
                Map<String,String> param=new HashMap<>();
                param.put("faceLevel",value+"");
                //脸型大小
                AnalysisHelper.onEvent(context, "e_beauty_face_set",param);
                BeautyLevelManger.saveSystemFace(value);
         
                // The face level was saved on the line before, so this call sends the new face
                // value with the stored eye value.
                UnityPlayerManager.changeSystemEyeFace(BeautyLevelManger.getSystemFace(),BeautyLevelManger.getSystemEye());
            }
        });

    }


    /**
     * Every visible callback re-checks the sticker first, so the eye and face lock reflects the
     * sticker chosen while the panel was hidden.
     */
    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        setEyeFaceIcon();
        if (onDialogStatusChange != null) {
            // 设置内容区域的背景
            setBackgroundColor();
            onDialogStatusChange.dialogShow();
        }
    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
        if (onDialogStatusChange != null) {
            // The only place dialogDismiss is sent, paired with the dialogShow calls in the
            // visible callbacks.
            onDialogStatusChange.dialogDismiss();
        }
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        setEyeFaceIcon();
        if (onDialogStatusChange != null) {
            // 设置内容区域的背景
            setBackgroundColor();
            onDialogStatusChange.dialogShow();
        }
    }

    /**
     * 动效隐藏大眼脸脸按钮
     */
    private void setEyeFaceIcon() {
        // The tip is hidden first and shown again below only while a sticker locks the controls
        // and the eye-face panel is open.
        ivEyeFaceTip.setVisibility(View.GONE);
        // If the fetch throws, stickerVo keeps the value from the previous call, so the lock state
        // stays as it was.
        try {
            // 144: cached selected sticker
            stickerVo = DataManager.getInstance().fetchExist(144);
        } catch (Exception e) {
        }
        // With a sticker set, the tab stops taking clicks and both seek bars are switched to the
        // white drawable and disabled; the else branch restores the normal drawables and
        // re-enables them.
        if (null != stickerVo && 0 != stickerVo.StickerId) {
            flEyeFace.setEnabled(false);
            ivEyeFace.setImageResource(R.drawable.icon_face_eye_disable);
            customSeeBarEye.setSeekDrawable(R.drawable.custom_seek_bar_white_drawable);
            customSeeBarEye.setSeekBarEnabled(false);
            customSeeBarFace.setSeekDrawable(R.drawable.custom_seek_bar_white_drawable);
            customSeeBarFace.setSeekBarEnabled(false);
            if (isSelectEyeFace) {
                ivEyeFaceTip.setVisibility(View.VISIBLE);
            }
        } else {
            flEyeFace.setEnabled(true);
            ivEyeFace.setImageResource(R.drawable.selector_filter_btn_eye_face);
            customSeeBarEye.setSeekDrawable(R.drawable.custom_seek_bar_drawable);
            customSeeBarEye.setSeekBarEnabled(true);
            customSeeBarFace.setSeekDrawable(R.drawable.custom_seek_bar_drawable);
            customSeeBarFace.setSeekBarEnabled(true);
        }
    }

    /**
     * change SettingBg
     */
    public void setBackgroundColor() {

        // The bound view is null before binding and after unbind, and this method is public, so
        // calls at those times skip the background change.
        if (llFilterBg != null) {
            String screenSize = SecurePreferences.getInstance().getString("screenSize");
            // Value "1" and any unmatched value give the 25 percent black background; "2" and "3"
            // share the cbfbfbf color.
            switch (screenSize) {
                case "1":
                    llFilterBg.setBackgroundResource(R.color.black_transparent_25p);
                    break;
                case "2":
                    llFilterBg.setBackgroundResource(R.color.cbfbfbf);
                    break;
                case "3":
                    llFilterBg.setBackgroundResource(R.color.cbfbfbf);
                    break;
                default:
                    llFilterBg.setBackgroundResource(R.color.black_transparent_25p);
                    break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Stores the only listener; a later call replaces the earlier one, and null turns off both the
     * background updates and the show and dismiss reports.
     */
    public void setCallBack(OnDialogStatusChange onDialogStatusChange) {
        this.onDialogStatusChange = onDialogStatusChange;
    }
}
