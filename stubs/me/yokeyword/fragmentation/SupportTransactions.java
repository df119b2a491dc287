/*
 * Stand-in for the Fragmentation library (me.yokeyword.fragmentation), which is not served:
 * only the members this app calls, built on support-v4 fragments.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * Fragment-manager work shared by SupportActivity and SupportFragment. Fragments are tagged with
 * their class name, so they can be found again by class.
 */
final class SupportTransactions {

    private SupportTransactions() {
    }

    /** Puts the fragment into the container, replacing what the container holds. */
    static void load(FragmentManager fm, int containerId, ISupportFragment to, boolean addToBackStack, boolean allowAnim) {
        Fragment fragment = (Fragment) to;
        String tag = fragment.getClass().getName();
        FragmentTransaction ft = fm.beginTransaction();
        if (allowAnim) {
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        ft.replace(containerId, fragment, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }

    /** The fragment of exactly this class held by the manager (added or on its back stack), or null. */
    static <T> T find(FragmentManager fm, Class<T> cls) {
        Fragment fragment = fm.findFragmentByTag(cls.getName());
        if (fragment != null && fragment.getClass() == cls && !fragment.isRemoving()) {
            return cls.cast(fragment);
        }
        return null;
    }

    /**
     * Offers the back key to the top visible ISupportFragment of the manager: first to its own
     * children, then to the fragment itself.
     */
    static boolean dispatchBack(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof ISupportFragment && f.isAdded() && !f.isHidden() && f.getUserVisibleHint()) {
                if (dispatchBack(f.getChildFragmentManager())) {
                    return true;
                }
                return ((ISupportFragment) f).onBackPressedSupport();
            }
        }
        return false;
    }
}
