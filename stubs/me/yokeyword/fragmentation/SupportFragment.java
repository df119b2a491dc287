/*
 * Stand-in for the Fragmentation library (me.yokeyword.fragmentation), which is not served:
 * only the members this app calls, built on support-v4 fragments.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Fragment that loads child ISupportFragments, finds them by class, and leaves its container
 * with pop().
 */
public class SupportFragment extends Fragment implements ISupportFragment {

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        loadRootFragment(containerId, toFragment, true, false);
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBackStack, boolean allowAnim) {
        SupportTransactions.load(getChildFragmentManager(), containerId, toFragment, addToBackStack, allowAnim);
    }

    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return SupportTransactions.find(getChildFragmentManager(), fragmentClass);
    }

    /**
     * Leaves this fragment: pops the back stack of the manager that holds it; when that stack is
     * empty there is nothing to go back to inside the host, so the host activity is closed.
     */
    public void pop() {
        FragmentManager fm = getFragmentManager();
        if (fm != null && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** Default: the back key is left to the host. */
    @Override
    public boolean onBackPressedSupport() {
        return false;
    }
}
