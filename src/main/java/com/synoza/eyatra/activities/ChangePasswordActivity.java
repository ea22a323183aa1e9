/*
 * Lets the user choose a new password of at least six characters, sends it to the server with the
 * employee id and the stored "otp" preference, and on success returns to LoginActivity. onCreate
 * resolves the employee id, binds the two password fields and buttons, and wires the keyboard Done
 * key; the Confirm button and the Done key both run the same sequence of validate, check
 * connection, then send. changePassword makes an asynchronous Retrofit call behind a progress
 * dialog and reports each failure as a snack message. onResume registers the activity as the
 * application's connectivity listener so a lost connection is announced while the screen is shown.
 */
package com.synoza.eyatra.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.synoza.eyatra.R;
import com.synoza.eyatra.helpers.BaseActivity;
import com.synoza.eyatra.helpers.MyApplication;
import com.synoza.eyatra.helpers.Util;
import com.synoza.eyatra.models.api_responses.ForgotPasswordResponse;
import com.synoza.eyatra.models.collections.User;
import com.synoza.eyatra.receivers.ConnectivityReceiver;
import com.synoza.eyatra.retrofit.NoConnectivityException;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sets a new password for the signed-in employee, or the one forgot password found, then sends the user back to LoginActivity.
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener {

    private static final String TAG = ChangePasswordActivity.class.getSimpleName();
    Context context;
    Button act_change_password_btn_confirm;
    EditText act_change_password_et_enter_pass, act_change_password_et_re_enter_pass;
    TextView act_change_password_tv_cancel;
    Util util;
    /**
     * mNewPassword and mConfirmPassword hold the last trimmed field text; mValidationResult holds
     * the last validation outcome, "success" when it passed or else the message to show.
     */
    String mNewPassword, mConfirmPassword;
    String mValidationResult, mFrom;

    /**
     * Empty until onCreate fills it; changePassword sends nothing while it stays empty.
     */
    String emp_id = "";
    String fcmToken = "";
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        util = new Util();
        mFrom = getIntent().getStringExtra("from");


        SharedPreferences shared = this.getSharedPreferences("loginPreference", MODE_PRIVATE);
        String userDetails = shared.getString("user", "");
        // The employee id is the one forgot password hands on, else the signed-in user's from the
        // stored login JSON. It is read once here, and changePassword() checks it again before sending.
        User User = new Gson().fromJson(userDetails, User.class);
        emp_id = getIntent().hasExtra(INTENT_MESSAGE) ? getIntent().getStringExtra(INTENT_MESSAGE) : String.valueOf(User.getId());

        init();
        // Text sizes are set in sp after init, so they override whatever size the layout gives the
        // two fields.
        act_change_password_et_re_enter_pass.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        act_change_password_et_enter_pass.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The Done key on the confirm field runs the same checks as the Confirm button after
        // hiding the keyboard; returning true for every action means the field consumes all editor
        // actions, not only Done.
        act_change_password_et_re_enter_pass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Util.hideKeyboard(ChangePasswordActivity.this);
                    mNewPassword = act_change_password_et_enter_pass.getText().toString().trim();
                    mConfirmPassword = act_change_password_et_re_enter_pass.getText().toString().trim();
                    mValidationResult = passwordValidation(mNewPassword, mConfirmPassword);

                    // The validator's return value is both the result and the error text, so
                    // anything other than "success" is shown to the user as is.
                    if (mValidationResult.equals("success")) {
                        if (checkConnection()) {
                            changePassword();
                        } else {
                            Util.showSnack(ChangePasswordActivity.this, "Please connect to internet");
                        }
                    } else {
                        Util.showSnack(ChangePasswordActivity.this, mValidationResult);
                    }
                }
                return true;
            }
        });


        act_change_password_et_enter_pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        act_change_password_et_re_enter_pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume, so this activity is the one told about connectivity changes
        // while it is in front.
        MyApplication.getInstance().setConnectivityListener(ChangePasswordActivity.this);
    }

    /**
     * Both password fields load the Rubik font from assets; the confirm button and the cancel text
     * share this activity as click listener, and onClick tells them apart by view id.
     */
    private void init() {

        act_change_password_et_enter_pass = (EditText) findViewById(R.id.act_change_password_et_enter_pass);

        act_change_password_et_enter_pass.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Rubik-Regular.ttf"));
        act_change_password_et_re_enter_pass = (EditText) findViewById(R.id.act_change_password_et_re_enter_pass);
        act_change_password_et_re_enter_pass.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Rubik-Regular.ttf"));
        act_change_password_btn_confirm = (Button) findViewById(R.id.act_change_password_btn_confirm);
        act_change_password_btn_confirm.setOnClickListener(this);
        act_change_password_tv_cancel = (TextView) findViewById(R.id.act_change_password_tv_cancel);
        act_change_password_tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.act_change_password_btn_confirm:


                mNewPassword = act_change_password_et_enter_pass.getText().toString().trim();
                mConfirmPassword = act_change_password_et_re_enter_pass.getText().toString().trim();
                mValidationResult = passwordValidation(mNewPassword, mConfirmPassword);

                if (mValidationResult.equals("success")) {
                    if (checkConnection()) {
                        changePassword();
                    } else {
                        Util.showSnack(ChangePasswordActivity.this, "Please connect to internet");
                    }
                } else {
                    Util.showSnack(ChangePasswordActivity.this, mValidationResult);
                }
                break;

            // Cancel leaves without sending anything, with the same slide-right transition as the
            // back key.
            case R.id.act_change_password_tv_cancel:

                finish();
                overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
                break;

            default:
                break;
        }
    }

    /**
     * Length is checked before the match, on trimmed text and case-sensitively: "abc12" twice gets
     * the six-character message, "abcdef" with "abcdeg" gets "Password mismatched", and "abcdef"
     * twice gets "success". The outcome is stored in the mValidationResult field as well as
     * returned, because the parameters shadow the password fields but not that one.
     */
    private String passwordValidation(String mNewPassword, String mConfirmPassword) {

        if (mNewPassword.length() >= 6) {
            if (mConfirmPassword.equals(mNewPassword)) {
                mValidationResult = "success";
            } else {
                mValidationResult = "Password mismatched";
            }
        } else {
            mValidationResult = "Please try password with at least 6 characters.";
        }

        return mValidationResult;
    }

    /**
     * A one-time check before sending; a connection lost after it is still handled by the call's
     * onFailure.
     */
    private boolean checkConnection() {
        return ConnectivityReceiver.isConnected();
    }


    /**
     * Reached through the listener set in onResume; only a loss is announced, and regaining the
     * connection shows nothing.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        if (!isConnected)
            Util.showSnack(ChangePasswordActivity.this, "Please connect to internet");

    }

    @Override
    public void onBackPressed() {

        finish();
        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
    }


    /**
     * The fields are read again, so the trimmed text present at call time is what gets sent. Only
     * the new password goes to the server, with the code that forgot password stored, which the
     * server checks when the password is not the signed-in user's.
     */
    public void changePassword() {

        mNewPassword = act_change_password_et_enter_pass.getText().toString().trim();
        mConfirmPassword = act_change_password_et_re_enter_pass.getText().toString().trim();

        // With no employee id it returns before the progress dialog opens, so the user sees no
        // message.
        if (emp_id.isEmpty()) {

            return;
        }
        // Each callback below closes this dialog before doing anything else, so it does not
        // outlive the request.
        showProgressbar();
        // Arguments are the new password, employee id, token and stored "otp" value in that order;
        // the confirm text is used only for validation and is not sent.
        getApiClient().changePassword(mNewPassword, emp_id, fcmToken, getPreferenceString("otp")).enqueue(new Callback<ForgotPasswordResponse>() {
            @Override
            public void onResponse(Call<ForgotPasswordResponse> call, Response<ForgotPasswordResponse> response) {
                dismissProgressbar();
                if (response.body() != null) {
                    ForgotPasswordResponse forgotPasswordResponse = response.body();
                    // Success is judged from the status text: lowercased and searched for "true",
                    // so "True" or "TRUE" both count.
                    if (forgotPasswordResponse.getStatus().toLowerCase().contains("true")) {
                        // Stores "initial_navigation" as "false" before moving back to
                        // LoginActivity.
                        setPreferenceValue("initial_navigation", "false");
                        startIntentBackward(LoginActivity.class);
                    } else {
                        // The server's own error text is shown when present, otherwise a fixed
                        // mismatch message.
                        if (forgotPasswordResponse.getError() != null) {
                            Util.showSnack_new(ChangePasswordActivity.this, "" + forgotPasswordResponse.getError());
                        } else {
                            Util.showSnack_new(ChangePasswordActivity.this, "Mobile Number and Employee code is not match");
                        }
                    }
                } else {
                    // An unsuccessful reply with an error body shows a generic server error; a
                    // reply with neither body shows nothing.
                    if (response.errorBody() != null) {
                        Util.showSnack_new(ChangePasswordActivity.this, "Server Error ");
                    }
                }
            }

            @Override
            public void onFailure(Call<ForgotPasswordResponse> call, Throwable t) {
                dismissProgressbar();
                // Connectivity and I/O failures are reported as no internet; any other throwable,
                // such as a response that cannot be parsed, as a server error.
                if (t instanceof NoConnectivityException || t instanceof IOException) {
                    Util.showSnack_new(ChangePasswordActivity.this, "No internet connection");
                } else {
                    Util.showSnack_new(ChangePasswordActivity.this, "Server Error");
                }


            }
        });

    }

}
