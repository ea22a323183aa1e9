/*
 * Builds and submits a local trip form on Android. On a new launch it collects purpose, start and
 * end dates and a description and posts them with saveLocalTrip. On an edit launch it loads the
 * stored trip and lets the user fill visit rows, other-expense rows and attachments before posting
 * a claim. Form data from the server fills parallel name and id lists that map dropdown text back
 * to ids, and supplies the beta amount and per-travel-mode rates used by the row watchers, while
 * calculateAmount re-sums the rows into four total fields whenever an amount, date or mode
 * changes. Attachment lists keep a null placeholder at index 0, and adapters call back through
 * CallActions to view, remove or add files; a claim goes through a justification dialog, then an
 * attachment upload when any list holds more than its placeholder, then the claim post.
 */
package com.synoza.eyatra.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.synoza.eyatra.R;
import com.synoza.eyatra.activities.DashboardActivity;
import com.synoza.eyatra.activities.SuccessActivity;
import com.synoza.eyatra.activities.TripFormActivity;
import com.synoza.eyatra.adapters.Attachment_Adapter;
import com.synoza.eyatra.adapters.Attachment_AdapterGlobel;
import com.synoza.eyatra.adapters.Expence_Attachment_Adapter;
import com.synoza.eyatra.dialogs.DropDownDialog;
import com.synoza.eyatra.dialogs.TravelModeDialog;
import com.synoza.eyatra.helpers.BaseFragment;
import com.synoza.eyatra.helpers.CustomListeners.CallActions;
import com.synoza.eyatra.helpers.CustomListeners.ListenerNotesVisibility;
import com.synoza.eyatra.helpers.GetActualPath;
import com.synoza.eyatra.helpers.SessionData;
import com.synoza.eyatra.helpers.Util;
import com.synoza.eyatra.models.DropDownModel;
import com.synoza.eyatra.models.ExpenseModel;
import com.synoza.eyatra.models.TripDetail;
import com.synoza.eyatra.models.api_responses.StandardResponse;
import com.synoza.eyatra.models.api_responses.StandardResponseNew;
import com.synoza.eyatra.models.api_responses.TripFormData;
import com.synoza.eyatra.models.collections.Entity;
import com.synoza.eyatra.models.collections.LocalTrip;
import com.synoza.eyatra.models.collections.Trip;
import com.synoza.eyatra.models.tripFormData.FormData;
import com.synoza.eyatra.retrofit.ApiClient;
import com.synoza.eyatra.retrofit.ApiInterface;
import com.synoza.eyatra.retrofit.NoConnectivityException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the cancel button's click handler through View.OnClickListener and as the callback
 * target of all three attachment adapters through CallActions, so viewing, removing and adding
 * attachments all come back into this fragment.
 */
public class TripFormLocalTripFragment extends BaseFragment implements View.OnClickListener, CallActions {

    private static final String TAG = "TripFormActivity";
    private Button bt_add_request;
    /**
     * rv1 points at the recycler inside the justification dialog; it is assigned in callDialog and
     * written again when a file for request code 101 arrives, so that result needs the dialog to
     * have been opened first.
     */
    RecyclerView rv1, rv2;
    ArrayAdapter city_listAdapter;
    /**
     * Totals shown on screen: tv1 beta, tv2 visit amounts, tv3 other expenses, tv4 their sum.
     * calculateAmount writes them and the claim path of saveTrip parses them back with
     * Double.parseDouble, so they must hold plain numbers such as 600.0.
     */
    TextView tv1_value,tv2_value,tv3_value,tv4_value;
    private EditText ed_Description,stv_toCity;
    private EditText ed_travelAdvance;
    private TextView stv_startDate, stv_endDate,stv_selectPurpose;
    private TextView stv_departDate;
    private ConstraintLayout cl_travelAdvance,cl_startDate,cl_endDate,datePicker;
    private LinearLayout visits_container,visits_container_,child_addVist;
    private TextView tv_addVisit,tv_add_other_expense,tv_other_expense,tv_travelAdvance,tv_visitPurpose,tv_StartDate,tv_EndDate,tv_datePicker;
    View view,view_addVisit;
    private TripFormData tripFormData;
    ArrayAdapter travel_modeAdapter;
    ArrayAdapter selectPurposeAdapter;
    ConstraintLayout cl_edit,cv_all;
    RadioGroup radio_group;
    /**
     * Holds the travel mode id chosen last in any visit row, because every row's travel mode
     * watcher writes this one field; the km watchers of rows created blank read it to look up the
     * per-km rate.
     */
    String check;
    /**
     * purpose_names/purpose_ids, travel_mode_names/travel_mode_ids and city_names/city_ids are
     * parallel lists filled in parseActions: the id at index i belongs to the name at index i, and
     * lookups go through indexOf on the name, so a repeated name resolves to its first id.
     */
    ArrayList<String> purpose_names=new ArrayList<>();
    ArrayList<String> travel_mode_names=new ArrayList<>();
    ArrayList<String> city_names=new ArrayList<>();
    ArrayList<String> purpose_ids=new ArrayList<>();
    ArrayList<String> travel_mode_ids=new ArrayList<>();
    /**
     * Travel mode ids for which a visit row shows its travel advance section; it is replaced with
     * server data only on an edit load, so on a new form it stays empty.
     */
    List<String> allowed_travle_allowences=new ArrayList<>();
    /**
     * Expense attachments shown by Attachment_Adapter; index 0 holds the null placeholder added in
     * init, which is why uploads loop from 1 and a size above 1 means at least one real file.
     */
    ArrayList<DropDownModel> filearrayList=new ArrayList<>();
    /**
     * Other-expense attachments, with the same placeholder at index 0, shown by
     * Expence_Attachment_Adapter and fed by request code 200.
     */
    ArrayList<DropDownModel> filearrayList_=new ArrayList<>();
    /**
     * File paths attached inside the justification dialog and fed by request code 101; its null
     * placeholder is added in onCreateView rather than in init.
     */
    ArrayList<String> googleFilearrayList=new ArrayList<>();
    /**
     * Ids of stored attachments the user removed from either adapter list; saveTrip hands them to
     * passArrayString so the claim carries them.
     */
    ArrayList<String> removalFilearrayList=new ArrayList<>();
    ArrayList<String> city_ids=new ArrayList<>();
    /**
     * Expense details of the trip passed in as the model extra, used by parseActions to rebuild
     * the other-expense rows on an edit load.
     */
    ArrayList<ExpenseModel> expenseModelArrayList=new ArrayList<>();
    double other=0;
    /**
     * Set from the header date fields by the new-trip path of saveTrip just before the range
     * check.
     */
    String startDate="",endDate="";
    TextView tv_attachments;
    TextView tv_attachments_;
    Button bt_req_form_cancle;
    private int attachTag=0;
    private int attachTag_=0;
    private ArrayList<String> tempArraylist=new ArrayList<>();
    private ArrayList<String> tempArraylist_=new ArrayList<>();
    /**
     * The edit-load response after its trip's purpose member has been stripped and the rest mapped
     * into TripFormData.
     */
    TripFormData res=null;
    String userChoosenTask ="";
    RecyclerView recyclerView_attachments;
    RecyclerView recyclerView_attachments_;
    /**
     * Opens a 12-hour time picker that starts at the current hour and minute, and writes the pick
     * into the inherited time field and into the stv_prefered_departure_time text found inside the
     * clicked view.
     */
    View.OnClickListener timePickerDialog = view -> {
        final Calendar cldr = Calendar.getInstance();
        final int HOUR = cldr.get(Calendar.HOUR_OF_DAY);
        final int MINUTES = cldr.get(Calendar.MINUTE);
        final TextView stv_prefered_departure_time = (TextView) view.findViewById(R.id.stv_prefered_departure_time);
        // time picker dialog
        android.app.TimePickerDialog picker =
                new android.app.TimePickerDialog(getContext(), R.style.DatePickerDialogTheme, (tp, sHour, sMinute) -> {
                    cldr.set(Calendar.HOUR_OF_DAY, sHour);
                    cldr.set(Calendar.MINUTE, sMinute);
                    // For a pick of hour 14 and minute 5 the pattern hh:mm aa gives 02:05 followed
                    // by the locale's afternoon marker.
                    time = new SimpleDateFormat("hh:mm aa").format(cldr.getTime());
                    stv_prefered_departure_time.setText(time);
                }, HOUR, MINUTES, false);
        picker.show();

    };
    /**
     * Retrofit service built in loadGetFormData, which init calls at the end of view creation;
     * every save, upload and load below goes through it.
     */
    ApiInterface apiInterface;

    /**
     * Removes the visit row whose tag matches the clicked close icon's tag; both carry the same
     * addView_Tag value from addDynamicView, and the counter only grows, so at most one row
     * matches. Totals are recomputed inside the loop so the removed row's amount and date drop
     * out.
     */
    View.OnClickListener closeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int index = (int) view.getTag();
            for (int i = 0; i < visits_container.getChildCount(); i++) {
                if (index == ((int) visits_container.getChildAt(i).getTag())) {
                    visits_container.removeViewAt(i);
                }
                calculateAmount();
            }

        }
    };
    /**
     * Same removal for other-expense rows, matched through the addView_Tag_ values that
     * addDynamicView_ puts on each row and its close icon.
     */
    View.OnClickListener closeOnClickListener_ = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int index = (int) view.getTag();
            for (int i = 0; i < visits_container_.getChildCount(); i++) {
                if (index == ((int) visits_container_.getChildAt(i).getTag())) {
                    visits_container_.removeViewAt(i);
                }
                calculateAmount();
            }

        }
    };
    /**
     * Counters that tag each new visit row and each new other-expense row together with its close
     * icon; they go up after every row that is actually added, and a visit tag of 0 marks the
     * first row, whose close icon stays hidden.
     */
    private int addView_Tag = 0;
    private int addView_Tag_=0;
    /**
     * Adds a blank visit row; addDynamicView refuses when the last existing row still lacks a to
     * city or a travel mode.
     */
    View.OnClickListener tv_addVisitClickListener = view -> {

        bounceAnimation(view);
        addDynamicView("Multi",null);
    };

    /**
     * Adds a blank other-expense row; with a null list addDynamicView_ first checks that the last
     * row has amount, date and remarks.
     */
    View.OnClickListener tv_add_other_expenseClickListener = view -> {
        bounceAnimation(view);
        addDynamicView_(null);
    };


    /**
     * Empty constructor for the framework to re-create the fragment; the fields the other
     * constructor sets are then filled from the host in onCreateView.
     */
    public TripFormLocalTripFragment() {
    }

    private Intent intent;
    Activity activity;
    Context context;
    private String tag;

    /**
     * Keeps the host activity, its context, the launch mode tag that init compares against new and
     * edit, and the launching intent whose extras drive both modes.
     */
    public TripFormLocalTripFragment(Activity activity, Context context, String tag, ApiInterface apiInterface, Intent intent) {
        this.activity=activity;
        this.context=context;
        this.tag=tag;
        this.intent=intent;
    }

    /**
     * uri carries the camera output from callCameraIntent to onActivityResult, where a null result
     * intent means the photo is read back from it.
     */
    private File file;
    private Uri uri;

     /**
      * Adapter over googleFilearrayList created in callDialog; ActionIds(String, ...) notifies it
      * after a removal, so it exists only once the dialog has been shown.
      */
     Attachment_AdapterGlobel attachment_adapter;
    /**
     * Shows a non-cancelable justification dialog for a claim. The checkbox and remarks start from
     * the host activity's justified and remarks extras, the dialog's recycler lists
     * googleFilearrayList, and Submit copies the user's choices into the trip before sending it
     * on.
     */
    private void callDialog(LocalTrip trip) {
        Dialog dialog = new Dialog(getContext());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_trip_justification_new);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The width is 90 percent of the screen, for example 972 pixels on a 1080-pixel-wide
        // display, while the height wraps the content.
        int dialogWidth = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.9);
        int dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(dialogWidth, dialogHeight);

        CheckBox radio1 = (CheckBox) dialog.findViewById(R.id.checkbox_justify_my_trip);
        EditText et_edit = (EditText) dialog.findViewById(R.id.ed_reason);
        rv1 = dialog.findViewById(R.id.rv1);
        Button submit = (Button) dialog.findViewById(R.id.bt_Submit);
        ImageView iv_close = (ImageView)dialog.findViewById(R.id.close_dialog);
        // Both extras are read from the host activity's intent and dereferenced just below, so an
        // edit launch must carry them.
        String justified = getActivity().getIntent().getStringExtra("justified");
        String remarks = getActivity().getIntent().getStringExtra("remarks");
        if (justified.equals("Yes"))
        {
            radio1.setChecked(true);
        }
        if (!remarks.isEmpty())
            et_edit.setText(remarks);
       iv_close.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               dialog.dismiss();
           }
       });
        // The dialog adapter gets true as its third argument; files picked later for request code
        // 101 replace this adapter with a new one on rv1.
        attachment_adapter = new Attachment_AdapterGlobel(googleFilearrayList, context,true);
        rv1.setAdapter(attachment_adapter);
        attachment_adapter.notifyDataSetChanged();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox maps to the string 1 or 0, and local_trip_claim is set to 1 on
                // every claim sent from this dialog.
                if (radio1.isChecked())
                {
                    trip.setIs_justify_my_trip("1");
                }
                else {
                    trip.setIs_justify_my_trip("0");
                }
                trip.setRemarks(et_edit.getText().toString().trim());
                trip.setLocal_trip_claim(1);
                // The progress bar shown here is dismissed by whichever response or failure
                // handler runs last in the chain.
                showProgressbar();
                dialog.dismiss();
                // Each list counts its placeholder, so a size above 1 means something to upload:
                // an expense list of [null, a] has size 2 and the upload runs first, while three
                // lists of size 1 go straight to callTrip.
                if (filearrayList.size()>1||googleFilearrayList.size()>1||filearrayList_.size()>1)
                    callAttachments(trip);
                else
                    callTrip(trip);
            }
        });
        dialog.show();
    }

    /**
     * Uploads claim attachments as one multipart call to expense_attachments and, on success,
     * posts the claim with callTrip. Three flags of 0 or 1 tell the server which of the google,
     * expense and other-expense groups are present.
     */
    private void callAttachments(LocalTrip trip) {
        ArrayList<MultipartBody.Part> filePaths = new ArrayList<>();
        String expense_attachments="0";
        String other_expense_attathcments="0";
        String google_attachments="0";
        // Starting at 1 skips the null placeholder at index 0.
        for (int i = 1; i < filearrayList.size(); i++) {
            DropDownModel temp = filearrayList.get(i);
            // Only entries with id -1 are read from disk and added as parts under
            // expense_attachments[]; stored entries contribute no file.
            if (temp.getId() == -1) {
                String picturePath = String.valueOf(temp.getValue());
                File file = new File(picturePath);
                RequestBody requestFile = RequestBody.create(
                        MediaType.parse("multipart/form-data"), file);
                MultipartBody.Part vehicleImageFile = MultipartBody.Part.createFormData("expense_attachments[]", file.getName(), requestFile);
                filePaths.add(vehicleImageFile);
            }
            // The flag turns to 1 for any real entry, stored or new, so a list holding only stored
            // files still reports expense attachments while adding no parts.
            expense_attachments = "1";
        }
        // The other-expense list follows the same rules, with parts named
        // other_expense_attachments[].
        for (int i = 1; i < filearrayList_.size(); i++) {
            DropDownModel temp = filearrayList_.get(i);
            if (temp.getId() == -1) {
                String picturePath = String.valueOf(temp.getValue());
                File file = new File(picturePath);
                RequestBody requestFile = RequestBody.create(
                        MediaType.parse("multipart/form-data"), file);
                MultipartBody.Part vehicleImageFile = MultipartBody.Part.createFormData("other_expense_attachments[]", file.getName(), requestFile);
                filePaths.add(vehicleImageFile);
            }
            other_expense_attathcments = "1";
        }
        // Every dialog attachment is a device path, so each one becomes a google_attachments[]
        // part and sets its flag.
        for (int i = 1; i < googleFilearrayList.size();i++) {
                String picturePath = String.valueOf(googleFilearrayList.get(i));
                File file = new File(picturePath);
                RequestBody requestFile = RequestBody.create(
                        MediaType.parse("multipart/form-data"), file);
                MultipartBody.Part vehicleImageFile = MultipartBody.Part.createFormData("google_attachments[]", file.getName(), requestFile);
                google_attachments = "1";
                filePaths.add(vehicleImageFile);
        }

        // The upload is keyed by the id of the trip taken from the model extra in init; the claim
        // itself is posted only after the server reports success.
        apiInterface.expense_attachments(localTrip.getId(),google_attachments,expense_attachments,other_expense_attathcments,filePaths).enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                StandardResponse standardResponse = response.body();
                dismissProgressbar();
                // A null body means an HTTP error; success continues to callTrip, while a refusal
                // shows the server's errors and leaves the claim unsent.
                if (response.body() != null) {
                    if (standardResponse.isSuccess()) {
                        callTrip(trip);
                    } else if (!standardResponse.isSuccess()) {
                        Util.showSnack(getActivity(), standardResponse.getErrors().toString());
                    }
                } else if (response.errorBody() != null) {
                    try {
                        Util.showSnack(getActivity(), "Server Error");
                        Util.showSnack(getActivity(), "" + standardResponse.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                dismissProgressbar();
                // Failures end the chain with a message: the claim is not posted and nothing is
                // retried.
                if (t instanceof NoConnectivityException || t instanceof IOException) {
                    Util.showSnack_new(getActivity(), "No internet connection");
                } else if (t instanceof SocketTimeoutException) {
                    Util.showSnack_new(getActivity(), "Server timeout.");
                } else {
                    Util.showSnack(getActivity(), t + "");
                }
            }
        });
    }

    /**
     * Posts the finished trip with saveLocalTripFormData and, on success, opens SuccessActivity
     * with a confirmation message; a refusal shows the returned errors and keeps the user on the
     * form.
     */
    private void callTrip(LocalTrip trip) {
        apiInterface.saveLocalTripFormData(trip).enqueue(new Callback<StandardResponseNew>() {
            @Override
            public void onResponse(Call<StandardResponseNew> call, Response<StandardResponseNew> response) {
                StandardResponseNew standardResponse = response.body();
                dismissProgressbar();
                if (response.body() != null) {
                    if (standardResponse.isSuccess()) {
                        startIntent(SuccessActivity.class,"Trip Added Successfully",false);

                    } else if (!standardResponse.isSuccess()) {
                        Util.showSnack(getActivity(), standardResponse.getErrors());
                    }
                } else if (response.errorBody() != null) {
                    try {
                        Util.showSnack(getActivity(), "Server Error");
                        Util.showSnack(getActivity(), "" + standardResponse.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<StandardResponseNew> call, Throwable t) {
                dismissProgressbar();
                if (t instanceof NoConnectivityException || t instanceof IOException) {
                    Util.showSnack_new(getActivity(), "No internet connection");

                } else if (t instanceof SocketTimeoutException) {
                    Util.showSnack_new(getActivity(), "Server timeout.");
                } else {
                    Util.showSnack(getActivity(), t + "");
                }
            }
        });
    }

    /**
     * Handles the main button. When the launching intent's from extra is new it validates and
     * posts a bare trip header with saveLocalTrip; otherwise it gathers every visit row and
     * other-expense row into a LocalTrip claim, stopping at the first invalid field with a
     * message.
     */
    View.OnClickListener saveTrip = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String purpose_id="";
            // Reads the from extra of the intent given at construction or restored in
            // onCreateView, not the tag field.
            if (intent.getStringExtra("from").equals("new")){
                ArrayList<TripDetail> tripDetailArrayList = new ArrayList<>();

                Boolean clear_advance = false;
                String description=ed_Description.getText().toString();
                String purpose_s=stv_selectPurpose.getText().toString();

                // Maps the shown purpose text to its id through the parallel lists; text not found
                // in the list leaves the id empty.
                if (purpose_names.indexOf(purpose_s)!=-1){
                    purpose_id=purpose_ids.get(purpose_names.indexOf(purpose_s));
                }


                // An empty id or one containing -1 counts as no purpose chosen, and the method
                // returns before any request is made.
                if (purpose_id.isEmpty()||purpose_id.contains("-1")){
                    Util.showSnack_new(getActivity(), "Please select purpose of travel");
                    stv_selectPurpose.setFocusable(true);
                    return;
                }
                startDate=stv_startDate.getText().toString();
                endDate=stv_endDate.getText().toString();
                // DayCompare reads both texts as dd-MM-yyyy; a result of 0 stops the save as an
                // invalid range.
                Long day_range = DayCompare(startDate, endDate, "dd-MM-yyyy");
                if(day_range==0){
                    Util.showSnack_new(getActivity(), "Invalid Date");
                    return;
                }

                // The description must contain more than whitespace.
                if (description.trim().isEmpty()){
                    Util.showSnack_new(getActivity(), "Please enter the description");
                    return;
                }
                LocalTrip trip=new LocalTrip();

                // Start and end dates are copied into the trip only after each is found non-empty.
                if (startDate.isEmpty()) {
                    Util.showSnack_new(getActivity(), "Please select the Start date");
                    return;
                }
                    trip.setStart_date(startDate);

                if (endDate.isEmpty()) {
                    Util.showSnack_new(getActivity(), "Please select the End date");
                    return;
                }
                    trip.setEnd_date(endDate);

                    trip.setDescription(description);
                    trip.setPurpose_id(purpose_id);

                showProgressbar();
                // A new trip sends only start date, end date, description and purpose id; it
                // carries no visits, expenses or totals.
                apiInterface.saveLocalTrip(trip).enqueue(new Callback<StandardResponseNew>() {
                    @Override
                    public void onResponse(Call<StandardResponseNew> call, Response<StandardResponseNew> response) {
                        StandardResponseNew standardResponse = response.body();
                        dismissProgressbar();
                        if (response.body() != null) {
                            if (standardResponse.isSuccess()) {
                                startIntent(SuccessActivity.class,"Trip Added Successfully",false);

                            } else if (!standardResponse.isSuccess()) {
                                Util.showSnack(getActivity(), standardResponse.getErrors());
                            }
                        } else if (response.errorBody() != null) {
                            Util.showSnack(getActivity(), "Server Error");
                        }
                    }

                    @Override
                    public void onFailure(Call<StandardResponseNew> call, Throwable t) {
                        dismissProgressbar();
                        if (t instanceof NoConnectivityException || t instanceof IOException) {
                            Util.showSnack_new(getActivity(), "No internet connection");
                        } else if (t instanceof SocketTimeoutException) {
                            Util.showSnack_new(getActivity(), "Server timeout.");
                        } else {
                            Util.showSnack(getActivity(), t + "");
                        }
                    }
                });
            }
            else {
                // Claim path: each visit row in visits_container becomes one TripDetail, in the
                // order the rows appear on screen.
                ArrayList<TripDetail> tripDetailArrayList = new ArrayList<>();
                Double total_other_amount = 0.0;
                // Distinct trimmed travel dates across the rows; the beta amount is counted once
                // per date, so rows dated D1, D1 and D2 count 2 days.
                HashSet<String> day_settings = new HashSet<String>();
                for (int i = 0; i < visits_container.getChildCount(); i++) {
                    LinearLayout child = (LinearLayout) visits_container.getChildAt(i);
                    TextView dateOfTravelling = (TextView) child.findViewById(R.id.stv_DepartDate);
                    EditText et_tocity = (EditText) child.findViewById(R.id.et_tocity);
                    EditText Frm_city = (EditText) child.findViewById(R.id.et_fromCity);
                    EditText travelMode = (EditText) child.findViewById(R.id.stv_TravelMode);
                    EditText Amount = (EditText) child.findViewById(R.id.et_amount);
                    EditText Detail = (EditText) child.findViewById(R.id.et_visit_details);
                    EditText frm_km = (EditText) child.findViewById(R.id.et_frm_km);
                    EditText to_km = (EditText) child.findViewById(R.id.et_to_km);



                    String tocity = et_tocity.getText().toString();
                    String frmcity = Frm_city.getText().toString();
                    String trvl_mode = travelMode.getText().toString();
                    String dot_str = dateOfTravelling.getText().toString();
                    String amount = Amount.getText().toString();
                    String details=Detail.getText().toString();

                   String trvl_mode_id = "";
                    // The travel mode text must match a loaded name exactly; otherwise the row
                    // fails with a request to select the travel mode and focus moves to that
                    // field.
                    if (travel_mode_names.indexOf(trvl_mode) != -1){
                        trvl_mode_id = travel_mode_ids.get(travel_mode_names.indexOf(trvl_mode));
                    }
                    if (trvl_mode_id.isEmpty()||trvl_mode_id.contains("-1")){
                        Util.showSnack_new(getActivity(), "Please select Travel Mode");
                        travelMode.requestFocus();
                        return;
                    }

                    // Km readings stay null when their fields are empty, which the check below
                    // turns into a message.
                    Integer frm_km_ = null,to_km_=null;
                    if (!frm_km.getText().toString().isEmpty())
                        frm_km_ = Integer.parseInt(frm_km.getText().toString());
                    if (!to_km.getText().toString().isEmpty())
                        to_km_ = Integer.parseInt(to_km.getText().toString());
                    // When the km fields are shown, both readings must be given and the to reading
                    // must be greater than the from reading. Otherwise, when the amount field is
                    // shown, the amount must not be empty.
                    if (frm_km.getVisibility() == View.VISIBLE && (frm_km_ == null || to_km_ == null || frm_km_ >= to_km_)) {
                        // With no from reading the message asks for it; otherwise it names the
                        // from reading, so from 120 and to 100 gives Please enter the to KM more
                        // than 120.
                        Util.showSnack_new(getActivity(), frm_km_ == null ? "Please enter the from KM" : "Please enter the to KM more than " + frm_km_);
                        frm_km.requestFocus();
                        return;
                    }
                    else if (Amount.getVisibility() == View.VISIBLE && Amount.getText().toString().isEmpty()) {
                        Util.showSnack_new(getActivity(), "Please enter the valid Amount ");
                        Amount.requestFocus();
                        return;
                    }
                    // The row's texts are copied into the detail; the later setDescription with
                    // the row's details replaces the empty one set first.
                    TripDetail tripDetail = new TripDetail();
                    tripDetail.setFrom_place(frmcity);
                    tripDetail.setTo_place(tocity);
                    tripDetail.setTravel_mode_id(trvl_mode_id);
                    tripDetail.setTravel_date(dot_str);
                    tripDetail.setDescription("");
                    tripDetail.setExtra_amount(amount);
                    tripDetail.setTo_km(to_km.getText().toString());
                    tripDetail.setFrom_km(frm_km.getText().toString());
                    tripDetail.setDescription(details);
                    // A visible amount field means a hand-typed amount; a hidden one means the
                    // mode has a per-km rate, and the amount is distance times rate, such as (150
                    // - 100) * 8 = 400.
                    if (Amount.getVisibility() == View.VISIBLE)
                        tripDetail.setAmount(Amount.getText().toString());
                    else {
                        String travel_value = tripFormData.getTravel_values().get(Integer.parseInt(tripDetail.getTravel_mode_id()));
                        Integer km = Integer.parseInt(to_km.getText().toString()) - Integer.parseInt(frm_km.getText().toString());
                        Integer car_amt =null;
                        try {
                            car_amt = km * Integer.parseInt(travel_value);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        tripDetail.setAmount(""+car_amt);
                    }
                    // The detail is stored before the required-field check below, but a failed
                    // check returns without sending anything, so a partly built list is simply
                    // dropped.
                    tripDetailArrayList.add(tripDetail);
                    day_settings.add(dateOfTravelling.getText().toString().trim());
                    try {
                        // Double is the base fragment's conversion; any exception is printed and
                        // the running other total is left as it was.
                        total_other_amount += Double(amount);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // From city, to city, details and travel mode must all be filled; a single
                    // empty field stops the whole save.
                    if (frmcity.equals("")||tocity.equals("")||details.equals("")||trvl_mode.equals(""))
                    {
                        Util.showSnack_new(activity,"Kindly fill all the fields");
                        return;
                    }

                }

                // Beta is the count of distinct dates times the server's beta amount, for example
                // 2 days at 300 give 600.0.
                double beta_amount = day_settings.size() * tripFormData.getBeta_amount();
                String description=ed_Description.getText().toString();

                LocalTrip trip=new LocalTrip();
                // The purpose shown in the dropdown is mapped to its id as in the "new" path; a claim
                // locks the dropdown on the trip's own purpose. A name not in the list keeps the
                // loaded trip's purpose.
                int shown_purpose = purpose_names.indexOf(stv_selectPurpose.getText().toString());
                String _purpose_id = shown_purpose != -1 ? purpose_ids.get(shown_purpose) : String.valueOf(tripFormData.getTrip().getPurpose_id());
                // The header dates are sent as shown; in edit mode the fields may be disabled but
                // still hold the loaded values.
                String start_date = stv_startDate.getText().toString();
                String end_date = stv_endDate.getText().toString();
                trip.setStart_date(start_date);
                trip.setPurpose_id(_purpose_id);
                trip.setEnd_date(end_date);
                trip.setDescription(description);
                trip.setTotal_beta_amount(beta_amount);
                trip.setTotal_other_amount(total_other_amount);
                // These three totals are provisional: after the expense rows are read they are
                // replaced by the values shown in the total fields.
                trip.setTotal_claim_amount(beta_amount+total_other_amount);
                trip.setTrip_detail(tripDetailArrayList);
                // Ids of removed stored attachments travel with the claim in the form
                // passArrayString returns.
                trip.setRemovalArrayList(passArrayString(removalFilearrayList));
                // The claim carries the id of the trip taken from the model extra in init.
                trip.setId(localTrip.getId());

                ArrayList<ExpenseModel> expenseList = new ArrayList<>();

                // Each other-expense row becomes an ExpenseModel; an empty amount field leaves its
                // amount unset, which the check below reports.
                for (int i = 0; i < visits_container_.getChildCount(); i++) {
                    LinearLayout child = (LinearLayout) visits_container_.getChildAt(i);
                    ExpenseModel expense = new ExpenseModel();
                    TextView Date = (TextView) child.findViewById(R.id.tv_date);
                    EditText Amount = (EditText) child.findViewById(R.id.et_amount);
                    EditText Remarks = (EditText)child.findViewById(R.id.et_remarks);

                    String remarks = Remarks.getText().toString();
                    expense.setDescription(remarks);
                    if (!Amount.getText().toString().isEmpty())
                        expense.setAmount(Double.parseDouble(Amount.getText().toString()));
                    expense.setExpenseDate(Date.getText().toString());
                    expenseList.add(expense);
                    // Checks run in the order amount, date, remarks, and the first failure ends
                    // the save; the model is already in the list, but the list is never sent.
                    if (expense.getAmount() == null || expense.getAmount().toString().isEmpty()) {
                        Util.showSnack_new(activity, "Please Enter the valid Amount");
                        return;
                    }
                    else if (expense.getExpenseDate().isEmpty()) {
                        Util.showSnack_new(activity, "Please select the valid date");
                        return;
                    }
                    else if (expense.getDescription().isEmpty()) {
                        Util.showSnack_new(activity, "Please Enter the remarks");
                        return;
                    }

                }
                trip.setExpenseModelArrayList(expenseList);
                // The totals sent are read back from the four total fields, as last written by
                // calculateAmount or seeded in parseActions, so they match what the user sees.
                trip.setTotal_claim_amount(Double.parseDouble(tv4_value.getText().toString()));
                trip.setTotal_beta_amount(Double.parseDouble(tv1_value.getText().toString()));
                trip.setTotal_other_amount(Double.parseDouble(tv2_value.getText().toString()));
                trip.setTotal_expense_amount(Double.parseDouble(tv3_value.getText().toString()));

                    // A claim with at least one visit row goes through the justification dialog
                    // and possibly the attachment upload; one without visit rows is posted
                    // directly.
                    if (tripDetailArrayList.size()>0)
                        callDialog(trip);
                    else
                        callTrip(trip);
            }
        }
    };
    /**
     * Date picker for the header start and end fields: the clicked layout's first child is taken
     * as the date text, and the picked date is written through dateFormator. The dialog opens on
     * mYear, mMonth and mDay, which parseActions sets for an edit.
     */
    View.OnClickListener datePickerOnClickListener = view -> {
        ConstraintLayout cl = (ConstraintLayout) view;
        final TextView tv_date = (TextView) cl.getChildAt(0);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), R.style.DateDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePickerl, int year, int month, int day) {
                String tempdate = BaseFragment.dateFormator(year, month, day);
                tv_date.setText(tempdate);
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.setTitle(null);
        datePickerDialog.show();
    };

    /**
     * The trip being edited, replaced by the model extra in init; its id keys the edit load, the
     * attachment upload and the claim.
     */
    private Trip localTrip = new Trip();
    /**
     * Sent as the FormData id when loading a new form; nothing in this class changes it from
     * empty.
     */
    private String id = "";
    private String trip_type="Single";
    /**
     * Inflates the layout, binds views and starts the form-data load through init, then adds the
     * dialog list's placeholder and registers this fragment for the dialog adapter's callbacks. In
     * edit mode the main button reads Submit.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_trip_new_local, container, false);
        // Restored through the no-argument constructor (after a rotation): the host gives what the
        // other constructor is given.
        if (intent == null) {
            activity = getActivity();
            context = activity;
            intent = activity.getIntent();
            tag = intent.getStringExtra("from");
        }
        init(view);
        // The placeholder is added after init; callAttachments and the size check in callDialog
        // rely on it sitting at index 0.
        googleFilearrayList.add(null);
        // Registration is a static call on the adapter class, made before any dialog adapter
        // exists.
        Attachment_AdapterGlobel.onBindListener(this);
        setCurrentDateTime();
        // The host activity is cast to TripFormActivity to read its from field, so this fragment
        // needs that host.
        if (((TripFormActivity)getActivity()).from.equals("edit")){
            bt_add_request.setText("Submit");
        }
        return view;
    }


    /**
     * Binds every view, sets listeners and default visibility, shapes the form for new or edit
     * mode, seeds both attachment lists with their placeholder, takes the trip from the model
     * extra and ends by calling loadGetFormData. The load comes last because it reads tag and
     * localTrip, and its answer fills views bound here.
     */
    private void init(View v) {
        //function to init variables

        ConstraintLayout cl_visit = v.findViewById(R.id.cl_2);
        visits_container = (LinearLayout) v.findViewById(R.id.cl_addView);
        visits_container_ = (LinearLayout) v.findViewById(R.id.cl_addView_);
        bt_add_request=(Button)v.findViewById(R.id.bt_travel_req_form_add_req);
        stv_selectPurpose=(TextView)v.findViewById(R.id.stv_selectPurpose);
        ed_travelAdvance=(EditText)v.findViewById(R.id.ed_travelAdvance);
        ed_Description=(EditText)v.findViewById(R.id.ed_Description);
        tv_addVisit = (TextView) v.findViewById(R.id.tv_addVisit);
        tv_add_other_expense = (TextView) v.findViewById(R.id.tv_add_other_expense);
        tv_other_expense = (TextView)v.findViewById(R.id.tv_other_expense);
        tv_travelAdvance=(TextView)v.findViewById(R.id.tv_travelAdvance);
        cl_travelAdvance = (ConstraintLayout)v.findViewById(R.id.cl_travelAdvance);
        tv_visitPurpose=(TextView)v.findViewById(R.id.tv_visitPurpose);
        radio_group=(RadioGroup)v.findViewById(R.id.radio_group);
        view_addVisit=(View)v.findViewById(R.id.view_addVisit);
        cl_edit=(ConstraintLayout)v.findViewById(R.id.cl_edit);
        cv_all=(ConstraintLayout)v.findViewById(R.id.cv_all);
        cl_edit.setVisibility(View.GONE);
        cl_startDate=(ConstraintLayout)v.findViewById(R.id.cl_StartDate);
        cl_endDate = (ConstraintLayout)v.findViewById(R.id.cl_EndDate);
        tv_StartDate=(TextView) v.findViewById(R.id.tv_StartDate);
        tv_EndDate=(TextView) v.findViewById(R.id.tv_EndDate);
        stv_startDate = (TextView)v.findViewById(R.id.stv_StartDate);
        stv_endDate = (TextView)v.findViewById(R.id.stv_EndDate);
        // Both dates start at today's date from getCurrentdate, so the date checks see a value
        // even if the user never opens a picker.
        stv_startDate.setText(getCurrentdate());
        stv_endDate.setText(getCurrentdate());
        cl_startDate.setOnClickListener(datePickerOnClickListener);
        cl_endDate.setOnClickListener(datePickerOnClickListener);
        tv_attachments=(TextView)v.findViewById(R.id.tv_attachments);
        // Attachment titles, lists and the divider start hidden; only the edit branch below shows
        // them.
        tv_attachments.setVisibility(View.GONE);
        recyclerView_attachments=(RecyclerView)v.findViewById(R.id.recyclerView_attachments);
        recyclerView_attachments.setVisibility(View.GONE);
        tv_attachments_=(TextView)v.findViewById(R.id.tv_attachments_);
        tv_attachments_.setVisibility(View.GONE);
        recyclerView_attachments_=(RecyclerView)v.findViewById(R.id.recyclerView_attachments_);
        recyclerView_attachments_.setVisibility(View.GONE);
        View v_=v.findViewById(R.id.view_2);
        v_.setVisibility(View.GONE);

        // The four total fields, written by calculateAmount and parseActions and read back on a
        // claim.
        tv1_value=(TextView)v.findViewById(R.id.tv1_value);
        tv2_value=(TextView)v.findViewById(R.id.tv2_value);
        tv3_value=(TextView)v.findViewById(R.id.tv3_value);
        tv4_value=(TextView)v.findViewById(R.id.tv4_value);
        bt_req_form_cancle =(Button)v.findViewById(R.id.bt_req_form_cancle);
        bt_req_form_cancle.setOnClickListener(this);
        TextView tv_tv_description=(TextView)v.findViewById(R.id.tv_tv_description);
        setMandatory(tv_tv_description);
        setMandatory(tv_StartDate,tv_EndDate);
        setMandatory(tv_visitPurpose);
        cl_travelAdvance.setVisibility(View.GONE);
        tv_travelAdvance.setVisibility(View.GONE);
        tv_addVisit.setOnClickListener(tv_addVisitClickListener);
        tv_add_other_expense.setOnClickListener(tv_add_other_expenseClickListener);
        // The main button runs saveTrip in both modes; the cancel button goes through onClick.
        bt_add_request.setOnClickListener(saveTrip);

        final RadioGroup _trip_type = (RadioGroup)v.findViewById(R.id.radio_group);
        // The trip-type radio group is hidden, visit rows are cleared and their tag counter reset,
        // so the first visit row added later gets tag 0.
        _trip_type.setVisibility(View.GONE);
        visits_container.removeAllViews();
        addView_Tag=0;
        tv_addVisit.setVisibility(View.GONE);
        view_addVisit.setVisibility(View.GONE);
        tv_addVisit.setVisibility(View.GONE);
        // A new trip has no other-expense section.
        if (tag.equals("new")) {
            visits_container_.setVisibility(View.GONE);
            tv_other_expense.setVisibility(View.GONE);
            tv_add_other_expense.setVisibility(View.GONE);
        }
        // Edit mode: for status ids 3021, 3022 and 3032 the header stays as laid out and the
        // attachment lists stay hidden; for any other status the header fields are disabled and
        // the attachment lists and add-visit control are shown.
        if (tag.equals("edit")) {
            trip_type="Multi";
            Trip trip = intent.getParcelableExtra("model");
            if (trip.getStatus_instance().getId() == 3021 || trip.getStatus_instance().getId() == 3022|| trip.getStatus_instance().getId() == 3032){

            }
            else {
                cl_visit.setEnabled(false);
                cl_visit.setClickable(false);
                tv_attachments.setVisibility(View.VISIBLE);
                recyclerView_attachments.setVisibility(View.VISIBLE);
                recyclerView_attachments_.setVisibility(View.VISIBLE);
                v_.setVisibility(View.VISIBLE);
                // The visit section's touch and click handlers are replaced by ones that do
                // nothing.
                cl_visit.setOnTouchListener(null);
                cl_visit.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });

                cl_visit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                cl_edit.setVisibility(View.VISIBLE);
                stv_selectPurpose.setClickable(false);
                cl_startDate.setClickable(false);
                cl_endDate.setClickable(false);
                ed_Description.setClickable(false);
                stv_selectPurpose.setEnabled(false);
                cl_startDate.setEnabled(false);
                cl_endDate.setEnabled(false);
                ed_Description.setEnabled(false);
                tv_addVisit.setVisibility(View.VISIBLE);
                view_addVisit.setVisibility(View.VISIBLE);
            }
        }
        // Each attachment list gets its null placeholder at index 0 before any adapter sees it;
        // parseActions appends stored files after it.
        try {
                filearrayList.add(null);
                Attachment_Adapter adapter = new Attachment_Adapter(filearrayList, getContext(), this);
                recyclerView_attachments.setAdapter(adapter);
            filearrayList_.add(null);
            Expence_Attachment_Adapter adpater_ = new Expence_Attachment_Adapter(filearrayList_, getContext(), this);
            recyclerView_attachments_.setAdapter(adpater_);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // getParcelableExtra returns null when there is no model extra, so localTrip can be null
        // after this; the next check guards only the expense list.
        if (intent.getExtras()!=null) {
            localTrip = intent.getParcelableExtra("model");
        }
        if (localTrip != null &&localTrip.getExpenseDetailArraylist()!=null) {
            expenseModelArrayList = localTrip.getExpenseDetailArraylist();
        }
        // The form data load runs last, after tag, intent and localTrip are settled.
        loadGetFormData();
    }

    /**
     * Type 0 applies the regular font and 1 the medium one, each loaded from assets on every call;
     * any other value leaves the typeface unchanged.
     */
    public void setFont(TextView tv, int type) {
        switch (type) {
            case 0:
                tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Rubik-Regular.ttf"));
                break;
            case 1:
                tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Rubik-Medium.ttf"));
                break;
        }
    }

    /**
     * Inflates one visit row and wires it up. Changing the travel mode decides between a
     * hand-typed amount and one computed from km readings and the mode's rate, changing the date
     * or amount re-sums the totals, and the date picker is bounded by the trip's start and end.
     * With a TripDetail the row is filled from it; with null it starts blank, and any exception is
     * printed with the rest of the set-up skipped.
     */
    private void addDynamicView(String trip_type_,TripDetail tripDetail) {
        try {
            LinearLayout inflatedLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.child_visit_form_local, null);
            // The row tag, also set on its close icon below, is how closeOnClickListener finds the
            // row.
            inflatedLayout.setTag(addView_Tag);
            final EditText tv_frm = (EditText) inflatedLayout.findViewById(R.id.et_fromCity);
            final EditText et_tocity = (EditText) inflatedLayout.findViewById(R.id.et_tocity);
            final EditText et_frm_km = (EditText)inflatedLayout.findViewById(R.id.et_frm_km);
            final EditText et_to_km = (EditText)inflatedLayout.findViewById(R.id.et_to_km);
            TextView tv_frm_km = (TextView) inflatedLayout.findViewById(R.id.tv_frm_km);
            TextView tv_to_km = (TextView) inflatedLayout.findViewById(R.id.tv_to_km);
            final EditText stv_TravelMode = (EditText) inflatedLayout.findViewById(R.id.stv_TravelMode);
            final EditText et_amount = (EditText) inflatedLayout.findViewById(R.id.et_amount);
            final TextView stv_DepartDate = (TextView) inflatedLayout.findViewById(R.id.stv_DepartDate);
            final ImageView iv_close = (ImageView) inflatedLayout.findViewById(R.id.iv_close);
            TextView tv_to_city_name =(TextView)inflatedLayout.findViewById(R.id.tv_visit_to_city);
            TextView tv_travel_mode =(TextView)inflatedLayout.findViewById(R.id.tv_TravelMode);
            final EditText stv_details = (EditText)inflatedLayout.findViewById(R.id.et_visit_details);
            TextView tv_visit_detail = (TextView)inflatedLayout.findViewById(R.id.tv_visit_detail);
            TextView date = (TextView)inflatedLayout.findViewById(R.id.tv_DepartDate);
            TextView city = (TextView)inflatedLayout.findViewById(R.id.tv_cities);
            TextView amount = (TextView)inflatedLayout.findViewById(R.id.tv_amount);
            ConstraintLayout amount_lay = (ConstraintLayout)inflatedLayout.findViewById(R.id.cl_amount);
            // Labels for travel mode, date, cities, amount and details are marked mandatory; the
            // km labels get that mark only when a loaded row has a rate.
            setMandatory(tv_travel_mode,date,city,tv_to_city_name,amount,tv_visit_detail);

            // Keeps a loaded TripDetail's amount in step with the field; for a blank row
            // tripDetail is null, the call throws and the catch absorbs it.
            et_amount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void afterTextChanged(Editable editable) {

                    try {
                        tripDetail.setAmount(et_amount.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            stv_TravelMode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        // The chosen name maps to its id; a name not in the list gives index -1,
                        // get throws, and the watcher stops in its catch.
                        check = travel_mode_ids.get(travel_mode_names.indexOf(stv_TravelMode.getText().toString()));
                        // The travel advance section shows only for ids in
                        // allowed_travle_allowences.
                        if (check == null || check.equals("") || !allowed_travle_allowences.contains(check)) {
                            cl_travelAdvance.setVisibility(View.GONE);
                        } else {
                            et_amount.setEnabled(true);
                            cl_travelAdvance.setVisibility(View.VISIBLE);
                        }
                        // A null rate means the mode is paid by amount: the field is cleared and
                        // enabled and the km fields hidden. A rate means the amount is computed:
                        // the field is cleared and locked and both km fields shown.
                        String travel_value = tripFormData.getTravel_values().get(Integer.parseInt(check));
                        if (travel_value == null) {
                            et_amount.setEnabled(true);
                            et_amount.getText().clear();
                            et_frm_km.setVisibility(View.GONE);
                            tv_frm_km.setVisibility(View.GONE);
                            tv_to_km.setVisibility(View.GONE);
                            et_to_km.setVisibility(View.GONE);
                        } else {
                            et_amount.getText().clear();
                            et_amount.setEnabled(false);
                            et_frm_km.setVisibility(View.VISIBLE);
                            tv_frm_km.setVisibility(View.VISIBLE);
                            tv_to_km.setVisibility(View.VISIBLE);
                            et_to_km.setVisibility(View.VISIBLE);
                        }
                        // With both readings present the amount is recomputed at once, for example
                        // to 150 minus from 100 at rate 8 gives 400; a negative result, such as to
                        // below from, shows a warning but is still written.
                        if (!et_to_km.getText().toString().isEmpty() && !et_frm_km.getText().toString().isEmpty()) {
                            Integer km = Integer.parseInt(et_to_km.getText().toString()) - Integer.parseInt(et_frm_km.getText().toString());
                            Integer car_amt = null;
                            try {
                                car_amt = km * Integer.parseInt(travel_value);
                                if (car_amt<0)
                                    Util.showSnack(getActivity(),"Kindly enter the valid from and to KM");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            if (travel_value != null) {
                                et_amount.setText("" + car_amt);
                                et_amount.setEnabled(false);
                            } else {
                                et_amount.setEnabled(true);
                                et_frm_km.setVisibility(View.GONE);
                                tv_frm_km.setVisibility(View.GONE);
                                tv_to_km.setVisibility(View.GONE);
                                et_to_km.setVisibility(View.GONE);
                            }
                        }
                        calculateAmount();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Changing the depart date re-sums the totals, since beta depends on how many distinct
            // dates the rows hold.
            stv_DepartDate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    calculateAmount();
                }
            });

            // The travel mode dialog needs the loaded form data; before the load answers it shows
            // No data instead.
            stv_TravelMode.setOnClickListener(view12 -> {
                EditText v_ = (EditText) view12;
                if (tripFormData != null) {
                    new TravelModeDialog(getContext(), v_, tripFormData).show();
                } else {
                    Toast.makeText(getContext(), "No data", Toast.LENGTH_SHORT).show();
                }

            });

            // A second watcher on the same field re-sums the totals on every amount change.
            et_amount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    calculateAmount();
                }
            });

            // Single and Round rows get no close icon. For Multi the first row hides it, and a
            // later row is added only when the previous row has a to city and travel mode; its
            // from city then starts as that to city.
            switch (trip_type_) {
                case "Single":
                    iv_close.setVisibility(View.GONE);
                    break;
                case "Round":
                    iv_close.setVisibility(View.GONE);
                    break;
                case "Multi":
                    if (addView_Tag == 0) {
                        iv_close.setVisibility(View.GONE);
                    }

                    if (visits_container.getChildCount() > 0) {
                        int index = visits_container.getChildCount() - 1;
                        LinearLayout child1 = (LinearLayout) visits_container.getChildAt(index);
                        EditText et_tocity1 = (EditText) child1.findViewById(R.id.et_tocity);
                        EditText stv_TravelMode1 = (EditText) child1.findViewById(R.id.stv_TravelMode);
                        String tocity = et_tocity1.getText().toString();
                        String travelmode = stv_TravelMode1.getText().toString();
                        if (tocity.isEmpty()) {
                            et_tocity1.requestFocus();
                            Util.showSnack_new(getActivity(), "Please select the To City");
                            // Returning here drops the new row and leaves the tag counter
                            // unchanged.
                            return;
                        }
                        if (travelmode.isEmpty()) {
                            stv_TravelMode1.requestFocus();
                            Util.showSnack_new(getActivity(), "Please select the Travel Mode");
                            return;
                        }
                        tv_frm.setText(et_tocity1.getText().toString());
                    }
                    break;
            }
            // The close icon's tag equals the row's tag, which is what closeOnClickListener
            // compares.
            iv_close.setOnClickListener(closeOnClickListener);
            iv_close.setTag(addView_Tag);

            //assign type face
            setFont(tv_frm, Rubik_Regular);
            setFont(et_tocity, Rubik_Regular);
            setFont(stv_TravelMode, Rubik_Medium);
            setFont(stv_DepartDate, Rubik_Medium);
            setFont(et_amount, Rubik_Regular);
            ConstraintLayout departDate = (ConstraintLayout) inflatedLayout.findViewById(R.id.cl_DepartDate);

            // Touching the depart date opens a picker limited from the start date at 00:00:00 to
            // the end date at 23:59:59; returning false lets the touch carry on to other handlers.
            departDate.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    DatePickerDialog datePickerDialog = new DatePickerDialog
                            (getContext(), R.style.DateDialogTheme, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker datePickerl, int year, int month, int day) {

                                    String tempdate = BaseFragment.dateFormator(year, month, day);
                                    stv_DepartDate.setText(tempdate);
                                }
                            }, mYear, mMonth, mDay);

                    DatePicker datePicker = datePickerDialog.getDatePicker();
                    datePicker.setMinDate(getMinMaxTime(stv_startDate, "00:00:00"));
                    datePicker.setMaxDate(getMinMaxTime(stv_endDate, "23:59:59"));
                    datePickerDialog.setTitle(null);
                    datePickerDialog.show();
                    return false;
                }
            });

            // The counter grows only once the row is fully wired, just before it joins the
            // container.
            addView_Tag++;
            visits_container.addView(inflatedLayout);
            // setData with the stored form data fills the from city with the employee's city while
            // this is the only row; for a loaded row the detail's from place written below
            // replaces it.
            setData(tripFormData);
            // SessionData holds one notes-visibility listener, replaced on each added row; it
            // walks all rows, so one registration covers them. The Agent button toggles each row's
            // advance, notes and preferred time views when clicked is true, the Self button hides
            // them, and each row's tv_date gets a bounded date picker.
            SessionData.getInstance().setListenerNotesVisibility(new ListenerNotesVisibility() {
                @Override
                public void notesVisbility(Boolean cliked, View view_) {
                    Button clicked_view = (Button) view_;
                    for (int i=0;i<visits_container.getChildCount();i++){
                        LinearLayout child = (LinearLayout) visits_container.getChildAt(i);
                        Button agent = (Button)child.findViewById(R.id.bt_Agent);
                        Button self = (Button)child.findViewById(R.id.bt_Self);
                        ConstraintLayout travel_layout = (ConstraintLayout) child.findViewById(R.id.cl_travelAdvance);
                        TextView stv_notes = (TextView) child.findViewById(R.id.tv_Notes);
                        View prefered_dept = child.findViewById(R.id.cl_prefered_departure_time);
                        TextView stv_prefered_time = (TextView) child.findViewById(R.id.tv_prefered_departure_time);
                        if (clicked_view==agent){
                            if (cliked) {
                                if (stv_notes.getVisibility()==View.GONE) {
                                    travel_layout.setVisibility(View.VISIBLE);
                                    stv_notes.setVisibility(View.VISIBLE);
                                    prefered_dept.setVisibility(View.VISIBLE);
                                    stv_prefered_time.setVisibility(View.VISIBLE);
                                } else {
                                    travel_layout.setVisibility(View.GONE);
                                    stv_notes.setVisibility(View.GONE);
                                    prefered_dept.setVisibility(View.GONE);
                                    stv_prefered_time.setVisibility(View.GONE);
                                }
                            }
                        }
                        else if (clicked_view==self){
                            travel_layout.setVisibility(View.GONE);
                            stv_notes.setVisibility(View.GONE);
                            prefered_dept.setVisibility(View.GONE);
                            stv_prefered_time.setVisibility(View.GONE);
                        }

                        TextView datePicker = (TextView) child.findViewById(R.id.tv_date);
                        datePicker.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                DatePickerDialog datePickerDialog = new DatePickerDialog
                                        (getContext(), R.style.DateDialogTheme, new DatePickerDialog.OnDateSetListener() {
                                            @Override
                                            public void onDateSet(DatePicker datePickerl, int year, int month, int day) {

                                                String tempdate = BaseFragment.dateFormator(year, month, day);
                                                datePicker.setText(tempdate);
                                            }
                                        }, mYear, mMonth, mDay);

                                DatePicker datePicker = datePickerDialog.getDatePicker();
                                datePicker.setMinDate(getMinMaxTime(stv_startDate, "00:00:00"));
                                datePicker.setMaxDate(getMinMaxTime(stv_endDate, "23:59:59"));
                                datePickerDialog.setTitle(null);
                                datePickerDialog.show();
                                return false;
                            }
                        });
                    }
                }
            });
            // Totals are re-summed now so the new row's date and amount count.
            calculateAmount();
            // Filling from a loaded detail: the travel mode id is turned back into its name by
            // scanning the travel mode list, leaving an empty name when no id matches.
            if (tripDetail!=null){
                tv_frm.setText(tripDetail.getFrom_place());
                et_tocity.setText(tripDetail.getTo_place());
                String travelMode="";
                for (int i=0;i<tripFormData.getExtras().getTravelModeList().size();i++){
                    Entity entity = tripFormData.getExtras().getTravelModeList().get(i);
                    if (entity.getId().equals(tripDetail.getTravel_mode_id())){
                        travelMode = entity.getName();
                        break;
                    }
                }
                // Setting the mode text fires its watcher, which clears the amount and shows or
                // hides the km fields; the km watchers are only added further down, so setting the
                // readings below fires nothing and the amount is recomputed explicitly.
                stv_TravelMode.setText(travelMode);
                stv_details.setText(tripDetail.getDescription());
                // Setting the date fires the date watcher, so the totals pick up this row's day.
                stv_DepartDate.setText(tripDetail.getTravel_date());
                tv_frm.setText(tripDetail.getFrom_place().toString());
                et_tocity.setText(tripDetail.getTo_place().toString());
                try {
                    et_frm_km.setText(tripDetail.getFrom_km().toString());
                    et_to_km.setText(tripDetail.getTo_km().toString());
                }catch (Exception e){
                    e.printStackTrace();
                }

                // The amount is written after the travel mode because the mode watcher clears the
                // field; writing it also updates the detail through the first amount watcher.
                et_amount.setText(tripDetail.getAmount());
                // An empty stored amount is shown as 0.0.
                if (tripDetail.getAmount().isEmpty())
                    et_amount.setText("0.0");
                // The detail takes its km values back from the fields so the km watchers start
                // from what is displayed.
                tripDetail.setFrom_km(et_frm_km.getText().toString());
                tripDetail.setTo_km(et_to_km.getText().toString());
                // With a rate the amount becomes distance times rate, for example (80 - 30) * 10 =
                // 500, and both km labels are marked mandatory; without one the km fields are
                // hidden and the amount stays editable.
                String travel_value = tripFormData.getTravel_values().get(Integer.parseInt(tripDetail.getTravel_mode_id()));
                Integer km = Integer.parseInt(et_to_km.getText().toString()) - Integer.parseInt(et_frm_km.getText().toString());
                Integer car_amt =null;
                try {
                    car_amt = km * Integer.parseInt(travel_value);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (travel_value != null) {
                    tripDetail.setAmount("" + car_amt);
                    et_amount.setText("" + car_amt);
                    setMandatory(tv_to_km, tv_frm_km);
                } else {
                    tripDetail.setAmount("" + car_amt);
                    et_amount.setEnabled(true);
                    et_frm_km.setVisibility(View.GONE);
                    et_to_km.setVisibility(View.GONE);
                    tv_to_km.setVisibility(View.GONE);
                    tv_frm_km.setVisibility(View.GONE);
                }
            }
            // Recomputes the amount when the to reading changes. A loaded row uses its detail's
            // mode id; a blank row uses the shared check field, which holds the mode chosen last
            // in any row. Readings that do not parse end in the catch with the amount unchanged.
            et_to_km.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        if (tripDetail != null) {
                            tripDetail.setTo_km(et_to_km.getText().toString());
                            String travel_value = tripFormData.getTravel_values().get(Integer.parseInt(tripDetail.getTravel_mode_id()));
                            Integer km = Integer.parseInt(et_to_km.getText().toString()) - Integer.parseInt(et_frm_km.getText().toString());
                            Integer car_amt =null;
                            try {
                                car_amt = km * Integer.parseInt(travel_value);
                                if (car_amt<0)
                                    Util.showSnack(getActivity(),"Kindly enter the valid from and to KM");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            if (travel_value != null)
                                et_amount.setText("" + car_amt);
                        } else {
                            String travel_value = tripFormData.getTravel_values().get(Integer.parseInt(check));
                            Integer km = Integer.parseInt(et_to_km.getText().toString()) - Integer.parseInt(et_frm_km.getText().toString());
                            Integer car_amt =null;
                            try {
                                car_amt = km * Integer.parseInt(travel_value);
                                if (car_amt<0)
                                    Util.showSnack(getActivity(),"Kindly enter the valid from and to KM");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            if (travel_value != null) {
                                et_amount.setText("" + car_amt);
                                et_amount.setEnabled(false);
                            } else {
                                et_amount.setEnabled(true);
                                et_frm_km.setVisibility(View.GONE);
                                tv_frm_km.setVisibility(View.GONE);
                                tv_to_km.setVisibility(View.GONE);
                                et_to_km.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Same computation when the from reading changes, writing the new reading into a
            // loaded detail first.
            et_frm_km.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        if (tripDetail != null) {
                            tripDetail.setFrom_km(et_frm_km.getText().toString());
                            String travel_value = tripFormData.getTravel_values().get(Integer.parseInt(tripDetail.getTravel_mode_id()));
                            Integer km = Integer.parseInt(et_to_km.getText().toString()) - Integer.parseInt(et_frm_km.getText().toString());
                            Integer car_amt =null;
                            try {
                                car_amt = km * Integer.parseInt(travel_value);
                                if (car_amt<0)
                                    Util.showSnack(getActivity(),"Kindly enter the valid from and to KM");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            if (travel_value != null)
                                et_amount.setText("" + car_amt);
                        } else {
                            String travel_value = tripFormData.getTravel_values().get(Integer.parseInt(check));
                            Integer km = Integer.parseInt(et_to_km.getText().toString()) - Integer.parseInt(et_frm_km.getText().toString());
                            Integer car_amt =null;
                            try {
                                car_amt = km * Integer.parseInt(travel_value);
                                if (car_amt<0)
                                    Util.showSnack(getActivity(),"Kindly enter the valid from and to KM");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            if (travel_value != null) {
                                et_amount.setText("" + car_amt);
                                et_amount.setEnabled(false);
                            } else {
                                et_amount.setEnabled(true);
                                et_frm_km.setVisibility(View.GONE);
                                tv_frm_km.setVisibility(View.GONE);
                                tv_to_km.setVisibility(View.GONE);
                                et_to_km.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds other-expense rows. With null it adds one blank row, but only when the last existing
     * row has amount, date and remarks. With a list it adds one filled row per model and stops at
     * the first model missing a date, amount or remarks; rows already added stay.
     */
    private void addDynamicView_(ArrayList<ExpenseModel> expenseModelArrayList) {
        try {

            if (expenseModelArrayList == null) {
                LinearLayout inflatedLayout_ = (LinearLayout) getLayoutInflater().inflate(R.layout.child_visit_other_expense, null);
                // Row and close icon share the addView_Tag_ value that closeOnClickListener_
                // matches.
                inflatedLayout_.setTag(addView_Tag_);
                ImageView iv_close = (ImageView) inflatedLayout_.findViewById(R.id.iv_close);
                TextView date_title = (TextView) inflatedLayout_.findViewById(R.id.tv_date_title);
                TextView amount_title = (TextView) inflatedLayout_.findViewById(R.id.tv_amount_title);
                TextView remarks_title = (TextView) inflatedLayout_.findViewById(R.id.tv_remarks);
                final TextView tv_date = (TextView) inflatedLayout_.findViewById(R.id.tv_date);
                final EditText amount = (EditText) inflatedLayout_.findViewById(R.id.et_amount);
                EditText remarks = (EditText) inflatedLayout_.findViewById(R.id.et_remarks);
                iv_close.setTag(addView_Tag_);
                iv_close.setOnClickListener(closeOnClickListener_);

                // Any change to the amount re-sums the totals, so the expense total follows
                // typing.
                amount.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        try {
                            calculateAmount();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                setMandatory(date_title, amount_title, remarks_title);

                TextView stv_datePicker = (TextView) inflatedLayout_.findViewById(R.id.tv_date);
                // The expense date picker is limited to the trip's start and end dates, as for
                // visit rows.
                stv_datePicker.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent motionEvent) {
                        DatePickerDialog datePickerDialog = new DatePickerDialog
                                (getContext(), R.style.DateDialogTheme, new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker datePickerl, int year, int month, int day) {

                                        String tempdate = BaseFragment.dateFormator(year, month, day);
                                        stv_datePicker.setText(tempdate);
                                    }
                                }, mYear, mMonth, mDay);
                        DatePicker datePicker = datePickerDialog.getDatePicker();
                        datePicker.setMinDate(getMinMaxTime(stv_startDate, "00:00:00"));
                        datePicker.setMaxDate(getMinMaxTime(stv_endDate, "23:59:59"));
                        datePickerDialog.setTitle(null);
                        datePickerDialog.show();
                        return false;
                    }
                });

                // The previous row is checked in the order amount, date, remarks; a failure
                // returns before the new row is added or the counter moves.
                if (visits_container_.getChildCount() > 0) {
                    int index = visits_container_.getChildCount() - 1;
                    LinearLayout child1 = (LinearLayout) visits_container_.getChildAt(index);
                    EditText amount_edt = (EditText) child1.findViewById(R.id.et_amount);
                    TextView date = (TextView) child1.findViewById(R.id.tv_date);
                    TextView remarks_ = (TextView) child1.findViewById(R.id.et_remarks);
                    String amount_ = amount_edt.getText().toString();
                    String date_ = date.getText().toString();
                    String remarks__ = remarks_.getText().toString();
                    if (amount_.isEmpty()) {
                        Util.showSnack_new(getActivity(), "Please Enter the Valid Amount");
                        return;
                    } else if (date_.isEmpty()) {
                        Util.showSnack_new(getActivity(), "Please Select Valid Date");
                        return;
                    } else if (remarks__.isEmpty()) {
                        Util.showSnack_new(getActivity(), "Please Enter the Valid Remarks");
                        return;
                    }
                }
                addView_Tag_++;
                visits_container_.addView(inflatedLayout_);
            } else {
                // Rows are rebuilt in the list's order, each with its own tag taken from
                // addView_Tag_.
                for (int i = 0; i < expenseModelArrayList.size(); i++) {
                    ExpenseModel expenseModel = expenseModelArrayList.get(i);
                    LinearLayout inflatedLayout_ = (LinearLayout) getLayoutInflater().inflate(R.layout.child_visit_other_expense, null);
                    inflatedLayout_.setTag(addView_Tag_);
                    ImageView iv_close = (ImageView) inflatedLayout_.findViewById(R.id.iv_close);
                    iv_close.setTag(addView_Tag_);
                    iv_close.setOnClickListener(closeOnClickListener_);
                    final EditText amount = (EditText) inflatedLayout_.findViewById(R.id.et_amount);
                    final TextView stv_datePicker = (TextView) inflatedLayout_.findViewById(R.id.tv_date);
                    TextView date_title = (TextView) inflatedLayout_.findViewById(R.id.tv_date_title);
                    TextView amount_title = (TextView) inflatedLayout_.findViewById(R.id.tv_amount_title);
                    TextView remarks_title = (TextView) inflatedLayout_.findViewById(R.id.tv_remarks);
                    EditText remarks = (EditText) inflatedLayout_.findViewById(R.id.et_remarks);
                    amount.setText(expenseModel.getAmount().toString());
                    stv_datePicker.setText(expenseModel.getExpenseDate());
                    remarks.setText(expenseModel.getDescription());
                    setMandatory(date_title, amount_title, remarks_title);
                    // Validation runs on the filled fields; an incomplete model ends the loop,
                    // leaving its row and any later ones out.
                    if (stv_datePicker.getText().toString().isEmpty())
                    {
                        Util.showSnack_new(getActivity(),"Please select the date");
                        return;
                    }
                    else if (amount.getText().toString().isEmpty()){
                        Util.showSnack_new(getActivity(),"Please enter the valid amount");
                        return;
                    }
                    else if (remarks.getText().toString().isEmpty()){
                        Util.showSnack_new(getActivity(),"Please enter the valid remarks");
                        return;
                    }
                    TextView stv_datePicker_new = (TextView) inflatedLayout_.findViewById(R.id.tv_date);
                    stv_datePicker_new.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            DatePickerDialog datePickerDialog = new DatePickerDialog
                                    (getContext(), R.style.DateDialogTheme, new DatePickerDialog.OnDateSetListener() {
                                        @Override
                                        public void onDateSet(DatePicker datePickerl, int year, int month, int day) {

                                            String tempdate = BaseFragment.dateFormator(year, month, day);
                                            stv_datePicker.setText(tempdate);
                                        }
                                    }, mYear, mMonth, mDay);
                            DatePicker datePicker = datePickerDialog.getDatePicker();
                            datePicker.setMinDate(getMinMaxTime(stv_startDate, "00:00:00"));
                            datePicker.setMaxDate(getMinMaxTime(stv_endDate, "23:59:59"));
                            datePickerDialog.setTitle(null);
                            datePickerDialog.show();
                            return false;
                        }
                    });

                    amount.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            try {
                                calculateAmount();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The counter moves only for rows that passed the checks and are added.
                    addView_Tag_++;
                    visits_container_.addView(inflatedLayout_);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes the four totals from the rows on screen. Visit amounts add into other, expense
     * amounts into expense_amount, and beta is the number of distinct trimmed visit dates times
     * the beta amount; a field that does not parse adds 0. Visits of 400 and 150 on one date, one
     * expense of 200 and a beta amount of 300 give 300.0, 550.0, 200.0 and 1050.0, and before form
     * data is loaded the beta lookup throws and no total changes.
     */
    private void calculateAmount() {
        try {
            Double expense_amount,other_amount;
            HashSet<String> day_settings = new HashSet<String>();
            // This local total shadows the field of the same name.
            double other=0.0;
            for (int i = 0; i < visits_container.getChildCount(); i++) {
                // Dates are trimmed before going into the set, so padded and plain forms of one
                // date count once.
                String date = ((TextView)visits_container.getChildAt(i).findViewById(R.id.stv_DepartDate)).getText().toString().trim();
                day_settings.add(date);
                EditText et = (EditText)visits_container.getChildAt(i).findViewById(R.id.et_amount);
                other_amount=0.0;
                try {

                    // Text that does not parse, including an empty field, leaves other_amount at
                    // 0.0.
                    other_amount = Double.valueOf(et.getText().toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
                other=other+other_amount;

            }
            expense_amount=0.0;
            for (int i=0;i<visits_container_.getChildCount();i++){
                LinearLayout inflatedLayout_ =(LinearLayout)visits_container_.getChildAt(i);
                EditText expense=(EditText)inflatedLayout_.findViewById(R.id.et_amount);
                other_amount=0.0;
                try {
                    // A failed parse skips the addition, so an empty expense amount adds nothing.
                    other_amount=Double.parseDouble(expense.getText().toString());
                    expense_amount=expense_amount+other_amount;
                }catch (Exception e){
                    try {
                        e.printStackTrace();
                    }catch (Exception e_){
                        e_.printStackTrace();
                    }

                }
            }
            double beta_amount=0.0;
            beta_amount = day_settings.size() * tripFormData.getBeta_amount();

            // Each total is written as the string form of its double, the form the claim path
            // parses back.
            tv1_value.setText(""+beta_amount);
            tv2_value.setText(""+other);
            tv3_value.setText(""+expense_amount);
            tv4_value.setText(""+(beta_amount+other+expense_amount));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hooks the purpose field to a DropDownDialog over the server's purpose list, which writes the
     * choice into stv_selectPurpose, and, once form data is stored, puts the employee's city into
     * the from city of a lone visit row. The click hook uses the argument while the city uses the
     * field, and any exception is printed.
     */
    public void setData(TripFormData tripFormData) {
        try {
            //load purpose of visit
            if (tripFormData != null && tripFormData.getExtras() != null){
                stv_selectPurpose.setOnClickListener(view -> {
                    new DropDownDialog(getContext(), tripFormData.getExtras().getPurposeList()).show(stv_selectPurpose,"Select Purpose of Visit");
                });
            }
            if (this.tripFormData!=null){
                // Only a single row is filled; later rows take their from city from the previous
                // row's to city.
                if(visits_container.getChildCount() == 1){
                    LinearLayout child = (LinearLayout) visits_container.getChildAt(0);
                    EditText fromCity = (EditText) child.findViewById(R.id.et_fromCity);
                    fromCity.setText(this.tripFormData.getExtras().getEmployeeCity().getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancel returns to DashboardActivity; other ids fall through untouched.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_req_form_cancle:
                startIntentBackward(DashboardActivity.class);
                break;
        }
    }

    /**
     * Turns a dd-MM-yyyy date text plus a time of day into epoch milliseconds for the date picker
     * bounds, for example the start date with 00:00:00 for the minimum; a null view or unparsable
     * text returns 0.
     */
    private long getMinMaxTime(TextView text_view, String time) {

        Date mDate = null;
        if (text_view != null) {
            String expense_date = text_view.getText().toString() + " " + time;

            if (!expense_date.isEmpty()) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                try {
                    mDate = sdf.parse(expense_date);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        }
        if (mDate == null)
            return 0;
        return mDate.getTime();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Builds the API client, shows progress and loads form data: a plain TripFormData for a new
     * form, keyed by the empty id, or a raw object for an edit, keyed by the loaded trip's id.
     * Either way a usable answer ends in parseActions; a 500 is logged to Crashlytics and
     * reported, and other errors or failures show a snackbar.
     */
    private void loadGetFormData() {
        // The client is built here, so every later call depends on this method having run.
        apiInterface = ApiClient.getClient(context).create(ApiInterface.class);
        showProgressbar();
        try {
            if (!tag.equals("edit")) {
                apiInterface.getLocalTripFormData(new FormData(id)).enqueue(new Callback<TripFormData>() {
                    @Override
                    public void onResponse(Call<TripFormData> call, Response<TripFormData> response) {
                        dismissProgressbar();
                        if (response.code() != 500) {
                            if (response.body() != null) {
                                TripFormData tripFormData = response.body();
                                parseActions(tripFormData);
                            } else if (response.errorBody() != null) {
                                Util.showSnack_new(activity, "" + response.errorBody().toString());
                            }
                        } else {
                            // Logs at priority 1 with the body's string form as tag and the
                            // request's description as message.
                            Crashlytics.log(1, String.valueOf(response.body()), call.request().toString());
                            Util.showSnack(getActivity(), "Server Error");
                        }
                    }

                    @Override
                    public void onFailure(Call<TripFormData> call, Throwable t) {
                        dismissProgressbar();
                        // Connectivity and I/O failures say there is no internet; anything else is
                        // reported as a server error, and the form stays without lookup data.
                        if (t instanceof NoConnectivityException || t instanceof IOException) {
                            Util.showSnack_new(getActivity(), "No internet connection");
                        } else Util.showSnack_new(activity, "Server Error");
                    }
                });
            }
            else {
                apiInterface.getLocalTripFormDataNew(localTrip.getId()).enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        dismissProgressbar();
                        if (response.code() != 500) {
                            if (response.body() != null) {
                                // The edit response is read as a raw object and round-tripped
                                // through JSON, so the trip's "purpose" member is dropped before
                                // Gson maps the rest into TripFormData. If this throws (no trip in
                                // the answer), a server error is shown and nothing is parsed.
                                String jsonInString = new Gson().toJson(response.body());
                                try {
                                    JSONObject data1 = new JSONObject(jsonInString);
                                    JSONObject trip = data1.optJSONObject("trip");
                                    trip.remove("purpose");
                                    Gson gson = new Gson();
                                    res = gson.fromJson(data1.toString(), TripFormData.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Util.showSnack_new(activity, "Server Error");
                                    return;
                                }
                                parseActions(res);
                            } else if (response.errorBody() != null) {
                                Util.showSnack_new(activity, "" + response.errorBody().toString());
                            }
                        } else {
                            Crashlytics.log(1, String.valueOf(response.body()), call.request().toString());
                            Util.showSnack_new(getActivity(), "Server Error");
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        dismissProgressbar();
                        if (t instanceof NoConnectivityException || t instanceof IOException) {
                            Util.showSnack_new(getActivity(), "No internet connection");
                        } else Util.showSnack_new(activity, "Server Error");
                    }
                });
            }
        } catch (Exception e) {
            dismissProgressbar();
            e.printStackTrace();
        }
    }

    /**
     * Stores the form data in this fragment and in SessionData, then, if the server reports
     * success, fills the lookup lists and, for an edit, the header, totals, attachments and rows
     * of the stored trip. setData runs last so the purpose dropdown and the lone row's from city
     * use the new data. An unsuccessful answer leaves everything but the stored data untouched.
     */
    private void parseActions(TripFormData tripFormData1) {
        tripFormData=tripFormData1;
        SessionData.getInstance().setTripFormData(tripFormData);
        if (tripFormData.isSuccess()) {

            try {
                int i=0;
                // Advance eligibility of 1 shows the travel advance fields.
                if(tripFormData.getAdvance_eligibility() == 1){
                    cl_travelAdvance.setVisibility(View.VISIBLE);
                    tv_travelAdvance.setVisibility(View.VISIBLE);
                }
                // Lists are appended in server order, keeping names and ids aligned by index.
                for (Entity entity:tripFormData.getExtras().getPurposeList()){
                    purpose_names.add(entity.getName());
                    purpose_ids.add(entity.getId());
                }
                for (Entity entity:tripFormData.getExtras().getTravelModeList()){
                    travel_mode_names.add(entity.getName());
                    travel_mode_ids.add(entity.getId());
                }
                for (Entity entity:tripFormData.getExtras().getCityList()){
                    // Only the text before the first hyphen is kept, trimmed, so a name A - B is
                    // listed as A.
                    String []tempString=entity.getName().split("-");
                    city_names.add(tempString[0].trim());
                    city_ids.add(entity.getId());
                }

                // Edit only: header fields come from the loaded trip and the response, the total
                // fields are seeded from the server until calculateAmount next runs, and the
                // picker's starting date comes from the stored start date.
                if (intent.getStringExtra("from").equals("edit")) {
                    stv_selectPurpose.setText(localTrip.getPurpose_instance().getValue());
                    ed_Description.setText(tripFormData.getTrip().getDescription());
                    stv_startDate.setText(tripFormData.getTrip().getStart_date());
                    stv_endDate.setText(tripFormData.getTrip().getEnd_date());
                    allowed_travle_allowences = tripFormData.getExtras().getEligible_travel_mode_list();
                    tv1_value.setText(String.valueOf(tripFormData.getBeta_amount()));
                    tv2_value.setText(String.valueOf(tripFormData.getTrip().getOther_amount()));
                    tv3_value.setText(String.valueOf(tripFormData.getTrip().getClaim_amount()));
                    String[] parts = localTrip.getStart_date().split("-");
                    mYear = Integer.parseInt(parts[1]);
                    mDay = Integer.parseInt(parts[0]);
                    mMonth = Integer.parseInt(parts[2]);

                    // Stored attachments are appended after the placeholder with their value
                    // prefixed by Util.DOMAIN_STORAGE_EXPENSES, and that prefixed value is what
                    // Picasso and callActionsView open.
                    for (DropDownModel filepath : tripFormData.getTrip().getFileAraayList()) {
                        filepath.setValue(Util.DOMAIN_STORAGE_EXPENSES + filepath.getValue());
                        filearrayList.add(filepath);
                    }
                    for (DropDownModel filepath : tripFormData.getTrip().getFileAraayList_()) {
                        filepath.setValue(Util.DOMAIN_STORAGE_EXPENSES + filepath.getValue());
                        filearrayList_.add(filepath);
                    }
                    // New adapters are built over the same lists so the appended files show.
                    Attachment_Adapter adapter = new Attachment_Adapter(filearrayList, context, this);
                    recyclerView_attachments.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    Expence_Attachment_Adapter adpater_ = new Expence_Attachment_Adapter(filearrayList_, context, this);
                    recyclerView_attachments_.setAdapter(adpater_);
                    adpater_.notifyDataSetChanged();

                    // For status ids 3021, 3022 and 3032 the other-expense section is hidden and
                    // no expense rows are built; otherwise a blank row is added when the trip has
                    // no expense details, else one row per stored expense.
                    if (localTrip.getStatus_instance().getId() == 3021 || localTrip.getStatus_instance().getId() == 3022|| localTrip.getStatus_instance().getId() == 3032){
                        tv_add_other_expense.setVisibility(View.GONE);
                        tv_other_expense.setVisibility(View.GONE);
                    tv_attachments_.setVisibility(View.GONE);
                    }
                    else
                        if (localTrip.getExpenseDetailArraylist().size() == 0) {
                            addDynamicView_(null);
                        } else {
                            addDynamicView_(expenseModelArrayList);
                        }
                    // The same status ids suppress visit rows; otherwise a blank Multi row is
                    // added, or one row per stored visit in order.
                    if (localTrip.getStatus_instance().getId() == 3021 || localTrip.getStatus_instance().getId() == 3022|| localTrip.getStatus_instance().getId() == 3032){

                    }
                    else
                        if (tripFormData.getTrip().getVisit_detailsArrayList().size() == 0) {
                            addDynamicView("Multi",null);
                        } else {
                            while (i < tripFormData.getTrip().getVisit_detailsArrayList().size()) {
                                addDynamicView("Multi",tripFormData.getTrip().getVisit_detailsArrayList().get(i));
                                i++;
                            }
                        }

                }
                setData(tripFormData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Opens an expense attachment. A stored one whose value contains jpg, jpeg or png is shown
     * full screen through Picasso with a fallback drawable on error, one containing pdf goes to
     * callActionsView, and any other stored type does nothing; a device file goes straight to
     * callActionsView. The tests are case-insensitive substring checks, and the image test runs
     * first.
     */
    @Override
    public void ActionsView(DropDownModel dataList) {

        if (dataList.getId() != -1) {
            String path_ = dataList.getValue();
            if (dataList.getValue().toLowerCase().contains("jpg") || dataList.getValue().toLowerCase().contains("jpeg") || dataList.getValue().toLowerCase().contains("png")) {
                final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dialog.setContentView(R.layout.popup_image);
                final ImageView photo_view = (ImageView) dialog.findViewById(R.id.iv);
                final ImageView close = (ImageView) dialog.findViewById(R.id.iv_close);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                // The progress bar shown with the image is dismissed on load success or failure
                // alike.
                showProgressbar();
                Picasso.get().load(path_).error(R.drawable.tvs_partsmart).into(photo_view, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        dismissProgressbar();
                    }

                    @Override
                    public void onError(Exception e) {
                        dismissProgressbar();
                    }
                });
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            } else if (dataList.getValue().toLowerCase().contains("pdf")) {
                callActionsView(dataList.getValue());
            }
        } else {
            callActionsView(dataList.getValue());
        }
    }

    /**
     * Same viewing logic for the other-expense list's adapter.
     */
    @Override
    public void ActionsView_(DropDownModel dataList) {
        if (dataList.getId() != -1) {
            String path_ = dataList.getValue();
            if (dataList.getValue().toLowerCase().contains("jpg") || dataList.getValue().toLowerCase().contains("jpeg") || dataList.getValue().toLowerCase().contains("png")) {
                final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dialog.setContentView(R.layout.popup_image);
                final ImageView photo_view = (ImageView) dialog.findViewById(R.id.iv);
                final ImageView close = (ImageView) dialog.findViewById(R.id.iv_close);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                showProgressbar();
                Picasso.get().load(path_).error(R.drawable.tvs_partsmart).into(photo_view, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        dismissProgressbar();
                    }

                    @Override
                    public void onError(Exception e) {
                        dismissProgressbar();
                    }
                });
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            } else if (dataList.getValue().toLowerCase().contains("pdf")) {
                callActionsView(dataList.getValue());
            }
        } else {
            callActionsView(dataList.getValue());
        }


    }

    /**
     * Dialog attachments are plain paths, so they go straight to callActionsView.
     */
    @Override
    public void ActionsView(String path) {
        callActionsView(path);
    }

    private void callActionsView(String path) {
        if (path.toLowerCase().contains("pdf")) {
            Intent objIntent = new Intent(Intent.ACTION_VIEW);
            // A stored attachment's value is already its web address. A picked file is a path; a file
            // uri handed to another app throws FileUriExposedException, so it goes out through the
            // app's FileProvider, readable by the viewer.
            objIntent.setDataAndType(path.startsWith("/") ? FileProvider.getUriForFile(getActivity(), "com.synoza.eyatra.fileprovider", new File(path)) : Uri.parse(path),"application/pdf");
            // No-history keeps the viewer out of the back stack, and the read grant lets it open
            // the FileProvider uri.
            objIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent intent = Intent.createChooser(objIntent, "Open File");
            try {
                startActivity(intent);

            } catch (ActivityNotFoundException e) {

            }

        } else if (path.toLowerCase().contains("jpg") || path.toLowerCase().contains("jpeg") || path.toLowerCase().contains("png")) {
            // The image branch parses the path as given, with no FileProvider and no read grant.
            Intent target = new Intent(Intent.ACTION_VIEW);
            target.setDataAndType(Uri.parse(path), "image/*");
            target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            Intent intent = Intent.createChooser(target, "Open File");
            try {
                startActivity(intent);

            } catch (ActivityNotFoundException e) {
            }
        }
    }

    /**
     * position is the adapter position, counting the placeholder at 0. Removing a stored attachment
     * (id not -1) records its id for removal on save; a local pick is only dropped from the list.
     * Otherwise the picker opens for request code 100.
     */
    @Override
    public void ActionIds(DropDownModel dataList, boolean remove, int position) {
        if (remove)
        {
            // Only stored entries have an id the server knows, so only they are recorded for
            // removal.
            if (dataList.getId()!=-1)
                removalFilearrayList.add(String.valueOf(dataList.getId()));
            // The position counts the placeholder, and a fresh adapter is set so the shown
            // positions match the shortened list.
            filearrayList.remove(position);
            Attachment_Adapter adapter = new Attachment_Adapter(filearrayList, context, this);
            recyclerView_attachments.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        }
        else
            selectImage(100);
    }

    /**
     * Counterpart for other-expense attachments: removed stored ids go into the same removal list,
     * and adding opens the picker for request code 200.
     */
    @Override
    public void ActionIds_(DropDownModel dataList, boolean remove, int position) {
        if (remove)
        {
            if (dataList.getId()!=-1)
                removalFilearrayList.add(String.valueOf(dataList.getId()));
            filearrayList_.remove(position);
            Expence_Attachment_Adapter adapter = new Expence_Attachment_Adapter(filearrayList_, context, this);
            recyclerView_attachments_.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        }
        else
            selectImage(200);
    }

    /**
     * Dialog attachments are paths with no stored id, so removal only drops the entry; adding
     * opens the picker for request code 101.
     */
    @Override
    public void ActionIds(String path, boolean remove, int position) {
        if (remove)
        {
            googleFilearrayList.remove(position);
            attachment_adapter.notifyDataSetChanged();
        }
        else
            selectImage(101);
    }
    /**
     * Offers camera, library or cancel; the request code passed in travels with the picker so
     * onActivityResult knows which list the file joins: 100 expense, 101 dialog, 200 other
     * expense.
     */
    private void selectImage(Integer id) {
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getContext());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    callCameraIntent(id);
                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask = "Choose from Library";
                    // The library picker asks for openable images and is started with the same
                    // request code.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    Intent target = new Intent(Intent.ACTION_CHOOSER);
                    target.putExtra(Intent.EXTRA_INTENT, intent);
                    target.putExtra(Intent.EXTRA_TITLE, "Select");
                    startActivityForResult(intent, id);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Prepares a camera capture into a new timestamped jpg file under external storage, shared
     * through the app's FileProvider. The uri is kept in the field so onActivityResult can read
     * the photo back when the result intent is null.
     */
    private void callCameraIntent(Integer i) {

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photo = new File(android.os.Environment.getExternalStorageDirectory(), "file" + System.currentTimeMillis() + ".jpg");
        uri = FileProvider.getUriForFile(getActivity(), "com.synoza.eyatra.fileprovider", photo);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        cameraIntent.putExtra("return-data", true);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(cameraIntent, i);
        getActivity().grantUriPermission("com.tvsautomobiles.power.fileprovider", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /**
     * Routes a camera or library result by request code into the expense list (100), the dialog
     * list (101) or the other-expense list (200). A null result intent means a camera capture,
     * read back from uri, scaled and saved under dems_attachments; otherwise the picked file's
     * path is resolved and accepted only when its mime subtype names pdf, jpg, jpeg or png. Each
     * addition rebuilds the list's adapter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap selectedImage = null;


        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    String path_ = "" + uri;
                    try {
                        selectedImage = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Scaling keeps the aspect ratio at 800 pixels wide: a 4000 by 3000 photo
                    // becomes 800 by 600.
                    Bitmap out = Bitmap.createScaledBitmap(selectedImage, 800, (int) (selectedImage.getHeight() * (800.0 / selectedImage.getWidth())), true);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    if (out != null) {
                        // PNG is lossless, so the quality argument of 100 has no effect on the
                        // bytes.
                        out.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    }
                    final byte[] byteArray = stream.toByteArray();
                    File images = new File(Environment.getExternalStorageDirectory(), "dems_attachments" );
                    if (!images.exists()) {
                        images.mkdirs();
                    }
                    // The saved file is named by the current time in milliseconds, and its
                    // absolute path is what the list keeps.
                    File file = new File(images, System.currentTimeMillis() + ".jpg");
                    try {
                        FileOutputStream fos = new FileOutputStream(file);
                        fos.write(byteArray);
                        fos.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // uri now holds the plain saved path rather than the FileProvider uri, and
                    // that path is the value the list entry gets.
                    uri = Uri.parse(file.getAbsolutePath());
                    path_ = "" + uri;
                    {
                        DropDownModel ddm = new DropDownModel();
                        ddm.setValue(path_);
                        filearrayList.add(ddm);
                            Attachment_Adapter adapter = new Attachment_Adapter(filearrayList, context, this);
                            recyclerView_attachments.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        tempArraylist = new ArrayList<>();
                        attachTag = 0;
                    }
                }

                try {
                    if (data.getData() != null) {
                        // The path is first looked up in MediaStore's DATA column, then through
                        // GetActualPath when that yields null; an empty result is rejected.
                        String path_ = getPath(data.getData());
                        if (path_ == null)
                            path_ = new GetActualPath(getContext()).getUriRealPath(getContext(), data.getData());
                        if (path_.isEmpty()) {
                            Util.showSnack(getActivity(),"Select a valid file");
                            return;
                        } else {
                            String extension = "";
                            // The subtype after the slash is the extension test, so image/png
                            // gives png and application/pdf gives pdf; a mime type that does not
                            // split into exactly two parts leaves it empty and is rejected.
                            String mime_split[] = Util.getMimeType(path_).split("/");
                            if (mime_split.length==2)
                            {
                                extension = mime_split[1] ;
                            }
                            if (extension.toLowerCase().contains("pdf")||extension.toLowerCase().contains("jpg")||
                                    extension.toLowerCase().contains("jpeg")||extension.toLowerCase().contains("png")){
                                {
                                    DropDownModel ddm = new DropDownModel();
                                    ddm.setValue(path_);
                                    filearrayList.add(ddm);
                                        Attachment_Adapter adapter = new Attachment_Adapter(filearrayList, context, this);
                                        recyclerView_attachments.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    tempArraylist = new ArrayList<>();
                                    attachTag = 0;
                                }
                            }

                            else {
                                Util.showSnack_new(getActivity(), "Select Image or pdf file");
                                return;
                            }
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if (requestCode==101){
            // Request 101 fills the dialog's list and sets a new adapter on rv1, the recycler of
            // the open justification dialog.
            if (data == null) {
                try {
                    String path_ = "" + uri;
                    try {
                        selectedImage = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Bitmap out = Bitmap.createScaledBitmap(selectedImage, 800, (int) (selectedImage.getHeight() * (800.0 / selectedImage.getWidth())), true);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    if (out != null) {
                        out.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    }
                    final byte[] byteArray = stream.toByteArray();
                    File images = new File(Environment.getExternalStorageDirectory(), "dems_attachments" );
                    if (!images.exists()) {
                        images.mkdirs();
                    }
                    File file = new File(images, System.currentTimeMillis() + ".jpg");
                    try {
                        FileOutputStream fos = new FileOutputStream(file);
                        fos.write(byteArray);
                        fos.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    uri = Uri.parse(file.getAbsolutePath());
                    path_ = "" + uri;
                    {
                        DropDownModel ddm = new DropDownModel();
                        ddm.setValue(path_);
                        googleFilearrayList.add(path_);
                        Attachment_AdapterGlobel adapter = new Attachment_AdapterGlobel(googleFilearrayList, context,true);
                        rv1.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        tempArraylist = new ArrayList<>();
                        attachTag = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (resultCode == Activity.RESULT_OK) {

                try {
                    String path_ = getPath(data.getData());
                    if (path_ == null)
                        path_ = new GetActualPath(getContext()).getUriRealPath(getContext(), data.getData());

                    if (path_.isEmpty()) {
                        Util.showSnack(getActivity(), "Select a valid file");
                        return;
                    } else {
                        String extension = "";
                        String mime_split[] = Util.getMimeType(path_).split("/");
                        if (mime_split.length == 2) {
                            extension = mime_split[1];
                        }
                        if (extension.toLowerCase().contains("pdf") || extension.toLowerCase().contains("jpg") ||
                                extension.toLowerCase().contains("jpeg") || extension.toLowerCase().contains("png")) {
                            {
                                googleFilearrayList.add(path_);
                                Attachment_AdapterGlobel adapter = new Attachment_AdapterGlobel(googleFilearrayList, context,true);
                                rv1.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                tempArraylist = new ArrayList<>();
                                attachTag = 0;
                            }
                        } else {
                            Util.showSnack_new(getActivity(), "Select Image or pdf file");
                            return;
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if (requestCode == 200) {
            // Request 200 fills the other-expense list and its recycler in the same two ways.
            if (data == null) {
                try {

                    String path_ = "" + uri;
                    try {
                        selectedImage = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Bitmap out = Bitmap.createScaledBitmap(selectedImage, 800, (int) (selectedImage.getHeight() * (800.0 / selectedImage.getWidth())), true);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    if (out != null) {
                        out.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    }
                    final byte[] byteArray = stream.toByteArray();
                    File images = new File(Environment.getExternalStorageDirectory(), "dems_attachments");
                    if (!images.exists()) {
                        images.mkdirs();
                    }
                    File file = new File(images, System.currentTimeMillis() + ".jpg");
                    try {
                        FileOutputStream fos = new FileOutputStream(file);
                        fos.write(byteArray);
                        fos.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    uri = Uri.parse(file.getAbsolutePath());
                    path_ = "" + uri;
                    {
                        DropDownModel ddm = new DropDownModel();
                        ddm.setValue(path_);
                        filearrayList_.add(ddm);
                        Expence_Attachment_Adapter adapter = new Expence_Attachment_Adapter(filearrayList_, context, this);
                        recyclerView_attachments_.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        tempArraylist_= new ArrayList<>();
                        attachTag = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

             if (resultCode == Activity.RESULT_OK) {
                try {
                    String path_ = getPath(data.getData());
                    if (path_ == null)
                        path_ = new GetActualPath(getContext()).getUriRealPath(getContext(), data.getData());
                    if (path_.isEmpty()) {
                        Util.showSnack(getActivity(), "Select a valid file");
                        return;
                    } else {
                        String extension = "";
                        String mime_split[] = Util.getMimeType(path_).split("/");
                        if (mime_split.length==2)
                        {
                            extension = mime_split[1] ;
                        }
                        if (extension.toLowerCase().contains("pdf")||extension.toLowerCase().contains("jpg")||
                                extension.toLowerCase().contains("jpeg")||extension.toLowerCase().contains("png")){
                            {
                                DropDownModel ddm = new DropDownModel();
                                ddm.setValue(path_);
                                filearrayList_.add(ddm);
                                Expence_Attachment_Adapter adapter = new Expence_Attachment_Adapter(filearrayList_, context, this);
                                recyclerView_attachments_.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                tempArraylist_ = new ArrayList<>();
                                attachTag_ = 0;
                            }
                        }

                        else {
                            Util.showSnack_new(getActivity(), "Select Image or pdf file");
                            return;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Reads the DATA column of the first row returned for the uri; any failure, such as a missing
     * column or an empty cursor, returns null so the caller falls back to GetActualPath.
     */
    private String getPath(Uri uri) {
        String[] projection = {MediaStore.Video.Media.DATA};
        CursorLoader loader = new CursorLoader(getContext(), uri, projection, null, null, null);
        Cursor cursor = loader.loadInBackground();
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Reads a whole file into an array sized to its length; a missing file has length 0, so the
     * array comes back empty, and read errors are printed.
     */
    private byte[] getByte(String path_) {
        byte[] byteArray = new byte[0];
        try {
            File file = new File(path_);
            byteArray = new byte[(int) file.length()];
            InputStream inputStream = new FileInputStream(file);
            inputStream.read(byteArray);
            inputStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArray;
    }

    /**
     * This callback needs no action in this fragment.
     */
    @Override
    public void Actions() {

    }
    /**
     * Calls the base fragment's setVisibility on the view now and again one second later through a
     * Handler bound to the calling thread's looper, with any exception printed.
     */
    void bounceAnimation(View v) {
        try {
            final View view = v;
            setVisibility(view);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    setVisibility(view);
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
