/*
 * Base for the app's screens: onCreate opens the private "Preference" store, copies its saved
 * token into Util.TOKEN, builds the ApiInterface, colors the system bars and records today's year,
 * month and day, so subclasses must call super.onCreate before using any of these. Instance
 * helpers share that state: the preference methods use one editor, showProgressbar and
 * dismissProgressbar one dialog field, and the intent helpers pair startActivity with a slide
 * transition. Static helpers format dates and times with SimpleDateFormat in the default locale,
 * and checkButton forwards views to the CommonInterface stored by the latest BaseActivity
 * onCreate.
 */
package com.synoza.eyatra.helpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.synoza.eyatra.R;
import com.synoza.eyatra.receivers.ConnectivityReceiver;
import com.synoza.eyatra.retrofit.ApiClient;
import com.synoza.eyatra.retrofit.ApiInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class BaseActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    private static final String TAG = BaseActivity.class.getSimpleName();

    //Intent Constants
    public final String INTENT_MESSAGE = "message";
    public final String MESSAGE_SUCCESS = "success";
    public final String MESSAGE_FAILURE = "failure";

    /**
     * Set once by setCurrentDateTime during onCreate and not refreshed later; mMonth is zero-based
     * like Calendar.MONTH, so the three can go straight into dateFormator(int, int, int).
     */
    public int mYear, mMonth, mDay;
    /**
     * Holds the dialog from the latest showProgressbar call, which is the one dismissProgressbar
     * closes.
     */
    ProgressDialog progressDialog;
    Context context;
    private ApiInterface apiInterface;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private Unbinder unbinder;
    /**
     * Static, so every BaseActivity shares it and each onCreate replaces it; checkButton calls
     * through it.
     */
    public static CommonInterface checkChange;

    public int Rubik_Regular = 0;
    public int Rubik_Medium = 1;

    //Results of dateFormator(String) ----------------------------------------
    public static String date= "";
    /**
     * Static and shared by every caller, so each dateFormator(String) call overwrites both; read
     * them right after the call.
     */
    public static String time= "";



    /**
     * The result comes through side effects: the yyyy-MM-dd HH:mm:ss input is split into the
     * static date (yyyy/MM/dd) and time (12-hour hh:mm aa) fields, and null is returned. An input
     * ending in 14:30:00 leaves time as 02:30 PM in an English locale. On a parse failure the
     * calendar keeps the current moment, so both fields then describe now.
     */
    public static String dateFormator(String servingDate) {

        Calendar calendar=Calendar.getInstance();
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            calendar.setTime(sdf.parse(servingDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat sampleFormat = new SimpleDateFormat("yyyy/MM/dd");
         date=sampleFormat.format(calendar.getTime());


        SimpleDateFormat hoursFormat = new SimpleDateFormat("hh:mm aa");
        time=hoursFormat.format(calendar.getTime());

        return null;
    }

    /**
     * Throws NullPointerException if no BaseActivity has run onCreate yet, since checkChange is
     * still null then.
     */
    public static void checkButton(View... views) {

        checkChange.checkChange(views);
    }

    public static void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_anim);

        if (recyclerView == null) return;

        // notifyDataSetChanged makes the adapter rebind so children are laid out again, and
        // scheduleLayoutAnimation runs layout_anim on that pass; the list must already have an
        // adapter.
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }


    /**
     * month is zero-based (0 is January) and set() keeps the current time of day; the calendar is
     * lenient, so day 32 of month 0 formats as 01-02 followed by the year.
     */
    public static String dateFormator(int year,int month,int day) {

        Calendar ca = Calendar.getInstance();
        ca.set(year,month,day);
        long milis1 = ca.getTimeInMillis();
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy");
        String date = sdfDate.format(milis1);

        return date;
    }

    public static String dateFormator(Calendar calendar) {

        long milis1 = calendar.getTimeInMillis();
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy");
        String date = sdfDate.format(milis1);

        return date;
    }

    public static String getCurrentdate() {
        Calendar calendar = Calendar.getInstance();
        long milis1 = calendar.getTimeInMillis();
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy");
        String date = sdfDate.format(milis1);

        return date;
    }




    public static String getCurrentTime() {


        Calendar calendar = Calendar.getInstance();

        long milis1 = calendar.getTimeInMillis();
        SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm aa");
        String time = sdfTime.format(milis1);

        return time;
    }


    /**
     * Rebuilds each label as HTML with a red asterisk; toString() drops earlier styling, and a
     * second call on the same view adds a second asterisk.
     */
    public static void setMandatory(TextView... textViews) {
        for (TextView textView : textViews) {
            String mandatoryText = textView.getText().toString() + "<font color='#f05346'> *</font>";
            textView.setText(Html.fromHtml(mandatoryText));
        }
    }

    /**
     * hour is 0-23 and comes out in 12-hour form, so (13, 5) gives 01:05 PM in an English locale;
     * the day is today and is not shown.
     */
    public static String timeFormator(int hour,int min) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);

        Date date = calendar.getTime();

        SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm aa");
        String time = sdfTime.format(date.getTime());

        return time;
    }

    /**
     * Returns the full resource name, such as package:id/name, or no-id when the view has no id.
     */
    public static String getId(View view) {
        if (view.getId() == View.NO_ID) {
            return "no-id";
        }
        return view.getResources().getResourceName(view.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inti();
        setCurrentDateTime();

    }



    private void inti() {

        // The same private file is opened by BaseFragment, so values written there are seen here.
        // The token goes through getPreferenceString, so with an empty store Util.TOKEN becomes
        // the empty string, and with other keys but no token it becomes No data.
        sharedPreferences = getSharedPreferences("Preference", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        //Load the stored token ---------------------------------------------------------------------
        Util.TOKEN=getPreferenceString("token");

        // Replaces the shared static callback, so checkButton from any screen reaches the one
        // built for the newest activity.
        checkChange=new Custom(this);

        apiInterface = ApiClient.getClient(this.getApplicationContext()).create(ApiInterface.class);


        //To set status bar and navigation bar colors -------------------------------------------------------------------------------------------
        try {
                    // On API 23 and up the status bar turns white and the light-status flag makes
                    // its icons dark so they stay visible; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
                    // needed for setStatusBarColor to take effect.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Window window = getWindow();

                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                        window.setStatusBarColor(Color.WHITE);
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }




            /*set navigation bar to black*/
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Guarded because setNavigationBarColor exists only from API 21.
                        getWindow().setNavigationBarColor(Color.BLACK);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

    }




    //To show progress bar for Api data Loading -----------------------------------------------------------------------
    public void showProgressbar() {
        // Each call builds a new non-cancelable dialog, so back presses do not close it and only
        // dismissProgressbar does; a call while one is open replaces the field.
        progressDialog = new ProgressDialog(this);

        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);


        progressDialog.show();
        // Must follow show(): the dialog installs its own layout when first shown, and this call
        // replaces it.
        progressDialog.setContentView(R.layout.progress_layout);


        // findViewById works only now that progress_layout is the content; Glide then plays the
        // raw loader resource as an animated GIF.
        ImageView iv = progressDialog.findViewById(R.id.iv);

        Glide.with(this).asGif().load(R.raw.loader)
                .into(iv);
    }

    //To set value to Preference -----------------------------------------------------------------------------------
    public void setPreferenceValue(String key, String value) {
        // commit() writes synchronously, so a following getPreferenceString already sees the
        // value.
        editor.putString(key,value).commit();
    }

    //To get Preference values
    public String getPreferenceString(String key) {
        // An empty store gives the empty string, a missing key in a non-empty store gives No data,
        // and a stored value comes back through toString, so a saved int 5 returns "5".
        String val = "";
        Map<String, ?> map = sharedPreferences.getAll();
        if (map.size() != 0) {
            if (map.containsKey(key)) {
                Object object = map.get(key);
                return val + object.toString();
            } else {
                return "No data";
            }
        }
        return val; // Empty value if empty
    }

//To get the number of days between two dates
    public long Daybetween(String startDate, String endDate, String pattern) {

        // Both strings are parsed with the caller's pattern, then the difference is divided by
        // 86,400,000 ms with truncation toward zero: 47 hours apart gives 1, and an end 47 hours
        // before the start gives -1.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);

        Date sDate = null, eDate = null;
        try {
            sDate = sdf.parse(startDate);
            eDate = sdf.parse(endDate);

        } catch (Exception e) {
            e.printStackTrace();
        }

        long diff = eDate.getTime() - sDate.getTime();
        long days = diff / (24 * 60 * 60 * 1000);
        return days;
    }

    //To get the Api Interface -------------------------------------------------------
    public ApiInterface getApiClient() {

        return apiInterface;
    }

    //To set Date and Time --------------------------------------------------------------------
    private void setCurrentDateTime() {

        // Taken once; a screen left open past midnight keeps the earlier day.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

    }

    //To dismiss the progress bar ----------------------------------------------------------------------------
    public void dismissProgressbar() {
        // Null only before the first showProgressbar; dismissing an already dismissed dialog does
        // nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

//To set Visibilty of Layout----------------------------------------------------------------------
    public void setVisibility(View mainView, View... views) {

        // Views are matched to mainView by identity: the match fades in and slides back to
        // translationY 0, others fade out moving up 100 px. Visibility is set right after start(),
        // so hidden views vanish at once; if mainView is not among the views, all are hidden.
        if (mainView != null && views != null) {
            for (View view : views) {
                if (mainView == view) {
                    view.animate().alpha(1.0f)
                            .translationY(0.0f)
                            .setDuration(300)
                            .start();
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.animate().alpha(0.0f)
                            .translationY(-100.0f)
                            .setDuration(300)
                            .start();
                    view.setVisibility(View.GONE);
                }
            }
        }

    }

    //To start the Actvity ------------------------------------------------------------------------------------------------------
    public void startIntent(Class<?> activityClass, String message, Boolean flag) {
        // false gives the left push, true the right push; flag must be non-null since it is
        // unboxed, and the transition applies to the startActivity just made.
        Intent in = new Intent(BaseActivity.this, activityClass);
        in.putExtra(INTENT_MESSAGE, message);
        startActivity(in);
        if (!flag) {
            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
        } else {
            overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
        }
    }


    //To start activty and go to forward animation
    public void startIntentForward(Class<?> activityClass){
        startActivity(new Intent(this,activityClass));
        overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);

    }

    //To start activty and go to backward animation
    public void startIntentBackward(Class<?> activityClass){
        startActivity(new Intent(this,activityClass));
        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);

    }

    //To set  ttf to Textview typeface (0 = regular, 1 = medium)----------------------------------------------------------
    public void setFont(TextView textview, int TYPE) {

        // Any other TYPE leaves the typeface unchanged; the font file is loaded from assets on
        // every call.
        if (TYPE == Rubik_Regular) {
            textview.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Rubik-Regular.ttf"));

        } else if (TYPE == Rubik_Medium) {
            textview.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Rubik-Medium.ttf"));

        }
    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
       // Only a lost connection is reported; regaining it shows nothing.
       if(!isConnected)
        Util.showSnack(this,"Please connect to internet");
    }

    public void bounce(View view) {
    }

//Slides a view in from the left edge
    public Animation inFromLeftAnimation()
    {
        // -1.0 relative to the parent starts the view one parent width to the left; it reaches its
        // place in 500 ms, starting slow and speeding up.
        Animation inFromLeft = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT,  -1.0f,
                        Animation.RELATIVE_TO_PARENT,  0.0f,
                        Animation.RELATIVE_TO_PARENT,  0.0f,
                        Animation.RELATIVE_TO_PARENT,  0.0f);
        inFromLeft.setDuration(500);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    //Slides a view in from the right edge
    public Animation inFromRightAnimation()
    {
        // Starts one parent width to the right, taking twice as long as inFromLeftAnimation.
        Animation inFromRight = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT,  +1.0f,
                        Animation.RELATIVE_TO_PARENT,  0.0f,
                        Animation.RELATIVE_TO_PARENT,  0.0f,
                        Animation.RELATIVE_TO_PARENT,  0.0f);
        inFromRight.setDuration(1000);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    public void makeToast(String mes ,int duration) {

    Toast.makeText(getBaseContext(),mes, Toast.LENGTH_LONG).show();
    }

//To make the  Snackbar
    public void baseSnack(String msg) {

        // Anchored to android.R.id.content, so a content view must be set; snackbar_text is
        // restyled white in Rubik Regular over the gradient background.
        Snackbar sb = Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_SHORT);
        View view = sb.getView();
        TextView textView = view.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(getApplication(),R.color.white));
        textView.setTypeface(Typeface.createFromAsset(getApplication().getAssets(), "fonts/Rubik-Regular.ttf"));

        view.setBackground(getResources().getDrawable(R.drawable.gradient_bold_new));
        sb.show();

    }

 //To get Path from Uri------------------------------------------------------------------------
    public String getPath(Uri contentUri) {
        // loadInBackground runs the media DATA query on the calling thread; a null cursor, no rows
        // or a missing column all end in the catch and return null.
        String[] projection = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(this.getBaseContext(), contentUri, projection, null, null, null);
        Cursor cursor = loader.loadInBackground();
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }catch (Exception e){

        }
        return null;
    }

    //Setters and Getters --------------------------------------------------------------
    public void setText(TextView textview, String value)
    {
        // Null shows -- instead of clearing; BaseFragment writes the empty string.
        if (value != null) {

            textview.setText(value);
        }
        else
            {
                textview.setText("--");
            }


    }

    public void setText(EditText editText, String value)
    {
        if (value != null) {

            editText.setText(value);
        }
        else
            {
                editText.setText("--");
            }


    }

    /**
     * Null or unparseable text such as abc gives 0, the latter after printing the stack trace;
     * "1.5" gives 1.5.
     */
    public double  Double(String value) {
        double val=0;
        if (value != null)
        {
            try {
                val=Double.parseDouble(value);

            }
            catch (Exception e)
            {

                e.printStackTrace();
            }
        }
        return val;
    }
}
