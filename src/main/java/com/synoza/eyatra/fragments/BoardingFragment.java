/*
 * Collects a trip's boarding expenses as a list of inflated rows in ll_root, filled from the
 * trip's saved boardings or started with one blank row. Text watchers on each row's amount and tax
 * recompute the claim total, which is kept in static fields shared with TripClaimFormActivity.
 * Watchers on each row's day count rescale the eligible amount that setEligibleAmount fetches per
 * row from the server by city and grade. saveData checks every row and posts one BoardingRequest;
 * on success sendImage uploads attachments, rebuilds the rows from the saved response and moves
 * the host's pager on. Row identity lives in view tags: negative for rows made here, the server id
 * for saved ones, and only positive tags reach the removal list.
 */
package com.synoza.eyatra.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;
import com.synoza.eyatra.R;
import com.synoza.eyatra.activities.TripClaimFormActivity;
import com.synoza.eyatra.adapters.Attachment_Adapter;
import com.synoza.eyatra.dialogs.DropDownDialog;
import com.synoza.eyatra.helpers.BaseActivity;
import com.synoza.eyatra.helpers.BaseFragment;
import com.synoza.eyatra.helpers.CustOnTouchListener;
import com.synoza.eyatra.helpers.CustomListeners.CallActions;
import com.synoza.eyatra.helpers.CustomListeners.OnSwipListener;
import com.synoza.eyatra.helpers.GetActualPath;
import com.synoza.eyatra.helpers.SessionData;
import com.synoza.eyatra.helpers.Util;
import com.synoza.eyatra.models.DropDownModel;
import com.synoza.eyatra.models.api_responses.BoardingSaveResponse;
import com.synoza.eyatra.models.api_responses.Extras;
import com.synoza.eyatra.models.api_responses.GradeExpenseResponse;
import com.synoza.eyatra.models.api_responses.StandardResponse;
import com.synoza.eyatra.models.api_responses.TripClaimFormData;
import com.synoza.eyatra.models.collections.Attachment;
import com.synoza.eyatra.models.collections.BoardingSaveCollections.Boarding;
import com.synoza.eyatra.models.collections.Entity;
import com.synoza.eyatra.models.collections.TravelDatesList;
import com.synoza.eyatra.models.request_parameters.BoardingRequest;
import com.synoza.eyatra.models.request_parameters.Req_Collection.BoardingItems;
import com.synoza.eyatra.retrofit.ApiClient;
import com.synoza.eyatra.retrofit.ApiInterface;
import com.synoza.eyatra.retrofit.NoConnectivityException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the CallActions listener handed to Attachment_Adapter, which reports taps on and
 * removals of the trip's saved attachments back through ActionsView and ActionIds.
 */
public class BoardingFragment extends BaseFragment implements OnSwipListener, CallActions {
    private static final String TAG = "BoardingFragment";
    /**
     * Static so the static calculateAmount can walk the rows; each call to init points it at the
     * newest inflated layout, so only the latest view is reachable from the static methods.
     */
    static LinearLayout ll_root;
    View view;
    public static double total_amount;
    /**
     * Sum of every row's amount plus tax, as last written by calculateAmount.
     */
    public static double boarding_total_amount;
    /**
     * Static so setTotalAmount and calculateAmount can write to it without an instance; set in
     * init.
     */
    private static TextView tv_total_claim_amount;
    /**
     * Static and written through this in the data constructor, so every instance, including one
     * made by the no-argument constructor, sees the last trip passed in.
     */
    private static TripClaimFormData formData;
    /**
     * Running amount-plus-tax sum written by resetCalc; it keeps its old value when there are no
     * rows.
     */
    private static double temp_amt;
    String userChoosenTask = "";
    LinearLayout attachment_layout;
    Button bt_lodging_cancle;
    /**
     * The first blank row uses 1, so the first extra row added from the button gets 2 and the row
     * tag -2.
     */
    private int testCount = 1;
    private int viewCount = 1;
    /**
     * Tag of the row whose attach button was pressed last; the request code 1 result only tells
     * that some row asked, and this picks which one.
     */
    private int image_TAG = 0;
    /**
     * Holds the camera output uri between startActivityForResult and onActivityResult, because the
     * camera result arrives with no data intent.
     */
    private Uri uri;
    private Attachment_Adapter attachment_adapter;
    private RecyclerView rv1;
    /**
     * Saved trip-level attachments shown in rv1; the same list object is handed to the adapter, so
     * ActionIds removes from it and then notifies the adapter.
     */
    private ArrayList<DropDownModel> attachementsArrayList = new ArrayList<>();
    /**
     * Ids of saved attachments the user removed; sent with the next save and cleared by sendImage
     * after a successful one.
     */
    private ArrayList<String> removal_ids_attachments;

    /**
     * Server ids of saved rows closed by the user; sent as the removal list on save and cleared
     * after success.
     */
    private ArrayList<String> removal_ids;
    /**
     * Taken from the trip extras in the data constructor; saveData maps each row's city name to an
     * id through it.
     */
    private List<Entity> cityList;

    /**
     * First word of the host's total-days text, parsed in saveData; each row's day count is
     * checked against it.
     */
    public static int total_days;

    /**
     * Sets no fields; formData, being static, still holds whatever an earlier data constructor
     * stored.
     */
    public BoardingFragment() {
    }

    /**
     * Stores the trip and takes the city and travel-mode lists from its extras, so
     * data.getExtras() has to be non-null here.
     */
    public BoardingFragment(TripClaimFormData data) {
        this.formData = data;
        Extras extras = data.getExtras();
        cityList = extras.getCityList();
        travelModeList = extras.getTravelModeList();
    }

    /**
     * Taken from the extras together with cityList.
     */
    private List<Entity> travelModeList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this same object when the activity is made again, so onCreateView and init run
        // again on it with its fields intact.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_boarding, container, false);
        // init looks every widget up inside view, so it has to run after inflation.
        init();

        return view;
    }

    /**
     * One instance is attached to every row's amount and tax fields, so a change in any of them
     * recomputes the whole list.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // resetCalc refreshes temp_amt first, then calculateAmount rewrites the shown total
            // and the shared boarding figure.
            resetCalc();
            calculateAmount();
        }
    };

    /**
     * Sums amount and tax over every row, adds the travel, lodging and others totals held on
     * TripClaimFormActivity, and shows the result; e.g. travel 100, lodging 200, others 0 and one
     * row of 150 plus 18 tax gives 468.0. Static so emit, the close listener and other callers can
     * reach it through the static ll_root.
     */
    public static void calculateAmount() {
        double total = 0;
        for (int i = 0; i < ll_root.getChildCount(); i++) {
            // Each row is inflated from layout_boarding_new_claims and cast to ConstraintLayout
            // when added, so the cast here matches.
            ConstraintLayout view = (ConstraintLayout) ll_root.getChildAt(i);
            EditText et_visit_amount = (EditText) view.findViewById(R.id.et_visit_amount);
            EditText et_tax = (EditText) view.findViewById(R.id.et_tax);

            if (!et_visit_amount.getText().toString().isEmpty()) {
                try {
                    // Double returns 0 for text that does not parse, so a field holding only "."
                    // adds nothing instead of stopping the sum.
                    total += Double(et_visit_amount.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (!et_tax.getText().toString().isEmpty()) {
                try {
                    total += Double(et_tax.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        // The other three sections' totals are read as they stand on the activity; this method
        // writes only the boarding part back, through temp_boarding below.
        TripClaimFormActivity.TOTAL_CLAIM_AMOUNT = TripClaimFormActivity.tem_travel + TripClaimFormActivity.temp_lodging + TripClaimFormActivity.temp_others + total;
        String get_total_days = TripClaimFormActivity.tv_total_days.getText().toString();
        String[] words = get_total_days.split(" ");
        // When every section is zero, shows the first word of the total-days text times the
        // outstation trip amount instead; e.g. a text starting "3" with an amount of 500 shows 3
        // times 500.
        if (TripClaimFormActivity.TOTAL_CLAIM_AMOUNT == 0) {
            tv_total_claim_amount.setText("" + ((Integer.parseInt(words[0])) * (formData.getOutStationTripAmount())));

        } else
            tv_total_claim_amount.setText("" + (TripClaimFormActivity.TOTAL_CLAIM_AMOUNT));
        // Both the static field and the activity's temp_boarding get the boarding-only sum, which
        // later runs of calculateAmount in other sections read back.
        boarding_total_amount = total;
        TripClaimFormActivity.temp_boarding = total;

    }

    /**
     * Offers the trip's travel dates as suggestions for a from or to field; picking one
     * recalculates day counts for every row. When the trip has no travel-date list, the field gets
     * neither an adapter nor a click listener.
     */
    private void setCheckOutDate(View view, String hint) {
        ArrayList<String> dates = new ArrayList<>();
        if (formData.getTravelDatesList() != null) {
            for (TravelDatesList dtl : formData.getTravelDatesList()) {
                dates.add(dtl.getName());
            }
            ArrayAdapter<String> eAdapter = new ArrayAdapter<>(getActivity(), R.layout.layout_textview, R.id.new_trip_menu, dates);
            AutoCompleteTextView v = (AutoCompleteTextView) view;
            v.setAdapter(eAdapter);
            v.setThreshold(0);
            v.setOnTouchListener(new CustOnTouchListener());
            v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View itemView, int i, long l) {
                    // Recalculates all rows, not just the one whose date was picked.
                    calculateDate(view, hint);
                }
            });
        }
    }

    /**
     * For each row, a date still showing the "select date" placeholder clears that row's days,
     * shows a message and ends the loop, leaving later rows untouched. With both dates filled,
     * days are the whole 24-hour spans between them plus one: 48 hours gives 3, 30 hours gives 2,
     * and anything under 24, including a to date before the from date, gives 1.
     */
    private void calculateDate(View view, String hint) {
        for (int i = 0; i < ll_root.getChildCount(); i++) {
            View view_root = ll_root.getChildAt(i);
            AutoCompleteTextView stv_FromDate = (AutoCompleteTextView) view_root.findViewById(R.id.stv_FromDate);
            AutoCompleteTextView stv_ToDate = (AutoCompleteTextView) view_root.findViewById(R.id.stv_ToDate);
            EditText et_no_of_days = (EditText) view_root.findViewById(R.id.et_no_of_days);

            String from_date = stv_FromDate.getText().toString();
            String to_date = stv_ToDate.getText().toString();
            if (from_date.toLowerCase().equals("select date")) {
                et_no_of_days.setText("");
                Util.showSnack_new(getActivity(), "Please select the valid date");
                return;
            } else if (to_date.toLowerCase().equals("select date")) {
                et_no_of_days.setText("");
                Util.showSnack_new(getActivity(), "Please select the valid date");
                return;
            } else if (!(from_date.isEmpty() || to_date.isEmpty())) {
                // Dates are parsed with the dd-MM-yyyy pattern; text in any other form makes
                // Daybetween return 0, which lands in the under-24 case.
                long hours = Daybetween(from_date, to_date, "dd-MM-yyyy");
                if (hours < 24) {
                    // Writing the day count fires textWatcher_EligibleAmount, so the eligible
                    // amounts are rescaled right after.
                    et_no_of_days.setText("" + 1);
                } else
                    et_no_of_days.setText("" + ((hours / 24) + 1));
            }
        }
    }

    // Returns the difference between the two dates in hours, 0 when either date does not parse
    @Override
    public long Daybetween(String fromDate, String toDate, String f) {
        // Uses the device's default time zone, so the millisecond difference is taken between
        // local midnights.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(f);
        Date sdate = null, edate = null;
        try {
            sdate = simpleDateFormat.parse(fromDate);
            edate = simpleDateFormat.parse(toDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sdate == null || edate == null)
            return 0;
        long difference = edate.getTime() - sdate.getTime();
        // Integer division drops any part of an hour, and truncates toward zero for a negative
        // span, e.g. -36 hours stays -36.
        long hours = difference / DateUtils.HOUR_IN_MILLIS;

        return hours;
    }

    /**
     * Opens a time picker at the current time in 12-hour mode and writes the chosen time,
     * formatted as hh:mm with the AM/PM marker, into the given view.
     */
    private void showTimePickerNew(TextView tv_check_out_time) {
        final Calendar currentTime = Calendar.getInstance();
        int hour = currentTime.get(Calendar.HOUR_OF_DAY);
        int minute = currentTime.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog;
        timePickerDialog = new TimePickerDialog(getContext(), R.style.DatePickerDialogTheme, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (hourOfDay > 12)
                    hourOfDay = hourOfDay - 12;
                currentTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                currentTime.set(Calendar.MINUTE, minute);
                // The formatted time is also kept in the static BaseFragment.time, where any other
                // code reading that field sees it.
                BaseFragment.time = new SimpleDateFormat("hh:mm aa").format(currentTime.getTime());

                tv_check_out_time.setText(BaseFragment.time);

            }

        }, hour, minute, false);
        timePickerDialog.show();
    }


    /**
     * Parses an amount, returning 0.0 for any failure instead of throwing; e.g. "12.5" gives 12.5
     * and "abc" gives 0.0. Static so calculateAmount can use it.
     */
    public static double Double(String amount) {
        double temp = 0;
        try {
            return temp = Double.parseDouble(amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Wires the buttons, then lists the trip's saved attachments, then builds the rows, then
     * refreshes temp_amt; when formData is null only the buttons are wired and no row is made.
     */
    private void init() {
        ll_root = view.findViewById(R.id.ll_root);
        attachment_layout = view.findViewById(R.id.add_lodging_view_attachments);
        Button bt_add_more = view.findViewById(R.id.bt_add_more);
        tv_total_claim_amount = view.findViewById(R.id.tv_Total_Claim_amount);
        rv1 = view.findViewById(R.id.rv1);
        removal_ids = new ArrayList<>();
        removal_ids_attachments = new ArrayList<>();

        bt_lodging_cancle = (Button) view.findViewById(R.id.bt_lodging_cancle);
        // The host is cast to TripClaimFormActivity, so this fragment has to live inside that
        // activity.
        bt_lodging_cancle.setOnClickListener(v -> ((TripClaimFormActivity) getContext()).onBackPressed());
        Button bt_lodging_next = (Button) view.findViewById(R.id.bt_lodging_next);
        // Trip-level files use request code 100 and row files use 1; onActivityResult takes a
        // different branch for each.
        view.findViewById(R.id.cl_lodging_attach_files).setOnClickListener(v -> {
            selectImage(100);
        });

        bt_lodging_next.setOnClickListener(v -> saveData());
        bt_add_more.setOnClickListener(v -> {
            // viewCount is raised before use so each new row gets a fresh negative tag, even after
            // rows were loaded from the server with their own ids.
            viewCount = viewCount + 1;
            addView(viewCount);
        });
        if (formData != null) {
            if (formData.getTrip().getBoarding_attachmentsArrayList() != null) {
                // The retained instance keeps the list when its view is made again (the screen
                // turns), so the saved files are listed anew.
                attachementsArrayList.clear();
                for (int i = 0; i < formData.getTrip().getBoarding_attachmentsArrayList().size(); i++) {
                    DropDownModel model = new DropDownModel();
                    // The id goes through its string form to reach an int for the model.
                    model.setId(Integer.parseInt(String.valueOf(formData.getTrip().getBoarding_attachmentsArrayList().get(i).getId())));
                    // The value is the storage address prefix joined with the file name;
                    // ActionsView later loads or opens it by that value.
                    model.setValue(Util.DOMAIN_BOARDING_STORAGE + formData.getTrip().getBoarding_attachmentsArrayList().get(i).getName());
                    attachementsArrayList.add(model);
                }
                attachment_adapter = new Attachment_Adapter(attachementsArrayList, getContext(), this);
                rv1.setAdapter(attachment_adapter);
            }
            if (formData.getTrip().getBoardings() != null && formData.getTrip().getBoardings().size() != 0) {
                List<Boarding> boarding = formData.getTrip().getBoardings();
                for (int i = 0; i < boarding.size(); i++) {
                    // Saved rows are tagged with their server ids, so closing one later records it
                    // for removal.
                    addView(i, boarding);
                }
                // A row asks for the amounts of the rows before it only, so the last one asks here.
                setEligibleAmount();
            } else {
                // The one blank row gets tag -1.
                addView(1);
            }

            // Only temp_amt changes here; the shown total is rewritten later, when emit runs from
            // onResume.
            resetCalc();
        }

    }

    /**
     * Shows a three-item dialog and branches on the tapped label's text; the camera choice goes
     * through callCameraIntent and the library choice opens a content picker for openable images,
     * both returning to onActivityResult with the given request code.
     */
    private void selectImage(Integer requestCode) {
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    callCameraIntent(requestCode);
                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask = "Choose from Library";
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    Intent chooser = new Intent(Intent.ACTION_CHOOSER);
                    chooser.putExtra(Intent.EXTRA_INTENT, intent);
                    chooser.putExtra(Intent.EXTRA_TITLE, "Select");
                    // A picked file comes back as a content uri in the result's data, which the
                    // request 100 branch reads through getPath.
                    startActivityForResult(intent, requestCode);
                } else if (items[item].equals("Cancel")) {

                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Names the output file by the current time in the external storage root, turns it into a
     * content uri through the app's FileProvider and keeps it in the uri field, since the camera
     * returns no data to read it from.
     */
    private void callCameraIntent(Integer requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(Environment.getExternalStorageDirectory(), "file" + System.currentTimeMillis() + ".jpg");
        uri = FileProvider.getUriForFile(getActivity(), "com.synoza.eyatra.fileprovider", file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", true);
        // The read and write grants let the camera app write into the provider's uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, requestCode);
        getActivity().grantUriPermission("com.tvsautomobiles.power.fileprovider", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /**
     * Tapping the city field opens the city drop-down list; any later change to its text
     * re-requests the eligible amount for every row, not just this one.
     */
    private void setCityList(TextView tv) {
        if (formData != null) {
            if (formData.getExtras() != null) {
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DropDownDialog cityDropDownDialog = new DropDownDialog(getContext(), formData.getExtras().getCityList());
                        cityDropDownDialog.show(tv, "Select City");
                    }
                });
            }
        }
        tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sends one request per row on each change of any row's city.
                setEligibleAmount();
            }
        });
    }

    /**
     * Request code 1 adds a file to the row recorded in image_TAG; request code 100 adds a checked
     * file to the trip-level list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bm = null;

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            for (int i = 0; i < ll_root.getChildCount(); i++) {
                ConstraintLayout child = (ConstraintLayout) ll_root.getChildAt(i);
                // Tags are stored as Integer objects, so they are unboxed and compared by value.
                if ((int) child.getTag() == image_TAG) {
                    // to target attachment
                    final LinearLayout add_view_attachments = (LinearLayout) child.findViewById(R.id.add_view_attachments);
                    LinearLayout ll_attachment = (LinearLayout) getLayoutInflater().inflate(R.layout.child_attachment_image, null);
                    ImageView iv_delete = (ImageView) ll_attachment.findViewById(R.id.iv_delete);
                    ImageView dummyImageView = (ImageView) ll_attachment.findViewById(R.id.dummyImageView);
                    TextView tv_attachment_name = (TextView) ll_attachment.findViewById(R.id.tv_Attach_Files);
                    ll_attachment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageView dummyImageView = (ImageView) v.findViewById(R.id.dummyImageView);
                            // The preview reuses the bitmap already decoded into the entry's image
                            // view instead of reading the file again.
                            Bitmap mbitmap = ((BitmapDrawable) dummyImageView.getDrawable()).getBitmap();
                            final Dialog nagDialog = new Dialog(getContext());
                            nagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            nagDialog.setContentView(R.layout.dialog_imageview);
                            nagDialog.setCancelable(false);
                            // setCanceledOnTouchOutside(true) also turns cancelable back on, so
                            // both back and an outside tap close the preview.
                            nagDialog.setCanceledOnTouchOutside(true);
                            nagDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            ImageView ivPreview = (ImageView) nagDialog.findViewById(R.id.savedImage);
                            ivPreview.setImageBitmap(mbitmap);
                            nagDialog.show();
                        }
                    });
                    iv_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The delete icon carries the same tag as its entry, and the first
                            // entry with that tag is removed.
                            int idn = (int) v.getTag();
                            for (int i = 0; i < add_view_attachments.getChildCount(); i++) {
                                LinearLayout n = (LinearLayout) add_view_attachments.getChildAt(i);
                                if (idn == (int) n.getTag()) {
                                    add_view_attachments.removeViewAt(i);
                                    return;
                                }
                            }

                        }
                    });
                    if (add_view_attachments.getChildCount() == 0) {
                        ll_attachment.setTag(1);
                        iv_delete.setTag(1);
                        tv_attachment_name.setText("file 1");
                    } else {
                        int idn = nextTag(add_view_attachments);
                        ll_attachment.setTag(idn);
                        iv_delete.setTag(idn);
                        tv_attachment_name.setText("file " + idn);
                    }

                    add_view_attachments.addView(ll_attachment);
                    // This local uri hides the camera field of the same name for the rest of the
                    // block.
                    Uri uri = data.getData();

                    File actualImage;
                    try {
                        actualImage = new File(uri.getPath());
                        // Any file type can be picked for a row; when the content does not decode
                        // as an image the exception is printed and the entry stays with no
                        // picture.
                        bm = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uri);
                        dummyImageView.setImageBitmap(bm);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The file's path, resolved as for the trip's attachments, is kept in the name
                    // view's tag, where saveAttachments reads it.
                    String path = getPath(data.getData());
                    // Falls back to GetActualPath when the content provider has no data column for
                    // this uri.
                    if (path == null)
                        path = new GetActualPath(getContext()).getUriRealPath(getContext(), data.getData());
                    tv_attachment_name.setTag(path);
                    Toast.makeText(getContext(), path, Toast.LENGTH_LONG).show();
                }
            }
        }

        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // The entry is built and tagged before the file is checked; a rejected file simply
            // never gets added to attachment_layout.
            LinearLayout ll_attachment = (LinearLayout) getLayoutInflater().inflate(R.layout.child_attachment_image, null);
            ImageView iv_delete = (ImageView) ll_attachment.findViewById(R.id.iv_delete);
            ImageView dummyImageView = (ImageView) ll_attachment.findViewById(R.id.dummyImageView);
            TextView tv_attachment_name = (TextView) ll_attachment.findViewById(R.id.tv_Attach_Files);
            TextView dummyImageUri = (TextView) ll_attachment.findViewById(R.id.dummyImageUri);
            // An attachment's tag is one past the last one's, so tags stay unique after a delete. The
            // delete icon shares the tag so it can find its own row, and the label reads "file N".
            if (attachment_layout.getChildCount() == 0) {
                ll_attachment.setTag(1);
                iv_delete.setTag(1);
                tv_attachment_name.setText("file 1");
            } else {
                int idn = nextTag(attachment_layout);
                ll_attachment.setTag(idn);
                iv_delete.setTag(idn);
                tv_attachment_name.setText("file " + idn);
            }

            String selected_filepath = "";
            String selectedPath = "";
            String type = "pdf";
            // A null data intent marks the camera path, since a capture written to EXTRA_OUTPUT
            // returns no data, while a library pick returns its uri.
            if (data == null) {
                // camera result: read the captured image, scale it and store a copy
                try {
                    bm = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                final int IMAGE_MAX_SIZE = 800;
                int new_width = IMAGE_MAX_SIZE;
                // Scales to a width of 800 and keeps the aspect ratio, e.g. 4000x3000 becomes
                // 800x600 and 400x300 is enlarged to 800x600.
                int new_height = (int) (bm.getHeight() * (IMAGE_MAX_SIZE / (double) bm.getWidth()));
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, new_width, new_height, true);

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (resizedBitmap != null)
                    resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                byte[] medicineImage = bytes.toByteArray();

                // Scaled copies are kept in a dems_attachments folder in the external storage
                // root, made on first use.
                File wallpaperDirectory = new File(Environment.getExternalStorageDirectory(), "dems_attachments");
                // have the object build the directory structure, if needed.
                if (!wallpaperDirectory.exists()) {
                    wallpaperDirectory.mkdirs();
                }

                File f = new File(wallpaperDirectory, Calendar.getInstance().getTimeInMillis() + ".jpg");
                try {
                    FileOutputStream fo = null;

                    fo = new FileOutputStream(f);
                    fo.write(bytes.toByteArray());
                    fo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The uri field now holds a plain absolute path, which is what the name view's tag
                // and saveAttachments work with.
                uri = Uri.parse(f.getAbsolutePath());
                selected_filepath = uri + "";
                selectedPath = uri + "";
            } else {
                // A library pick is resolved to a file path through the provider's data column;
                // getPath gives null when that fails.
                selectedPath = getPath(data.getData());
                selected_filepath = selectedPath;
            }

            if (selected_filepath == null)
                selected_filepath = new GetActualPath(getContext()).getUriRealPath(getContext(), data.getData());
            // An empty path stops here with a message, before the entry is added.
            if (selected_filepath.isEmpty()) {
                Util.showSnack(getActivity(), "Select a valid file");
                return;
            } else {
                // The type is the part after the slash of the file's MIME type, e.g. "image/jpeg"
                // gives "jpeg"; any value without exactly one slash leaves it empty and fails the
                // check below.
                String extension = Util.getMimeType(selected_filepath);

                String[] words = extension.split("/");
                type = "";
                if (words.length == 2)
                    type = words[1];

                tv_attachment_name.setTag(selected_filepath);
                boolean isValid = false;


                // PDF, JPG/JPEG and PNG pass, each by substring match on the subtype.
                if (type.toLowerCase().contains("pdf")) {       // If a document is PDF format.
                    isValid = true;
                } else if ((type.toLowerCase().contains("jpg")) || (type.toLowerCase().contains("jpeg"))) {
                    isValid = true;
                } else if (type.toLowerCase().contains("png")) {
                    isValid = true;
                }


                if (!isValid) {
                    {
                        Util.showSnack_new(getActivity(), "Select Image or pdf file");
                    }

                    return;
                } else {
                    // Only accepted files are shown, and only they get delete and open listeners.
                    attachment_layout.addView(ll_attachment);
                    final String finalType = type;
                    final String finalSelected_filepath = selected_filepath;
                    iv_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int idn = (int) v.getTag();
                            for (int i = 0; i < attachment_layout.getChildCount(); i++) {
                                LinearLayout n = (LinearLayout) attachment_layout.getChildAt(i);
                                if (idn == (int) n.getTag()) {
                                    attachment_layout.removeViewAt(i);
                                    return;
                                }
                            }

                        }
                    });
                    // Opens the file with an outside app chosen by its type; files of other types
                    // do nothing on tap.
                    ll_attachment.setOnClickListener(v -> {
                        if (finalType.toLowerCase().contains("pdf")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // A file uri handed to another app throws FileUriExposedException, so
                            // the file goes out through the app's FileProvider, readable by the viewer.
                            intent.setDataAndType(FileProvider.getUriForFile(getActivity(), "com.synoza.eyatra.fileprovider", new File(finalSelected_filepath)), "application/pdf");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Intent target = Intent.createChooser(intent, "Open File");
                            try {
                                startActivity(target);
                            } catch (ActivityNotFoundException e) {
                                // no app available to open the file
                            }
                        } else if ((finalType.toLowerCase().contains("jpg")) || (finalType.toLowerCase().contains("jpeg")) || (finalType.toLowerCase().contains("png"))) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // Images are handed over as a uri parsed straight from the path, with
                            // no read grant.
                            intent.setDataAndType(Uri.parse(finalSelected_filepath), "image/*");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            Intent target = Intent.createChooser(intent, "Open File");
                            try {
                                startActivity(target);
                            } catch (ActivityNotFoundException e) {
                                // no app available to open the file
                            }
                        }
                    });

                }
            }
        }
    }

    /**
     * Turns a downloads document into a path: its document id, which has to be numeric for
     * Long.valueOf, is appended to the public downloads content uri and the data column is read.
     */
    public String getPDFPath(Uri uri) {
        String id = DocumentsContract.getDocumentId(uri);
        Uri contentUri = ContentUris.withAppendedId(
                Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContext().getContentResolver().query(contentUri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Reads the data column for a content uri; loadInBackground runs the query on the calling
     * thread. Returns null when the query fails or the column is missing.
     */
    private String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = new CursorLoader(getContext(), uri, projection, null, null, null).loadInBackground();
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            // no data column available for this uri
        }
        return null;
    }

    /**
     * Builds a blank row; the row, its attach button, its close icon and its to-date field all
     * carry the same negative tag made from position.
     */
    private void addView(int position) {
        ConstraintLayout parentLayout = (ConstraintLayout) getLayoutInflater().inflate(R.layout.layout_boarding_new_claims, null);
        // A negative tag marks a row not yet saved; imageCloseListener records only positive tags
        // for removal.
        parentLayout.setTag(position * (-1));
        TextView tv_city = parentLayout.findViewById(R.id.tv_city);
        TextView tv_Type = parentLayout.findViewById(R.id.tv_Type);
        TextView tv_check_out = parentLayout.findViewById(R.id.tv_check_out);
        TextView tv_check_in = parentLayout.findViewById(R.id.tv_check_in);
        TextView tv_Amount = parentLayout.findViewById(R.id.tv_Amount);
        TextView tv_no_of_days = parentLayout.findViewById(R.id.tv_no_of_days);
        TextView stv_city = parentLayout.findViewById(R.id.stv_city);
        // Hooks the city field before anything is typed, so choosing a city fetches the eligible
        // amount.
        setCityList(stv_city);
        BaseActivity.setMandatory(tv_no_of_days, tv_city, tv_Type, tv_check_out, tv_check_in, tv_Amount);
        ConstraintLayout cl_FromDate = parentLayout.findViewById(R.id.cl_FromDate);
        ConstraintLayout cl_ToDate = parentLayout.findViewById(R.id.cl_ToDate);
        ConstraintLayout cl_attach_files = parentLayout.findViewById(R.id.cl_attach_files);
        cl_attach_files.setTag(position * (-1));
        ImageView imageClose = parentLayout.findViewById(R.id.imageClose);
        imageClose.setTag((position * -1));
        imageClose.setOnClickListener(imageCloseListener);
        ImageView iv1 = parentLayout.findViewById(R.id.iv1);
        iv1.setVisibility(View.GONE);

        AutoCompleteTextView stv_FromDate = parentLayout.findViewById(R.id.stv_FromDate);
        AutoCompleteTextView stv_ToDate = parentLayout.findViewById(R.id.stv_ToDate);
        stv_ToDate.setTag((position * -1));
        setCheckOutDate(stv_FromDate, "From Date");
        setCheckOutDate(stv_ToDate, "To Date");

        EditText et_visit_amount = parentLayout.findViewById(R.id.et_visit_amount);
        EditText et_no_of_days = parentLayout.findViewById(R.id.et_no_of_days);
        EditText et_tax = parentLayout.findViewById(R.id.et_tax);
        // Day-count changes rescale eligible amounts; amount and tax changes recompute the claim
        // total.
        et_no_of_days.addTextChangedListener(textWatcher_EligibleAmount);
        et_visit_amount.addTextChangedListener(textWatcher);
        et_tax.addTextChangedListener(textWatcher);

        cl_FromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        cl_attach_files.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Records which row asked before starting the picker, because the result only
                // carries the shared request code 1.
                image_TAG = (int) cl_attach_files.getTag();

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // Accepts any file type, and the request code 1 branch does no type check.
                intent.setType("*/*");

                startActivityForResult(intent, 1);

            }
        });

        ll_root.addView(parentLayout);

    }

    /**
     * Removes the row whose tag matches the close icon's. 500 ms later, a saved row's positive id
     * is added to removal_ids and the total is recomputed; rows made here leave nothing to remove.
     * The progress bar is shown and hidden around the synchronous loop.
     */
    View.OnClickListener imageCloseListener = (view) -> {
        int id = (int) view.getTag();
        showProgressbar();
        for (int i = 0; i < ll_root.getChildCount(); i++) {
            ConstraintLayout child = (ConstraintLayout) ll_root.getChildAt(i);
            if (id == (int) child.getTag()) {
                ll_root.removeViewAt(i);
                new Handler().postDelayed(() -> {
                    TextView tv_city = child.findViewById(R.id.tv_city);
                    String cityTag = (String) tv_city.getTag();
                    // Only saved rows, tagged with their server ids, go into the removal list sent
                    // on save.
                    if ((int) view.getTag() > 0) {
                        removal_ids.add(String.valueOf(view.getTag()));
                    }

                    calculateAmount();
                }, 500);
            }
        }
        dismissProgressbar();
    };

    /**
     * Picks a date into one view, then right away opens a time picker for the second view.
     */
    private void showDatePicker(TextView tv_date, TextView tv_time) {

        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(getContext(), R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // getDate writes the day, month and year as dd/MM/yyyy.
                tv_date.setText(getDate(year, monthOfYear, dayOfMonth));
                showTimePicker(tv_time);
            }
        }, year, month, day);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Opens a time picker at the current time and writes the chosen hour and minute joined by a
     * colon into the view.
     */
    private void showTimePicker(TextView tv_time) {

        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        TimePickerDialog dialog = new TimePickerDialog(getContext(), R.style.DatePickerDialogTheme, (view, hourOfDay, minute1) -> {

            if (hourOfDay > 12)
                hourOfDay = hourOfDay - 12;
            tv_time.setText(hourOfDay + ":" + minute1);
        }, hour, minute, false);
        dialog.setTitle("Select Time");
        dialog.show();
    }

    /**
     * Builds a dd/MM/yyyy string; the picker's month is 0-based and gets one added, e.g. day 5 and
     * month 0 give "05/01/" followed by the year.
     */
    private String getDate(int year, int monthOfYear, int dayOfMonth) {
        StringBuilder sb = new StringBuilder();
        if (dayOfMonth < 10) {
            sb.append("0");
        }
        sb.append(dayOfMonth).append("/");
        monthOfYear = monthOfYear + 1;
        if (monthOfYear < 10) {
            sb.append("0");
        }
        sb.append(monthOfYear).append("/");
        sb.append(year);

        return sb.toString();
    }

    /**
     * Sums every row's amount and tax into temp_amt, treating text that does not parse as 0.
     */
    private void resetCalc() {
        double temp_total = 0;
        for (int i = 0; i < ll_root.getChildCount(); i++) {
            View view = ll_root.getChildAt(i);
            EditText et_visit_amount = view.findViewById(R.id.et_visit_amount);
            EditText et_tax = view.findViewById(R.id.et_tax);
            if (!et_visit_amount.getText().toString().isEmpty()) {
                temp_total = temp_total + Double(et_visit_amount.getText().toString());
            }
            if (!et_tax.getText().toString().isEmpty()) {
                temp_total = temp_total + Double(et_tax.getText().toString());
            }
            temp_amt = temp_total;
        }
    }


    /**
     * The eligible amount is kept in both the tag and the text. The tag keeps the per-day value,
     * which calculateEligibleAmount then scales to the row's day count (or restores when it is 1).
     */
    private void setEligibleAmount_inView(int i, String eligible_amount) {
        // Looks the row up by index, the position it had when its request was sent.
        ConstraintLayout view = (ConstraintLayout) ll_root.getChildAt(i);
        TextView tv_eligible_amt = view.findViewById(R.id.tv_eligible_amt);
        tv_eligible_amt.setTag(eligible_amount);
        tv_eligible_amt.setText(eligible_amount);
        // Rescales every row against its own day count, not only the one just set.
        calculateEligibleAmount();

    }

    /**
     * Uploads every trip-level attachment, and each row's own, as an "attachments[]" multipart
     * part, using the path stored in each name view's tag. No request is made when there are none.
     */
    private void saveAttachments() {
        List<MultipartBody.Part> attachmentsArrayList = new ArrayList<>();
        for (int i = 0; i < attachment_layout.getChildCount(); i++) {
            TextView textView = (TextView) attachment_layout.getChildAt(i).findViewById(R.id.tv_Attach_Files);

            // The path is the one stored in the name view's tag by onActivityResult; a missing tag
            // becomes the text "null".
            String path = String.valueOf(textView.getTag());
            File file = new File(path);
            // Each file goes as its own multipart/form-data part under the same field name, so the
            // server gets them as one array.
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body;
            body = MultipartBody.Part.createFormData("attachments[]", file.getName(), requestFile);

            attachmentsArrayList.add(body);
        }
        // The boarding request has no place for files, so each row's files go up with these.
        for (int r = 0; r < ll_root.getChildCount(); r++) {
            LinearLayout add_view_attachments = ll_root.getChildAt(r).findViewById(R.id.add_view_attachments);
            for (int i = 0; i < add_view_attachments.getChildCount(); i++) {
                File file = new File(String.valueOf(add_view_attachments.getChildAt(i).findViewById(R.id.tv_Attach_Files).getTag()));
                attachmentsArrayList.add(MultipartBody.Part.createFormData("attachments[]", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file)));
            }
        }
        if (attachmentsArrayList.size() != 0) {
            int trip_id = formData.getTrip().getId();
            showProgressbar();
            ApiInterface apiService = ApiClient.getClient(getContext()).create(ApiInterface.class);
            try {

                Call<StandardResponse> call = apiService.tripClaim_BoardingAttachments(trip_id,"1", attachmentsArrayList);

                call.enqueue(new Callback<StandardResponse>() {
                    @Override
                    public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                        dismissProgressbar();
                        // A 500 is checked before the body, logged to Crashlytics with the
                        // request, and reported as a server error.
                        if (response.code() == 500) {
                            Crashlytics.log(1, String.valueOf(response.body()), call.request().toString());
                            Util.showSnack(getActivity(), "Server Error");
                        } else if (response != null && response.body() != null) {
                            if (response.body().isSuccess()) {
                                // Uploaded: the next save must not send these files again.
                                attachment_layout.removeAllViews();
                                Util.showSnack(getActivity(), "Attachments Saved Successfully");
                            }
                        } else if (response.errorBody() != null) {
                            Toast.makeText(getContext(), "Server Error :", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<StandardResponse> call, Throwable t) {
                        dismissProgressbar();
                        if (t instanceof NoConnectivityException || t instanceof IOException) {
                            Util.showSnack_new(getActivity(), "No internet connection");
                        } else {
                            Toast.makeText(getContext(), "Server Error :", Toast.LENGTH_SHORT).show();

                        }
                    }
                });

            } catch (Exception e) {
                dismissProgressbar();
                e.printStackTrace();
            }
        }
    }

    /**
     * For each row, maps the shown city name to its id and sends the grade and that city for the
     * eligible amount. Answers arrive in any order and each one is written into the row at the
     * index it was sent for.
     */
    private void setEligibleAmount() {
        int grade_id = formData.getTrip().getEmployee().getGradeId();
        List<Attachment> attachmentsArrayList = new ArrayList<>();
        for (int i = 0; i < ll_root.getChildCount(); i++) {
            TextView tv_city = ll_root.getChildAt(i).findViewById(R.id.stv_city);
            String city_name = tv_city.getText().toString();
            String city_id = "";
            // Names must match exactly; a name still holding "select" keeps the empty id, which is
            // sent as it is.
            for (Entity entity : formData.getExtras().getCityList()) {

                if (!city_name.toLowerCase().contains("select")) {
                    if (entity.getName().equals(city_name)) {
                        city_id = entity.getId();
                    }
                }
            }
            ApiInterface apiService = ApiClient.getClient(getContext()).create(ApiInterface.class);
            try {
                int finalI = i;
                // One request goes out per row, whether or not a city was found.
                Call<GradeExpenseResponse> call = apiService.getEligibleAmount_Travel(city_id, grade_id, 3002);
                call.enqueue(new Callback<GradeExpenseResponse>() {
                    @Override
                    public void onResponse(Call<GradeExpenseResponse> call, Response<GradeExpenseResponse> response) {
                        dismissProgressbar();
                        if (response.code() == 500) {
                            Crashlytics.log(1, String.valueOf(response.body()), call.request().toString());
                            Util.showSnack(getActivity(), "Server Error");
                        } else if (response != null && response.body() != null) {
                            GradeExpenseResponse gradeExpenseResponse = response.body();

                            if (gradeExpenseResponse.getGradeExpenseType() != null) {
                                String eligible_amount = gradeExpenseResponse.getGradeExpenseType().getEligibleAmount();
                                // finalI ties the answer to the row index this request was sent
                                // for.
                                setEligibleAmount_inView(finalI, eligible_amount);
                                Util.showSnack(getActivity(), "Eligible Amount - " + eligible_amount);
                            } else
                                Util.showSnack_new(getActivity(), "Eligible Amount is empty");
                        } else if (response.errorBody() != null) {
                            Util.showSnack_new(getActivity(), "Server Error");
                        }
                    }

                    @Override
                    public void onFailure(Call<GradeExpenseResponse> call, Throwable t) {
                        dismissProgressbar();
                        if (t instanceof NoConnectivityException || t instanceof IOException) {
                            Util.showSnack_new(getActivity(), "No internet connection");
                        }
                    }
                });

            } catch (Exception e) {
                dismissProgressbar();
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds a row from a saved boarding; every tag on it is the server id, so closing it puts
     * that id in removal_ids.
     */
    private void addView(int position, List<Boarding> boardings) {
        Boarding boarding = boardings.get(position);
        ConstraintLayout parentLayout = (ConstraintLayout) getLayoutInflater().inflate(R.layout.layout_boarding_new_claims, null);
        parentLayout.setTag(Integer.parseInt(String.valueOf(boarding.getId())));
        TextView tv_city = parentLayout.findViewById(R.id.tv_city);
        TextView tv_Type = parentLayout.findViewById(R.id.tv_Type);
        TextView tv_check_out = parentLayout.findViewById(R.id.tv_check_out);
        TextView tv_check_in = parentLayout.findViewById(R.id.tv_check_in);
        TextView tv_Amount = parentLayout.findViewById(R.id.tv_Amount);
        TextView tv_no_of_days = parentLayout.findViewById(R.id.tv_no_of_days);
        TextView stv_city = parentLayout.findViewById(R.id.stv_city);

        AutoCompleteTextView stv_FromDate = parentLayout.findViewById(R.id.stv_FromDate);
        AutoCompleteTextView stv_ToDate = parentLayout.findViewById(R.id.stv_ToDate);

        EditText et_visit_amount = parentLayout.findViewById(R.id.et_visit_amount);
        EditText et_no_of_days = parentLayout.findViewById(R.id.et_no_of_days);
        EditText et_tax = parentLayout.findViewById(R.id.et_tax);
        EditText expense_name = parentLayout.findViewById(R.id.stv_ExpenseName);
        EditText remarks = parentLayout.findViewById(R.id.et_notes_to_agent);

        // imageCloseListener reads this tag as a String, and this row type sets it to an empty
        // one.
        tv_city.setTag("");
        BaseActivity.setMandatory(tv_no_of_days, tv_city, tv_Type, tv_check_out, tv_check_in, tv_Amount);

        // Fields are filled before the amount and tax watchers are attached at the end, so loading
        // does not trigger recalculation for each value. setCityList is attached before the city
        // name is set, so setting it requests the eligible amount of the rows already in ll_root
        // (this one is added last).
        stv_FromDate.setText(boarding.getFromDate());
        stv_ToDate.setText(boarding.getToDate());
        et_visit_amount.setText(boarding.getAmount());
        et_no_of_days.setText("" + boarding.getDays());
        et_tax.setText(boarding.getTax());
        expense_name.setText(boarding.getExpenseName());
        remarks.setText(boarding.getRemarks());

        // See the comment above; this call comes after the values are set but before the city
        // name.
        setCityList(stv_city);

        stv_city.setText(boarding.getCity().getName());

        ConstraintLayout cl_FromDate = parentLayout.findViewById(R.id.cl_FromDate);
        ConstraintLayout cl_ToDate = parentLayout.findViewById(R.id.cl_ToDate);
        ConstraintLayout cl_attach_files = parentLayout.findViewById(R.id.cl_attach_files);
        // The attach button carries the server id, which image_TAG takes when it is tapped.
        cl_attach_files.setTag(Integer.parseInt(String.valueOf(boarding.getId())));

        ImageView imageClose = parentLayout.findViewById(R.id.imageClose);

        imageClose.setTag(Integer.parseInt(String.valueOf(boarding.getId())));
        imageClose.setOnClickListener(imageCloseListener);
        ImageView iv1 = parentLayout.findViewById(R.id.iv1);
        iv1.setVisibility(View.GONE);


        setCheckOutDate(stv_FromDate, "From Date");
        setCheckOutDate(stv_ToDate, "To Date");

        et_no_of_days.addTextChangedListener(textWatcher_EligibleAmount);

        // Same attach flow as a blank row, with the server id as the target tag.
        cl_attach_files.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image_TAG = (int) cl_attach_files.getTag();
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, 1);
            }
        });

        et_visit_amount.addTextChangedListener(textWatcher);
        et_tax.addTextChangedListener(textWatcher);

        ll_root.addView(parentLayout);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume registers emit with the host, so the host can ask this section to refresh
        // its total.
        TripClaimFormActivity.bindBoarding(this::emit);
    }

    /**
     * Shows the host's total first, then recomputes, which replaces it with the freshly summed
     * figure.
     */
    @Override
    public void emit(Boolean b) {
        if (b) {
            tv_total_claim_amount.setText("" + TripClaimFormActivity.TOTAL_CLAIM_AMOUNT);
            resetCalc();
            calculateAmount();
        }
    }

    /**
     * Writes straight into the shared total view, which init sets, so an instance has to have made
     * its view before this is called.
     */
    public static void setTotalAmount(String s) {
        tv_total_claim_amount.setText(s);


    }

    /**
     * Checks every row in order: city, from date, to date, days, expense name, amount. The first
     * missing or failing value shows a message and returns false without sending. A passing list
     * is posted asynchronously, and the method returns false even then; success is handled in
     * sendImage.
     */
    public boolean saveData() {
        String get_total_days = TripClaimFormActivity.tv_total_days.getText().toString();
        String[] words = get_total_days.split(" ");
        // Takes the first space-separated word of the host's total-days text, e.g. "4 Days" gives
        // 4.
        if (words[0].trim().isEmpty()) {
            Util.showSnack_new(getActivity(), "Total days is empty");
            return false;
        } else total_days = Integer.parseInt(words[0]);
        List<BoardingItems> boardingItems = new ArrayList<>();
        for (int i = 0; i < ll_root.getChildCount(); i++) {
            View view = ll_root.getChildAt(i);
            TextView city = view.findViewById(R.id.stv_city);
            AutoCompleteTextView stv_FromDate = view.findViewById(R.id.stv_FromDate);
            AutoCompleteTextView stv_ToDate = view.findViewById(R.id.stv_ToDate);
            EditText et_no_of_days = view.findViewById(R.id.et_no_of_days);
            EditText expense_name = view.findViewById(R.id.stv_ExpenseName);

            EditText visit_amount = view.findViewById(R.id.et_visit_amount);
            EditText tax = view.findViewById(R.id.et_tax);
            EditText remarks = view.findViewById(R.id.et_notes_to_agent);
            TextView tv_eligible_amt = view.findViewById(R.id.tv_eligible_amt);
            LinearLayout divItemContainer = view.findViewById(R.id.add_view_attachments);
            BoardingItems boardingItems1 = new BoardingItems();
            // Every item goes out with an empty id, whatever its row's tag.
            boardingItems1.setId("");
            String city_name_1 = city.getText().toString();
            String city_id_1 = "";
            // Same exact-name lookup as setEligibleAmount, but over the list kept by the
            // constructor.
            for (Entity entity_ : cityList) {
                if (!city_name_1.toLowerCase().contains("select")) {
                    if (entity_.getName().equals(city_name_1)) {
                        city_id_1 = entity_.getId();
                    }
                }
            }

            if (!city_id_1.isEmpty()) {
                boardingItems1.setCity_id(city_id_1);
            } else {
                Util.showSnack_new(getActivity(), "Please Select the City");
                return false;
            }
            String fromdate_1 = stv_FromDate.getText().toString();
            if (!fromdate_1.isEmpty()) {
                boardingItems1.setFrom_date(fromdate_1);
            } else {
                Util.showSnack_new(getActivity(), "Please Select the From Date");
                return false;
            }
            String todate_1 = stv_ToDate.getText().toString();
            if (!todate_1.isEmpty()) {
                boardingItems1.setTo_date(todate_1);
            } else {
                Util.showSnack_new(getActivity(), "Please Select the To Date");
                return false;
            }
            String numberofdays_1 = et_no_of_days.getText().toString();
            if (!numberofdays_1.isEmpty()) {
                int days = Integer.parseInt(numberofdays_1);
                // Each row is checked on its own against the trip total, e.g. with 4 trip days a
                // row of 5 is refused, while two rows of 3 both pass.
                if (total_days >= days) {
                    boardingItems1.setDays("" + numberofdays_1);
                } else {
                    Util.showSnack_new(getActivity(), "Total boarding days should be less than total trip days");
                    return false;
                }
            } else {
                Util.showSnack_new(getActivity(), "Please enter the No of Days");
                return false;
            }
            String expensename_1 = expense_name.getText().toString();
            if (!expensename_1.isEmpty()) {
                boardingItems1.setExpense_name(expensename_1);
            } else {
                Util.showSnack_new(getActivity(), "Please enter your expense");
                return false;
            }
            String eligibleamountcheck = tv_eligible_amt.getText().toString();
            if (!eligibleamountcheck.isEmpty()) {
                boardingItems1.setEligible_amount(eligibleamountcheck);
            }
            String amount_1 = visit_amount.getText().toString();
            if (!amount_1.isEmpty()) {
                boardingItems1.setAmount(amount_1);
                // With no eligible amount shown, the row counts as eligible for 0.00, so any
                // positive amount raises the deviation flag.
                if(eligibleamountcheck.isEmpty()){
                    eligibleamountcheck="0.00";
                }
                // Sets the session's deviation flag when the amount is above the eligible figure,
                // e.g. 1600 against 1500. The flag is set even if a later row then fails, and
                // nothing here sets it back.
                if(Double(eligibleamountcheck)<Double(amount_1)){
                    SessionData.getInstance().setDeviation_check(1);
                }
            } else {
                Util.showSnack_new(getActivity(), "Please enter your Amount");
                return false;
            }
            // Tax and remarks are optional and go out as empty strings when blank.
            String tax_1 = tax.getText().toString();
            if (!tax_1.isEmpty()) {
                boardingItems1.setTax("" + tax_1);
            } else {
                boardingItems1.setTax("");
            }
            String remarks_1 = remarks.getText().toString();
            if (!remarks_1.isEmpty()) {
                boardingItems1.setRemarks(remarks_1);
            } else {
                boardingItems1.setRemarks("");
            }

            boardingItems.add(boardingItems1);
        }

        BoardingRequest boardingRequest = new BoardingRequest();
        boardingRequest.setIs_boarding("1");
        boardingRequest.setTrip_id(String.valueOf(formData.getTrip().getId()));
        boardingRequest.setTrip_total_days("" + total_days);
        boardingRequest.setBoardingItems(boardingItems);
        // The removal lists go out as strings built by passArrayString.
        boardingRequest.setBoardings_removal_id(passArrayString(removal_ids));
        // The claim total is sent as the text currently shown, not recomputed.
        boardingRequest.setClaim_total_amount(tv_total_claim_amount.getText().toString());
        boardingRequest.setAttachment_removal_idsArrayList(passArrayString(removal_ids_attachments));


        ApiInterface apiService = ApiClient.getClient(getContext()).create(ApiInterface.class);
        showProgressbar();
        try {
            Call<BoardingSaveResponse> call = apiService.getTripClaimSave(boardingRequest);

            call.enqueue(new Callback<BoardingSaveResponse>() {
                @Override
                public void onResponse(Call<BoardingSaveResponse> call, Response<BoardingSaveResponse> response) {
                    dismissProgressbar();
                    if (response.code() == 500) {
                        Crashlytics.log(1, String.valueOf(response.body()), call.request().toString());
                        Util.showSnack(getActivity(), "Server Error");
                    } else if (response != null && response.body() != null) {
                        BoardingSaveResponse boardingSaveResponse = response.body();

                        if (boardingSaveResponse.getSuccess()) {
                            // Only a success flag moves on to the upload and the rebuild of the
                            // rows.
                            sendImage(boardingSaveResponse);
                        }
                        else {
                            // Only the first error is shown; an empty error list shows nothing.
                            if(boardingSaveResponse.getErrors()!=null){
                                if(boardingSaveResponse.getErrors().size()!=0){
                                    Util.showSnack_new(getActivity(), "" + boardingSaveResponse.getErrors().get(0));
                                }
                            }else {
                                Util.showSnack_new(getActivity(), "Boarding failed to save");
                            }
                        }

                    } else if (response.errorBody() != null) {
                        Util.showSnack_new(getActivity(), "Server Error");
                    }
                }

                @Override
                public void onFailure(Call<BoardingSaveResponse> call, Throwable t) {
                    dismissProgressbar();
                    if (t instanceof NoConnectivityException || t instanceof IOException) {
                        Util.showSnack_new(getActivity(), "No internet connection");
                    } else {
                        Util.showSnack_new(getActivity(), "Server Error");
                    }
                }
            });

        } catch (Exception e) {
            dismissProgressbar();
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs after a successful save: starts the upload, clears both removal lists, rebuilds the
     * rows from the server's copy, passes the total to LocalFragment and moves the pager to index
     * 3.
     */
    private void sendImage(BoardingSaveResponse boardingSaveResponse) {

        // Must run before setResponse: it reads each row's attached files out of ll_root while
        // building the upload, and setResponse then throws those rows away.
        saveAttachments();

        removal_ids.clear();
        removal_ids_attachments.clear();

        // Rebuilding gives new rows their server ids, so a later close is recorded for removal.
        setResponse(boardingSaveResponse);
        LocalFragment.setTotalAmount(tv_total_claim_amount.getText().toString());

        TripClaimFormActivity.viewPager.setCurrentItem(3);
        Util.showSnack(getActivity(), "Boarding Saved Successfully");
    }

    /**
     * Replaces every row with the saved boardings from the response; any row attachments still in
     * the old views go with them.
     */
    private void setResponse(BoardingSaveResponse response) {
        ll_root.removeAllViews();
        List<Boarding> boardings = response.getSavedBoardings().getBoardings();
        for (int i = 0; i < boardings.size(); i++) {
            addView(i, boardings);
        }
        // A row asks for the amounts of the rows before it only, so the last one asks here.
        setEligibleAmount();
    }

    /**
     * Runs on every change to any row's day count. An empty day count is treated as 1, which
     * restores the per-day value from the tag. A row whose eligible amount has not come yet is left
     * as it is.
     */
    private void calculateEligibleAmount() {
        for (int i = 0; i < ll_root.getChildCount(); i++) {
            ConstraintLayout view = (ConstraintLayout) ll_root.getChildAt(i);
            EditText et_no_of_days = (EditText) view.findViewById(R.id.et_no_of_days);
            TextView tv_eligible_amt = (TextView) view.findViewById(R.id.tv_eligible_amt);
            String no_days = et_no_of_days.getText().toString();
            if (no_days.isEmpty())
                no_days = "1";
            int no_day = Integer.parseInt(no_days);
            // A null tag means the row's eligible amount has not come in yet, and the row is
            // skipped.
            if (tv_eligible_amt.getTag() == null) {
                continue;
            }
            if (no_day == 1) {
                tv_eligible_amt.setText("" + ((String) tv_eligible_amt.getTag()));
            } else {
                // Multiplies the per-day amount kept in the tag, truncated to int, by the day count,
                // e.g. "750.5" with 2 days shows 1500.
                tv_eligible_amt.setText("" + (no_day * (int) Double((String) tv_eligible_amt.getTag())));
            }
        }
    }

    /**
     * Shared by every row's day-count field, so editing any one rescales all rows.
     */
    TextWatcher textWatcher_EligibleAmount = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            calculateEligibleAmount();
        }
    };

    /**
     * Called by the attachment adapter when a saved attachment is tapped. Images, matched by name
     * substring, are shown full screen through Picasso with a placeholder on error; PDFs go to an
     * outside viewer. A model with id -1 goes straight to callActionsView whatever its name.
     */
    @Override
    public void ActionsView(DropDownModel dropDownModel) {
        if (dropDownModel.getId() != -1) {
            if (dropDownModel.getValue().toLowerCase().contains("jpg") || dropDownModel.getValue().toLowerCase().contains("jpeg") || dropDownModel.getValue().toLowerCase().contains("png")) {
                final Dialog nagDialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                nagDialog.setContentView(R.layout.popup_image);
                ImageView ivPreview = (ImageView) nagDialog.findViewById(R.id.iv);
                ImageView back = nagDialog.findViewById(R.id.iv_close);
                nagDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                nagDialog.setCancelable(true);
                nagDialog.setCanceledOnTouchOutside(true);
                nagDialog.show();
                String path = dropDownModel.getValue();
                // The progress bar stays up until Picasso reports success or error.
                showProgressbar();

                Picasso.get().load(path).error(R.drawable.tvs_partsmart).into(ivPreview, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        dismissProgressbar();
                    }

                    @Override
                    public void onError(Exception e) {
                        dismissProgressbar();
                    }
                });
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nagDialog.dismiss();
                    }
                });

            } else if (dropDownModel.getValue().toLowerCase().contains("pdf")) {
                callActionsView(dropDownModel.getValue());
            }
        } else {
            callActionsView(dropDownModel.getValue());
        }
    }

    @Override
    public void ActionsView_(DropDownModel dropDownModel) {

    }


    private void callActionsView(String value) {
        if (value.toLowerCase().contains("pdf")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The value is the saved file's address on the server.
            intent.setDataAndType(Uri.parse(value), "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            Intent target = Intent.createChooser(intent, "Open File");
            try {
                startActivity(target);
            } catch (ActivityNotFoundException e) {
                // no app available to open the file
            }
        } else if ((value.toLowerCase().contains("jpg")) || (value.toLowerCase().contains("jpeg")) || (value.toLowerCase().contains("png"))) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(value), "image/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            Intent target = Intent.createChooser(intent, "Open File");
            try {
                startActivity(target);
            } catch (ActivityNotFoundException e) {
                // no app available to open the file
            }
        }
    }

    @Override
    public void Actions() {

    }

    @Override
    public void ActionsView(String s) {

    }

    /**
     * Called by the adapter when a saved attachment is removed: drops it from the shown list,
     * records its id for the next save and refreshes the list. A thrown exception is printed and
     * ignored; if the removal itself throws, the id is not recorded.
     */
    @Override
    public void ActionIds(DropDownModel dropDownModel, boolean isChecked, int pos) {
        try {
            attachementsArrayList.remove(pos);
            removal_ids_attachments.add(String.valueOf(dropDownModel.getId()));
            attachment_adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void ActionIds(String s, boolean isChecked, int pos) {


    }

    @Override
    public void ActionIds_(DropDownModel dropDownModel, boolean isChecked, int pos) {
    }
}
