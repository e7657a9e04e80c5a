/*
 * Callback FilterFragment uses to report its panel showing or hiding.
 */
package com.talbedor.magicjoy.module.sticker.ui;

public interface OnDialogStatusChange {
    void dialogDismiss();

    void dialogShow();
}
