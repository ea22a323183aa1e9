/*
 * Signs a user in from a username and password form and, on success, saves the session and opens
 * the dashboard. On creation it either asks for phone-state and storage permissions or, if phone
 * state is already granted, reads the device ID into the "loginPreference" store; the permission
 * callback reads it once the grant arrives. The login button and the keyboard's Done action both
 * validate the two fields, check connectivity, show a blocking GIF progress dialog and call
 * attemptLogin. The asynchronous callback of attemptLogin dismisses that dialog, then stores the
 * token and the user as JSON, or shows an error.
 */
package com.synoza.eyatra.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;
import com.synoza.eyatra.R;
import com.synoza.eyatra.activities.DashboardActivity;
import com.synoza.eyatra.activities.ForgotPasswordActivitity;
import com.synoza.eyatra.activities.LoginActivity;
import com.synoza.eyatra.helpers.BaseFragment;
import com.synoza.eyatra.helpers.MyApplication;
import com.synoza.eyatra.helpers.Util;
import com.synoza.eyatra.models.api_responses.LoginResponse;
import com.synoza.eyatra.models.collections.User;
import com.synoza.eyatra.models.request_parameters.LoginFormData;
import com.synoza.eyatra.receivers.ConnectivityReceiver;
import com.synoza.eyatra.retrofit.ApiClient;
import com.synoza.eyatra.retrofit.ApiInterface;
import com.synoza.eyatra.retrofit.NoConnectivityException;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthLoginFragment extends BaseFragment implements View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener {
    private static final String TAG = "Login Fragment";
    /**
     * Static, so one binding is shared by every instance of this fragment; each onBindListener
     * call replaces the previous one.
     */
    public static ShowOtpInterface listener;
    EditText frag_login_username_et_username;
    ShowHidePasswordEditText frag_login_username_et_password;
    Button frag_login_username_btn_login;
    TextView frag_login_username_tv_forgetPassword;
    /**
     * Matched in onRequestPermissionsResult; onCreate uses this one code for all three requested
     * permissions.
     */
    final int REQUEST_READ_PHONE_STATE = 1;
    String imei;
    String username, password;
    /**
     * Holds either "success" or the user-facing error text returned by loginValidation.
     */
    String mValidationResult;
    Activity activity;
    Context context;
    /**
     * A new dialog is built for each login attempt; attemptLogin's callbacks dismiss whichever
     * dialog this field holds when they run.
     */
    ProgressDialog progressDialog;
    Util util;
    private boolean success;
    public static int resentOtpFlag;
    String redirect_url = "";
    /**
     * Fallback token for the button path when preferences hold no "fcm_token"; it equals the
     * literal default the Done path passes.
     */
    String fcmToken = "null";

    public static void onBindListener(ShowOtpInterface mListener) {
        listener = mListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getContext();
        activity = getActivity();
        util = new Util();

        // Without the login activity's static context or a host activity there is nothing to check
        // permissions or store preferences with, so onCreate stops and the device ID stays unread
        // until the button's retry in onClick.
        if (LoginActivity.context == null || activity == null)
            return;

        // The three permissions share one request code, and
        // READ_PHONE_STATE must stay first because onRequestPermissionsResult reads only
        // grantResults[0].
        if (ContextCompat.checkSelfPermission(LoginActivity.context, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_PHONE_STATE);
        } else {
            getIMEI();
        }
    }

    /**
     * Reads the device ID through TelephonyManager and writes it under "IMEI" with apply, which
     * saves in the background. A SecurityException, thrown when READ_PHONE_STATE is not granted,
     * is printed and leaves imei and the stored value unchanged.
     */
    private void getIMEI() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                imei = telephonyManager.getDeviceId();
                SharedPreferences settings = LoginActivity.context.getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("IMEI", imei);
                editor.apply();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result decides. A denial, or an empty grantResults array from an
        // interrupted request, leaves the device ID unread.
        if (requestCode == REQUEST_READ_PHONE_STATE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getIMEI();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View viewRoot = inflater.inflate(R.layout.fragment_login_username, container, false);
        init(viewRoot);

        // Keyboard "Done" runs the same login as the button. The FCM token comes from "fcm_token" in
        // preferences, defaulting to the literal string "null".
        frag_login_username_et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The listener returns true for every action ID, so other editor actions are
                // consumed as well, with no effect.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    Util.hideKeyboard(activity);
                    username = frag_login_username_et_username.getText().toString();
                    password = frag_login_username_et_password.getText().toString();
                    mValidationResult = loginValidation(username, password);
                    if (!mValidationResult.equals("success")) {
                        Util.showSnack(activity, mValidationResult);
                    } else if (checkConnection()) {
                        progressDialog = new ProgressDialog(getContext());
                        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        progressDialog.setIndeterminate(true);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        // setContentView runs after show because ProgressDialog installs its own
                        // layout when it is first shown, which would replace a layout set earlier.
                        progressDialog.setContentView(R.layout.progress_layout);
                        ImageView ivGif = progressDialog.findViewById(R.id.iv);
                        // The GIF keeps animating until attemptLogin's callback dismisses the
                        // dialog, and setCancelable(false) stops the back button from closing it
                        // sooner.
                        Glide.with(getContext()).asGif().load(R.raw.loader).into(ivGif);
                        SharedPreferences settings = context.getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
                        attemptLogin(username, password, settings.getString("fcm_token", "null"));
                    } else {
                        Util.showSnack(activity, "Please connect to internet");
                    }
                }
                return true;
            }

        });

        return viewRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers on each resume, so the application-wide connectivity listener points at
        // this fragment while it is in front.
        MyApplication.getInstance().setConnectivityListener(this);
    }

    private void init(View viewRoot) {
        frag_login_username_et_username = viewRoot.findViewById(R.id.frag_login_username_et_username);
        frag_login_username_et_username.requestFocus();
        frag_login_username_et_password = viewRoot.findViewById(R.id.frag_login_username_et_password);
        // The font path must match a file under assets, or createFromAsset throws.
        frag_login_username_et_password.setTypeface(Typeface.createFromAsset(LoginActivity.context.getAssets(), "fonts/Rubik-Regular.ttf"));
        frag_login_username_btn_login = viewRoot.findViewById(R.id.frag_login_username_btn_login);
        frag_login_username_btn_login.setOnClickListener(this);
        frag_login_username_tv_forgetPassword = viewRoot.findViewById(R.id.frag_login_username_tv_forgetPassword);
        frag_login_username_tv_forgetPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_login_username_btn_login:

                Util.hideKeyboard(activity);
                // Retries reading the device ID when none is stored, for example when onCreate
                // returned early or the permission was granted later.
                if (LoginActivity.context.getSharedPreferences("loginPreference", Context.MODE_PRIVATE).getString("IMEI", "").equals("")) {
                    getIMEI();
                }
                username = frag_login_username_et_username.getText().toString();
                password = frag_login_username_et_password.getText().toString();
                mValidationResult = loginValidation(username, password);
                if (!mValidationResult.equals("success")) {

                    Util.showSnack(activity, mValidationResult);

                } else if (checkConnection()) {

                    progressDialog = new ProgressDialog(getContext());
                    progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    progressDialog.setContentView(R.layout.progress_layout);
                    ImageView ivGif = progressDialog.findViewById(R.id.iv);
                    Glide.with(getContext()).asGif().load(R.raw.loader).into(ivGif);

                    // Sends the stored "fcm_token", as the keyboard's Done does.
                    attemptLogin(username, password, context.getSharedPreferences("loginPreference", Context.MODE_PRIVATE).getString("fcm_token", fcmToken));

                } else {
                    Util.showSnack(activity, "Please connect to internet");
                }
                break;

            case R.id.frag_login_username_tv_forgetPassword:
                // Opens the password reset screen, with "from" naming the flow that started it,
                // and slides the new screen in from the right.
                Intent forgetIntent = new Intent(LoginActivity.context, ForgotPasswordActivitity.class);
                forgetIntent.putExtra("from", "ForgetPassword");
                startActivity(forgetIntent);
                activity.overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                break;
        }
    }

    /**
     * A synchronous check that only decides whether a request is attempted; a connection lost
     * mid-request reaches onFailure instead.
     */
    private boolean checkConnection() {
        return ConnectivityReceiver.isConnected();
    }

    /**
     * The username is checked first, so when both fields are empty only "Username cannot be blank"
     * comes back. Values are not trimmed, so a field of spaces passes as "success".
     */
    String loginValidation(String username, String password) {

        if (username.isEmpty() || username.equals("")) {
            return "Username cannot be blank";
        } else if (password.isEmpty() || password.equals("")) {
            return "Password cannot be blank";
        } else {
            return "success";
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is reported; the try prints any exception thrown while the
        // snackbar is being shown.
        if (!isConnected) {
            try {
                Util.showSnack(activity, "Please connect to internet");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callbacks for showing or filling an OTP and for pop-up messages; a host binds its
     * implementation through onBindListener.
     */
    public interface ShowOtpInterface {
        void showOtp(String otp);

        void setOtp(String otp);

        void showPopUp(String msg);
    }

    /**
     * Builds the Retrofit service for the current context and enqueues the request, so the network
     * call runs off the main thread and the callbacks run back on it. progressDialog must be
     * showing before this is called, since the callbacks and the catch each dismiss it.
     */
    private void attemptLogin(String username, String password, String fcmToken) {
        ApiInterface apiService =
                ApiClient.getClient(getContext()).create(ApiInterface.class);
        LoginActivity.context.getSharedPreferences("loginPreference", Context.MODE_PRIVATE);

        Call<LoginResponse> call = apiService.attemptLogin(new LoginFormData(username, password, fcmToken));
        try {
            call.enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    progressDialog.dismiss();

                    // A 500 is logged to Crashlytics with the response message and request, then
                    // shown as a server error. For any other code a body is parsed; with no body,
                    // "Server Error " appears only when an error body exists.
                    if (response.code() != 500) {
                        if (response.body() != null) {
                            LoginResponse loginResponse = response.body();
                            success = loginResponse.isSuccess();
                            User user = loginResponse.getUser();
                            if (success) {
                                setPreferenceValue("initial_navigation", "true"); /* When we login successfully first navigation is set to true to navigate as first access*/
                                // The token is saved only when present, so a successful response
                                // with no user or token keeps the previous Util.TOKEN and "token"
                                // preference.
                                if (user != null && user.getToken() != null) {
                                    Util.TOKEN = user.getToken();
                                    setPreferenceValue("token", user.getToken());
                                }

                                SharedPreferences loginPreference = activity.getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
                                SharedPreferences.Editor loginEditor = loginPreference.edit();
                                // The whole user is stored as JSON; Gson writes a null user as the
                                // text null.
                                loginEditor.putString("user", new Gson().toJson(user));
                                loginEditor.apply();

                                // The dashboard starts on top; the login activity is not finished
                                // here.
                                startActivity(new Intent(LoginActivity.context, DashboardActivity.class));

                            } else {
                                Toast.makeText(LoginActivity.context, "Invalid username / password", Toast.LENGTH_LONG).show();
                            }


                        } else if (response.errorBody() != null) {
                            Util.showSnack_new(getActivity(), "Server Error ");
                        }
                    } else {
                        Crashlytics.log(1, response.message(), call.request().toString());
                        Util.showSnack(getActivity(), "Server Error");
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    // Failures at the connection level show an internet message; any other
                    // throwable shows a server error.
                    if ((t instanceof NoConnectivityException) || (t instanceof IOException)) {
                        Util.showSnack_new(getActivity(), "No internet connection");
                    } else {
                        Util.showSnack_new(getActivity(), "Server Error ");
                    }
                    progressDialog.dismiss();
                }
            });
        } catch (Exception e) {
            progressDialog.dismiss();
            e.printStackTrace();
        }
    }
}
