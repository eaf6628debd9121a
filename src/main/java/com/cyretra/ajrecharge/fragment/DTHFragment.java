package com.cyretra.ajrecharge.fragment;

/**
 * The DTH tab of FragmentRecharge (kind "2").
 */
public class DTHFragment extends MobileFragment {

    public static DTHFragment newInstance(String kind) {
        return withKind(new DTHFragment(), kind);
    }
}
