package com.cyretra.ajrecharge.fragment;

/**
 * The Postpaid tab of FragmentRecharge (kind "3").
 */
public class POSTPAIDFragment extends MobileFragment {

    public static POSTPAIDFragment newInstance(String kind) {
        return withKind(new POSTPAIDFragment(), kind);
    }
}
