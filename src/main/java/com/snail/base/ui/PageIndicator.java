package com.snail.base.ui;

import android.support.v4.view.ViewPager;

/**
 * 描述:指示器
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

}
