/*
 * Holds one immutable flag saying whether the delete dialog should be shown or hidden.
 */
package com.talbedor.magicjoy.module.sticker.ui;

public class DeleteDialogEvent {
    private boolean isShow;

    public DeleteDialogEvent(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean isShow() {
        return isShow;
    }
}
