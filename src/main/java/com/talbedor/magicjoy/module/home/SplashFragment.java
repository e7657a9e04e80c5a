/*
 * Plays a one-time splash animation: an image turns from 180° to 360° while two dots grow from
 * nothing and fade in, all together over 300 ms. initView builds the three animators into one
 * AnimatorSet and starts it after a 500 ms delay once the first global layout has happened.
 * onDestroyView cancels the set.
 */
package com.talbedor.magicjoy.module.home;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import butterknife.BindView;

import com.talbedor.magicjoy.R;
import com.snail.base.framework.BaseFragment;

/**
 * @class SplashFragment
 */

public class SplashFragment extends BaseFragment {

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @BindView(R.id.iv_rotate)
    ImageView ivRotate;

    @BindView(R.id.iv_point_left)
    ImageView ivPointLeft;

    @BindView(R.id.iv_point_right)
    ImageView ivPointRight;

    /**
     * Built in initView and cancelled in onDestroyView, so onDestroyView expects initView to have
     * run.
     */
    private AnimatorSet animatorSet;

    @Override
    protected int setContentViewId() {
        return R.layout.app_fragment_splash;
    }

    @Override
    protected void getIntentInfo() {

    }

    @Override
    protected void initView() {
        // 初始化旋转动画
        //PropertyValuesHolder:此类保存属性名称和属性应该具有的值及其相应的setter和getter
        final PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat("rotation", 180f, 360f);
        // ObjectAnimator already applies rotation through the view's setter each frame. The update
        // listener also makes the view visible.
        ObjectAnimator rotationAnimator = ObjectAnimator.ofPropertyValuesHolder(ivRotate, rotation);

        //addUpdateListener():侦听动态期间发生的帧更新事件。这对于侦听调用者已知的所有属性的常见情况很有用


        rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Visibility is set on every frame, so the image shows from the first frame of the
                // set (after the 500 ms delay), whatever its layout visibility.
                ivRotate.setVisibility(View.VISIBLE);
                ivRotate.setRotation((Float) animation.getAnimatedValue("rotation"));
            }
        });

        // 初始化缩放动画

        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        // The scale and alpha holders are used by both dot animators, so the two dots follow the
        // same 0→1 values.
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);

        ObjectAnimator leftAniamtor = ObjectAnimator.ofPropertyValuesHolder(ivPointLeft, scaleX, scaleY, alpha);

        leftAniamtor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ivPointLeft.setVisibility(View.VISIBLE);
                //获取在此帧动画中计算的值，所有属性
                ivPointLeft.setScaleY((Float) animation.getAnimatedValue("scaleX"));
                // Both scale values run from 0 to 1 over the same time, so each axis gets the same
                // factor on every frame.
                ivPointLeft.setScaleX((Float) animation.getAnimatedValue("scaleY"));
                ivPointLeft.setAlpha((Float) animation.getAnimatedValue("alpha"));
            }
        });

        ObjectAnimator rightAniamtor = ObjectAnimator.ofPropertyValuesHolder(ivPointRight, scaleX, scaleY, alpha);

        rightAniamtor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ivPointRight.setVisibility(View.VISIBLE);
                ivPointRight.setScaleY((Float) animation.getAnimatedValue("scaleX"));
                ivPointRight.setScaleX((Float) animation.getAnimatedValue("scaleY"));
                ivPointRight.setAlpha((Float) animation.getAnimatedValue("alpha"));
            }
        });

        animatorSet = new AnimatorSet();
        //用“ play”，“ with”和“ after”方法构建 AnimatorSet 包的约束。
        animatorSet.play(leftAniamtor).with(rightAniamtor).with(rotationAnimator);
        // A duration set on the AnimatorSet replaces each child's own duration, so all three
        // animators run for 300 ms together.
        animatorSet.setDuration(300);


        // Waiting for the first layout means the views already have their size, so scaling and
        // rotation happen around their centres. The listener removes itself, so the set starts
        // only once.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                animatorSet.setStartDelay(500);
                animatorSet.start();
                //第一次加载完成后删除监听器
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });


    }

    @Override
    public void onDestroyView() {
        // The splash can be removed before its delayed set has run; its listeners use the bound views.
        animatorSet.cancel();
        super.onDestroyView();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

}
