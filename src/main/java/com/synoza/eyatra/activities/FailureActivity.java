/*
 * Failure screen: it shows the text from the "message" extra in a view bound by ButterKnife, and
 * both the home button and back return to DashboardActivity via startIntentBackward.
 */
package com.synoza.eyatra.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synoza.eyatra.R;
import com.synoza.eyatra.helpers.BaseActivity;

public class FailureActivity extends BaseActivity {

    @BindView(R.id.tv_success_message)
    TextView tv_success_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_failure);
        // Binding must follow setContentView, since it looks the view up in the inflated layout.
        ButterKnife.bind(this);
        String message = getIntent().getStringExtra("message");
        // An empty message keeps the layout's own text.
        if(!message.isEmpty()) {
            tv_success_message.setText(message);
        }
    }


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_home:
                startIntentBackward(DashboardActivity.class);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        startIntentBackward(DashboardActivity.class);
    }
}
