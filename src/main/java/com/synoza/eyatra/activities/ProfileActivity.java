/*
 * Shows the signed-in employee's profile from the user JSON stored under "user" in
 * loginPreference, and lets them change the photo, open the password and payment screens, or sign
 * out. A picked photo goes through onActivityResult, which turns its Uri into a path, to upload;
 * once the server accepts it, reloadUser fetches the user again, writes it back to the same
 * preference and reruns setData. The user field is the state that setData reads and reloadUser
 * replaces.
 */
package com.synoza.eyatra.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.synoza.eyatra.R;
import com.synoza.eyatra.helpers.BaseActivity;
import com.synoza.eyatra.helpers.CircleImageView;
import com.synoza.eyatra.helpers.GetActualPath;
import com.synoza.eyatra.helpers.Util;
import com.synoza.eyatra.models.api_responses.StandardResponse;
import com.synoza.eyatra.models.api_responses.TripCountResponse;
import com.synoza.eyatra.models.collections.Employee;
import com.synoza.eyatra.models.collections.User;

import java.io.File;
import java.io.IOException;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in employee's details from the user stored at sign-in, with photo upload, change of
 * password, payment mode and sign-out.
 */
public class ProfileActivity extends BaseActivity {

    /**
     * Request code for the image picker; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int PICK_PHOTO = 1;

    TextView tv_name, tv_userName, tv_designation, tv_outlet, tv_phone, tv_Email, tv_Address, tv_Reporting_To,
            tv_DOB, tv_Payment_Mode, tv_PAN_No, tv_Aadhar, tv_Business, tv_Sub_Business, version;
    ImageView iv_camera, iv_back, iv_notification;
    Button bt_Change_Password, bt_Payment_Mode, bt_Logout;
    CircleImageView iv_profile_photo;

    private Unbinder unbinder;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        unbinder = ButterKnife.bind(this);

        // The user must already be stored at sign-in, since setData reads it straight away.
        user = new Gson().fromJson(getSharedPreferences("loginPreference", MODE_PRIVATE).getString("user", ""), User.class);
        setData();

        iv_back.setOnClickListener(v -> onBackPressed());
        iv_camera.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_PHOTO);
        });
        bt_Change_Password.setOnClickListener(v -> startIntentForward(ChangePasswordActivity.class));
        bt_Payment_Mode.setOnClickListener(v -> startIntentForward(BankPaymentActivity.class));
        bt_Logout.setOnClickListener(v -> logout());
    }

    /**
     * Also run by reloadUser, so the labels and photo follow the latest user. The photo URL is
     * DOMAIN_STORAGE_PROFILE plus the stored name, e.g. "a.jpg" gives ".../storage/profile/a.jpg".
     */
    private void setData() {
        Employee employee = user.getEmployee();
        setText(tv_name, user.getName());
        setText(tv_userName, user.getUsername());
        setText(tv_designation, employee.designation.getName());
        setText(tv_outlet, employee.getOutlet());
        setText(tv_phone, user.getMobile_number());
        setText(tv_Email, user.getEmail());
        setText(tv_Address, employee.getAddress());
        setText(tv_Reporting_To, employee.getReporting_to());
        setText(tv_DOB, employee.getDate_of_birth());
        setText(tv_Payment_Mode, user.getEmployee_details().getPayment_mode().getValue());
        setText(tv_PAN_No, employee.getPan_no());
        setText(tv_Aadhar, employee.getAadhar_no());
        setText(tv_Business, employee.getBusiness());
        setText(tv_Sub_Business, employee.getSub_business());
        // A failed lookup of the app's own package only logs, leaving the version label as it was.
        try {
            setText(version, "Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (user.getProfileImage() != null) {
            Picasso.get().load(Util.DOMAIN_STORAGE_PROFILE + user.getProfileImage())
                    .placeholder(R.drawable.profile_icon)
                    .error(R.drawable.profile_icon)
                    .into(iv_profile_photo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick comes back without RESULT_OK or without data, so nothing is uploaded.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // getPath is tried first; GetActualPath is only a fallback and returns "" instead of
            // null, so the isEmpty check below catches a Uri neither could resolve.
            String path = getPath(uri);
            if (path == null) {
                path = new GetActualPath(this).getUriRealPath(this, uri);
            }
            if (path.isEmpty()) {
                Util.showSnack_new(this, "Select a valid file");
                return;
            }
            upload(new File(path));
        }
    }

    //Sends the photo with the user's id; on success the user is fetched again and the new photo loads from the storage
    private void upload(File file) {
        RequestBody body = RequestBody.create(MediaType.parse(Util.getMimeType(file.getPath())), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("image", file.getName(), body);
        showProgressbar();
        // The progress dialog shown above is dismissed in both callbacks, so no outcome leaves it
        // open.
        getApiClient().upload_images(user.getId(), part).enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                dismissProgressbar();
                // Success needs a parsed body with isSuccess true; anything else, including an
                // error status that leaves the body null, is reported as a server error.
                if (response.body() != null && response.body().isSuccess()) {
                    Util.showSnack_new(ProfileActivity.this, "Profile photo updated");
                    reloadUser();
                } else {
                    Util.showSnack_new(ProfileActivity.this, "Server Error");
                }
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                dismissProgressbar();
                // An IOException means no reply was received; any other throwable, such as a
                // response that would not parse, counts as a server error.
                Util.showSnack_new(ProfileActivity.this, t instanceof IOException ? "No internet connection" : "Server Error");
            }
        });
    }

    //The user as the server now holds it (the dashboard's call), stored and shown again
    private void reloadUser() {
        getApiClient().getTripCount().enqueue(new Callback<TripCountResponse>() {
            @Override
            public void onResponse(Call<TripCountResponse> call, Response<TripCountResponse> response) {
                // getSuccess is a Boolean, so null counts as failure; on failure the screen keeps
                // the user it already shows.
                if (response.body() != null && Boolean.TRUE.equals(response.body().getSuccess())) {
                    user = response.body().getUser();
                    // Written back under "user" so later readers of that preference, such as
                    // Util.hasPermission, see the updated data.
                    getSharedPreferences("loginPreference", MODE_PRIVATE).edit().putString("user", new Gson().toJson(user)).apply();
                    setData();
                }
            }

            @Override
            public void onFailure(Call<TripCountResponse> call, Throwable t) {
            }
        });
    }

    //Forgets the token and the user, then starts over at sign-in
    private void logout() {
        // An empty token makes SplashActivity send the next launch to sign-in.
        setPreferenceValue("token", "");
        setPreferenceValue("initial_navigation", "false");
        // Clearing the in-memory token stops later calls from sending the old bearer header.
        Util.TOKEN = "";
        getSharedPreferences("loginPreference", MODE_PRIVATE).edit().remove("user").apply();
        Intent intent = new Intent(this, LoginActivity.class);
        // Clearing the task removes every screen behind this one, so back cannot return to a
        // signed-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
