package com.snail.base.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * 描述:Fragment 切换
 * <p>
 * Transactions without a back stack entry are committed at once, so the fragment is added,
 * shown or gone when the call returns. A back stack entry cannot be committed at once, so
 * those run on the next main-thread pass. State loss is allowed throughout: a change made while
 * the activity is saving its state is not worth a crash.
 */
public class FragmentUtil {

    /**
     * Adds the fragment to the container under tag the first time, and shows it again after a
     * hide.
     */
    public static void show(FragmentManager manager, int containerId, Fragment fragment, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        if (!fragment.isAdded()) {
            transaction.add(containerId, fragment, tag);
        }
        transaction.show(fragment).commitNowAllowingStateLoss();
    }

    /**
     * Does nothing when no fragment has the tag, e.g. a panel that was never shown.
     */
    public static void hide(FragmentManager manager, String tag) {
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            manager.beginTransaction().hide(fragment).commitNowAllowingStateLoss();
        }
    }

    /**
     * Does nothing when no fragment has the tag.
     */
    public static void remove(FragmentManager manager, String tag) {
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            manager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }

    /**
     * Tagged by its simple class name, with no back stack entry.
     */
    public static void replaceFragment(FragmentManager manager, int containerId, Fragment fragment) {
        replaceFragment(manager, containerId, fragment, false);
    }

    /**
     * Replaces whatever the container holds with the fragment, tagged by its simple class name.
     * With addToBackStack, back brings the replaced fragments back.
     */
    public static void replaceFragment(FragmentManager manager, int containerId, Fragment fragment, boolean addToBackStack) {
        String tag = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = manager.beginTransaction().replace(containerId, fragment, tag);
        commit(transaction, tag, addToBackStack);
    }

    /**
     * Hides from and shows to in its place, adding to under its simple class name the first time.
     * With addToBackStack, back hides to and shows from again.
     */
    public static void switchFragmentByTag(FragmentManager manager, int containerId, Fragment from, Fragment to, boolean addToBackStack) {
        String tag = to.getClass().getSimpleName();
        FragmentTransaction transaction = manager.beginTransaction().hide(from);
        if (to.isAdded()) {
            transaction.show(to);
        } else {
            transaction.add(containerId, to, tag);
        }
        commit(transaction, tag, addToBackStack);
    }

    private static void commit(FragmentTransaction transaction, String tag, boolean addToBackStack) {
        if (addToBackStack) {
            transaction.addToBackStack(tag).commitAllowingStateLoss();
        } else {
            transaction.commitNowAllowingStateLoss();
        }
    }
}
