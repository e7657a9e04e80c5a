/*
 * Adds nothing to BaseActivity; subclasses inherit its behavior unchanged.
 */
package com.snail.base.framework;

public abstract class BaseActivityWithToolBar extends BaseActivity {
}
