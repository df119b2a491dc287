/*
 * Stand-in for the Fragmentation library (me.yokeyword.fragmentation), which is not served:
 * only the members this app calls, built on support-v4 fragments.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Activity that hosts ISupportFragments: loads them into containers, finds them by class and
 * routes the back key to the top fragment before onBackPressedSupport().
 */
public class SupportActivity extends FragmentActivity {

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        loadRootFragment(containerId, toFragment, true, false);
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBackStack, boolean allowAnim) {
        SupportTransactions.load(getSupportFragmentManager(), containerId, toFragment, addToBackStack, allowAnim);
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportTransactions.find(getSupportFragmentManager(), fragmentClass);
    }

    @Override
    public void onBackPressed() {
        if (SupportTransactions.dispatchBack(getSupportFragmentManager())) {
            return;
        }
        onBackPressedSupport();
    }

    /**
     * Called when no fragment took the back key: pops the back stack while it holds more than
     * the root, otherwise finishes the activity.
     */
    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        } else {
            finish();
        }
    }
}
