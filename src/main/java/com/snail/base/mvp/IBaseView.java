package com.snail.base.mvp;

/**
 * 描述:BaseView
 */
public interface IBaseView {
}
