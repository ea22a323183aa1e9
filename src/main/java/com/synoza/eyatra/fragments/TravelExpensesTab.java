/*
 * Builds and saves the transport part of a trip claim. It shows one editable row per visit of the
 * trip, with times, travel mode, kilometres, toll, amount, tax, GSTIN, reference number and notes,
 * plus a list of claim-level attachments. init wires the widgets; when a trip is set, addView
 * inflates the rows into addLayout in visit order, fetches each row's eligible amount and
 * travel-mode category, and attaches watchers. With those watchers, km edits recompute a row's
 * amount, and amount, tax or toll edits recompute the claim total through calculateAmount. Totals
 * live in static fields here and in TripClaimFormActivity, so instances and other tabs share them.
 * Next uploads new attachments, then saveData(true) validates rows, posts a TransportClaimRequest
 * and moves the pager to page 1 on success.
 */
package com.synoza.eyatra.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.gson.internal.LinkedTreeMap;
import com.squareup.picasso.Picasso;
import com.synoza.eyatra.R;
import com.synoza.eyatra.activities.TripClaimFormActivity;
import com.synoza.eyatra.adapters.Attachment_Adapter;
import com.synoza.eyatra.dialogs.DropDownDialog;
import com.synoza.eyatra.helpers.BaseActivity;
import com.synoza.eyatra.helpers.BaseFragment;
import com.synoza.eyatra.helpers.CustOnTouchListener;
import com.synoza.eyatra.helpers.CustomListeners.CallActions;
import com.synoza.eyatra.helpers.CustomListeners.ListenerFormData;
import com.synoza.eyatra.helpers.CustomListeners.ListenerNotesVisibility;
import com.synoza.eyatra.helpers.CustomListeners.OnSwipListener;
import com.synoza.eyatra.helpers.GetActualPath;
import com.synoza.eyatra.helpers.SessionData;
import com.synoza.eyatra.helpers.Util;
import com.synoza.eyatra.models.DropDownModel;
import com.synoza.eyatra.models.api_responses.Extras;
import com.synoza.eyatra.models.api_responses.GradeExpenseResponse;
import com.synoza.eyatra.models.api_responses.StandardResponse;
import com.synoza.eyatra.models.api_responses.TripClaimFormData;
import com.synoza.eyatra.models.collections.Entity;
import com.synoza.eyatra.models.collections.TravelDatesList;
import com.synoza.eyatra.models.collections.Trip;
import com.synoza.eyatra.models.collections.Visit;
import com.synoza.eyatra.models.request_parameters.Req_Collection.Visit_Request;
import com.synoza.eyatra.models.request_parameters.TransportClaimRequest;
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
 * Implements View.OnClickListener for the Next and Cancel buttons, ListenerFormData so the host
 * can push fresh form data through TripClaimFormData, and CallActions so Attachment_Adapter can
 * report taps and deletions back through ActionsView and ActionIds.
 */
public class TravelExpensesTab extends BaseFragment implements View.OnClickListener, ListenerFormData, OnSwipListener, CallActions {
    private static final String TAG = "TravelExpensesTab";
    /**
     * Static, so the data stored by the two-argument constructor is shared by every instance, and
     * the static ticketAmountCalc can read travel rates without a fragment reference.
     */
    private static TripClaimFormData formData;
    private List<Entity> travel_modes;
    /**
     * Holds one ConstraintLayout row per visit, added in visit order; saveData pairs child i with
     * visits.get(i), so rows must stay one per visit in the same order. Static so calculateAmount
     * can walk it.
     */
    static LinearLayout addLayout;
    private Button bt_lodging_next, bt_lodging_cancle;
    /**
     * Activity given to the constructor; ticketAmountCalc and saveData use it as the anchor for
     * snack messages.
     */
    private static Activity activity_;
    private static List<Visit> visits_ = new ArrayList<>();
    private ProgressDialog progressDialog;
    private TextView tv_eligible_amt;
    private int testCount = 3;
    /**
     * String form of the tag of the row whose attach area was tapped last; onActivityResult with
     * request code 1 adds the picked file only to the row whose tag string equals it.
     */
    private String flagTest = "";
    ArrayList<String> travel_mode_list = new ArrayList<>();
    ArrayAdapter travel_mode_select_adaptor;
    private String vehicle_claim_status = "";
    /**
     * Whole trip days; stays 0 until a positive hour span has been computed.
     */
    public static long totalTripDays;
    private static double temp_amt = 0.0;
    /**
     * Set by addView: the start comes from the first visit's departure, the end from the last
     * visit's arrival, each as "date time" text for Daybetween.
     */
    String final_start_date = "", final_end_date = "";

    private LinearLayout attachment_layout;
    /**
     * Attachments already stored on the server, shown in rv1. ActionIds removes entries from here
     * and records their ids for deletion.
     */
    private ArrayList<DropDownModel> attachementsArrayList = new ArrayList<>();

    /**
     * Ids of server attachments the user removed. saveData sends them with the claim; init creates
     * a fresh empty list on each call.
     */
    private ArrayList<String> removal_ids_attachments;
    private Attachment_Adapter attachment_adapter;
    private RecyclerView rv1;
    String userChoosenTask = "";
    /**
     * Output URI handed to the camera in callCameraIntent. The request-code-100 result reads the
     * photo from it when no data Intent comes back, then replaces it with the saved file's path.
     */
    private Uri uri;
    /**
     * Set by the two-argument constructor or by TripClaimFormData; while it is null, init builds
     * no rows.
     */
    public Trip trip;
    public Extras extras;

    /**
     * Leaves trip and extras null, so init only shows a zero total until TripClaimFormData
     * supplies data.
     */
    public TravelExpensesTab() {

    }

    /**
     * Stores the form data statically, then takes trip and extras from it; a null
     * tripClaimFormData throws here.
     */
    public TravelExpensesTab(TripClaimFormData tripClaimFormData, Activity activity) {
        formData = tripClaimFormData;
        trip = formData.getTrip();
        extras = formData.getExtras();
        activity_ = activity;
    }

    /**
     * setRetainInstance(true) keeps this instance, with its trip and extras fields, across
     * configuration changes; the view itself is still rebuilt through onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

    }

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view must be assigned before init, because init looks up every widget on it.
        view = inflater.inflate(R.layout.fragment_transport_expenses, container, false);
        init();
        return view;
    }

    private void initLoadView() {
        addLayout = (LinearLayout) view.findViewById(R.id.addView_of_transport);
        ConstraintLayout childLayout = (ConstraintLayout) getLayoutInflater().inflate(R.layout.layout_travel_expense_form, null);
        childLayout.setTag(1);
        addLayout.addView(childLayout);
    }

    /**
     * Looks up widgets and wires buttons, then rebuilds the visit rows and the server attachment
     * list. It runs from onCreateView and again from TripClaimFormData after the rows are cleared.
     */
    private void init() {

        rv1 = (RecyclerView) view.findViewById(R.id.rv1);

        addLayout = (LinearLayout) view.findViewById(R.id.addView_of_transport);
        // Static label shared with calculateAmount and emit; whichever instance ran init last owns
        // it.
        tv_total_claim_amount = view.findViewById(R.id.tv_Total_Claim_amount);
        //Button
        bt_lodging_next = (Button) view.findViewById(R.id.bt_lodging_next);
        bt_lodging_next.setOnClickListener(this);

        bt_lodging_cancle = (Button) view.findViewById(R.id.bt_lodging_cancle);
        bt_lodging_cancle.setOnClickListener(this);

        ConstraintLayout attach_files = (ConstraintLayout) view.findViewById(R.id.cl_transport_attach_files);
        attachment_layout = (LinearLayout) view.findViewById(R.id.add_lodging_view_attachments);
        removal_ids_attachments = new ArrayList<>();

        // Request code 100 routes the result to the claim-level attachment list, not to a single
        // row.
        attach_files.setOnClickListener(v -> selectImage(100));

        tv_total_claim_amount.setText("0");
        // Without a trip the total stays "0". With one, rows are built first so resetInitCalc has
        // fields to read, and the label shows the activity-wide total rather than this tab's sum.
        if (trip != null) {
            addView();
            tv_total_claim_amount.setText(TripClaimFormActivity.TOTAL_CLAIM_AMOUNT + "");
            resetInitCalc();
        }


        // Server transport attachments are listed only when the trip has at least one lodging.
        if (formData != null && formData.getTrip().getLodgings() != null && formData.getTrip().getLodgings().size()
                != 0) {
            try {
                if (formData.getTrip().getTransport_attachments() != null) {
                    for (int j = 0; j < formData.getTrip().getTransport_attachments().size(); j++) {
                        DropDownModel tmpModel = new DropDownModel();
                        // The id passes through String.valueOf and Integer.parseInt. A non-numeric
                        // id throws, is caught below, and leaves the list partly filled; the
                        // adapter stays unset if this happens before it is created.
                        tmpModel.setId(Integer.parseInt(String.valueOf(formData.getTrip().getTransport_attachments().get(j).getId())));
                        // Prefixing Util.DOMAIN_TRANSPORT_STORAGE turns the stored name into the
                        // location that ActionsView loads with Picasso or hands to a viewer.
                        tmpModel.setValue(Util.DOMAIN_TRANSPORT_STORAGE + formData.getTrip().getTransport_attachments().get(j).getValue());
                        attachementsArrayList.add(tmpModel);
                    }
                    // The adapter gets this fragment as its CallActions, so its taps and deletions
                    // arrive in ActionsView and ActionIds.
                    attachment_adapter = new Attachment_Adapter(attachementsArrayList, getContext(), this);
                    rv1.setAdapter(attachment_adapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Offers camera or gallery and passes requestCode through unchanged, so onActivityResult can
     * tell which list the result belongs to. "Cancel" only closes the dialog.
     */
    private void selectImage(Integer requestCode) {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    callCameraIntent(requestCode);
                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask = "Choose from Library";
                    // ACTION_GET_CONTENT limited to openable images; the chosen item's URI comes
                    // back in data.getData().
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    Intent intent1 = new Intent(Intent.ACTION_CHOOSER);
                    intent1.putExtra(Intent.EXTRA_INTENT, intent);
                    intent1.putExtra(Intent.EXTRA_TITLE, "Select");

                    startActivityForResult(intent, requestCode);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Prepares a file in external storage, named with the current time in milliseconds, and asks
     * the camera to write the photo there.
     */
    private void callCameraIntent(Integer requestCode) {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File photo = new File(Environment.getExternalStorageDirectory(), "file" + System.currentTimeMillis() + ".jpg");

        // The camera app gets a content URI from the app's FileProvider rather than a file path,
        // and the grant flags below let it write to that URI.
        uri = FileProvider.getUriForFile(getActivity(), "com.synoza.eyatra.fileprovider", photo);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // When EXTRA_OUTPUT is set, the camera may return no data Intent; onActivityResult treats
        // data == null as the camera case and reads the stored uri field instead.
        startActivityForResult(intent, requestCode);
        getActivity().grantUriPermission("com.tvsautomobiles.power.fileprovider", uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    private static TextView tv_total_claim_amount;

    /**
     * Re-sums toll, amount and tax over every row and merges the sum with the other tabs' totals.
     * Text that does not parse, including the "--" placeholder, counts as 0 through Double.
     * Example: row one with toll 50, amount 1000 and tax 180, and row two with amount 500, gives
     * claim_total 1730.
     */
    public static void calculateAmount() {
        double claim_total = 0;
        for (int i = 0; i < addLayout.getChildCount(); i++) {
            ConstraintLayout layout = (ConstraintLayout) addLayout.getChildAt(i);
            EditText et_visit_amount = (EditText) layout.findViewById(R.id.et_visit_amount);
            EditText et_tax_amount = (EditText) layout.findViewById(R.id.et_tax_amount);
            EditText et_toll_fee = (EditText) layout.findViewById(R.id.et_toll_fee);

            // Only the toll text is trimmed before the empty check; all three values still go
            // through Double, which yields 0 for unparseable text.
            if (!et_toll_fee.getText().toString().trim().isEmpty()) {
                try {
                    claim_total += Double(et_toll_fee.getText().toString().trim());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            if (!et_visit_amount.getText().toString().isEmpty()) {
                try {
                    claim_total += Double(et_visit_amount.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
            if (!et_tax_amount.getText().toString().isEmpty()) {
                try {
                    claim_total += Double(et_tax_amount.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // The activity total is rewritten after each row with the running sum, so only the
            // value written after the last row is complete. With no rows, the totals and the label
            // keep their previous values.
            TripClaimFormActivity.TOTAL_CLAIM_AMOUNT = TripClaimFormActivity.temp_lodging + TripClaimFormActivity.temp_boarding + TripClaimFormActivity.temp_others + claim_total;
            tv_total_claim_amount.setText(TripClaimFormActivity.TOTAL_CLAIM_AMOUNT + "");
            // tavel_total_amount and TripClaimFormActivity.tem_travel hold only this tab's share,
            // without lodging, boarding or others.
            tavel_total_amount = claim_total;
            TripClaimFormActivity.tem_travel = claim_total;
        }
    }

    /**
     * Amount for a km-based mode is distance times the per-km rate found in
     * formData.getTravel_values() for the visit's travel mode id. Example: from 1200, to 1350 and
     * rate "8" give 150 * 8 = 1200.0, written to the amount field, which is then locked. If no
     * rate is found, the amount is cleared and left editable.
     */
    public static void ticketAmountCalc(Visit visit, TextView et_to_km_, TextView
            et_from_km_, TextView et_visit_amount_) {
        try {
            // A non-numeric travel mode id or a missing map throws here and is caught by the outer
            // catch, leaving the row unchanged.
            String amount = formData.getTravel_values().get(Integer.parseInt(visit.getTravel_mode_id()));
            // Nothing is computed when the to-km field is disabled, empty, "--" or "0.00"; this
            // covers rows whose category blanked the km fields.
            if (et_to_km_.isEnabled() && !et_to_km_.getText().toString().equals("--") & !et_to_km_.getText().toString().isEmpty() && !et_to_km_.getText().toString().equals("0.00")) {
                double to_km = et_to_km_.getText().toString().isEmpty() ? 0 : Double.parseDouble("" + et_to_km_.getText());

                // An empty or "--" from-km counts as 0, so the distance becomes the whole to-km
                // reading.
                double from_km = et_from_km_.getText().toString().isEmpty() ||
                        et_from_km_.getText().toString()
                                .equals("--") ? 0 :
                        Double.parseDouble("" + et_from_km_.getText());

                // The message only warns; the calculation below still runs.
                if (to_km < from_km) {
                    Util.showSnack(activity_, "To km should be greater then From km");
                }
                double total_km = to_km - from_km;
                double total = 0.0;
                try {
                    if (amount != null) {
                        total = total_km * Double.parseDouble(amount);
                    }
                    if (amount != null) {
                        et_visit_amount_.setText(total + "");
                        et_visit_amount_.setEnabled(false);
                    } else {
                        et_visit_amount_.setText("");
                        et_visit_amount_.setEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Parse helper used for every amount: any parse failure, including null or "--", gives 0.0
     * instead of an exception. Example: "12.5" gives 12.5, "--" gives 0.0.
     */
    public static double Double(String str) {
        try {
            return Double.parseDouble(str);
        } catch (Exception e) {
            return 0.0D;
        }
    }


    /**
     * Inflates one row per visit and tags it with the visit index. It fills saved values, wires
     * the pickers, the travel-mode dropdown and the watchers, then fetches eligible amounts. An
     * exception in a row is caught and stops the rest of that row's setup.
     */
    private void addView() {
        List<Visit> visits = trip.getVisits();
        visits_ = trip.getVisits();
        List<Entity> travel_lists = new ArrayList<>();
        // Transport starts out marked as saved when there is at least one visit; any incomplete
        // row clears the flag at the end of its setup.
        if (visits.size() > 0) {
            ((TripClaimFormActivity) getActivity()).isTransportSaved = true;
        }
        for (int i = 0; i < visits.size(); i++) {
            try {
                final Visit visit = visits.get(i);
                ConstraintLayout childLayout = (ConstraintLayout) getLayoutInflater().inflate(R.layout.layout_travel_expense_form, null);
                // The row tag is the visit index; flagTest is later compared with it as a string.
                childLayout.setTag(i);
                //Selecting From City
                TextView tv_from_city = (TextView) childLayout.findViewById(R.id.tv_from_city);
                TextView tv_Mode_of_Transport = (TextView) childLayout.findViewById(R.id.tv_Mode_of_Transport);
                TextView tv_Amount_with_GST = (TextView) childLayout.findViewById(R.id.tv_Amount_with_GST);
                TextView tv_Tax = (TextView) childLayout.findViewById(R.id.tv_Tax);
                TextView tv_Ref_No = (TextView) childLayout.findViewById(R.id.tv_Ref_No);

                TextView tv_eligible_amt = (TextView) childLayout.findViewById(R.id.tv_eligible_amt);

                ConstraintLayout cl_eligible_amt = (ConstraintLayout) childLayout.findViewById(R.id.cl_eligible_amt);
                ConstraintLayout cl_lodging_claim_amount = (ConstraintLayout) childLayout.findViewById(R.id.cl_lodging_claim_amount);
                ConstraintLayout cl_tax_amount = (ConstraintLayout) childLayout.findViewById(R.id.cl_tax_amount);
                ConstraintLayout cl_fromCity = (ConstraintLayout) childLayout.findViewById(R.id.cl_fromCity);
                EditText et_gstin = (EditText) childLayout.findViewById(R.id.et_gstin);

                EditText et_toll_fee = (EditText) childLayout.findViewById(R.id.et_toll_fee);
                EditText et_from_km = (EditText) childLayout.findViewById(R.id.tv_from_km);
                EditText et_to_km = (EditText) childLayout.findViewById(R.id.tv_to_km);
                EditText et_visit_amount = (EditText) childLayout.findViewById(R.id.et_visit_amount);
                EditText et_tax_amount = (EditText) childLayout.findViewById(R.id.et_tax_amount);
                EditText et_Ref_No = (EditText) childLayout.findViewById(R.id.et_Ref_No);
                EditText et_notes_to_agent = (EditText) childLayout.findViewById(R.id.et_notes_to_agent);

                // For agent-booked visits the amount, tax and eligible-amount sections are hidden.
                if (!visit.getBooking_method().getName().isEmpty() && visit.getBooking_method().getName().contains("Agent")) {
                    tv_Amount_with_GST.setVisibility(View.GONE);
                    tv_Tax.setVisibility(View.GONE);
                    cl_lodging_claim_amount.setVisibility(View.GONE);
                    cl_tax_amount.setVisibility(View.GONE);
                    cl_eligible_amt.setVisibility(View.GONE);
                }
                BaseActivity.setMandatory(tv_Mode_of_Transport, tv_Amount_with_GST, tv_Ref_No);

                // A visit without a from or to city throws here; the row is then skipped before it
                // is added to addLayout.
                tv_from_city.setText(visit.getFrom_city().getName());
                ((TextView) childLayout.findViewById(R.id.tv_to_city)).setText(visit.getTo_city().getName());
                ConstraintLayout cl_DepartDate = (ConstraintLayout) childLayout.findViewById(R.id.cl_DepartDate);
                AutoCompleteTextView tv_visit_departure_date = (AutoCompleteTextView) childLayout.findViewById(R.id.tv_visit_departure_date);
                TextView tv_visit_departure_time = (TextView) childLayout.findViewById(R.id.tv_visit_departure_time);
                ConstraintLayout cl_Arrival = (ConstraintLayout) childLayout.findViewById(R.id.cl_Arrival);
                AutoCompleteTextView tv_arrival_date = (AutoCompleteTextView) childLayout.findViewById(R.id.tv_arrival_date);
                TextView tv_arrival_time = (TextView) childLayout.findViewById(R.id.tv_arrival_time);
                //To set the value from visit

                final String visit_departure_date = visit.getDeparture_date();
                final String visit_departure_time = visit.getDeparture_time();
                final String visit_arrival_date = visit.getArrival_date();
                final String visit_arrival_time = visit.getArrival_time();

                setText(tv_visit_departure_date, visit_departure_date);
                setText(tv_visit_departure_time, visit_departure_time);
                setText(tv_arrival_date, visit_arrival_date);
                setText(tv_arrival_time, visit_arrival_time);

                // Km and toll are filled before any watcher is attached, so these values do not
                // trigger ticketAmountCalc.
                if (visit.getSelf_booking() != null) {
                    setText(et_from_km, visit.getSelf_booking().getKm_start());
                    setText(et_to_km, visit.getSelf_booking().getKm_end());
                    setText(et_toll_fee, visit.getSelf_booking().getToll_fee());
                }

                // The first visit gives the trip start and the last gives the trip end, in the
                // "dd-MM-yyyy hh:mm aa" form that Daybetween parses.
                if (i == 0) {
                    final_start_date = visit_departure_date + " " + visit_departure_time;
                }
                if (visits.size() == i + 1) {
                    final_end_date = visit_arrival_date + " " + visit_arrival_time;
                }

                if(!final_start_date.isEmpty() && !final_end_date.isEmpty()){
                    // The span from the first visit's departure to the last visit's arrival is
                    // shown as days, and kept in totalTripDays for saving: under 24 hours is 1
                    // Day, otherwise hours / 24 + 1. For example, 30 hours shows "2 Days". This
                    // only runs once both ends are known, which is on the last row.
                    long str = Daybetween(final_start_date, final_end_date, "dd-MM-yyyy hh:mm aa");
                    if (str > 0) {
                        if (str < 24) {
                            TripClaimFormActivity.tv_total_days.setText(1 + " Day");
                            totalTripDays = 1;
                        } else {
                            TripClaimFormActivity.tv_total_days.setText((str / 24) + 1 + " Days");
                            totalTripDays = (str / 24) + 1;
                        }
                    }
                }


                // Both date fields get the same travel-date suggestions; picking a date opens the
                // time picker and then re-runs setTotalDate.
                setCheckOutDate(tv_arrival_date, tv_arrival_time, "arrival");
                setCheckOutDate(tv_visit_departure_date, tv_visit_departure_time, "depature");
                TextView stv_travel_mode = (TextView) childLayout.findViewById(R.id.stv_travel_mode);
                stv_travel_mode.setTag(i);
                String travel_mode_id = visit.getTravel_mode_id();
                String travel_mode_str = visit.getTravel_mode().getName();
                stv_travel_mode.setText(visit.getTravel_mode().getName());
                // Choosing a mode in the dialog fetches that mode's category and enables or blanks
                // this row's fields to match.
                stv_travel_mode.setOnClickListener(v -> {
                    DropDownDialog dropDownDialog = new DropDownDialog(getContext(), formData.getExtras().getTravelModeList());
                    dropDownDialog.setListener((view_, travelModeId) -> {
                        transport_mode_claim_status(childLayout, travelModeId);
                    });
                    dropDownDialog.show(stv_travel_mode, "Travel Mode");
                });

                TextWatcher watcher;

                // Before the mode label changes, the amount is cleared and then either locked,
                // when a rate is found for the tag's key, or set to "--" and left editable. After
                // the change, the amount is recomputed from the km fields.
                watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        String amount = formData.getTravel_values()
                                .get(Integer.parseInt(stv_travel_mode.getTag().toString()));
                        et_visit_amount.getText().clear();
                        if (amount != null) {
                            et_visit_amount.setEnabled(false);
                            visit.setTravel_mode_id(stv_travel_mode.getTag().toString());

                        } else {
                            et_visit_amount.setText("--");
                            et_visit_amount.setEnabled(true);
                        }

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Uses the visit captured for this row, so each row recalculates
                        // independently.
                        ticketAmountCalc(visit, et_to_km, et_from_km, et_visit_amount);

                    }
                };

                stv_travel_mode.addTextChangedListener(watcher);

                //setting amount
                if (visit.getSelf_booking() != null && !visit.getSelf_booking().getAmount().isEmpty()) {
                    String amount = visit.getSelf_booking().getAmount();
                    et_visit_amount.setText(amount);
                    et_visit_amount.setEnabled(false);
                }

                Button bt_Agent = (Button) childLayout.findViewById(R.id.bt_Agent);
                Button bt_Self = (Button) childLayout.findViewById(R.id.bt_Self);
                // Highlights the Agent or Self button from the visit's booking method.
                setBookingPreference(visit, bt_Agent, bt_Self);

                // Each row replaces the session's notes-visibility listener with one that ignores
                // calls.
                SessionData.getInstance().setListenerNotesVisibility(new ListenerNotesVisibility() {
                    @Override
                    public void notesVisbility(Boolean boole, View view) {
                    }
                });


                //For Document Storage
                final ConstraintLayout cl_attach_files = (ConstraintLayout) childLayout.findViewById(R.id.cl_attach_files);
                // The attach area carries the same index as its row, so the picker result can find
                // this row again.
                cl_attach_files.setTag(i);

                ImageView savedImageView = (ImageView) childLayout.findViewById(R.id.iv1);
                savedImageView.setVisibility(View.GONE);
                cl_Arrival.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });


                // Any file type may be picked; request code 1 sends the result to this row's own
                // attachment list.
                cl_attach_files.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // Saved before starting the picker, because the result arrives later in
                        // onActivityResult with no view reference.
                        flagTest = cl_attach_files.getTag().toString();
                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.setType("*/*");
                        startActivityForResult(i, 1);


                    }
                });

                LinearLayout attachment_view = (LinearLayout) childLayout.findViewById(R.id.add_view_attachments);

                // The row is attached before the category request, so the asynchronous response
                // has a row to update.
                addLayout.addView(childLayout);
                // A non-numeric travel mode id throws here; the row stays in addLayout but gets
                // none of the watchers below.
                transport_mode_claim_status(childLayout, Integer.parseInt(travel_mode_id));


                // One watcher shared by amount, tax and toll: any edit re-sums every row through
                // calculateAmount.
                TextWatcher calculationTextWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        calculateAmount();
                    }
                };

                et_visit_amount.addTextChangedListener(calculationTextWatcher);
                et_tax_amount.addTextChangedListener(calculationTextWatcher);
                et_toll_fee.addTextChangedListener(calculationTextWatcher);

                // Km edits recompute the amount. That write fires the amount watcher, so a km
                // change also refreshes the claim total.
                et_from_km.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        ticketAmountCalc(visit, et_to_km, et_from_km, et_visit_amount);
                    }
                });

                // Same chain for the to-km field: ticketAmountCalc sets the amount, then
                // calculateAmount updates the total.
                et_to_km.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        ticketAmountCalc(visit, et_to_km, et_from_km, et_visit_amount);
                    }
                });

                // These fields are filled after the watchers exist, so setting the saved amount
                // can trigger the recalculation chain.
                if (visit.getSelf_booking() != null) {
                    setText(et_gstin, visit.getSelf_booking().getGstin());
                    setText(et_tax_amount, visit.getSelf_booking().getTax());
                    setText(et_Ref_No, visit.getSelf_booking().getReference_number());
                    setText(et_notes_to_agent, visit.getSelf_booking().getRemarks());
                    setText(et_visit_amount, visit.getSelf_booking().getAmount());
                } else {
                    setText(et_gstin, "");
                    setText(et_visit_amount, "");
                    setText(et_tax_amount, "");
                    setText(et_Ref_No, "");
                    setText(et_notes_to_agent, "");
                }
                // A row missing any required value marks the transport tab as not saved. It
                // runs after the saved booking has filled the fields it reads.
                if (visit_departure_date.equals("") || visit_departure_time.equals("") ||
                        visit_arrival_date.equals("") || visit_arrival_time.equals("") ||
                        travel_mode_str.equals("") ||
                        et_visit_amount.getText().toString().equals("") ||
                        et_Ref_No.getText().toString().equals("")) {
                    ((TripClaimFormActivity) getActivity()).isTransportSaved = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after every row exists, so each asynchronous response can write to the row at its
        // visit index.
        setEligibleAmount();
    }


    /**
     * Attaches the trip's travel-date names as suggestions for a date field. If formData or its
     * date list is null, the field gets no adapter and no listener.
     */
    private void setCheckOutDate(View view, TextView tv_time, String type) {
        ArrayList<String> checkOutDate = new ArrayList<>();
        if (formData != null && formData.getTravelDatesList() != null) {
            for (TravelDatesList travelDatesList : formData.getTravelDatesList()) {
                checkOutDate.add(travelDatesList.getName());
            }
            AutoCompleteTextView textView_checkOutDate = (AutoCompleteTextView) view;
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.layout_textview,
                    R.id.new_trip_menu,
                    checkOutDate);
            textView_checkOutDate.setAdapter(adapter);
            textView_checkOutDate.setThreshold(0);
            textView_checkOutDate.setOnTouchListener(new CustOnTouchListener());
            // Picking a real date opens the time picker. Picking "Select Date" clears the time and
            // resets the days label to "0 Days".
            textView_checkOutDate.setOnItemClickListener((adapterView, view1, i, l) -> {
                if (!textView_checkOutDate.getText().toString().equals("Select Date")) {
                    showTimePickerNew(tv_time, type);
                } else {
                    tv_time.setText("");
                    TripClaimFormActivity.tv_total_days.setText("0 Days");
                }

            });
        }
    }



    /**
     * Opens a 12-hour time picker at the current time. After a time is set, the label is formatted
     * and the trip days are recomputed.
     */
    private void showTimePickerNew(TextView textView_time, String type) {
        Calendar time = Calendar.getInstance();
        int hour = time.get(Calendar.HOUR_OF_DAY);
        int minute = time.get(Calendar.MINUTE);
        TimePickerDialog dialog = new TimePickerDialog(getContext(), R.style.DatePickerDialogTheme,
                (view, hourOfDay, minute1) -> {
                    time.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    time.set(Calendar.MINUTE, minute1);
                    // "hh:mm aa" matches the time part of the pattern Daybetween parses; for
                    // example, 14:05 becomes "02:05 PM".
                    SimpleDateFormat format = new SimpleDateFormat("hh:mm aa");
                    String time_format = format.format(time.getTime());
                    textView_time.setText(time_format);
                    setTotalDate(type);
                }, hour, minute, false);

        dialog.show();
    }

    /**
     * Validates every row's own departure and arrival, then derives the trip days from the first
     * row's departure to the last row's arrival. Example: departure 10:00 AM and arrival 10:45 AM
     * on the same date give 0 hours, so the arrival is rejected and the label shows "0 Days".
     */
    private void setTotalDate(String type) {
        String final_start_date_ = "";
        String final_end_date_ = "";

        // First pass: the first row whose span is zero or negative stops the method, leaving
        // totalTripDays unchanged.
        for (int i = 0; i < addLayout.getChildCount(); i++) {
            ConstraintLayout layout = (ConstraintLayout) addLayout.getChildAt(i);
            AutoCompleteTextView tv_visit_departure_date = (AutoCompleteTextView) layout.findViewById(R.id.tv_visit_departure_date);
            TextView tv_visit_departure_time = (TextView) layout.findViewById(R.id.tv_visit_departure_time);
            TextView tv_arrival_date = (TextView) layout.findViewById(R.id.tv_arrival_date);
            TextView tv_arrival_time = (TextView) layout.findViewById(R.id.tv_arrival_time);

            String visit_departure_date = tv_visit_departure_date.getText().toString();
            String visit_departure_time = tv_visit_departure_time.getText().toString();
            String visit_arrival_date = tv_arrival_date.getText().toString();
            String visit_arrival_time = tv_arrival_time.getText().toString();
            // Each row's departure is checked against that row's own arrival.
            final_start_date_ = "";
            final_end_date_ = "";
            if (!visit_departure_date.isEmpty() && !visit_departure_time.isEmpty()) {
                final_start_date_ = visit_departure_date + " " + visit_departure_time;
            }
            if (!visit_arrival_date.isEmpty() && !visit_arrival_time.isEmpty()) {
                final_end_date_ = visit_arrival_date + " " + visit_arrival_time;
            }

            if (!final_start_date_.isEmpty() && !final_end_date_.isEmpty()) {
                long leave_as_on_str = Daybetween(final_start_date_, final_end_date_, "dd-MM-yyyy hh:mm aa");
                // Daybetween returns 0 when a text fails to parse, so an unreadable date is also
                // reported as an invalid arrival.
                if (leave_as_on_str <= 0) {
                    tv_visit_departure_date.requestFocus();
                    Util.showSnack_new(getActivity(), "Invalid Arrival date ");
                    TripClaimFormActivity.tv_total_days.setText("0 Days");
                    return;
                }
            }
        }
        // Second pass: only the first and last rows are read, so intermediate rows do not affect
        // the day count.
        for (int i = 0; i < addLayout.getChildCount(); i++) {
            if (i == 0) {
                ConstraintLayout layout = (ConstraintLayout) addLayout.getChildAt(i);
                AutoCompleteTextView tv_visit_departure_date = (AutoCompleteTextView) layout.findViewById(R.id.tv_visit_departure_date);
                TextView tv_visit_departure_time = (TextView) layout.findViewById(R.id.tv_visit_departure_time);
                String visit_departure_date = tv_visit_departure_date.getText().toString();
                String visit_departure_time = tv_visit_departure_time.getText().toString();
                if (!visit_departure_date.isEmpty() && !visit_departure_time.isEmpty()) {
                    final_start_date_ = visit_departure_date + " " + visit_departure_time;
                }
            }
            if (i == addLayout.getChildCount() - 1) {

                ConstraintLayout layout = (ConstraintLayout) addLayout.getChildAt(i);
                TextView tv_arrival_date = (TextView) layout.findViewById(R.id.tv_arrival_date);
                TextView tv_arrival_time = (TextView) layout.findViewById(R.id.tv_arrival_time);
                String visit_arrival_date = tv_arrival_date.getText().toString();
                String visit_arrival_time = tv_arrival_time.getText().toString();

                if (!visit_arrival_date.isEmpty()) {
                    if (!visit_arrival_time.isEmpty()) {
                        final_end_date_ = visit_arrival_date + " " + visit_arrival_time;
                    }
                    if (!final_start_date_.isEmpty() && !final_end_date_.isEmpty()) {
                        long str = Daybetween(final_start_date_, final_end_date_, "dd-MM-yyyy hh:mm aa");
                        if (str > 0) {
                            // Anything under 24 hours counts as one day, otherwise hours / 24 + 1,
                            // as addView shows it. For example, 30 hours gives "2 Days".
                            if (str < 24) {
                                TripClaimFormActivity.tv_total_days.setText(1 + " Days");
                                totalTripDays = 1;
                            } else {
                                long hours = (str / 24) + 1;
                                TripClaimFormActivity.tv_total_days.setText(hours + " Days");
                                totalTripDays = hours;
                            }
                        }
                    }
                }
            }
        }


    }


    // Returns the difference between the two dates in hours
    @Override
    public long Daybetween(String initialDate, String finalDate, String format) {
        // Both texts are parsed with the same pattern. If either fails to parse, the result is 0,
        // which callers treat as invalid or no span.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date1 = null;
        Date date2 = null;
        long duration  = 0;

        try
        { date1 = sdf.parse(initialDate);
            date2 = sdf.parse(finalDate);  }

        catch (Exception e){ e.printStackTrace(); }

        if (date1 != null && date2 != null) {
            //getting difference in milliseconds
            long difference =  date2.getTime() - date1.getTime();

            // Integer division truncates toward zero: 90 minutes gives 1 and minus 90 minutes
            // gives minus 1, so any span under an hour gives 0.
            duration = difference/(60 * 60 * 1000);
        }

        return duration ;
    }

    private long getDays(Date d1, Date d2) {
        long days;
        //getting difference in milliseconds
        long difference = d2.getTime() - d1.getTime();

        long seconds = difference / 1000 % 60;
        long minutes = difference / (60 * 1000) % 60;
        long hours = difference / (60 * 60 * 1000);
        long d = difference / (60 * 60 * 24 * 1000);

        System.out.print(d+" days, ");
        System.out.print(hours+" hours, ");
        System.out.print(minutes+" minutes, ");
        System.out.print(seconds+" seconds.\n");

        days = hours/24;
        return d;
    }


    /**
     * position is a visit index. This relies on row i of addLayout belonging to visit i, as
     * addView builds it.
     */
    private void setEligibleAmount_inView(int position, String eligibleAmount) {
        ConstraintLayout layout = (ConstraintLayout) addLayout.getChildAt(position);
        TextView tv_eligible_amt = (TextView) layout.findViewById(R.id.tv_eligible_amt);
        setText(tv_eligible_amt, eligibleAmount);
    }

    /**
     * Request code 1 adds a picked file to one visit row's attachments. Request code 100 adds a
     * camera or gallery file to the claim-level list that saveAttachments uploads.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                for (int k = 0; k < addLayout.getChildCount(); k++) {
                    ConstraintLayout layout = (ConstraintLayout) addLayout.getChildAt(k);
                    // Only the row whose tag text equals flagTest receives the new entry.
                    if (layout.getTag().toString().equals(flagTest)) {
                        final LinearLayout add_view_attachments = (LinearLayout) layout.findViewById(R.id.add_view_attachments);
                        LinearLayout imageLayout = null;
                        imageLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.child_attachment_image, null);
                        ImageView iv_delete = (ImageView) imageLayout.findViewById(R.id.iv_delete);

                        ImageView iv1 = (ImageView) imageLayout.findViewById(R.id.dummyImageView);
                        TextView tv_Attach_Files = (TextView) imageLayout.findViewById(R.id.tv_Attach_Files);

                        final LinearLayout finalImageLayout = imageLayout;
                        // Tapping an entry shows its bitmap enlarged in a dialog, read back from
                        // the entry's image view.
                        imageLayout.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ImageView iv1 = (ImageView) v.findViewById(R.id.dummyImageView);
                                        BitmapDrawable drawable_imageview = ((BitmapDrawable) iv1.getDrawable());
                                        Bitmap bmImage = drawable_imageview.getBitmap();
                                        Dialog dialog1 = new Dialog(getContext());
                                        dialog1.requestWindowFeature(dialog1.getWindow().FEATURE_NO_TITLE);
                                        dialog1.setContentView(R.layout.dialog_imageview);
                                        dialog1.setCancelable(false);
                                        dialog1.setCanceledOnTouchOutside(true);
                                        dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                        ImageView img = (ImageView) dialog1.findViewById(R.id.savedImage);
                                        img.setImageBitmap(bmImage);
                                        dialog1.show();
                                    }
                                }
                        );
                        // Delete removes the first child of this row's list whose tag equals the
                        // button's tag.
                        iv_delete.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                int identi = (int) v.getTag();

                                for (int j = 0; j < add_view_attachments.getChildCount(); j++) {
                                    int ident = (int) ((LinearLayout) add_view_attachments.getChildAt(j)).getTag();
                                    if (identi == ident) {
                                        add_view_attachments.removeViewAt(j);
                                        break;
                                    }
                                }
                            }
                        });

                        // The new entry's tag is one past the last entry's, so tags stay distinct
                        // after a delete. Delete removes the first child whose tag matches.
                        if (add_view_attachments.getChildCount() == 0) {
                            imageLayout.setTag(1);
                            iv_delete.setTag(1);
                            tv_Attach_Files.setText("image 1");
                        } else {
                            int tag_ = nextTag(add_view_attachments);
                            imageLayout.setTag(tag_);
                            iv_delete.setTag(tag_);
                            tv_Attach_Files.setText("image " + tag_);
                        }

                        // The entry is added before its bitmap is decoded, so a failed decode
                        // leaves it without a preview.
                        add_view_attachments.addView(finalImageLayout);

                        Uri contentURI = data.getData();

                        try {
                            File resource_file = new File(contentURI.getPath());
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), contentURI);
                            iv1.setImageBitmap(bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The picked URI's path is shown in a long toast.
                        String realpath = data.getData().getPath();
                        Toast.makeText(getContext(), realpath, Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else if (requestCode == 100) {

            // The entry is built and tagged first; it is added to attachment_layout further down,
            // and only if the path and type checks pass.
            if (resultCode == Activity.RESULT_OK) {
                LinearLayout imageLayout = null;
                imageLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.child_attachment_image, null);
                ImageView iv_delete = (ImageView) imageLayout.findViewById(R.id.iv_delete);

                ImageView iv1 = (ImageView) imageLayout.findViewById(R.id.dummyImageView);
                TextView tv_Attach_Files = (TextView) imageLayout.findViewById(R.id.tv_Attach_Files);
                TextView dummyImageUri = (TextView) imageLayout.findViewById(R.id.dummyImageUri);

                // An empty list starts at 1; otherwise nextTag supplies the number, which also
                // forms the "file n" label.
                if (attachment_layout.getChildCount() == 0) {
                    imageLayout.setTag(1);
                    iv_delete.setTag(1);
                    tv_Attach_Files.setText("file 1");
                } else {
                    int tag_ = nextTag(attachment_layout);
                    imageLayout.setTag(tag_);
                    iv_delete.setTag(tag_);
                    tv_Attach_Files.setText("file " + tag_);
                }

                String destinationPath = "";

                // No data Intent means the camera wrote to the uri prepared in callCameraIntent.
                if (data == null) {
                    // Camera capture: scale the taken photo and store it as a file
                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The photo is scaled to 800 px wide with the height scaled by the same
                    // factor; for example, 4000 x 3000 becomes 800 x 600.
                    int width = 800;
                    ByteArrayOutputStream bytes_stream = new ByteArrayOutputStream();
                    if (bitmap != null) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, width, (int) (bitmap.getHeight() * (width / (double) bitmap.getWidth())), true);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes_stream);
                    }
                    byte[] byteArray = bytes_stream.toByteArray();
                    // The scaled photo goes into a "dems_attachments" folder in external storage,
                    // created if absent, under a file named with the current time in milliseconds.
                    File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "dems_attachments");
                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }
                    File mediaFile = new File(mediaStorageDir, System.currentTimeMillis() + ".jpg");
                    try {
                        FileOutputStream fos = new FileOutputStream(mediaFile);
                        fos.write(bytes_stream.toByteArray());
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Uri.parse of an absolute path gives a URI without a scheme; its text is the
                    // plain file path, which saveAttachments later opens as a File.
                    uri = Uri.parse(mediaFile.getAbsolutePath());
                    destinationPath = uri + "";

                } else {
                    // Gallery result: the file path comes from the MediaStore DATA column, or is
                    // null if the query fails.
                    destinationPath = getPath(data.getData());
                }

                // When the DATA lookup yields null, GetActualPath resolves the URI to a path
                // instead.
                if (destinationPath == null) {
                    GetActualPath get = new GetActualPath(getContext());
                    destinationPath = get.getUriRealPath(getContext(), data.getData());
                }

                // The path is kept as the label's tag; saveAttachments reads it back to build the
                // upload File.
                tv_Attach_Files.setTag(destinationPath);
                if (destinationPath.isEmpty()) {
                    Util.showSnack_new(getActivity(), "Select a valid file");
                } else {
                    // The extension is the part after the slash of the MIME type Util returns:
                    // "application/pdf" gives "pdf" and "image/jpeg" gives "jpeg". A type without
                    // exactly one slash gives "".
                    String file_type = Util.getMimeType(destinationPath);
                    String extension = "";
                    extension = file_type.split("/").length == 2 ? file_type.split("/")[1] : "";
                    // Only pdf, jpg, jpeg and png are accepted, and the match is on substrings;
                    // any other type gets a snack and the entry is never added.
                    if (!extension.toLowerCase().contains("pdf")
                            && !extension.toLowerCase().contains("jpg")
                            && !extension.toLowerCase().contains("jpeg")
                            && !extension.toLowerCase().contains("png")) {
                        Util.showSnack_new(getActivity(), "Select Image or pdf file");
                    } else {
                        attachment_layout.addView(imageLayout);

                    }
                    // Delete removes the first list entry whose tag equals the button's tag.
                    iv_delete.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int identi = (int) v.getTag();

                                    for (int j = 0; j < attachment_layout.getChildCount(); j++) {
                                        int ident = (int) ((LinearLayout) attachment_layout.getChildAt(j)).getTag();
                                        if (identi == ident) {
                                            attachment_layout.removeViewAt(j);
                                            break;
                                        }
                                    }
                                }
                            });

                    // Copied into effectively final locals so the click listener below can capture
                    // them.
                    String finalExtension = extension;
                    String finalDestinationPath = destinationPath;
                    imageLayout.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A PDF opens through a chooser; if no app can show it, the
                                    // ActivityNotFoundException is swallowed and nothing happens.
                                    if (finalExtension.toLowerCase().contains("pdf")) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        // A file uri handed to another app throws FileUriExposedException, so
                                        // the file goes out through the app's FileProvider, readable by the viewer.
                                        intent.setDataAndType(FileProvider.getUriForFile(getActivity(), "com.synoza.eyatra.fileprovider", new File(finalDestinationPath)), "application/pdf");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        Intent intento = Intent.createChooser(intent, "Open File");
                                        try {
                                            startActivity(intento);
                                        } catch (ActivityNotFoundException e) {
                                            // No application available to view the file

                                        }

                                    } else if (finalExtension.toLowerCase().contains("jpg")
                                            || finalExtension.toLowerCase().contains("jpeg")
                                            || finalExtension.toLowerCase().contains("png")) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setDataAndType(Uri.parse(finalDestinationPath), "image/*");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        Intent intento = Intent.createChooser(intent, "Open File");
                                        try {
                                            startActivity(intento);
                                        } catch (ActivityNotFoundException e) {
                                            // No application available to view the file

                                        }

                                    }

                                }
                            }
                    );

                }

            }
        }
    }

    /**
     * Looks up the file path of a content URI from the MediaStore DATA column. loadInBackground
     * runs on the calling thread when called directly. Any failure, including a null cursor or a
     * missing column, returns null.
     */
    private String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(getContext(), uri, projection, null, null, null);
        Cursor cursor = loader.loadInBackground();
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String image_path = cursor.getString(column_index);
            return image_path;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Shows the visit's booking method by colouring the matching button red and the other grey,
     * and stores true or false in each button's tag. A method containing neither "Self" nor
     * "Agent" leaves both buttons unchanged.
     */
    private void setBookingPreference(Visit visit, Button bt_Agent, Button bt_Self) {
        if (visit != null && visit != null) {
            String booking_method = visit.getBooking_method().getName();
            if (booking_method.contains("Self")) {
                bt_Self.setBackground(getContext().getDrawable(R.drawable.box_red));
                bt_Agent.setTag(false);
                bt_Agent.setBackground(getContext().getDrawable(R.drawable.box_gray2));
                bt_Self.setTag(true);
            } else if (booking_method.contains("Agent")) {
                bt_Agent.setBackground(getContext().getDrawable(R.drawable.box_red));
                bt_Agent.setTag(true);
                bt_Self.setBackground(getContext().getDrawable(R.drawable.box_gray2));
                bt_Self.setTag(false);
            }
        }
    }


    private void setTravelMode(AutoCompleteTextView autoCompleteTextView, String travelModeId) {
        ArrayList<String> travelModes = new ArrayList<>();
        String travelModeName = "";

        if (extras != null) {
            for (Entity travel_Mode : extras.getTravelModeList()) {
                if (travelModeId == travel_Mode.getId()) {
                    travelModeName = travel_Mode.getName();
                }
                travelModes.add(travel_Mode.getName());
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.layout_textview,
                R.id.new_trip_menu,
                travelModes);
        autoCompleteTextView.setAdapter(adapter);
        autoCompleteTextView.setThreshold(0);
        autoCompleteTextView.setText(travelModeName);
        autoCompleteTextView.setOnTouchListener(new CustOnTouchListener());
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Util.hideKeyboard(getActivity());
            }
        });
    }

    /**
     * Sends one eligible-amount request per visit, using the visit's destination city and the
     * employee's grade. Each response writes into the row at its own index, so the order in which
     * responses arrive does not matter.
     */
    private void setEligibleAmount() {
        String to_city_id = "";
        int grade_id = trip.getEmployee().getGradeId();
        ArrayList<Entity> cityEntityArrayList = new ArrayList<>();
        for (int i = 0; i < trip.getVisits().size(); i++) {
            to_city_id = trip.getVisits().get(i).getTo_city_id();

            try {
                // The loop index is copied so each asynchronous callback updates the row of the
                // visit that made the request.
                final int finalI = i;
                //Creating an object of our api iterface
                ApiInterface apiService = ApiClient.getClient(getContext())
                        .create(ApiInterface.class);
                // The request uses the grade read once above and the visit's to_city_id; the third
                // argument is passed as given.
                Call<GradeExpenseResponse> call = apiService.getEligibleAmount_Travel(to_city_id, grade_id, 3000);
                call.enqueue(new Callback<GradeExpenseResponse>() {
                    @Override
                    public void onResponse(Call<GradeExpenseResponse> call, retrofit2.Response<GradeExpenseResponse>
                            response) {
                        Util.dismissProgress();

                        // A 500 response is logged to Crashlytics and reported; that row's
                        // eligible field stays as it was.
                        if (response.code() == 500) {
                            try {
                                Crashlytics.log(1, String.valueOf(response.body()), call.request().toString());
                                Util.showSnack(getActivity(), "Server Error");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (response.body() != null) {
                            // The eligible amount becomes the row's eligible text, which saveData
                            // later compares with the claimed amount.
                            String eligibleAmt = response.body().getGradeExpenseType().getEligibleAmount();
                            setEligibleAmount_inView(finalI, eligibleAmt);
                        } else if (response.errorBody() != null) {
                            Util.showSnack_new(getActivity(), "Server Error");
                        }
                    }

                    @Override
                    public void onFailure(Call<GradeExpenseResponse> call, Throwable t) {
                        // Connectivity and I/O failures show a snack; other failures only dismiss
                        // the progress indicator.
                        if (t instanceof NoConnectivityException || t instanceof IOException) {
                            Util.showSnack_new(getActivity(), "No internet connection");
                        } else {
                            Util.dismissProgress();
                        }
                    }
                });
            } catch (Exception e) {
                Util.dismissProgress();
                e.printStackTrace();
            }


        }
    }

    /**
     * Asks the server for the category of a travel mode and passes the category_type text to
     * resetEdittext, which enables or blanks this row's fields.
     */
    private void transport_mode_claim_status(View childLayout, int travelModeId) {
        try {
            //Creating an object of our api iterface
            ApiInterface apiService =
                    ApiClient.getClient(getContext()).create(ApiInterface.class);

            Call<Object> call = apiService.transport_mode(travelModeId);

            //calling the api
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call,
                                       retrofit2.Response<Object> response) {
                    if (response.code() == 500) {
                        try {
                            Crashlytics.log(1, String.valueOf(response.body()), call.request().toString());
                            Util.showSnack_new(getActivity(), "Server Error");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (response.body() != null) {
                        // The untyped body is read as Gson's LinkedTreeMap, the form Gson gives a
                        // JSON object when the target type is Object.
                        Object obj = response.body();

                        // String.valueOf turns a missing key into the text "null", which matches
                        // none of the category checks, so all fields stay enabled.
                        String category_type = String.valueOf(((LinkedTreeMap<?, ?>) obj).get("category_type"));
                        resetEdittext(category_type, childLayout);
                    } else if (response.errorBody() != null) {
                        Util.showSnack_new(getActivity(), "Server Error " + "");
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // Both failure kinds only show a message; the row keeps its current field
                    // states.
                    if (t instanceof NoConnectivityException || t instanceof IOException) {
                        Util.showSnack_new(getActivity(), "No internet connection");
                    } else {
                        Util.showSnack_new(getActivity(), "Server Error");
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void showDatePicker(TextView tv_Departure_date, TextView tv_Departure_time, TextView tv_Arrival_date, TextView
            tv_Arrival_time, String from) {
        Calendar cal = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getContext(), R.style.DatePickerDialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        if (from.equals("Departure")) {
                            tv_Departure_date.setText(getDate(year, month, dayOfMonth));
                            showTimePicker(tv_Departure_time, tv_Arrival_time, "Departure");
                        } else if (from.equals("Arrival")) {
                            tv_Arrival_date.setText(getDate(year, month, dayOfMonth));
                            showTimePicker(tv_Departure_time, tv_Arrival_time, "Arrival");
                        }
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showTimePicker(TextView tv_Departure_time, TextView tv_Arrival_time, String from) {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(getContext(), R.style.DatePickerDialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                if (selectedHour > 12) {
                    selectedHour = selectedHour - 12;
                }
                if (from.equals("Departure")) {
                    tv_Departure_time.setText(selectedHour + ":" + selectedMinute);
                } else if (from.equals("Arrival")) {
                    tv_Arrival_time.setText(selectedHour + ":" + selectedMinute);
                }
            }
        }, hour, minute, false);
        mTimePicker.show();
    }

    private String getDate(int year, int month, int day) {
        StringBuilder builder = new StringBuilder();
        builder.append(day).append("/");
        if (month + 1 < 10) {
            builder.append("0");
        }
        builder.append((month + 1)).append("/");
        if (day < 10) {
            builder.append("0");
        }
        return builder.append(year).toString();
    }

    /**
     * Next starts the upload-then-save sequence; Cancel leaves through the host's back handling,
     * which assumes the host is a TripClaimFormActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_lodging_next:
                saveAttachments();
                break;

            case R.id.bt_lodging_cancle:
                TripClaimFormActivity activity = (TripClaimFormActivity) getContext();
                activity.onBackPressed();
                break;
        }
    }

    /**
     * Uploads the claim-level attachments as a multipart request, then saves the transport rows.
     * saveData(true) runs after any response and after a network failure, but not when building
     * the call throws. Files in individual rows are not part of this upload.
     */
    private void saveAttachments() {
        List<MultipartBody.Part> parts = new ArrayList<>();

        for (int i = 0; i < attachment_layout.getChildCount(); i++) {
            TextView tv = attachment_layout.getChildAt(i).findViewById(R.id.tv_Attach_Files);
            String tag = String.valueOf(tv.getTag());
            // The File is built from the path stored in the label's tag when the entry was
            // created.
            File file = new File(tag);
            // Every part uses the form field "transport_attachments[]" and keeps the file's own
            // name.
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            parts.add(MultipartBody.Part.createFormData("transport_attachments[]", file.getName(), requestBody));
        }
        // With nothing to upload, the rows are saved straight away.
        if (parts.size() != 0) {
            int id = formData.getTrip().getId();

            showProgressbar();
            try {
                //Creating an object of our api iterface
                ApiInterface apiService = ApiClient.getClient(getContext()).create(ApiInterface.class);

                // The trip id and the string "1" are passed as given to the upload endpoint.
                Call<StandardResponse> call = apiService.tripClaimTransportAttachments(id, "1", parts);

                //calling the api
                call.enqueue(new Callback<StandardResponse>() {
                    @Override
                    public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                        dismissProgressbar();
                        // A 500 still goes on to save the rows, so a failed upload does not block
                        // the transport save.
                        if (response.code() == 500) {
                            saveData(true);
                            try {
                                Crashlytics.log(1, String.valueOf(response.body()), call.request().toString());
                                Util.showSnack(getActivity(), "Server Error");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Util.dismissProgress();
                        } else {
                            if (response.body() != null) {
                                StandardResponse standardResponse = response.body();
                                if (standardResponse.isSuccess()) {
                                    Util.showSnack(getActivity(), "Attachments Saved Successfully");
                                    // Uploaded files leave the list, so a later Next does not
                                    // send them again.
                                    attachment_layout.removeAllViews();
                                    Util.dismissProgress();
                                } else {
                                    if (standardResponse.getErrors() != null) {
                                        if (standardResponse.getErrors().length != 0) {
                                            Util.showSnack_new(getActivity(), standardResponse.getErrors()[0] + "");
                                        }
                                    } else {
                                        Util.showSnack_new(getActivity(), "Transport failed to save");
                                        Util.dismissProgress();
                                    }
                                }
                            } else if (response.errorBody() != null) {
                                Toast.makeText(getContext(), "Server Error :", Toast.LENGTH_SHORT).show();
                                Util.dismissProgress();
                            }
                            // Success, a rejected upload and an error body all go on to save the
                            // rows.
                            saveData(true);
                        }
                    }

                    @Override
                    public void onFailure(Call<StandardResponse> call, Throwable t) {
                        // Network failures also go on to save the rows.
                        saveData(true);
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
        } else {
            saveData(true);
        }

    }


    /**
     * Resets a row's fields for a travel-mode category. Six fields are re-enabled first; then the
     * first matching code locks some and sets them to "--". A category matching none of the three
     * codes leaves those six enabled and the amount field as it was.
     */
    private void resetEdittext(String categoryType, View layout) {
        EditText etRefNo = (EditText) layout.findViewById(R.id.et_Ref_No);
        EditText etTaxAmount = (EditText) layout.findViewById(R.id.et_tax_amount);
        EditText etVisitAmount = (EditText) layout.findViewById(R.id.et_visit_amount);

        EditText etFromKm = (EditText) layout.findViewById(R.id.tv_from_km);
        EditText etToKm = (EditText) layout.findViewById(R.id.tv_to_km);
        EditText etTollFee = (EditText) layout.findViewById(R.id.et_toll_fee);

        EditText etGstin = (EditText) layout.findViewById(R.id.et_gstin);

        // Re-enabling first undoes the state left by a previously chosen mode; only the amount
        // field is not reset here.
        etFromKm.setEnabled(true);
        etToKm.setEnabled(true);
        etTollFee.setEnabled(true);

        etTaxAmount.setEnabled(true);
        etGstin.setEnabled(true);
        etRefNo.setEnabled(true);

        // First code: km and toll stay editable; tax, GSTIN and reference are locked and set to
        // "--".
        if(categoryType.contains("3400")){
            etFromKm.setEnabled(true);
            etToKm.setEnabled(true);
            etTollFee.setEnabled(true);
            etTaxAmount.setEnabled(false);
            etGstin.setEnabled(false);
            etRefNo.setEnabled(false);
            setText(etTaxAmount,etGstin,etRefNo);
        }else if(categoryType.contains("3402")){
            // Second code: all seven fields are locked and set to "--", so ticketAmountCalc skips
            // the row and Double reads each as 0.
            etFromKm.setEnabled(false);
            etToKm.setEnabled(false);
            etVisitAmount.setEnabled(false);
            etTollFee.setEnabled(false);
            etTaxAmount.setEnabled(false);
            etGstin.setEnabled(false);
            etRefNo.setEnabled(false);
            setText(etFromKm,etToKm,etVisitAmount,etTollFee,etTaxAmount,etGstin,etRefNo);
        }else if(categoryType.contains("3403")){
            // Third code: km and toll are locked and blanked; amount, tax, GSTIN and reference are
            // editable.
            etFromKm.setEnabled(false);
            etToKm.setEnabled(false);
            etTollFee.setEnabled(false);
            etVisitAmount.setEnabled(true);
            etTaxAmount.setEnabled(true);
            etGstin.setEnabled(true);
            etRefNo.setEnabled(true);
            setText(etFromKm,etToKm,etTollFee);
        }

        Boolean flag_category_type = !categoryType.isEmpty()
                ? (categoryType.contains("true")) ? true : false
                : (categoryType.contains("false")) ? true : true;
    }

    /**
     * Takes new extras and trip only when formData is not null, then rebuilds the rows. The static
     * formData used for travel rates is not replaced here.
     */
    @Override
    public void TripClaimFormData(TripClaimFormData formData) {
        if (formData != null) {
            this.extras = formData.getExtras();
            this.trip = formData.getTrip();
        }
        // This removes every row before the form is rebuilt.
        addLayout.removeAllViews();
        init();
    }

    /**
     * This tab's own sum, written by calculateAmount.
     */
    public static double tavel_total_amount;

    /**
     * Checks every row in order and stops at the first problem with a snack and false. With boole
     * false it only validates and returns true when all rows pass. With boole true it posts the
     * claim and returns false at once, leaving the outcome to the callbacks.
     */
    public boolean saveData(boolean boole) {
        ArrayList<Visit_Request> visit_requestArrayList = new ArrayList<>();
        List<Visit> visits = trip.getVisits();
        TripClaimFormActivity tripClaimFormActivity = ((TripClaimFormActivity) getActivity());
        if (visits == null) {
            return false;
        } else {
            // The first word of the days label must not be empty; "0 Days" gives "0" and passes.
            if (TripClaimFormActivity.tv_total_days.getText().toString().split(" ")[0].trim().isEmpty()) {
                Util.showSnack_new(getActivity(), "Total days is empty");
                return false;
            }
            Visit_Request visit_request;
            for (int i = 0; i < addLayout.getChildCount(); i++) {
                // Row i is paired with visits.get(i), so there must be at least as many visits as
                // rows.
                final Visit visit = visits.get(i);
                ConstraintLayout layout = (ConstraintLayout) addLayout.getChildAt(i);
                TextView tv_from_city = (TextView) layout.findViewById(R.id.tv_from_city);
                TextView tv_to_city = (TextView) layout.findViewById(R.id.tv_to_city);
                AutoCompleteTextView tv_departure_date = (AutoCompleteTextView) layout.findViewById(R.id.tv_visit_departure_date);
                AutoCompleteTextView tv_arrival_date = (AutoCompleteTextView) layout.findViewById(R.id.tv_arrival_date);
                TextView travelModeTextView = (TextView) layout.findViewById(R.id.stv_travel_mode);
                EditText amount = (EditText) layout.findViewById(R.id.et_visit_amount);
                EditText tax = (EditText) layout.findViewById(R.id.et_tax_amount);
                TextView et_eligible_amt = (TextView) layout.findViewById(R.id.tv_eligible_amt);
                EditText et_Ref_No = (EditText) layout.findViewById(R.id.et_Ref_No);
                EditText notes = (EditText) layout.findViewById(R.id.et_notes_to_agent);

                TextView et_visit_dep_time = (TextView) layout.findViewById(R.id.tv_visit_departure_time);
                TextView et_visit_arr_time = (TextView) layout.findViewById(R.id.tv_arrival_time);

                EditText et_gstin = (EditText) layout.findViewById(R.id.et_gstin);
                EditText et_toll_fee = (EditText) layout.findViewById(R.id.et_toll_fee);
                EditText et_from_km = (EditText) layout.findViewById(R.id.tv_from_km);
                EditText et_to_km = (EditText) layout.findViewById(R.id.tv_to_km);

                // A "--" toll becomes "0.0" in the field itself, which fires the shared watcher
                // and re-sums the total.
                if (et_toll_fee.getText().toString().equals("--")) {
                    et_toll_fee.setText("0.0");
                }
                visit_request = new Visit_Request();
                visit_request.setId(String.valueOf(visit.getId()));
                visit_request.setTo_city(tv_to_city.getText().toString());
                visit_request.setTo_city_id(visit.getTo_city_id());
                visit_request.setGrade_id(String.valueOf(trip.getEmployee().getGradeId()));
                visit_request.setGstin(et_gstin.getText().toString());
                // Toll, km_start and km_end are all sent as "0" when from-km shows the "--"
                // placeholder, which resetEdittext sets for categories without km.
                visit_request.setToll_fee(et_from_km.getText().toString().trim().equals("--") ? "0" : et_toll_fee.getText().toString().trim());

                visit_request.setKm_start(et_from_km.getText().toString().trim().equals("--") ? "0" : et_from_km.getText().toString().trim());
                visit_request.setKm_end(et_from_km.getText().toString().trim().equals("--") ? "0" : et_to_km.getText().toString().trim());

                String departure_date = tv_departure_date.getText().toString();
                if (!departure_date.isEmpty()) {
                    visit_request.setDeparture_date(departure_date);
                } else {
                    Util.showSnack_new(getActivity(), "Please select Departure Date ");
                    return false;
                }

                String departure_time = et_visit_dep_time.getText().toString();
                if (!departure_time.isEmpty()) {
                    visit_request.setDeparture_time(departure_time);
                } else {
                    Util.showSnack_new(getActivity(), "Please select Departure Time ");
                    return false;
                }

                String arrival_date = tv_arrival_date.getText().toString();
                if (!arrival_date.isEmpty()) {
                    visit_request.setArrival_date(arrival_date);
                } else {
                    Util.showSnack_new(getActivity(), "Please select Arrival Date ");
                    return false;
                }

                String arrival_time = et_visit_arr_time.getText().toString();
                if (!arrival_time.isEmpty()) {
                    visit_request.setArrival_time(arrival_time);
                } else {
                    Util.showSnack_new(getActivity(), "Please select Arrival Time ");
                    return false;
                }

                String final_departure_ = "";
                String final_arrival_ = "";

                // Both strings contain at least the joining space, so the span check below always
                // runs.
                final_departure_ = departure_date + " " + departure_time;
                final_arrival_ = arrival_date + " " + arrival_time;

                if (!final_departure_.isEmpty() && !final_arrival_.isEmpty()) {
                    // A span under one hour truncates to 0 and is rejected; for example, a
                    // 45-minute trip fails here.
                    long str = Daybetween(final_departure_, final_arrival_, "dd-MM-yyyy hh:mm aa");
                    if (str <= 0) {
                        tv_departure_date.requestFocus();
                        Util.showSnack_new(getActivity(), "Invalid Arrival date ");
                        return false;
                    }
                }

                if (visit.getBooking_method() != null) {
                    visit_request.setBooked_by(visit.getBooking_method().getName());
                } else {
                    Util.showSnack_new(getActivity(), "Booking Method is empty");
                    return false;
                }

                // The mode id is found by matching the label text against the mode names in
                // extras; if several match, the last one wins, and no match stops the save.
                String str_travel_mode = travelModeTextView.getText().toString();
                String travel_mode_id = "";
                for (Entity travel_Mode : extras.getTravelModeList()) {
                    if (travel_Mode.getName().equals(str_travel_mode)) {
                        travel_mode_id = travel_Mode.getId();
                    }
                }
                if (!travel_mode_id.isEmpty()) {
                    visit_request.setTravel_mode_id(travel_mode_id);
                } else {
                    Util.showSnack_new(getActivity(), "Please select the Travel mode");
                    return false;
                }

                // The eligible amount is optional; it is sent only when the row has one.
                String string_eligible_amt = et_eligible_amt.getText().toString();
                if (!string_eligible_amt.isEmpty()) {
                    visit_request.setEligible_amount(string_eligible_amt);
                }

                String string_amount = amount.getText().toString();
                if (!string_amount.isEmpty()) {
                    // The amount is normalised through Double: "1200" is sent as "1200.0", and
                    // "--" passes the empty check and is sent as "0.0".
                    visit_request.setAmount(String.valueOf(Double(string_amount)));
                } else {
                    Util.showSnack_new(getActivity(), "Please add the Amount");
                    return false;
                }

                // Claiming more than the eligible amount sets the session deviation flag to 1; for
                // example, eligible 1000 and claim 1200 set it. Nothing here sets it back.
                if (!string_eligible_amt.isEmpty()) {
                    if (string_eligible_amt.isEmpty()) {
                        string_eligible_amt = "0.00";
                    }
                    double eligible_amt = Double(string_eligible_amt);
                    double claim_amount = Double(string_amount);
                    if (eligible_amt < claim_amount) {
                        SessionData.getInstance().setDeviation_check(1);
                    }
                }

                // A "--" to-km reading skips the distance check; otherwise an end reading below
                // the start blocks the save and focuses the field.
                if (!et_to_km.getText().toString().equals("--")) {
                    double to_km = et_to_km.getText().toString().isEmpty() ? 0 : Double.parseDouble("" + et_to_km.getText());
                    double from_km = et_from_km.getText().toString().isEmpty() ? 0 : Double.parseDouble("" + et_from_km.getText());
                    if (to_km < from_km) {
                        Util.showSnack(activity_, "To km should be greater then From km");
                        et_to_km.requestFocus();
                        return false;
                    }
                }

                String string_tax = tax.getText().toString();
                // Empty tax is sent as "0.0".
                visit_request.setTax(String.valueOf(Double(string_tax)));

                // The total is tax plus amount; for example, 1000 and 180 give "1180.0". Without
                // tax, the raw amount text is sent as the total.
                if (!string_tax.isEmpty()) {
                    double tax_amount = Double(string_tax);
                    double price_amount = Double(string_amount);
                    double total_amount = tax_amount + price_amount;
                    visit_request.setTotal("" + total_amount);
                } else {
                    visit_request.setTotal(string_amount);
                }

                // A reference number is required; remarks are sent only together with it.
                String reference_number = et_Ref_No.getText().toString();
                if (!reference_number.isEmpty()) {
                    visit_request.setReference_number(reference_number);
                    visit_request.setRemarks(notes.getText().toString());
                } else {
                    Util.showSnack_new(getActivity(), "Please enter the Reference no");
                    return false;
                }

                visit_requestArrayList.add(visit_request);
            }

            if (boole) {
                TransportClaimRequest transportClaimRequest = new TransportClaimRequest();
                transportClaimRequest.setTrip_id(String.valueOf(trip.getId()));
                transportClaimRequest.setVisit_requestArrayList(visit_requestArrayList);

                // The claim total is taken from the label, so it covers the whole claim including
                // other tabs, not just this tab.
                transportClaimRequest.setClaim_total_amount(tv_total_claim_amount.getText().toString());
                // totalTripDays is assigned where the total-days label is: in addView when the
                // saved times are loaded, and in setTotalDate when a time is picked. The field is
                // static and shared by every instance.
                transportClaimRequest.setTrip_total_days(""
                        + totalTripDays);

                // Removed server attachment ids are sent only when there is at least one.
                if (removal_ids_attachments != null && removal_ids_attachments.size() > 0) {
                    transportClaimRequest.setAttachment_removal_idsArrayList(passArrayString(removal_ids_attachments));
                }

                try {
                    //Creating an object of our api iterface
                    ApiInterface apiService = ApiClient.getClient(getContext()).create(ApiInterface.class);

                    Call<StandardResponse> call = apiService.getTripClaimSave(transportClaimRequest);
                    // The progress bar is shown after the call is built; each callback dismisses
                    // it first.
                    showProgressbar();
                    call.enqueue(new Callback<StandardResponse>() {
                        @Override
                        public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                            dismissProgressbar();
                            if (response.code() == 500) {
                                try {
                                    Crashlytics.log(1, String.valueOf(response.body()), call.request().toString());
                                    Util.showSnack(getActivity(), "Server Error");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (response.body() != null) {
                                StandardResponse standardResponse = response.body();
                                if (standardResponse.isSuccess()) {
                                    Util.showSnack(getActivity(), "Transport Saved Successfully");
                                    // On success the label's total goes to LodgingFragment,
                                    // transport is marked saved, and the pager moves to page index
                                    // 1.
                                    LodgingFragment.setTotalAmount(tv_total_claim_amount.getText().toString());
                                    ((TripClaimFormActivity) getActivity()).isTransportSaved = true;
                                    TripClaimFormActivity.viewPager.setCurrentItem(1);
                                } else {
                                    Util.showSnack_new(getActivity(), "Transport failed to save");
                                }
                            } else if (response.errorBody() != null) {
                                Util.showSnack_new(getActivity(), "Server Error " + response.message());
                            }
                        }

                        @Override
                        public void onFailure(Call<StandardResponse> call, Throwable t) {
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

                // Returns before the response arrives; success or failure is reported only through
                // the callbacks.
                return false;
            }

            return true;
        }
    }

    /**
     * When the host reports a change, the label is first set to the activity total, then
     * recalculated from this tab's rows; calculateAmount overwrites it again when there are rows.
     */
    @Override
    public void emit(Boolean change) {
        if (change) {
            tv_total_claim_amount.setText(TripClaimFormActivity.TOTAL_CLAIM_AMOUNT + "");
            resetInitCalc();
            calculateAmount();
        }
    }

    /**
     * Binding on every resume makes this instance the one the activity notifies through emit.
     */
    @Override
    public void onResume() {
        super.onResume();
        TripClaimFormActivity.bindTravel(this::emit);
    }

    /**
     * temp is reset per row, so temp_amt ends holding only the last row's amount plus tax; with no
     * rows it keeps its previous value.
     */
    private void resetInitCalc() {
        double temp = 0.0;
        for (int i = 0; i < addLayout.getChildCount(); i++) {
            temp = 0.0;
            ConstraintLayout layout = (ConstraintLayout) addLayout.getChildAt(i);
            EditText et_visit_amount = (EditText) layout.findViewById(R.id.et_visit_amount);
            EditText et_tax_amount = (EditText) layout.findViewById(R.id.et_tax_amount);
            if (!et_visit_amount.getText().toString().isEmpty()) {
                temp = temp + Double(et_visit_amount.getText().toString());
            }
            if (!et_tax_amount.getText().toString().isEmpty()) {
                temp = temp + Double(et_tax_amount.getText().toString());
            }
            temp_amt = temp;
        }
    }



    //Text settings
    public void setText(TextView... views) {
        // Every view passed in gets "--", the placeholder that Double reads as 0 and that saveData
        // and ticketAmountCalc check for.
        for (TextView view : views) {
            view.setText("--");
        }
    }

    /**
     * Opens a server attachment tapped in the adapter. With a real id, image names load into a
     * fullscreen dialog and PDFs go to an external viewer. With id -1, the value goes straight to
     * callActionsView.
     */
    @Override
    public void ActionsView(DropDownModel path) {
        if(path.getId()!=-1){
            // The checks are substring matches on the lowercased value, so a name ending ".PNG"
            // counts as an image.
            if (path.getValue().toLowerCase().contains("jpg")
                    || path.getValue().toLowerCase().contains("jpeg")
                    || path.getValue().toLowerCase().contains("png")) {


            final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(R.layout.popup_image);

            ImageView img = (ImageView) dialog.findViewById(R.id.iv);
            ImageView close_btn = (ImageView) dialog.findViewById(R.id.iv_close);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

            String value = path.getValue();
            // The progress bar stays until Picasso reports success or error; on error the
            // placeholder drawable is shown.
            showProgressbar();
            Picasso.get()
                    .load(value)
                    .error(R.drawable.tvs_partsmart)
                    .into(img, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            dismissProgressbar();
                        }

                        @Override
                        public void onError(Exception e) {
                            dismissProgressbar();
                        }
                    });
            close_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        } else if (path.getValue().toLowerCase().contains("pdf")) {
            // A PDF with a real id goes to an external viewer.
            callActionsView(path.getValue());
        }
        }else{
            callActionsView(path.getValue());
        }
    }

    /**
     * Opens a path in an external app through a chooser, as a PDF first, then as an image. Other
     * types do nothing, and a missing viewer is ignored.
     */
    private void callActionsView(String path){
        if (path.toLowerCase().contains("pdf")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(path), "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            Intent intento = Intent.createChooser(intent, "Open File");
            try {
                startActivity(intento);
            } catch (ActivityNotFoundException e) {
                // No application available to view the file

            }

        } else if (path.toLowerCase().contains("jpg")
                || path.toLowerCase().contains("jpeg")
                || path.toLowerCase().contains("png")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(path), "image/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            Intent intento = Intent.createChooser(intent, "Open File");
            try {
                startActivity(intento);
            } catch (ActivityNotFoundException e) {
                // No application available to view the file

            }
        }
    }

    /**
     * Drops the entry at position from the shown list, records its id for removal on the next
     * save, and refreshes the adapter. If the removal throws, no id is recorded.
     */
    @Override
    public void ActionIds(DropDownModel id, boolean delete, int position) {
        try {
            attachementsArrayList.remove(position);
            removal_ids_attachments.add( id.getId()+"");
            attachment_adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The remaining CallActions callbacks have empty bodies, so adapter calls to them change
     * nothing in this tab.
     */
    @Override
    public void ActionIds(String path, boolean delete, int position) {

    }

    @Override
    public void ActionIds_(DropDownModel id, boolean delete, int position) {

    }



    @Override
    public void ActionsView(String path) {

    }

    @Override
    public void ActionsView_(DropDownModel path) {

    }

    @Override
    public void Actions() {

    }
}
