/*
 * Abstract support-library fragment base whose only override passes onActivityCreated to the
 * superclass unchanged.
 */
package com.cyretra.ajrecharge.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
