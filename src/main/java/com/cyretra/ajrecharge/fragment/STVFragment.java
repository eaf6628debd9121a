package com.cyretra.ajrecharge.fragment;

/**
 * The STV tab of FragmentRecharge (kind "1").
 */
public class STVFragment extends MobileFragment {

    public static STVFragment newInstance(String kind) {
        return withKind(new STVFragment(), kind);
    }
}
