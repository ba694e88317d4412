package com.evroria.base;

import android.support.v4.app.Fragment;

/**
 * Page fragment that may handle the back key of its SimpleBackActivity.
 */
public class BaseFragment extends Fragment {

    /**
     * @return true when the back key was handled here; false lets the host close the page.
     */
    public boolean onBackPressed() {
        // Default: not handled, so the host goes back.
        return false;
    }
}
