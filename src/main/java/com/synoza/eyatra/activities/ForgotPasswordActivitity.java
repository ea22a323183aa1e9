/*
 * Runs a forgot-password flow: the user enters a mobile number and an employee code, the pair is
 * sent to the server, and a successful reply opens an overlay of six single-digit code boxes. init
 * binds every view and listener once, after the layout is set. submit validates the two fields,
 * checks connectivity and enqueues the request, and its callback stores the returned id in emp_id
 * before showing the overlay. When the sixth box gets a digit, the six boxes are joined and, if
 * emp_id is set, the id and code are saved as preferences and ChangePasswordActivity is started.
 */
package com.synoza.eyatra.activities;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synoza.eyatra.R;
import com.synoza.eyatra.helpers.BaseActivity;
import com.synoza.eyatra.helpers.Util;
import com.synoza.eyatra.models.api_responses.ForgotPasswordResponse;
import com.synoza.eyatra.models.collections.ForgotPasswordCollections.Data;
import com.synoza.eyatra.receivers.ConnectivityReceiver;
import com.synoza.eyatra.retrofit.NoConnectivityException;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivitity extends BaseActivity implements View.OnClickListener {
    TextView act_generate_opt_tv_header, act_generate_opt_tv_cancel, tv_mn, tv_change, tv_resend;
    /**
     * Refilled from the two input fields on every submit or Done action, so they always hold the
     * latest typed values rather than those from an earlier request.
     */
    String mMobile = "", mSeCode = "", mValidationResult = "";
    Button submit, act_mpin_success_btn_login;
    EditText et1, et2, et3, et4, et5, et6;
    ImageView iv;
    ConstraintLayout cl_otp, cl_pop_up;
    String TAG, mUrl;
    /**
     * Both are filled only by a successful response; emp_id stays empty until then, which blocks
     * the move to the next screen when the code is complete.
     */
    private String otp = "";
    private String emp_id = "";
    EditText act_generate_opt_et_mobileNumber, act_generate_opt_et_seCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is shared with a code-generation screen, so init overwrites its header and
        // button text for this flow.
        setContentView(R.layout.activity_generate_otp);
        // Must run after setContentView, because findViewById searches the inflated layout; called
        // earlier, every view reference would be null.
        init();
    }

    private void init() {
        et1 = findViewById(R.id.et1);
        et2 = findViewById(R.id.et2);
        et3 = findViewById(R.id.et3);
        et4 = findViewById(R.id.et4);
        et5 = findViewById(R.id.et5);
        et6 = findViewById(R.id.et6);

        tv_mn = findViewById(R.id.tv_mn);
        tv_change = findViewById(R.id.tv_change);
        // Only empties the six boxes; the overlay stays visible and no new request is sent.
        tv_change.setOnClickListener(
                view -> clearFields()
        );
        tv_resend = findViewById(R.id.tv_resend);
        tv_resend.setOnClickListener(
                view -> {
                    // Clears the boxes first, then resends using whatever is currently in the
                    // mobile and employee code fields.
                    clearFields();
                    submit();
                }
        );

        act_generate_opt_tv_header = findViewById(R.id.act_generate_opt_tv_header);
        act_generate_opt_tv_header.setText("Forgot Password");
        act_generate_opt_tv_cancel = findViewById(R.id.act_generate_opt_tv_cancel);
        act_generate_opt_tv_cancel.setOnClickListener(
                view -> onBackPressed()
        );

        cl_otp = findViewById(R.id.cl_otp);
        // Hidden until a successful response makes it visible.
        cl_otp.setVisibility(View.GONE);
        // Registering a listener makes the overlay clickable, so taps on its background are
        // consumed by the empty onClick instead of reaching views beneath it.
        cl_otp.setOnClickListener(this);
        submit = findViewById(R.id.act_generate_opt_btn_sendOTP);
        act_generate_opt_et_seCode = findViewById(R.id.act_generate_opt_et_seCode);
        act_generate_opt_et_mobileNumber =
                findViewById(R.id.act_generate_opt_et_mobileNumber);
        submit.setText("SUBMIT");
        submit.setOnClickListener(
                view -> submit()
        );

        // Backspace on an empty OTP box moves focus to the previous box
        et2.setOnKeyListener((view, i, keyEvent) -> {
            if (i == KeyEvent.KEYCODE_DEL && et2.getText().length() == 0)
                et1.requestFocus();
            // Returning false lets the box still process the delete key normally after focus has
            // moved.
            return false;
        });
        et3.setOnKeyListener((view, i, keyEvent) -> {
            if (i == KeyEvent.KEYCODE_DEL && et3.getText().length() == 0)
                et2.requestFocus();
            return false;
        });
        et4.setOnKeyListener((view, i, keyEvent) -> {
            if (i == KeyEvent.KEYCODE_DEL && et4.getText().length() == 0)
                et3.requestFocus();
            return false;
        });
        et5.setOnKeyListener((view, i, keyEvent) -> {
            if (i == KeyEvent.KEYCODE_DEL && et5.getText().length() == 0)
                et4.requestFocus();
            return false;
        });
        et6.setOnKeyListener((view, i, keyEvent) -> {
            if (i == KeyEvent.KEYCODE_DEL && et6.getText().length() == 0)
                et5.requestFocus();
            return false;
        });
        // Each watcher moves focus forward as soon as its box holds one character, e.g. typing 4
        // into et1 moves the cursor to et2.
        et1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() == 1)
                    et2.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        et2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() == 1)
                    et3.requestFocus();
                else if (charSequence.length() == 0) {
                    et1.setSelection(et1.length());
                    et1.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        et3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() == 1)
                    et4.requestFocus();
                else if (charSequence.length() == 0) {
                    et2.setSelection(et2.length());
                    et2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        et4.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        if (charSequence.length() == 1)
                            et5.requestFocus();
                        else if (charSequence.length() == 0) {
                            et3.setSelection(et3.length());
                            et3.requestFocus();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                }
        );
        et5.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        if (charSequence.length() == 1)
                            et6.requestFocus();
                        else if (charSequence.length() == 0) {
                            et4.setSelection(et4.length());
                            et4.requestFocus();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                }
        );
        et6.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        if (charSequence.length() == 1) {
                            // The keyboard is hidden as soon as the last box is filled, since
                            // typing is finished.
                            Util.hideKeyboard(ForgotPasswordActivitity.this);
                            // Each box is trimmed and joined in order; boxes 1 to 6 holding
                            // 1,2,3,4,5,6 give "123456", while an empty et3 gives "12456", length
                            // 5, which shows the invalid-code toast.
                            String enteredOtp = et1.getText().toString().trim() +
                                    et2.getText().toString().trim() +
                                    et3.getText().toString().trim() +
                                    et4.getText().toString().trim() +
                                    et5.getText().toString().trim() +
                                    et6.getText().toString().trim();
                            getSharedPreferences("loginPreference", MODE_PRIVATE);
                            // The server checks the typed code when the new password is set.
                            if (enteredOtp.length() == 6) {
                                if (!emp_id.isEmpty()) {
                                    // The id and typed code are written to preferences before the
                                    // next screen starts.
                                    setPreferenceValue("employee_id", emp_id);
                                    setPreferenceValue("otp", enteredOtp);
                                    startIntent(ChangePasswordActivity.class, emp_id, false);
                                } else
                                    Util.showSnack(ForgotPasswordActivitity.this, "Employee id is empty");
                                // The overlay is hidden after a six-character code whether or not
                                // emp_id was set.
                                cl_otp.setVisibility(View.GONE);
                            } else {
                                Toast.makeText(ForgotPasswordActivitity.this, "Not a valid OTP", Toast.LENGTH_LONG).show();
                            }
                        } else if (charSequence.length() == 0) {
                            et5.setSelection(et5.length());
                            et5.requestFocus();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                }
        );
        // Pressing Done on the employee code field validates and submits; submit validates again,
        // so the check runs twice on this path.
        act_generate_opt_et_seCode.setOnEditorActionListener(
                (textView, i, keyEvent) -> {
                    if (i == EditorInfo.IME_ACTION_DONE) {
                        Util.hideKeyboard(this);
                        mMobile = act_generate_opt_et_mobileNumber.getText().toString();
                        mSeCode = act_generate_opt_et_seCode.getText().toString();
                        mValidationResult = loginValidation(mMobile, mSeCode);
                        if (!mValidationResult.equals("success")) {
                            Util.showSnack(this, mValidationResult);
                        } else {
                            submit();
                        }
                    }
                    // Returning true consumes every editor action from this field, not only Done.
                    return true;
                }
        );
    }

    @Override
    public void onClick(View view) {
    }

    private boolean checkConnection() {
        return ConnectivityReceiver.isConnected();
    }

    /**
     * Returns an error message, or the literal "success" that callers compare against; the mobile
     * number is checked first, so if both are blank only its message is shown, and neither value's
     * length or format is checked.
     */
    String loginValidation(String mobile, String seCode) {
        if (mobile.isEmpty()) {
            return "Mobile Number cannot be blank";
        } else if (seCode.isEmpty()) {
            return "Employee Code cannot be blank";
        }
        return "success";
    }

    private void submit() {
        // Connectivity is checked before validation, so an offline user sees the connect message
        // even when the fields are blank.
        if (checkConnection()) {
            mMobile = act_generate_opt_et_mobileNumber.getText().toString();
            mSeCode = act_generate_opt_et_seCode.getText().toString();
            mValidationResult = loginValidation(mMobile, mSeCode);
            if (!mValidationResult.equals("success"))
                Util.showSnack(ForgotPasswordActivitity.this, mValidationResult);
            else {
                // The progress bar shown here is dismissed at the start of both onResponse and
                // onFailure.
                showProgressbar();
                // The request runs asynchronously; Retrofit on Android delivers these callbacks on
                // the main thread, which is why they can touch views directly.
                getApiClient().forgotPassword(mMobile, mSeCode).enqueue(
                        new Callback<ForgotPasswordResponse>() {
                            @Override
                            public void onResponse(Call<ForgotPasswordResponse> call, Response<ForgotPasswordResponse> response) {
                                dismissProgressbar();
                                if (response.body() != null) {
                                    ForgotPasswordResponse forgotPasswordResponse = response.body();
                                    // The status is lowercased and searched for "true", so "True"
                                    // or "TRUE" both count as success.
                                    if (forgotPasswordResponse.getStatus().toLowerCase().contains("true")) {
                                        // A success status with no data shows nothing and leaves
                                        // the overlay hidden.
                                        if (forgotPasswordResponse.getData() != null) {
                                            Data data = forgotPasswordResponse.getData();
                                            otp = (String.valueOf(data.getOtp()));
                                            emp_id = String.valueOf(data.getId());
                                            // The overlay is opened with focus on the first box
                                            // and the submitted mobile number displayed.
                                            cl_otp.setVisibility(View.VISIBLE);
                                            et1.requestFocus();
                                            tv_mn.setText(mMobile);
                                        }
                                    } else {
                                        if (forgotPasswordResponse.getError() != null) {
                                            // Appending "" turns the error object into text
                                            // whatever its type.
                                            Util.showSnack_new(ForgotPasswordActivitity.this, forgotPasswordResponse.getError() + "");
                                        } else {
                                            Util.showSnack_new(ForgotPasswordActivitity.this, "Mobile Number and Employee code is not match");
                                        }
                                    }
                                } else if (response.errorBody() != null) {
                                    Util.showSnack_new(ForgotPasswordActivitity.this, "Server Error ");
                                }
                            }

                            @Override
                            public void onFailure(Call<ForgotPasswordResponse> call, Throwable t) {
                                dismissProgressbar();
                                // A connectivity or I/O failure gets the internet message; any
                                // other throwable is reported as a server error.
                                if (t instanceof NoConnectivityException || t instanceof IOException) {
                                    Util.showSnack_new(ForgotPasswordActivitity.this, "No internet connection");
                                } else {
                                    Util.showSnack_new(ForgotPasswordActivitity.this, "Server Error");
                                }
                            }
                        }
                );
            }
        } else {
            Util.showSnack(ForgotPasswordActivitity.this, "Please connect to internet");
        }
    }

    /**
     * Each setText fires that box's watcher; because et6 is cleared last, its watcher leaves focus
     * on et5.
     */
    private void clearFields() {
        et1.setText("");
        et2.setText("");
        et3.setText("");
        et4.setText("");
        et5.setText("");
        et6.setText("");
    }
}
