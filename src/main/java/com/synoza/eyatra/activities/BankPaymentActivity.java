/*
 * Shows the signed-in employee's payment mode and the details that go with it, all read from the
 * user JSON stored under "user" in the "loginPreference" shared preferences; nothing is fetched
 * from the network. onCreate sets the layout, then init binds the views, onTouch wires the back
 * arrow, and setData fills the screen, in that order because setData writes into the container
 * init looks up. Each detail is a card inflated from one shared label/value layout and appended to
 * the LinearLayout with id l2, so rows appear in the order they are added.
 */
package com.synoza.eyatra.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.synoza.eyatra.R;
import com.synoza.eyatra.helpers.BaseActivity;
import com.synoza.eyatra.models.collections.User;

public class BankPaymentActivity extends  BaseActivity {


    /**
     * lable1 and tv1 are the fixed mode-of-payment label and value at the top of the screen;
     * rowContainer receives every inflated detail row.
     */
    private TextView lable1,tv1,tv_title;
    private ImageView iv_back;
    private LinearLayout rowContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init finds all its views by id inside it.
        setContentView(R.layout.activity_bank_payment);
        init();
        onTouch();
        setData();

    }

    /**
     * The mode name is written before the try block, so only the detail rows below are covered by
     * the catch.
     */
    private void setData() {

        setText(lable1, getResources().getString(R.string.mode_of_payment));

        SharedPreferences shared = this.getSharedPreferences("loginPreference", MODE_PRIVATE);
        // An empty default is used when no user has been stored.
        String user_value = shared.getString("user", "");

        User user = new Gson().fromJson(user_value,User.class);
        tv1 = (TextView) findViewById(R.id.tv1);
        setText(tv1, user.getEmployee_details().getPayment_mode().getValue());


        try {

            // The payment mode id picks the rows: 3244 adds bank name, branch name, account number
            // and IFSC code; 3245 adds the cheque favour; 3246 adds the wallet id; any other id
            // adds one fixed not-mapped row.
            if (user.getEmployee_details().getPayment_mode_id() == 3244) {

                // Inflated with a null parent and attachToRoot false, so the row is not attached
                // yet; addView below attaches it to rowContainer.
                ConstraintLayout constraintLayout = (ConstraintLayout) getLayoutInflater().inflate(R.layout.inflate_row_lable_value_view, null, false);
                CardView cv = (CardView) constraintLayout.findViewById(R.id.cv);
                TextView lable = (TextView) cv.findViewById(R.id.lable);
                TextView tv = (TextView) cv.findViewById(R.id.tv);

                setText(lable, getResources().getString(R.string.bank_name));
                setText(tv, user.getEmployee_details().getBank_detail().getBank_name());
                // The card's shared R.id.cv is replaced by the child count before the add, so if
                // l2 starts empty the four bank cards get ids 0, 1, 2 and 3 in turn.
                cv.setId(rowContainer.getChildCount());
                rowContainer.addView(constraintLayout);
                animateEntry(rowContainer);


                ConstraintLayout constraintLayout1 = (ConstraintLayout) getLayoutInflater().inflate(R.layout.inflate_row_lable_value_view, null, false);
                CardView cv1 = (CardView) constraintLayout1.findViewById(R.id.cv);
                // These locals shadow the lable1 and tv1 fields, so the fields keep pointing at
                // the top mode-of-payment views.
                TextView lable1 = (TextView) cv1.findViewById(R.id.lable);
                TextView tv1 = (TextView) cv1.findViewById(R.id.tv);

                setText(lable1, getResources().getString(R.string.branch_name));
                setText(tv1, user.getEmployee_details().getBank_detail().getBranch_name());
                cv1.setId(rowContainer.getChildCount());
                rowContainer.addView(constraintLayout1);
                animateEntry(rowContainer);


                ConstraintLayout constraintLayout2 = (ConstraintLayout) getLayoutInflater().inflate(R.layout.inflate_row_lable_value_view, null, false);
                CardView cv2 = (CardView) constraintLayout2.findViewById(R.id.cv);
                TextView lable2 = (TextView) cv2.findViewById(R.id.lable);
                TextView tv2 = (TextView) cv2.findViewById(R.id.tv);

                setText(lable2, getResources().getString(R.string.account_number));
                setText(tv2, user.getEmployee_details().getBank_detail().getAccount_number());
                cv2.setId(rowContainer.getChildCount());
                rowContainer.addView(constraintLayout2);
                animateEntry(rowContainer);


                ConstraintLayout constraintLayout3 = (ConstraintLayout) getLayoutInflater().inflate(R.layout.inflate_row_lable_value_view, null, false);
                CardView cv3 = (CardView) constraintLayout3.findViewById(R.id.cv);
                TextView lable3 = (TextView) cv3.findViewById(R.id.lable);
                TextView tv3 = (TextView) cv3.findViewById(R.id.tv);

                setText(lable3, getResources().getString(R.string.ifsc_code));
                setText(tv3, user.getEmployee_details().getBank_detail().getIfsc_code());
                cv3.setId(rowContainer.getChildCount());
                rowContainer.addView(constraintLayout3);
                animateEntry(rowContainer);



            } else if (user.getEmployee_details().getPayment_mode_id() == 3245) {

                // A single row holding the cheque favour name from the cheque detail.
                ConstraintLayout constraintLayout = (ConstraintLayout) getLayoutInflater().inflate(R.layout.inflate_row_lable_value_view, null, false);
                CardView cv = (CardView) constraintLayout.findViewById(R.id.cv);
                TextView lable = (TextView) cv.findViewById(R.id.lable);
                TextView tv = (TextView) cv.findViewById(R.id.tv);

                setText(lable, getResources().getString(R.string.cheque_favour));
                setText(tv, user.getEmployee_details().getCheque_detail().getCheque_favour());
                cv.setId(rowContainer.getChildCount());
                rowContainer.addView(constraintLayout);
                animateEntry(rowContainer);

            } else if (user.getEmployee_details().getPayment_mode_id() == 3246) {

                // A single row holding the wallet id taken from the wallet detail's value.
                ConstraintLayout constraintLayout = (ConstraintLayout) getLayoutInflater().inflate(R.layout.inflate_row_lable_value_view, null, false);
                CardView cv = (CardView) constraintLayout.findViewById(R.id.cv);
                TextView lable = (TextView) cv.findViewById(R.id.lable);
                TextView tv = (TextView) cv.findViewById(R.id.tv);

                setText(lable, getResources().getString(R.string.wallet_id));
                setText(tv, user.getEmployee_details().getWallet_detail().getValue());
                cv.setId(rowContainer.getChildCount());
                rowContainer.addView(constraintLayout);
                animateEntry(rowContainer);
            } else {

                // Uses only fixed string resources and no detail object, so this row is added
                // whatever the stored details hold.
                ConstraintLayout constraintLayout = (ConstraintLayout) getLayoutInflater().inflate(R.layout.inflate_row_lable_value_view, null, false);
                CardView cv = (CardView) constraintLayout.findViewById(R.id.cv);
                TextView lable = (TextView) cv.findViewById(R.id.lable);
                TextView tv = (TextView) cv.findViewById(R.id.tv);

                setText(lable, getResources().getString(R.string.not_mappped));
                setText(tv, getResources().getString(R.string.contact_admin));
                cv.setId(rowContainer.getChildCount());
                rowContainer.addView(constraintLayout);
                animateEntry(rowContainer);

            }

        } catch (Exception e) {
            // An exception, such as a missing detail object for the chosen mode, stops further
            // rows; rows already added stay on screen and the activity stays open.
            e.printStackTrace();

            Log.e("-=-=-=-", "-=-=-=-" + e.toString());
        }




    }

    /**
     * Sets the same back-arrow listener init already set; the later call replaces the earlier one
     * with identical behaviour.
     */
    private void onTouch() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void init() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // The title is a fixed English string rather than a string resource.
        setText(tv_title,"Payment Mode");

        rowContainer = (LinearLayout) findViewById(R.id.l2);

        lable1 = (TextView) findViewById(R.id.lable1);

        tv1 = (TextView) findViewById(R.id.tv1);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Both the back arrow and the system back key end here; the slide-right transition is
     * requested right after finish so it applies to this exit.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
    }

    /**
     * These lifecycle overrides only call through to the superclass.
     */
    @Override
    protected void onStart() {
        super.onStart();

    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    private void animateEntry(View v) {

    }
}
