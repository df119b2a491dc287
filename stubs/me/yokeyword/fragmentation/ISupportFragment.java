/*
 * Stand-in for the Fragmentation library (me.yokeyword.fragmentation), which is not served:
 * only the members this app calls, built on support-v4 fragments.
 */
package me.yokeyword.fragmentation;

/**
 * A fragment that SupportActivity/SupportFragment can load and ask about the back key.
 */
public interface ISupportFragment {

    /**
     * @return true when the fragment handled the back key, false to let its host handle it
     */
    boolean onBackPressedSupport();
}
