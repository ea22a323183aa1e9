/*
 * Fragment counterpart of BaseActivity with the same preference, date, progress-dialog, visibility
 * and navigation helpers. onCreate opens the same private Preference file, stores a new Custom in
 * this class's own static checkChange and builds the ApiInterface from the host activity, so it
 * needs an attached activity and must run before the preference methods or checkButton. Navigation
 * helpers start activities from the fragment and apply the slide transition on getActivity(). Some
 * helpers differ: setText writes an empty string for null, Double is static, and nextTag,
 * passArrayString and DayCompare exist only here.
 */
package com.synoza.eyatra.helpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.synoza.eyatra.R;
import com.synoza.eyatra.retrofit.ApiClient;
import com.synoza.eyatra.retrofit.ApiInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class BaseFragment extends Fragment {

    //Intent Constants ------------------------------------------------------------------------------------------------------
    public final String INTENT_MESSAGE = "message";

    public final String MESSAGE_FAILURE = "failure";
    /**
     * Zero until setCurrentDateTime is called; onCreate here does not call it, so subclasses must.
     */
    public int mYear, mMonth, mDay;

    //TextView font style Constants --------------------------------------------------------------------------------
    public int Rubik_Regular = 0;
    public int Rubik_Medium = 1;

    /**
     * Both stay null until onCreate, so the preference methods must not run before it.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    //For Proogress bar dialog---------------------------------------------------------------
    ProgressDialog progressDialog;

    //For Api interface reference------------------------------------------------------------------
    ApiInterface apiInterface;
    //CommonInterface used by checkButton------------------------------------------
    public static CommonInterface checkChange;

    //Constructor
    public BaseFragment() {

    }

    //To animate recyclerview list items---------------------------------------------------------------------------------
    public static void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_anim);

        if (recyclerView == null) return;

        // The rebind from notifyDataSetChanged gives scheduleLayoutAnimation a layout pass to
        // animate; an adapter must be set.
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

 //To set Current Date and Time-----------------------------------------------------------------------------------------------------------------------------------------------------
    public void setCurrentDateTime() {
        // Called on demand; mMonth comes out zero-based.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

 //To set Preference ---------------------------------------------------------------------------------------
     public void setPreferenceValue(String key, String value) {
            // commit() stores synchronously; editor is null before onCreate.
            editor.putString(key,value).commit();
        }

   //To get Preference
    public String getPreferenceString(String key) {
        // Empty store gives the empty string, a missing key No data, a stored value its toString.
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

    //To set Mandatory ----------------------------------------------------------------------------------------------------------------------------------
    public static void setMandatory(TextView... textViews) {
        // Each call adds another red asterisk, so call it once per label.
        for (TextView textView : textViews) {
            String mandatoryText = textView.getText().toString() + "<font color='#f05346'> *</font>";
            textView.setText(Html.fromHtml(mandatoryText));
        }
    }
//To get Current date-----------------------------------------------------------------
    public static String getCurrentdate() {
        Calendar calendar=Calendar.getInstance();
        long milis1 = calendar.getTimeInMillis();
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy");
        String date = sdfDate.format(milis1);

        return date;
    }

    //Results of dateFormator(String)------------------
    public static String date= "";
    /**
     * Separate from BaseActivity's pair; only this class's dateFormator(String) writes them.
     */
    public static String time= "";

    /**
     * Returns null; the result is the static date (yyyy/MM/dd) and time (hh:mm aa) pair, so an
     * input ending in 09:05:00 sets time to 09:05 AM. After a parse failure both describe the
     * current moment.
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
     * month is zero-based, so mMonth passes as is; overflowing days roll into the next month.
     */
    public static String dateFormator(int year,int month,int day) {

        Calendar ca = Calendar.getInstance();
        ca.set(year,month,day);
        long milis1 = ca.getTimeInMillis();
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy");
        String date = sdfDate.format(milis1);

        return date;
    }

    /**
     * getContext() is null once the fragment is detached, so call this only while attached.
     */
    public void toast(String s)
    {
        Toast.makeText(getContext(),s,Toast.LENGTH_SHORT).show();

    }

    /**
     * 00:00 AM comes back only if formatting throws.
     */
    public static String getCurrentTime() {

        try {
            Calendar calendar = Calendar.getInstance();

            long milis1 = calendar.getTimeInMillis();
            SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm aa");
            String time = sdfTime.format(milis1);

            return time;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "00:00 AM";
    }

    /**
     * A null varargs array is skipped, but checkChange must already be set by a BaseFragment
     * onCreate.
     */
    public static void checkButton(View... views) {
        if (views != null) {

            checkChange.checkChange(views);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

     // getActivity() must be non-null here; the file name matches BaseActivity's, so both share
     // stored values.
     sharedPreferences = getActivity().getSharedPreferences("Preference", Context.MODE_PRIVATE);
     editor = sharedPreferences.edit();

        // Replaces this class's static callback for every BaseFragment; BaseActivity keeps its
        // own.
        checkChange = new Custom(getContext());
        apiInterface = ApiClient.getClient(getActivity()).create(ApiInterface.class);
    }

    //To start Activity with animation ------------------------------------------------------------------------------------------------------
    public void startIntentForward(Class<?> activityClass) {
        startActivity(new Intent(getContext(), activityClass));
        // The transition is applied by the host activity, right after startActivity.
        getActivity().overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
    }

    public void startIntentBackward(Class<?> activityClass) {
        startActivity(new Intent(getContext(), activityClass));
        getActivity().overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
    }

    //To show progress bar -----------------------------------------------------------------------------------------
    public void showProgressbar() {
        // Same setup as BaseActivity: non-cancelable, transparent background, custom layout set
        // after show() so it replaces the dialog's own, and the loader GIF played by Glide.
        progressDialog = new ProgressDialog(getContext());

        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);


        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_layout);

        ImageView iv = progressDialog.findViewById(R.id.iv);

        Glide.with(this).asGif().load(R.raw.loader)
                .into(iv);
    }

    //To dismiss the progress --------------------------------------------------------------------------------------
    public void dismissProgressbar() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    //To Start intents---------------------------------------------------------------------------------------------------------------
        public void startIntent(Class<?> activityClass, String message, Boolean flag) {
            // false slides left, true slides right; flag must be non-null since it is unboxed.
            Intent in = new Intent(getContext(), activityClass);
            in.putExtra(INTENT_MESSAGE, message);
            startActivity(in);
            if (!flag) {
                getActivity().overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
            } else {
                getActivity().overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
            }
        }
   //To find the differnce Between two dates -------------------------------------------------------------------------------------
    public long Daybetween(String startDate, String endDate, String pattern) {


        // Whole days between the parsed instants, truncated toward zero: 30 hours apart gives 1,
        // 30 hours backward gives -1.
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


    //To set Visibilty of view-------------------------------------------------------------------------------------
    public void setVisibility(View mainView, View... views) {


        // Identity decides which view is shown; the rest move up 100 px and are set GONE at once,
        // so their fade-out is not seen.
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




    //To set text, using an empty string for a null value

        public void setText(TextView textview, String value)
        {
            // Unlike BaseActivity.setText, which writes -- for null.
            if (value != null) {

                textview.setText(value);
            }
            else
            {
                textview.setText("");
            }


        }

        public void setText(EditText editText, String value)
        {
            if (value != null) {

                editText.setText(value);
            }
            else
            {
                editText.setText("");
            }


        }

    // One past the tag of the group's last child, so that no two children share a tag after a delete
    public static int nextTag(ViewGroup group) {
        // Needs a last child whose tag is an Integer: tags 0, 1 and 4 give 5. An empty group makes
        // getChildAt return null and throws, and a non-Integer tag throws ClassCastException.
        return (int) group.getChildAt(group.getChildCount() - 1).getTag() + 1;
    }

 //To convert the String to double---------------------------------------------------------------------------------------
    public static double  Double(String value) {
        // parseDouble throws on null as well as bad text, so both give 0 after printing the stack
        // trace; "2.50" gives 2.5.
        double val=0;
        try {
            val=Double.parseDouble(value);

        }
        catch (Exception e)
        {

            e.printStackTrace();
        }
        return val;
    }

    //To join the items as "[a,b,c]"------------------------------------------------
    public  String passArrayString(ArrayList<String> stringArrayList)
    {
        // Items are joined as is, with no quoting: x and y give [x,y], a null element appears as
        // null, and an empty or null list gives [].
        if(stringArrayList!= null) {
            String result="[";
            for (int i = 0; i < stringArrayList.size(); i++) {

                result = result + stringArrayList.get(i);
                if (i != (stringArrayList.size() - 1))
                    result = result + ",";
            }
            result=result+"]";
            return result;
        }
        return "[]";
    }

    //Returns 0 if the end date is before the start date, otherwise 1
    public long DayCompare(String startDate, String endDate, String pattern) {


        // Equal instants return 1, since only a strictly earlier end gives 0.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);

        Date sDate = null, eDate = null;
        try {
            sDate = sdf.parse(startDate);
            eDate = sdf.parse(endDate);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if(eDate.before(sDate))
            return 0;
        return 1;

    }

}
