/*
 * Forwards one soft-input update to the player's native side, either by calling a player helper or
 * by pushing new input text, and then may report that the keyboard closed.
 */
package com.unity3d.player;

final class UnityPlayerSoftInputTask extends UnityPlayer.c {
    final UnityPlayer unityPlayer;
    final boolean flag;
    final String text;
    final int state;
    UnityPlayerSoftInputTask(UnityPlayer player, boolean flag, String text, int state) {
        player.super((byte) 0);
        this.unityPlayer = player;
        this.flag=flag;
        this.text=text;
        this.state= state;
    }

    @Override
    public final void a() {
        // The flag takes priority, so the text is ignored when it is set, even if it is non-null.
        if(this.flag) {
            UnityPlayer.access$11600(this.unityPlayer);
        }else if(this.text!=null) {
            this.unityPlayer.nativeSetInputString(this.text);
        }
        // state 1 means the soft input was closed
        if(this.state==1) {
            this.unityPlayer.nativeSoftInputClosed();
        }
    }
}
