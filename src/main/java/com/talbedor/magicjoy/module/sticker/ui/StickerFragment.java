/*
 * Hosts the sticker picker: a pager of StickerItemFragment pages with a category tab strip, a
 * revoke button, and two seek bars for the sticker eye and face levels. initView sizes the pager
 * and starts an asynchronous category load. When the list arrives, getCategoryList builds one page
 * per category and wires the pager to the tabs, and initTab then swaps in custom tab views. The
 * current sticker selection is shared through DataManager under key 144, which initData seeds and
 * the revoke button resets. Attach and visibility callbacks forward show and dismiss events to an
 * optional OnDialogStatusChange listener, which onDetach drops.
 */
package com.talbedor.magicjoy.module.sticker.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.analysis.AnalysisHelper;
import com.talbedor.magicjoy.module.home.PermissionFragment;
import com.talbedor.magicjoy.module.sticker.data.model.po.StickerCategory;
import com.talbedor.magicjoy.module.sticker.data.model.vo.SelectedStickerVo;
import com.talbedor.magicjoy.module.sticker.data.source.StickerRepository;
import com.talbedor.magicjoy.module.sticker.data.source.cache.BeautyLevelManger;
import com.talbedor.magicjoy.module.sticker.data.source.local.StickerLocalManger;
import com.talbedor.magicjoy.module.sticker.view.CustomSeekBar;
import com.talbedor.magicjoy.util.DataManager;
import com.talbedor.magicjoy.util.UnityPlayerManager;
import com.snail.base.framework.BaseFragment;
import com.snail.base.log.L;
import com.snail.base.util.CommonUtil;
import com.snail.base.util.FragmentUtil;
import com.snail.base.util.OnSingleClickListener;
import com.snail.base.util.SecurePreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public class StickerFragment extends BaseFragment {

    @BindView(R.id.vp_sticker)
    ViewPager mVpSticker;

    @BindView(R.id.tl_sticker_category)
    TabLayout mTlStickerCategory;

    @BindView(R.id.iv_revoke)
    ImageView ivRevoke;

    @BindView(R.id.blank)
    View blank;
    //表情 区域
    @BindView(R.id.ll_sticker_bg)
    LinearLayout llStickerBg;
    @BindView(R.id.iv_sticker_face)
    ImageView ivStickerFace;
    @BindView(R.id.fl_sticker_face)
    FrameLayout flStickerFace;
    @BindView(R.id.custom_see_bar_face)
    CustomSeekBar customSeeBarFace;
    @BindView(R.id.custom_see_bar_eye)
    CustomSeekBar customSeeBarEye;
    @BindView(R.id.iv_sticker_eye)
    ImageView ivStickerEye;
    @BindView(R.id.fl_sticker_eye)
    FrameLayout flStickerEye;
    @BindView(R.id.ll_sticker_face_eye)
    LinearLayout llStickerFaceEye;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;

    /**
     * Optional listener told when this panel shows or hides; setCallBack must set it before attach
     * for onAttach to notify it, and onDetach clears it.
     */
    private OnDialogStatusChange onDialogStatusChange;

    /**
     * One StickerItemFragment per category, in the same order as categoryList, so a tab position
     * indexes both lists.
     */
    private List<Fragment> fragments;
    private ViewPageAdapter pageAdapter;
    /**
     * Category names collected as tabs are built; initView and initTabLayout both reset it to an
     * empty list.
     */
    private List<String> titles;

    public static StickerFragment newInstance() {
        StickerFragment fragment = new StickerFragment();

        return fragment;
    }


    @Override
    protected int setContentViewId() {
        return R.layout.app_fragment_sticker;
    }

    @Override
    protected void getIntentInfo() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (null != onDialogStatusChange) {
            setBackgroundColor();
            onDialogStatusChange.dialogShow();
        }
    }

    /**
     * The activity, captured in initView and used to inflate tab views, convert dp values and send
     * analytics events.
     */
    private Context context;
    @Override
    protected void initView() {
        context = getActivity();
        titles = new ArrayList<>();
        // The pager gets the screen height left after a square area as tall as the screen is wide,
        // the tab bar and 47dp. For example, a 1080x1920 screen with a 112px action bar at 3x
        // density gives 1920-1080-112 = 728, minus 141 = 587px.
        int deviceWidth = CommonUtil.getDeviceWidth();
        int deviceHeight = CommonUtil.getDeviceHeight();
        int TAB_HEIGHT = getResources().getDimensionPixelSize(R.dimen.action_bar_height);
        int vpHeight = deviceHeight - deviceWidth - TAB_HEIGHT;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVpSticker.getLayoutParams();
        layoutParams.height = vpHeight - CommonUtil.dpToPx(47.0f, context);
        Log.d("ldx", "(StickerFragment.java:124)initView-->>" + layoutParams.height);
        mVpSticker.setLayoutParams(layoutParams);

        // Starts the asynchronous category load; the pager and tabs stay empty until it delivers.
        initTabLayout();


        initEyeFace();
    }

    /**
     * Restores both seek bars from the levels BeautyLevelManger holds, so they show the values the
     * progress listeners last saved.
     */
    private void initEyeFace() {
        customSeeBarEye.setProgress(BeautyLevelManger.getStickerEye());
        customSeeBarFace.setProgress(BeautyLevelManger.getStickerFace());
    }

    /**
     * Creates one page per loaded category and passes it that category's id; it runs only after
     * categoryList is set and replaces any earlier list.
     */
    private List<Fragment> initFragment() {
        // 初始化Fragment
        fragments = new ArrayList<>();
        for (int i = 0; i < categoryList.size(); i++) {
            fragments.add(
                StickerItemFragment.newInstance(categoryList.get(i).getCategoryId()));
        }
        return fragments;
    }


    private void initTabLayout(){
        titles = new ArrayList<>();
        getCategoryList();
    }

    /**
     * Null until the repository delivers the categories.
     */
    private List<StickerCategory> categoryList;

    /**
     * Loads the categories on the io scheduler and handles them on the main thread, because the
     * callback touches views; the subscription is registered through addSubscription.
     */
    private void getCategoryList() {
        //设置默认tab
        addSubscription(StickerRepository.getInstance().getStickerCategory().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<List<StickerCategory>>() {
                    @Override
                    public void call(List<StickerCategory> response) {
                        // Order matters here. The fragments must exist before the adapter is
                        // built, and setupWithViewPager must run before initTab, because it fills
                        // the strip from the adapter and initTab then removes those tabs and adds
                        // custom ones.
                        categoryList = response;
                        initFragment();
                        mTlStickerCategory.setTabMode(TabLayout.MODE_SCROLLABLE);
                        pageAdapter = new ViewPageAdapter(getChildFragmentManager(),
                                fragments, null);
                        // Keeps one page on each side of the current one alive.
                        mVpSticker.setOffscreenPageLimit(1);
                        mVpSticker.setAdapter(pageAdapter);
                        mTlStickerCategory.setupWithViewPager(mVpSticker);
                        initTab();
                    }
                }));
    }

    /**
     * Rebuilds the strip with one custom tab per non-null category, skipping null entries.
     */
    private void initTab() {
        mTlStickerCategory.removeAllTabs();
        for (StickerCategory categoryBean : categoryList) {
            if (categoryBean == null) {
                continue;
            }
            titles.add(categoryBean.getCategoryName());

            View customTabView = View.inflate(context, R.layout.app_tablayout_tab, null);
            TabLayout.Tab customTab = mTlStickerCategory.newTab().setCustomView(customTabView);

            // The category named exactly "最新" is added as the selected tab. Any other category
            // goes through TabLayout's default, which selects a tab only when the strip was empty.
            if (TextUtils.equals("最新", categoryBean.getCategoryName())) {
                mTlStickerCategory.addTab(customTab,true);
            }else{
                mTlStickerCategory.addTab(customTab);
            }

            // 是否显示 “更新” icon
            TextView tvTypeName = (TextView) customTabView.findViewById(R.id.tv_tab_name);
            ImageView ivUpdateFlag = (ImageView) customTabView.findViewById(R.id.iv_update_flag);
            // The update dot shows only while the category's haveUpdate flag is set; onTabSelected
            // clears that flag and saves it.
            if (categoryBean.isHaveUpdate()) {
                L.i("添加红点---" + categoryBean.getCategoryName());
                ivUpdateFlag.setVisibility(View.VISIBLE);
            } else {
                ivUpdateFlag.setVisibility(View.GONE);
            }

            tvTypeName.setText(categoryBean.getCategoryName());
            // Runs after each added tab, so every tab view present so far is laid out again on
            // each pass, and the last pass covers them all.
            setTabParams();
        }
    }

    /**
     * Gives every tab view inside the strip's first child, the container holding the tab views,
     * weight 1 and centered gravity, so the tabs share the width equally.
     */
    private void setTabParams(){
        ViewGroup vg = (ViewGroup) mTlStickerCategory.getChildAt(0);
        for (int i = 0; i < mTlStickerCategory.getTabCount(); i++) {
            // 设置每个Tab占满
            final View tab = vg.getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tab.getLayoutParams();
            layoutParams.weight = 1.0f;
            layoutParams.gravity = Gravity.CENTER;
            tab.setLayoutParams(layoutParams);
        }
    }

    /**
     * Seeds the shared selection under key 144 with an empty SelectedStickerVo held in a
     * BehaviorSubject, then notifies the listener the same way onAttach does.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // 初始化选择贴纸
        DataManager.getInstance().putSubject(144, BehaviorSubject.create(new SelectedStickerVo()));
        if (null != onDialogStatusChange) {
            setBackgroundColor();
            onDialogStatusChange.dialogShow();
        }
    }

    /**
     * Page of the most recently selected tab, kept so revoke can refresh its adapter; null until a
     * tab is selected.
     */
    StickerItemFragment currSelectedFrag;
    @Override
    protected void initListener() {
        mTlStickerCategory.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // If the tab showed an update dot, the matching category's flag is cleared and
                // saved locally so the dot stays hidden later. The dot is then hidden and the name
                // marked selected, and a non-empty tab name is logged as an analytics event.
                View customView = tab.getCustomView();

                if (customView != null) {
                    ImageView ivUpdateFlag = (ImageView) customView.findViewById(R.id.iv_update_flag);
                    TextView tvTabName = (TextView) customView.findViewById(R.id.tv_tab_name);
                    int visibility = ivUpdateFlag.getVisibility();
                    if (visibility == View.VISIBLE) {
                        StickerCategory stickerCategory = categoryList.get(tab.getPosition());
                        stickerCategory.setHaveUpdate(false);
                        StickerLocalManger.getInstance().saveCategory(stickerCategory);
                    }
                    ivUpdateFlag.setVisibility(View.GONE);
                    tvTabName.setSelected(true);
                    tab.setCustomView(customView);
                    Map<String, String> map = new HashMap<>();
                    if(tvTabName!=null&& !TextUtils.isEmpty(tvTabName.getText())){
                        map.put("tabType", tvTabName.getText().toString());
                        AnalysisHelper.onEvent(context, "e_sticker_tab_click_type",map);
                    }
                }
                // getPosition returns -1 for a tab that is not in a strip, so only a real position
                // is used to index fragments.
                if(tab.getPosition()>-1){
                    currSelectedFrag = (StickerItemFragment) fragments.get(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        ivRevoke.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Revoke clears the loaded material by passing an empty string and hides the eye
                // and face controls. It also resets StickerId to 0 on the shared selection, first
                // creating one and storing it under key 144 if none exists.
                UnityPlayerManager.load2dMaterial("");
                setEyeFaceVisible(false);
                SelectedStickerVo stickerVo = DataManager.getInstance().fetchExist(144);
                if (stickerVo == null) {
                    stickerVo = new SelectedStickerVo();
                    stickerVo.StickerId = 0;
                    stickerVo.uuid = "";
                    DataManager.getInstance().putSubject(144, BehaviorSubject.create(stickerVo));
                }
                stickerVo.StickerId = 0;

                // Refreshes the visible page's list so its items rebind against the reset
                // selection.
                if(currSelectedFrag!=null){
                    if(currSelectedFrag.adapter!=null){
                        currSelectedFrag.adapter.notifyDataSetChanged();
                    }
                }
                AnalysisHelper.onEvent(context, "e_sticker_cancel_click");
            }
        });

        flStickerEye.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Eye mode: both icons go to the selected state and only the eye bar shows.
                // INVISIBLE keeps the face bar's space, so the layout does not shift.
                AnalysisHelper.onEvent(context, "e_sticker_eye_click");
                ivStickerEye.setSelected(true);
                ivStickerFace.setSelected(true);
                customSeeBarEye.setVisibility(View.VISIBLE);
                customSeeBarFace.setVisibility(View.INVISIBLE);
            }
        });

        flStickerFace.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onClicked(View v) {
                AnalysisHelper.onEvent(context, "e_sticker_face_click");
                // Face mode is the opposite state: both icons are unselected and only the face bar
                // shows.
                ivStickerEye.setSelected(false);
                ivStickerFace.setSelected(false);
                customSeeBarEye.setVisibility(View.INVISIBLE);
                customSeeBarFace.setVisibility(View.VISIBLE);
            }
        });

        customSeeBarEye.setChangeListener(new CustomSeekBar.OnProgressChangeListener() {
            @Override
            public void progressChange(int progress) {
                // Logs the level, saves it, then sends both saved levels to UnityPlayerManager;
                // the face value sent is the stored one, not read from the other bar.
                Map<String,String> map = new HashMap<>();
                map.put("sticker_eyeLevel",""+progress);
                AnalysisHelper.onEvent(context, "e_sticker_eye_set",map);
                BeautyLevelManger.saveStickerEye(progress);
                UnityPlayerManager.changeStickerEyeFace(BeautyLevelManger.getStickerFace(), BeautyLevelManger.getStickerEye());
            }
        });

        customSeeBarFace.setChangeListener(new CustomSeekBar.OnProgressChangeListener() {
            @Override
            public void progressChange(int progress) {
                Map<String,String> map = new HashMap<>();
                map.put("sticker_faceLevel",""+progress);
                AnalysisHelper.onEvent(context, "e_sticker_face_set",map);
                // Same sequence for the face level; the eye level passed is the stored value.
                BeautyLevelManger.saveStickerFace(progress);
                UnityPlayerManager.changeStickerEyeFace(BeautyLevelManger.getStickerFace(), BeautyLevelManger.getStickerEye());
            }
        });

        blank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the empty area hides this fragment through the activity's fragment
                // manager, looked up by TAG.
                FragmentUtil.hide(getActivity().getSupportFragmentManager(), TAG);
            }
        });
    }


    /**
     * Must be called before attach for onAttach and initData to notify; a later call takes effect
     * at the next visibility change.
     */
    public void setCallBack(OnDialogStatusChange onDialogStatusChange) {
        this.onDialogStatusChange = onDialogStatusChange;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onDialogStatusChange = null;
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        if (null != onDialogStatusChange) {
            setBackgroundColor();
            onDialogStatusChange.dialogShow();
        }
    }

    /**
     * Paired with onUserVisible: hiding sends dialogDismiss, and showing reapplies the background
     * and sends dialogShow.
     */
    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
        if (null != onDialogStatusChange) {
            onDialogStatusChange.dialogDismiss();
        }
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        if (null != onDialogStatusChange) {
            setBackgroundColor();
            onDialogStatusChange.dialogShow();
        }
    }

    /**
     * Shows the guide dialog and sets the first_load_material preference to true.
     */
    public void showGuide() {
        GuideFragment pf = GuideFragment.newInstance();
        pf.show(getChildFragmentManager(), PermissionFragment.class.getSimpleName());
        SecurePreferences.getInstance().put("first_load_material", true);

    }

    /**
     * Shows or removes the row with the eye and face controls; GONE also frees its space.
     */
    public void setEyeFaceVisible(boolean visible) {
        if(visible){
            llStickerFaceEye.setVisibility(View.VISIBLE);
        }else{
            llStickerFaceEye.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the panel background from the stored screenSize preference: "2" and "3" get cbfbfbf,
     * while "1" and any other value get black_transparent_25p. It does nothing while llStickerBg
     * is null, as it is after unbind.
     */
    public void setBackgroundColor() {
        if (llStickerBg != null) {
            String screenSize = SecurePreferences.getInstance().getString("screenSize");
            switch (screenSize) {
                case "1":
                    llStickerBg.setBackgroundResource(R.color.black_transparent_25p);
                    break;
                case "2":
                    llStickerBg.setBackgroundResource(R.color.cbfbfbf);
                    break;
                case "3":
                    llStickerBg.setBackgroundResource(R.color.cbfbfbf);
                    break;
                default:
                    llStickerBg.setBackgroundResource(R.color.black_transparent_25p);
                    break;
            }
        }
    }

    /**
     * Detaches the adapter before the base teardown so the pager drops its reference to the
     * adapter and its page fragments.
     */
    @Override
    public void onDestroyView() {
        if(mVpSticker!=null){
            mVpSticker.setAdapter(null);
        }
        super.onDestroyView();
    }

}
