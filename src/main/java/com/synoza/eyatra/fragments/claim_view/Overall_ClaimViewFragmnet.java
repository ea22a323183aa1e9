/*
 * Shows the overall totals of a trip claim and lets a manager approve or reject it. onCreateView
 * binds the views and may hide constraintLayout3. init then fills the amounts from the
 * TripClaimViewResponse given to the constructor, and connects both buttons to the claim-manager
 * listener held by SessionData. setData copies the per-category totals and shows the beta row only
 * when there is a beta amount. It also derives the amounts payable to the employee or the company
 * from the total minus the advance.
 */
package com.synoza.eyatra.fragments.claim_view;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synoza.eyatra.R;
import com.synoza.eyatra.helpers.BaseFragment;
import com.synoza.eyatra.helpers.SessionData;
import com.synoza.eyatra.models.api_responses.TripClaimViewResponse;

public class Overall_ClaimViewFragmnet extends BaseFragment {

    private View view;
    @BindView(R.id.tv_total_Travel_Expenses_amount)
    TextView tv_total_Travel_Expenses_amount;
    @BindView(R.id.tv_total_Lodging_Expenses_amount)
    TextView tv_total_Lodging_Expenses_amount;
    @BindView(R.id.tv_total_Food_Expenses_amount)
    TextView tv_total_Food_Expenses_amount;
    @BindView(R.id.tv_beta_amount)
    TextView tv_beta_amount;
    @BindView(R.id.cl_beta_amount)
    ConstraintLayout cl_beta_amount;
    @BindView(R.id.tv_total_Other_Expenses_amount)
    TextView tv_total_Other_Expenses_amount;
    @BindView(R.id.tv_total_Expenses_amount)
    TextView tv_total_Expenses_amount;
    @BindView(R.id.tv_Advance_Received)
    TextView tv_Advance_Received;
    @BindView(R.id.tv_Payable_to_Employee)
    TextView tv_Payable_to_Employee;
    @BindView(R.id.tv_Payable_to_Company)
    TextView tv_Payable_to_Company;
    @BindView(R.id.constraintLayout3)
    ConstraintLayout constraintLayout3;

    @BindView(R.id.bt_reject_overall)
    Button bt_reject_overall;
    @BindView(R.id.bt_approve)
    Button bt_approve;

    public Overall_ClaimViewFragmnet() {
    }

    /**
     * Android recreates fragments through the empty constructor, so after recreation response is
     * null and visible is false: no amounts are filled and constraintLayout3 is hidden.
     */
    public Overall_ClaimViewFragmnet(TripClaimViewResponse response, boolean visible) {
        this.response = response;
        this.visible = visible;
    }

    TripClaimViewResponse response;
    boolean visible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_overall, null);
        ButterKnife.bind(this, view);
        // constraintLayout3 is only ever hidden here, never shown, so with visible true it keeps
        // the visibility the layout gives it.
        if (!visible) {
            constraintLayout3.setVisibility(View.GONE);
        }
        init();
        return view;
    }

    private void init() {
        // Without a response the amount views keep their layout text, but the buttons are still
        // connected below.
        if (response != null)
            setData();

        // The listener is fetched from SessionData at click time, so whichever listener is
        // registered then receives the choice: false for reject, true for approve.
        bt_reject_overall.setOnClickListener(v -> SessionData.getInstance().getListenerTripClaimManagerView().Choice(false));
        bt_approve.setOnClickListener(v -> SessionData.getInstance().getListenerTripClaimManagerView().Choice(true));
    }

    private void setData() {
        tv_total_Travel_Expenses_amount.setText(response.getTransportTotalAmount());
        tv_total_Lodging_Expenses_amount.setText(response.getLodgingTotalAmount());
        tv_total_Food_Expenses_amount.setText(response.getBoardingsTotalAmount());
        tv_total_Other_Expenses_amount.setText(response.getLocalTravelsTotalAmount());

        // The beta row is only made visible here; an empty beta string leaves cl_beta_amount as
        // the layout defines it.
        if (!response.getTotal_beta_amount().isEmpty()) {
            cl_beta_amount.setVisibility(View.VISIBLE);
            tv_beta_amount.setText("" + response.getTotal_beta_amount());
        }


        // Example: total 1500 and advance 1000 show 500.0 payable to the employee and 0 to the
        // company. Total 800 and advance 1000 show 0 and 200.0. A value that is null or not
        // numeric makes parseDouble throw, which leaves all four views unchanged and only prints
        // the trace.
        try {
            double totalExpense = Double.parseDouble(response.getTotalAmount());
            double advance = Double.parseDouble(response.getTrip().getAdvanceReceived());
            // The advance is shown as its raw string, while the total is shown as its parsed
            // double, so "1500" appears as "1500.0".
            tv_Advance_Received.setText(response.getTrip().getAdvanceReceived());
            tv_total_Expenses_amount.setText(String.valueOf(totalExpense));
            // At most one of the two payable views gets a non-zero value; when the total equals
            // the advance, both show "0".
            double payableToEmployee = totalExpense - advance;
            tv_total_Expenses_amount.setText(String.valueOf(totalExpense));
            if (payableToEmployee > 0) {
                tv_Payable_to_Employee.setText(String.valueOf(payableToEmployee));
                tv_Payable_to_Company.setText("0");
            } else if (payableToEmployee < 0) {
                tv_Payable_to_Employee.setText("0");
                // The company amount is recomputed as advance minus total, which is the positive
                // form of payableToEmployee.
                tv_Payable_to_Company.setText(String.valueOf(advance-totalExpense));
            } else {
                tv_Payable_to_Employee.setText("0");
                tv_Payable_to_Company.setText("0");
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
