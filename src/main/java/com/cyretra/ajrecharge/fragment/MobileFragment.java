/*
 * Builds one recharge form and submits it. withKind stores the tab's kind in the fragment
 * arguments, and onCreateView reads it back to pick the number hint and which slice of the shared
 * provider list fills the operator spinner. onClick checks login and input, then fills the
 * recharge URL template and sends it. The parent fragment must be a FragmentRecharge, which
 * supplies the login dialog and the balance refresh after a successful recharge. The STV, DTH and
 * Postpaid subclasses add only their own factory, so they differ from this tab by kind alone.
 */
package com.cyretra.ajrecharge.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.cyretra.ajrecharge.R;
import com.cyretra.ajrecharge.activity.MyCommissionActivity;
import com.cyretra.ajrecharge.activity.PortalActivity;
import com.cyretra.ajrecharge.util.Apputils;

import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * One recharge tab of FragmentRecharge: number, operator and amount, sent with MakeRecharge. The
 * tab's kind ("0" Recharge, "1" STV, "2" DTH, "3" Postpaid) is the RechargeType; STVFragment,
 * DTHFragment and POSTPAIDFragment are this tab with their own kind.
 */
public class MobileFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Only kind "2" switches the form to DTH, with the customer id hint and the DTH operators;
     * every other kind gets the mobile layout.
     */
    private static final String DTH = "2";
    private EditText edtNumber, edtAmount;
    private Spinner spOperator;

    public static MobileFragment newInstance(String kind) {
        return withKind(new MobileFragment(), kind);
    }

    /**
     * Every tab factory goes through here. The kind lives in the arguments Bundle, which the
     * framework restores when it recreates the fragment, and kind() reads it from there. Being
     * generic, the method lets each subclass factory return its own type.
     */
    static <T extends MobileFragment> T withKind(T fragment, String kind) {
        Bundle args = new Bundle();
        args.putString("kind", kind);
        fragment.setArguments(args);
        return fragment;
    }

    private String kind() {
        return getArguments().getString("kind");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mobile, container, false);
        edtNumber = (EditText) rootView.findViewById(R.id.edtNumber);
        edtAmount = (EditText) rootView.findViewById(R.id.edtAmount);
        spOperator = (Spinner) rootView.findViewById(R.id.spOperator);
        // The hint also names the field in the empty-number toast, e.g. "Enter Customer Id." for
        // DTH. In the next statement copyOfRange's end index is exclusive, so DTH gets indices 12
        // to 17 (six names) and the other kinds get 0 to 11.
        edtNumber.setHint(DTH.equals(kind()) ? "Customer Id" : "Mobile Number");
        // allProviderArray lists the 12 mobile operators, then the 6 DTH ones, then "All"
        String[] operators = DTH.equals(kind()) ? Arrays.copyOfRange(MyCommissionActivity.allProviderArray, 12, 18)
                : Arrays.copyOfRange(MyCommissionActivity.allProviderArray, 0, 12);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, operators);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spOperator.setAdapter(adapter);
        rootView.findViewById(R.id.btnRecharge).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The cast requires this tab to be hosted by a FragmentRecharge; the reference is final so
        // the answer callback below can use it.
        final FragmentRecharge parent = (FragmentRecharge) getParentFragment();
        String number = edtNumber.getText().toString().trim();
        String amount = edtAmount.getText().toString().trim();
        // Login is checked first, so a logged-out user gets the login dialog even with empty
        // fields; only the first failing check shows a message.
        if (!PortalActivity.isLoggedIn(getActivity())) {
            parent.getLoginDialog();
        } else if (number.length() <= 0) {
            Toast.makeText(getActivity(), "Enter " + edtNumber.getHint() + ".", Toast.LENGTH_SHORT).show();
        } else if (amount.length() <= 0) {
            Toast.makeText(getActivity(), "Enter Amount.", Toast.LENGTH_SHORT).show();
        } else {
            // The template goes through withLogin before the remaining placeholders are replaced.
            // Operator, amount and number are URL-encoded, the kind goes in as is, and the circle
            // is always "NA"; e.g. a DTH recharge of 10 puts 2 in <rtyp> and 10 in <amt>.
            String url = PortalActivity.withLogin(getActivity(), Apputils.RECHARGE_Url)
                    .replaceAll("<rtyp>", kind())
                    .replaceAll("<opt>", URLEncoder.encode(spOperator.getSelectedItem().toString()))
                    .replaceAll("<amt>", URLEncoder.encode(amount))
                    .replaceAll("<rmob>", URLEncoder.encode(number))
                    .replaceAll("<cir>", "NA");
            PortalActivity.fetch(getActivity(), url, new PortalActivity.Answer() {
                public void onAnswer(String text) {
                    JSONObject answer = PortalActivity.parseAnswer(text);
                    // A null from parseAnswer shows the connection error; any parsed answer shows
                    // the server's Message, whether or not the recharge worked.
                    Toast.makeText(getActivity(), answer == null ? "Sorry!! Error to connect." : answer.optString("Message"),
                            Toast.LENGTH_LONG).show();
                    // Only a Status of "True" in any letter case clears both fields and refreshes
                    // the balance; on any other answer the input is kept so it can be sent again.
                    if (answer != null && answer.optString("Status").equalsIgnoreCase("True")) {
                        edtNumber.setText("");
                        edtAmount.setText("");
                        parent.getBalance();
                    }
                }
            });
        }
    }
}
