package com.snail.base.framework;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * DialogFragment that can be shown after the host activity has saved its state, e.g. from a
 * network callback that arrives while the activity is in the background. The plain show() throws
 * IllegalStateException there.
 */
public class DialogFragmentFixed extends DialogFragment {

    @Override
    public void show(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }
}
