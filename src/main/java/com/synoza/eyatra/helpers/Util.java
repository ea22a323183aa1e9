package com.synoza.eyatra.helpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.synoza.eyatra.R;
import com.synoza.eyatra.models.collections.User;

import java.net.URLConnection;
import java.util.UUID;

/**
 * App-wide settings and static helpers: the backend address, the token sent with each call,
 * snackbars, the loading dialog, the keyboard, permissions and file types.
 */
public class Util {

    //Backend: the API is at DOMAIN + "api/", uploaded files under DOMAIN + "storage/<kind>/"; the port is the
    //setting "eyatra.port" (8017 when unset)
    public static String DOMAIN = "http://localhost:" + System.getProperty("eyatra.port", "8017") + "/";
    public static String DOMAIN_STORAGE_PROFILE = DOMAIN + "storage/profile/";
    public static String DOMAIN_STORAGE_EXPENSES = DOMAIN + "storage/expenses/";
    public static String DOMAIN_STORAGE_GOOGLE = DOMAIN + "storage/google/";
    public static String DOMAIN_STORAGE_GOOGLE_TRIP = DOMAIN + "storage/google_trip/";
    public static String DOMAIN_LODGING_STORAGE = DOMAIN + "storage/lodging/";
    public static String DOMAIN_BOARDING_STORAGE = DOMAIN + "storage/boarding/";
    public static String DOMAIN_TRANSPORT_STORAGE = DOMAIN + "storage/transport/";

    //Sent by ApiClient as "Authorization: Bearer <TOKEN>"
    public static String TOKEN = "";

    private static ProgressDialog progressDialog;

    //Plain snackbar over the activity's content
    public static void showSnack(Activity activity, String msg) {
        Snackbar.make(activity.findViewById(android.R.id.content), msg, Snackbar.LENGTH_SHORT).show();
    }

    //Snackbar in the app's style: white Rubik text on the gradient background
    public static void showSnack_new(Activity activity, String msg) {
        Snackbar sb = Snackbar.make(activity.findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG);
        View view = sb.getView();
        TextView textView = view.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(activity, R.color.white));
        textView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/Rubik-Regular.ttf"));
        view.setBackground(ContextCompat.getDrawable(activity, R.drawable.gradient_bold_new));
        sb.show();
    }

    //Loading dialog with the animated loader; dismissProgress closes the latest one
    public static void showProgressbar(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_layout);
        ImageView iv = progressDialog.findViewById(R.id.iv);
        Glide.with(context).asGif().load(R.raw.loader).into(iv);
    }

    public static void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //Whether the signed-in user (stored under "user" in loginPreference) holds the permission
    public static boolean hasPermission(String permission, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
        User user = new Gson().fromJson(preferences.getString("user", ""), User.class);
        return user.getPermissions().contains(permission);
    }

    //"type/subtype" from the file name's extension, or "" when it is unknown
    public static String getMimeType(String path) {
        String type = URLConnection.guessContentTypeFromName(path);
        return type == null ? "" : type;
    }

    //A new id for this visit to the dashboard, kept under "track_id" in loginPreference
    public static void generateTrackId(Context context) {
        context.getSharedPreferences("loginPreference", Context.MODE_PRIVATE).edit()
                .putString("track_id", UUID.randomUUID().toString()).apply();
    }

    //Marks the employee as an mpos user when customer data is stored
    public static void mpos_check(SharedPreferences employeePreferences, SharedPreferences customerPreferences) {
        employeePreferences.edit().putBoolean("mpos_user", !customerPreferences.getAll().isEmpty()).apply();
    }

    //Drops the stored customer data; the employee's own data stays
    public static void Clear(SharedPreferences employeePreferences, SharedPreferences customerPreferences) {
        customerPreferences.edit().clear().apply();
    }
}
