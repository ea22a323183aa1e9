/*
 * Drives the lodging page of a trip claim form: each lodging stay is one inflated row inside the
 * static ll_root, built blank by addView(int) or filled from saved lodgings by addView(int, List).
 * Text watchers on every row recompute the lodging total into static fields shared with
 * TripClaimFormActivity and rescale per-row eligible amounts, which setEligibleAmount fetches from
 * the server with one request per row. saveData validates the rows in screen order and posts them
 * together with the ids of closed rows and removed attachments. On success, sendImage uploads
 * newly picked files, rebuilds the rows from the response and moves the activity's pager to item
 * 2. The static fields are only usable after init has run from onCreateView, because
 * calculateAmount and setTotalAmount read the views it stores.
 */
package com.synoza.eyatra.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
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
import com.synoza.eyatra.helpers.BaseFragment;
import com.synoza.eyatra.helpers.CustOnTouchListener;
import com.synoza.eyatra.helpers.CustomListeners.CallActions;
import com.synoza.eyatra.helpers.CustomListeners.ListenerFormData;
import com.synoza.eyatra.helpers.CustomListeners.OnSwipListener;
import com.synoza.eyatra.helpers.GetActualPath;
import com.synoza.eyatra.helpers.SessionData;
import com.synoza.eyatra.helpers.Util;
import com.synoza.eyatra.models.DropDownModel;
import com.synoza.eyatra.models.api_responses.Extras;
import com.synoza.eyatra.models.api_responses.LodgingSaveResponse;
import com.synoza.eyatra.models.api_responses.StandardResponse;
import com.synoza.eyatra.models.api_responses.TripClaimFormData;
import com.synoza.eyatra.models.collections.Entity;
import com.synoza.eyatra.models.collections.LodgingSaveCollections.Lodging;
import com.synoza.eyatra.models.collections.TravelDatesList;
import com.synoza.eyatra.models.request_parameters.LodgingClaimRequest;
import com.synoza.eyatra.models.request_parameters.Req_Collection.Lodgings_Items;
import com.synoza.eyatra.retrofit.ApiClient;
import com.synoza.eyatra.retrofit.ApiInterface;
import com.synoza.eyatra.retrofit.NoConnectivityException;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.text.ParseException;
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

public class LodgingFragment extends BaseFragment implements ListenerFormData, OnSwipListener, CallActions {


    /**
     * Cancel button found in init; its click calls onBackPressed on the host context, which is
     * cast to TripClaimFormActivity and so must be one.
     */
    Button bt_lodging_cancle;
    private static final String TAG = "LodgingFragment";
    /**
     * Static, so every instance and the static calculateAmount share one value; the one-argument
     * constructor replaces it for all of them, and init builds no rows while it is null.
     */
    public static TripClaimFormData formData;
    /**
     * Copied from the extras by the one-argument constructor; the city lookups below read
     * formData.getExtras().getCityList() directly.
     */
    private List<Entity> cityList;
    private List<Entity> travelModeList;
    /**
     * Set by callCameraIntent to the FileProvider uri the camera writes to; onActivityResult reads
     * the photo back from it when the result intent is null, then replaces it with a uri made from
     * the saved copy's absolute path.
     */
    private Uri uri;
    /**
     * Holds one child per file picked since the last upload; each child's tv_Attach_Files tag
     * holds the file path that saveAttachments sends, and all children are cleared after a
     * successful upload.
     */
    private LinearLayout attachment_layout;
    String userChoosenTask = "";
    /**
     * Lists the attachments already saved on the server, through Attachment_Adapter with this
     * fragment as its action listener.
     */
    private RecyclerView rv1;
    /**
     * Static sum of amount plus tax over all rows, written by calculateAmount.
     */
    public static double loding_total_amount;
    public static double total_amount;
    private Attachment_Adapter attachment_adapter;
    /**
     * Ids of saved lodging rows closed by the user, added by imageCloseListener; saveData sends
     * them and sendImage starts a fresh list after a successful save, so the same ids are not sent
     * twice.
     */
    private ArrayList<String> removal_ids;
    /**
     * Ids of saved attachments removed through ActionIds; sent by saveData and replaced with an
     * empty list by sendImage and by init.
     */
    private ArrayList<String> removal_ids_attachments;
    /**
     * Running row total written by resetCalc after each row.
     */
    private static double temp_amt;

    /**
     * No-argument constructor, which the framework uses when it recreates the fragment; such an
     * instance has null cityList and travelModeList and depends on the static formData set
     * earlier.
     */
    public LodgingFragment() {

    }

    /**
     * Stores the form data in the static field and copies the two lists from its extras;
     * getExtras() must return non-null here or the next call throws NullPointerException.
     */
    public LodgingFragment(TripClaimFormData formData) {
        this.formData = formData;
        Extras extras = formData.getExtras();
        this.cityList = extras.getCityList();
        this.travelModeList = extras.getTravelModeList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so viewCount keeps counting across rebuilt
        // views, while init resets both removal lists to empty on each new view.
        setRetainInstance(true);
    }

    /**
     * Static so calculateAmount and setTotalAmount can write to it without an instance; it points
     * at the field in the most recent view built by init.
     */
    private static TextView tv_total_claim_amount;
    private int testCount = 1;
    /**
     * Position counter for blank rows; the row init adds uses position 1 directly, and the
     * add-more handler increments this before each use, so button-added rows never reuse a
     * position within one instance.
     */
    private int viewCount = 1;
    /**
     * Static container of the lodging rows; totals, eligible amounts, validation and the save
     * request all walk its children in display order.
     */
    static LinearLayout ll_root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stored in the field before init runs, because init and the row builders look up children
        // through it.
        this.view = inflater.inflate(R.layout.fragment_lodging, container, false);
        init();
        return view;
    }

    View view;
    /**
     * Set to the tag of the row whose attach-files area was last tapped, just before that file
     * picker starts.
     */
    private int image_TAG = 0;
    /**
     * Removes the lodging row whose tag matches the clicked close button
     * and remembers saved ids for removal on the server.
     */
    View.OnClickListener imageCloseListener = view -> {

        // The icon carries the same tag as its row, either a saved lodging's id or the negated
        // position of a blank row, so equal tags identify the row to drop.
        int index = (int) view.getTag();
        showProgressbar();

        for (int i = 0; i < ll_root.getChildCount(); i++) {
            View childView = ll_root.getChildAt(i);

            int tag = (int) childView.getTag();
            if (index == tag) {
                ll_root.removeViewAt(i);
                // Runs 500 ms later on the main looper; the row is already detached by then, so
                // calculateAmount no longer counts its amount and tax.
                new Handler().postDelayed(() -> {
                    String cityTag = (String) ((TextView) childView.findViewById(R.id.tv_city)).getTag();
                    // Only tags above -1, which come from saved lodging ids, are queued for
                    // deletion on the server: closing saved lodging 42 adds "42", while closing
                    // blank row 2 (tag -2) adds nothing.
                    if ((int) view.getTag() > -1) {
                        removal_ids.add(String.valueOf(view.getTag()));

                    }
                    calculateAmount();
                }, 500);

            }

        }
        // Runs right after the loop, before the delayed removal bookkeeping has happened.
        dismissProgressbar();
    };


    private void init() {

        // tv_total_claim_amount and ll_root are static, so these assignments rebind them to the
        // views of the layout just inflated.
        tv_total_claim_amount = view.findViewById(R.id.tv_Total_Claim_amount);
        ll_root = view.findViewById(R.id.ll_root);
        bt_lodging_cancle = view.findViewById(R.id.bt_lodging_cancle);
        rv1 = view.findViewById(R.id.rv1);

        attachment_layout = view.findViewById(R.id.add_lodging_view_attachments);


        Button bt_add_more = view.findViewById(R.id.bt_add_more);
        Button bt_lodging_next = view.findViewById(R.id.bt_lodging_next);
        View cl_lodging_attach_files = view.findViewById(R.id.cl_lodging_attach_files);
        // Each new view starts with empty removal lists, so rows closed before a rebuild are not
        // sent.
        removal_ids = new ArrayList<>();
        removal_ids_attachments = new ArrayList<>();

        // Request code 100 is the code onActivityResult acts on.
        cl_lodging_attach_files.setOnClickListener(view -> selectImage(100));


        bt_lodging_cancle.setOnClickListener(view -> {
            ((TripClaimFormActivity) getContext()).onBackPressed();
        });

        bt_lodging_next.setOnClickListener(view -> {


            // The boolean result of saveData is ignored here; its outcome shows only through
            // snackbars and the async callback.
            saveData();

        });


        bt_add_more.setOnClickListener(view -> {


            // Button-added rows get positions 2, 3 and so on, and thus tags -2, -3, distinct from
            // the -1 of the first blank row.
            viewCount++;
            addView(viewCount);


        });


        // Without form data no rows are built and ll_root stays empty.
        if (formData != null) {
            if (formData.getTrip().getLodgings() != null && formData.getTrip().getLodgings().size() != 0) {
                List<Lodging> lodgings = formData.getTrip().getLodgings();


                // Saved attachments are listed only when the trip also has saved lodgings;
                // otherwise rv1 gets no adapter here.
                if (formData.getTrip().getLodging_attachmentsArrayList() != null) {

                    // The retained instance keeps the list when its view is made again (the screen
                    // turns), so the saved files are listed anew.
                    attachementsArrayList.clear();
                    for (int i = 0; i < formData.getTrip().getLodging_attachmentsArrayList().size(); i++) {
                        DropDownModel model = new DropDownModel();
                        model.setId(Integer.parseInt(String.valueOf(formData.getTrip().getLodging_attachmentsArrayList().get(i).getId())));
                        // The value is the storage prefix plus the stored file name, which
                        // ActionsView later loads or opens as an address.
                        model.setValue(Util.DOMAIN_LODGING_STORAGE + formData.getTrip().getLodging_attachmentsArrayList().get(i).getName());
                        attachementsArrayList.add(model);
                    }
                    // Passing this as the listener routes the adapter's actions to ActionsView and
                    // ActionIds below.
                    attachment_adapter = new Attachment_Adapter(attachementsArrayList, getContext(), this);
                    rv1.setAdapter(attachment_adapter);
                }

                // Rows are added in list order, so child index i matches lodgings.get(i), and each
                // row is tagged with its lodging id.
                for (int i = 0; i < lodgings.size(); i++) {
                    addView(i, lodgings);
                }
                // A row asks for the amounts of the rows before it only, so the last one asks here.
                setEligibleAmount();

            } else {
                // A single blank row with position 1, tagged -1.
                addView(1);
            }
            // Shows the activity-wide total as it stands; filling saved rows does not recompute
            // it, because their amount and tax watchers are attached after the text is set.
            tv_total_claim_amount.setText(TripClaimFormActivity.TOTAL_CLAIM_AMOUNT + "");
            // Refreshes temp_amt from the rows just built.
            resetCalc();
        }

    }

    /**
     * Shows a three-option dialog; both the camera and the library choice return to
     * onActivityResult with requestCode, where a null result intent marks the camera case.
     */
    private void selectImage(Integer requestCode) {
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                // Branches compare against the label text itself, so a label in items must be
                // changed together with its branch.
                if (items[item].equals("Take Photo")) {
                    callCameraIntent(requestCode);

                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask = "Choose from Library";
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
                    chooserIntent.putExtra(Intent.EXTRA_TITLE, "Select");
                    // Starts the image-only GET_CONTENT request with the caller's request code;
                    // the picked uri arrives as the result intent's data.
                    startActivityForResult(intent, requestCode);

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    private void callCameraIntent(Integer requestCode) {
        // With EXTRA_OUTPUT the camera writes the full-size photo to the file behind uri instead
        // of returning a thumbnail, which is why onActivityResult decodes from uri rather than
        // from the result intent.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A millisecond timestamp in the name gives each capture its own file.
        File imageFile = new File(Environment.getExternalStorageDirectory(),
                "file" + System.currentTimeMillis() + ".jpg");
        // getUriForFile throws IllegalArgumentException if no provider with this authority is
        // declared or the file lies outside its configured paths.
        uri = FileProvider.getUriForFile(getActivity(),
                "com.synoza.eyatra.fileprovider",
                imageFile);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        cameraIntent.putExtra("return-data", true);
        // These flags give the camera app temporary read and write access to the content uri.
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(cameraIntent, requestCode);
        getActivity().grantUriPermission("com.tvsautomobiles.power.fileprovider",
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

    }

    /**
     * Wraps a string as a text/plain body, the form a plain text field takes in a multipart
     * request.
     */
    private RequestBody getReqBody(String params) {
        return RequestBody.create(
                MediaType.parse("text/plain"), params);
    }

    /**
     * Sums amount and tax of all rows into the lodging total and updates the claim total.
     */
    public static void calculateAmount() {

        // Rows with an empty or unparsable amount or tax add nothing for that field, so a partly
        // filled row still counts its other field.
        double total = 0;
        for (int i = 0; i < ll_root.getChildCount(); i++) {
            View childView = ll_root.getChildAt(i);
            EditText et_visit_amount = childView.findViewById(R.id.et_visit_amount);
            EditText et_tax = childView.findViewById(R.id.et_tax);
            if (!et_visit_amount.getText().toString().isEmpty()) {
                try {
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

        // Lodging is added to the travel, boarding and other totals the activity holds, e.g. 500 +
        // 300 + 0 plus lodging rows of 1000 + 120 and 800 + 0 gives 2720.0.
        TripClaimFormActivity.TOTAL_CLAIM_AMOUNT = TripClaimFormActivity.tem_travel + TripClaimFormActivity.temp_boarding + TripClaimFormActivity.temp_others + total;
        // The total-days text is expected to start with the day count followed by a space, e.g. "3
        // Days" gives "3"; a non-numeric first token makes parseInt below throw
        // NumberFormatException.
        String[] da = TripClaimFormActivity.tv_total_days.getText().toString().split(" ");
        // An exact zero total shows days times the outstation trip amount instead, e.g. 3 days at
        // 250 shows 750; TOTAL_CLAIM_AMOUNT itself stays 0.
        if (TripClaimFormActivity.TOTAL_CLAIM_AMOUNT == 0) {
            tv_total_claim_amount.setText((Integer.parseInt(da[0]) * formData.getOutStationTripAmount()) + "");
        } else {
            tv_total_claim_amount.setText(TripClaimFormActivity.TOTAL_CLAIM_AMOUNT + "");
        }



        // Both static copies get the lodging-only sum; temp_lodging is the activity's copy, kept
        // next to its other section totals.
        loding_total_amount = total;
        TripClaimFormActivity.temp_lodging = total;


    }

    /**
     * Sums the same fields as calculateAmount, but the result only goes into temp_amt; here
     * unparsable text is not caught, so its NumberFormatException reaches the caller, such as the
     * text watcher or init.
     */
    private void resetCalc(){
        double total = 0;
        for (int i = 0; i < ll_root.getChildCount(); i++) {
            View childView = ll_root.getChildAt(i);
            EditText et_visit_amount = childView.findViewById(R.id.et_visit_amount);
            EditText et_tax = childView.findViewById(R.id.et_tax);
            if (!et_visit_amount.getText().toString().isEmpty()) {


                total += Double(et_visit_amount.getText().toString());

            }
            if (!et_tax.getText().toString().isEmpty()) {

                total += Double(et_tax.getText().toString());

            }
            // Assigned inside the loop, so after the last row it holds the full sum; with no rows
            // temp_amt keeps its previous value.
            temp_amt = total;
        }
    }


    /**
     * One shared instance is attached to every row's amount and tax fields, so an edit in any row
     * recomputes over all rows.
     */
    TextWatcher textWatcher_TotalAmout = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Both walk every row; calculateAmount then updates the static totals and the
            // displayed claim total.
            resetCalc();
            calculateAmount();

        }
    };
    /**
     * Attached to every row's day-count field; any change rescales the eligible amounts of all
     * rows from their tags.
     */
    TextWatcher textWatcher_EligibleAmount = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            calculateEligibleAmount();

        }
    };

    /**
     * Fills the date field with the trip's travel dates and asks for a time once one is picked.
     */
    private void  setCheckOutDate(ConstraintLayout cl_check_in, View view, TextView tv_check_out_time,  String tag) {

        // Each travel date's name becomes a suggestion, in the order formData lists them.
        ArrayList<String> arrayList = new ArrayList();
        // Without travel dates the field gets neither suggestions nor the time prompt.
        if (formData.getTravelDatesList() != null) {
            for (TravelDatesList travelDatesList : formData.getTravelDatesList()) {

                arrayList.add(travelDatesList.getName());
            }

            // The view passed in must be an AutoCompleteTextView, or this cast throws
            // ClassCastException.
            AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) view;
            autoCompleteTextView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.layout_textview, R.id.new_trip_menu, arrayList));

            autoCompleteTextView.setThreshold(0);
            autoCompleteTextView.setOnTouchListener(new CustOnTouchListener());


            // Choosing a suggestion prompts for a time, which showTimePickerNew writes into the
            // matching time field of the same row.
            autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    showTimePickerNew(tv_check_out_time, cl_check_in, tag);
                }
            });
        }

    }

    private void setCity(TextView view) {
        if (formData != null && formData.getExtras() != null) {
            // Opens a DropDownDialog with the extras' city list, shown against this field; each
            // open also drops focus from whatever view the activity has focused.
            view.setOnClickListener(view1 -> {
                DropDownDialog dropDownDialog = new DropDownDialog(getContext(), formData.getExtras().getCityList());
                dropDownDialog.show(view, "Select City");
                View currentFocus = getActivity().getCurrentFocus();
                if (currentFocus != null) {
                    currentFocus.clearFocus();
                }
            });
        }


        // Fires on every text change, including setText from addView(int, List), and each firing
        // queries eligible amounts for every row present.
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                setEligibleAmount();
            }
        });
    }

    private void setStayType(TextView view) {
        if (formData != null && formData.getExtras() != null) {
            // Same pattern as setCity, using the stay type list from the extras.
            view.setOnClickListener(view1 -> {
                DropDownDialog dropDownDialog = new DropDownDialog(getContext(), formData.getExtras().getStay_type_list());
                dropDownDialog.show(view, "Select Stay type");
                View currentFocus = getActivity().getCurrentFocus();
                if (currentFocus != null) {
                    currentFocus.clearFocus();
                }
            });
        }

        // As with the city, any change to this text refreshes the eligible amounts of all rows.
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                setEligibleAmount();
            }
        });
    }

    /**
     * Asks for any file type through a chooser with request code 1; when no app can handle the
     * request, the exception is swallowed and nothing opens.
     */
    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_PICK);
        try {
            startActivityForResult(Intent.createChooser(intent, "Complete action using"), 1);
        } catch (android.content.ActivityNotFoundException ex) {
        }
    }

    /**
     * Reads the file with a single read into a buffer 100 bytes longer than the file and encodes
     * only the bytes read, with the line breaks Base64.DEFAULT inserts; an IOException returns the
     * empty string.
     */
    public static String getBase64FromPath(String path) {
        String base64 = "";
        try {
            File file = new File(path);
            byte[] buffer = new byte[(int) file.length() + 100];
            int length = new FileInputStream(file).read(buffer);
            base64 = Base64.encodeToString(buffer, 0, length,
                    Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return base64;
    }

    /**
     * Resolves a content or file uri to a file system path.
     */
    public static String getPath(final Context context, final Uri uri) throws URISyntaxException {
        // Content uris are resolved through the DATA column of the provider's first row and file
        // uris by their path; any other scheme, or a content query with no rows, returns null.
        if ("content".equalsIgnoreCase(uri.getScheme())) {

            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null,
                        null);
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                // Exceptions from the query, including a missing DATA column or a null cursor,
                // reach the caller unchanged.
                throw e;
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 100 with RESULT_OK; the attachment row is built first but
        // joins attachment_layout only after the path and type checks pass, so a rejected file
        // leaves nothing on screen.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                LinearLayout v = (LinearLayout) getLayoutInflater().inflate(R.layout.child_attachment_image, null);
                ImageView iv_delete = v.findViewById(R.id.iv_delete);
                ImageView dummyImageView = v.findViewById(R.id.dummyImageView);
                TextView tv_Attach_Files = v.findViewById(R.id.tv_Attach_Files);
                TextView dummyImageUri = v.findViewById(R.id.dummyImageUri);
                // The first attachment is numbered 1; later ones take their number from nextTag
                // over the current children, and the label shows the same number.
                if (attachment_layout.getChildCount() == 0) {
                    v.setTag(1);
                    iv_delete.setTag(1);
                    tv_Attach_Files.setText("file 1");
                } else {
                    int tag = nextTag(attachment_layout);
                    v.setTag(tag);
                    iv_delete.setTag(tag);

                    tv_Attach_Files.setText("file " + tag);

                }
                String filePath;
                String mediaType;
                if(data==null){
                    // camera result: scale the captured photo and store it as a file
                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Scales to 800 px wide keeping the aspect ratio: a 4000 x 3000 photo gives
                    // scale 0.2 and a height of 600.
                    int targetWidth = 800;
                    final double scale = targetWidth / (double) bitmap.getWidth();
                    Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, (int) (bitmap.getHeight() * scale), true);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // Encoded as PNG, for which the quality argument has no effect; the bytes are
                    // then written to a new timestamped file under dems_attachments, created when
                    // missing.
                    if (resizedBitmap != null)
                        resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    byte[] byteA = byteArrayOutputStream.toByteArray();
                    File mediaStorageDir = new File(Environment.getExternalStorageDirectory(),
                            "dems_attachments");
                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }
                    File imageFile = new File(mediaStorageDir, (System.currentTimeMillis()) + ".jpg");
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                        fileOutputStream.write(byteA);
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Uri.parse on a plain path keeps the path as its string form, so filePath
                    // becomes the absolute path of the saved copy.
                    uri = Uri.parse(imageFile.getAbsolutePath());
                    filePath = "" + uri;
                }else {
                    // Gallery picks are resolved through the DATA column; getPath returns null on
                    // any failure, which triggers the GetActualPath fallback below.
                    filePath = getPath(data.getData());
                }
                if(filePath==null) {
                    GetActualPath getRealPathUtil_marketing = new GetActualPath(getContext());
                    filePath = getRealPathUtil_marketing.getUriRealPath(getContext(), data.getData());
                }
                // saveAttachments later reads the file path back from this tag to build the upload
                // part.
                tv_Attach_Files.setTag(filePath);
                if (filePath.isEmpty()) {
                    Util.showSnack_new(getActivity(), "Select a valid file");
                    return;
                }
                // Keeps only the subtype of the mime type: "image/jpeg" gives "jpeg" and
                // "application/pdf" gives "pdf"; a value without exactly one slash becomes "" and
                // is rejected below.
                mediaType = Util.getMimeType(filePath);
                mediaType = mediaType.split("/").length == 2 ? mediaType.split("/")[1] : "";

                // Accepted when the subtype contains pdf, jpg, jpeg or png; anything else shows a
                // snackbar and the row is dropped.
                if (mediaType.toLowerCase().contains("pdf") || mediaType.toLowerCase().contains("jpg") || mediaType.toLowerCase().contains("jpeg") || mediaType.toLowerCase().contains("png")) {

                } else {
                    Util.showSnack_new(getActivity(), "Select Image or pdf file");
                    return;
                }

                attachment_layout.addView(v);
                String finalMediaType = mediaType;
                String finalFilePath = filePath;

                // Removes the first child whose tag equals the icon's tag; the file itself stays
                // on disk.
                iv_delete.setOnClickListener(view -> {
                    int index = (int) view.getTag();
                    for (int i = 0; i < attachment_layout.getChildCount(); i++) {
                        View view1 = attachment_layout.getChildAt(i);
                        int tag = (int) view1.getTag();
                        if (index == tag) {
                            attachment_layout.removeViewAt(i);
                            return;
                        }
                    }
                });


                // Tapping the row opens the file in an external viewer chosen by its subtype; if
                // no app can handle it, the exception is kept in anfe and nothing is shown.
                v.setOnClickListener(view -> {
                    ActivityNotFoundException anfe = null;
                    if (finalMediaType.toLowerCase().contains("pdf")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // A file uri handed to another app throws FileUriExposedException, so the
                        // file goes out through the app's FileProvider, readable by the viewer.
                        intent.setDataAndType(FileProvider.getUriForFile(getActivity(), "com.synoza.eyatra.fileprovider", new File(finalFilePath)), "application/pdf");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Intent intent1 = Intent.createChooser(intent, "Open File");
                        try {
                            startActivity(intent1);
                        } catch (ActivityNotFoundException e) {
                            anfe = e;

                        }
                    } else if (finalMediaType.toLowerCase().contains("jpg") || finalMediaType.toLowerCase().contains("jpeg") || finalMediaType.toLowerCase().contains("png")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Images are handed over as a uri parsed from the plain path, with the
                        // generic image type.
                        intent.setDataAndType(Uri.parse(finalFilePath), "image/*");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        Intent intent1 = Intent.createChooser(intent, "Open File");
                        try {
                            startActivity(intent1);
                        } catch (ActivityNotFoundException e) {
                            anfe = e;
                        }
                    }
                });

            }
        }


    }

    /**
     * Compresses to JPEG at quality 100, then encodes to Base64 with the line breaks
     * Base64.DEFAULT inserts.
     */
    private String encodeImage(Bitmap bitmap) {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] imageBytes = byteArrayOutputStream.toByteArray();

        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    /**
     * loadInBackground runs the query on the calling thread; a null cursor, a missing DATA column
     * or an empty result all end in the catch and return null.
     */
    private String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        CursorLoader cursorLoader = new CursorLoader(
                getContext(),
                uri,
                projection,
                null,
                null,
                null
        );

        Cursor cursor = cursorLoader.loadInBackground();
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            // When moveToFirst finds no row, getString throws and the catch returns null.
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            return null;
        }


    }

    /**
     * Shows a date picker for check-in or check-out, then asks for the time.
     *
     * @param from "Check-In" or "Check-Out"
     */
    private void showDatePicker(View v, TextView tv_check_in_date, TextView tv_check_in_time, TextView tv_check_out_date, TextView tv_check_out_time, String from) {


        // The picker opens on today's date.
        Calendar now = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                        // Check-In writes the date and then prompts for its time; Check-Out first
                        // parses the check-in text in setDisableDate, so that text must start with
                        // the day number as in dd-MM-yyyy, or parseInt throws.
                        if (from.equals("Check-In")) {
                            tv_check_in_date.setText(dateFormator(year, monthOfYear, dayOfMonth));
                            showTimePicker(v, tv_check_in_time, tv_check_out_time, "Check-In");
                        } else if (from.equals("Check-Out")) {
                            setDisableDate(tv_check_in_date);
                            tv_check_out_date.setText(dateFormator(year, monthOfYear, dayOfMonth));
                            showTimePicker(v, tv_check_in_time, tv_check_out_time, "Check-Out");
                        }
                    }
                },
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.setAccentColor(Color.parseColor("#313355"));

        Calendar calendar = Calendar.getInstance();
        datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");

    }

    /**
     * The uri's document id must be a plain number, which Long.valueOf turns into a
     * public-downloads content uri; a non-numeric id throws NumberFormatException, and an empty
     * result makes getString throw.
     */
    public String getPDFPath(Uri uri) {
        final String id = DocumentsContract.getDocumentId(uri);
        final Uri contentUri = ContentUris.withAppendedId(
                Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContext().getContentResolver().query(contentUri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    private void setDisableDate(TextView txt_check_in) {
        String s_date = txt_check_in.getText().toString();
        // The day part before the first dash sizes an array of empty Calendar slots, e.g. a text
        // starting "15-" gives 15; text without a leading number, such as a placeholder, makes
        // parseInt throw NumberFormatException.
        Calendar[] calendars = new Calendar[Integer.parseInt(s_date.split("-")[0])];


        Calendar today = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date date = new Date();
        // On a parse failure the current date is used instead.
        try {
            date = simpleDateFormat.parse(s_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        today.setTime(date);
        today.add(Calendar.YEAR, -5);
        Date date1 = today.getTime();
    }

    /**
     * Parses the text as dd-MM-yyyy and returns null in every case; a parse failure is only
     * printed.
     */
    public Calendar inc(String s_date) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");

        Date date = new Date();
        try {
            date = simpleDateFormat.parse(s_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;


    }

    /**
     * Shows a time picker and writes the picked time into the check-in or check-out field.
     *
     * @param from "Check-In" or "Check-Out"
     */
    private void showTimePicker(View v, TextView tv_check_in_time, TextView tv_check_out_time, String from) {

        Calendar mcurrentTime = Calendar.getInstance();
        // The dialog starts at the current time in 12-hour mode.
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);

        TimePickerDialog mTimePicker = new TimePickerDialog(getContext(), R.style.DatePickerDialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                // Hours above 12 are reduced to 1 to 11 and minutes are not padded, e.g. 15:05 is
                // written as "3:5" with no AM/PM marker; 0 and 12 stay as they are.
                if (selectedHour > 12) {
                    selectedHour = selectedHour - 12;
                }
                if (from.equals("Check-In")) {
                    tv_check_in_time.setText(selectedHour + ":" + selectedMinute);
                } else if (from.equals("Check-Out")) {
                    tv_check_out_time.setText(selectedHour + ":" + selectedMinute);

                }
            }
        }, hour, minute, false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    private void showTimePickerNew(TextView txt_time, ConstraintLayout cl, String tag) {

        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);

        // The written text uses "hh:mm aa", e.g. 15:05 becomes "03:05 PM" in an English locale,
        // the same time pattern calculateDate parses.
        TimePickerDialog mTimePicker = new TimePickerDialog(getContext(), R.style.DatePickerDialogTheme, (timePicker, selectedHour, selectedMinute) -> {


            // Only hour and minute are replaced on today's calendar; the date part is not written
            // out.
            mcurrentTime.set(Calendar.HOUR_OF_DAY, selectedHour);
            mcurrentTime.set(Calendar.MINUTE, selectedMinute);
            SimpleDateFormat format = new SimpleDateFormat("hh:mm aa");
            txt_time.setText(format.format(mcurrentTime.getTime()));


        }, hour, minute, false);
        mTimePicker.show();
    }

    private void calculateDate(View v, String type) {
        // Only the "check out" type does anything; the row used is the child whose index equals
        // the numeric tag of v.
        if (type.equals("check out")) {
            int pos = Integer.parseInt(v.getTag().toString());
            for (int i = 0; i < ll_root.getChildCount(); i++) {

                if (pos == i) {
                    View vi = ll_root.getChildAt(i);
                    AutoCompleteTextView txt_check_in_date = (AutoCompleteTextView) vi.findViewById(R.id.tv_check_in_date);
                    AutoCompleteTextView txt_check_out_date = (AutoCompleteTextView) vi.findViewById(R.id.stv_check_out_date);
                    EditText et_no_of_days = (EditText) vi.findViewById(R.id.et_no_of_days);

                    TextView txt_check_in_time = (TextView) vi.findViewById(R.id.tv_check_in_time);
                    TextView txt_check_out_time = (TextView) vi.findViewById(R.id.tv_check_out_time);


                    String date1 = txt_check_in_date.getText().toString();
                    String time1 = txt_check_in_time.getText().toString();

                    String date2 = txt_check_out_date.getText().toString();
                    String time2 = txt_check_out_time.getText().toString();

                    // The "select date" placeholder, in any letter case, counts as no date and
                    // stops the calculation.
                    if (date1.toLowerCase().equals("select date")) {
                        Util.showSnack_new(getActivity(), "Please select the valid date");
                        return;
                    } else if (date2.toLowerCase().equals("select date")) {
                        Util.showSnack_new(getActivity(), "Please select the valid date");
                        return;
                    }

                    // Joins date and time into "dd-MM-yyyy hh:mm aa", matching the date text and
                    // the time text showTimePickerNew writes.
                    long difference = Daybetween(date1 + " " + time1, date2 + " " + time2, "dd-MM-yyyy hh:mm aa");
                    // Fewer than one whole day is rejected: check-in 10:00 AM and check-out 09:00
                    // AM two days later is 47 hours and gives 1, while the same day gives 0 and a
                    // snackbar.
                    if (difference < 1) {
                        Util.showSnack_new(getActivity(), "Please select the valid date");
                    } else {
                        et_no_of_days.setText("" + (difference));
                    }

                }

            }

        }
    }


    /**
     * Splits the gap into days, hours, minutes and seconds by successive division and remainder
     * and prints them; with the rule below, 2 days 3 hours gives 3 while 2 days 2 hours 59 minutes
     * gives 2.
     */
    private long getHours(Date start, Date end) {
        long different = end.getTime() - start.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        System.out.print(
                elapsedDays + " days, ");
        System.out.print(
                elapsedHours + " hours, ");
        System.out.print(elapsedMinutes + " minutes, ");
        System.out.print(elapsedSeconds + " seconds.\n");
        // more than two extra hours count as an additional day
        elapsedDays = elapsedHours > 2 ? elapsedDays + 1 : elapsedDays;
        return elapsedDays;
    }

    @Override
    public long Daybetween(String date1, String date2, String format) {

        // date and date11 are both parsed from date1; the returned count uses date and date22
        // only, cut to whole days toward zero, so 47 hours gives 1.
        SimpleDateFormat myFormat = new SimpleDateFormat(format);
        Date date = null;
        Date date11 = null;
        Date date22 = null;

        try {
            date = myFormat.parse(date1);
            date22 = myFormat.parse(date2);
            date11 = myFormat.parse(date1);
            getHours(date11, date22);
        } catch (Exception e) {

            e.printStackTrace();
        }
        // If either string fails to parse, the exception is printed and this line throws
        // NullPointerException.
        return (date22.getTime() - date.getTime()) / (1000 * 60 * 60 * 24);
    }

    private String getDate(int year, int month, int day) {
        // The month index is zero-based as in Calendar, hence month + 1 and the leading zero for
        // months 1 to 9; parts are joined with slashes.
        StringBuilder builder = new StringBuilder();
        builder.append(day).append("/");
        if ((month + 1) < 10)
            builder.append("0");
        builder.append(month + 1).append("/");
        if (day < 10)
            builder.append("0");
        return builder.append(year).toString();
    }


    /**
     * New rows are tagged with the negated position. The first row is position 1, so the first
     * "add more" click, with viewCount starting at 1, uses position 2.
     */
    private void addView(int position) {

        // Inflated without a parent and appended to ll_root only at the end, after every listener
        // is set.
        View view1 = getLayoutInflater().inflate(R.layout.layout_lodging_new_claims, null);
        // new rows get negative tags so they are not sent as removals
        view1.setTag(0 - position);
        TextView txt_title = view1.findViewById(R.id.tv_city);
        ImageView iv = view1.findViewById(R.id.imageClose);
        iv.setTag(0 - position);
        iv.setOnClickListener(imageCloseListener);
        TextView tv_Type = view1.findViewById(R.id.tv_Type);
        TextView tv_no_of_days = view1.findViewById(R.id.tv_no_of_days);
        TextView tv_Amount = view1.findViewById(R.id.tv_Amount);
        TextView tv_lodge_name = view1.findViewById(R.id.tv_lodge_name);
        TextView tv_check_in = view1.findViewById(R.id.tv_check_in);
        TextView tv_check_out = view1.findViewById(R.id.tv_check_out);
        TextView stv_city = view1.findViewById(R.id.stv_city);
        TextView stv_type = view1.findViewById(R.id.stv_type);
        EditText et_no_of_days = view1.findViewById(R.id.et_no_of_days);
        EditText et_gstin= view1.findViewById(R.id.et_gstin);

        // A day-count change rescales the eligible amounts through calculateEligibleAmount.
        et_no_of_days.addTextChangedListener(textWatcher_EligibleAmount);

        // A blank row's city and type texts are not set here, so their watchers send no
        // eligible-amount request until the user picks a value.
        setCity(stv_city);
        setStayType(stv_type);
        setMandatory(txt_title, tv_Type, tv_no_of_days, tv_Amount, tv_check_in, tv_check_out);


        ConstraintLayout cl_check_in = view1.findViewById(R.id.cl_check_in);
        ConstraintLayout cl_check_out = view1.findViewById(R.id.cl_check_out);
        // The check-in, check-out and attach areas carry the row's tag too, so handlers can tell
        // which row was touched.
        cl_check_in.setTag(0 - position);
        cl_check_out.setTag(0 - position);

        ConstraintLayout cl_attach_files = view1.findViewById(R.id.cl_attach_files);
        cl_attach_files.setTag(0 - position);
        ImageView iv1 = view1.findViewById(R.id.iv1);
        iv1.setVisibility(View.GONE);


        TextView txt_check_in_time = view1.findViewById(R.id.tv_check_in_time);
        TextView txt_check_out_time = view1.findViewById(R.id.tv_check_out_time);
        AutoCompleteTextView txt_check_in_date = view1.findViewById(R.id.tv_check_in_date);
        AutoCompleteTextView txt_check_out_date = view1.findViewById(R.id.stv_check_out_date);
        // Both date fields offer the trip's travel dates; choosing one prompts for the matching
        // time.
        setCheckOutDate(cl_check_out, txt_check_out_date, txt_check_out_time, "check out");
        setCheckOutDate(cl_check_in, txt_check_in_date, txt_check_in_time, "check in");

        EditText et_visit_amount = view1.findViewById(R.id.et_visit_amount);
        EditText et_tax = view1.findViewById(R.id.et_tax);

        // The shared watcher serves both fields, so either edit recomputes all totals.
        et_visit_amount.addTextChangedListener(textWatcher_TotalAmout);
        et_tax.addTextChangedListener(textWatcher_TotalAmout);


        cl_check_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        cl_check_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Records this row's tag in image_TAG and asks for any file type with request code 1.
        cl_attach_files.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image_TAG = (int) cl_attach_files.getTag();
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, 1);
            }
        });

        // Appended last, so the new row's child index is the previous child count.
        ll_root.addView(view1);


    }

    /**
     * The tag keeps the unmultiplied amount, which calculateEligibleAmount then scales to each
     * row's day count (or puts back when it is 1). If the row at this position is gone, the
     * response is dropped.
     */
    private void setEligibleAmount_inView(int position, String eligible_amount) {
        // Rows are matched by index only, so the index must still point at the row that sent the
        // request.
        if (eligible_amount != null && ll_root != null) {

            View vi = ll_root.getChildAt(position);
            if (vi != null) {
                TextView tv_eligible_amt = (TextView) vi.findViewById(R.id.tv_eligible_amt);
                tv_eligible_amt.setTag(eligible_amount);
                tv_eligible_amt.setText(eligible_amount);
                calculateEligibleAmount();
            }
        }
    }

    private void saveAttachments() {
        // One multipart part named "attachments[]" is built per attachment row from the path in
        // its label tag; with no rows nothing is sent and no progress bar shows.
        List<MultipartBody.Part> list_ = new ArrayList<>();
        for (int i = 0; i < attachment_layout.getChildCount(); i++) {

            View vi = attachment_layout.getChildAt(i);
            TextView tv_Attach_Files = vi.findViewById(R.id.tv_Attach_Files);
            String path = String.valueOf(tv_Attach_Files.getTag());
            File file5 = new File(path);
            // The file goes out with the generic multipart/form-data type rather than its own mime
            // type.
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("multipart/form-data"), file5);
            // MultipartBody.Part is used to send also the actual file name
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("attachments[]", file5.getName(), requestFile);
            list_.add(body);
        }

        if (list_.size() != 0) {
            int trip_id = formData.getTrip().getId();
            showProgressbar();

            try {
                ApiInterface ai = ApiClient.getClient(this.getContext()).create(ApiInterface.class);
                Call<StandardResponse> call3 = ai.tripClaim_LoadgingAttachments(trip_id, "1", list_);

                call3.enqueue(new Callback<StandardResponse>() {
                    @Override
                    public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                        // The progress bar shown before the call is closed before any branch runs.
                        dismissProgressbar();

                        // A 500 response has no body, so it is logged as "null" before the "Server
                        // Error" snackbar.
                        if (response.code() != 500) {
                            if (response.body() != null) {
                                StandardResponse standardResponse = response.body();

                                if (standardResponse.isSuccess()) {

                                    // Uploaded: the next save must not send these files again.
                                    attachment_layout.removeAllViews();
                                    Util.showSnack(getActivity(), "Attachments Saved Successfully");

                                } else {

                                    // A failed reply shows only its first error message; an empty
                                    // error array shows nothing.
                                    if (standardResponse.getErrors() != null) {
                                        if (standardResponse.getErrors().length != 0) {
                                            Util.showSnack_new(getActivity(), "" + standardResponse.getErrors()[0]);
                                        }
                                    } else {
                                        Util.showSnack_new(getActivity(), "Boarding failed to save");
                                    }

                                }
                            } else if (response.errorBody() != null) {
                                // A reply that is neither 500 nor carries a body, but has an error
                                // body, shows a toast.
                                Toast.makeText(getContext(), "Server Error :" + "", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            try {
                                Crashlytics.log(1, String.valueOf(response.body()), call.request().toString());
                                Util.showSnack(getActivity(), "Server Error");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<StandardResponse> call, Throwable t) {
                        dismissProgressbar();
                        // NoConnectivityException and any other IOException are reported as no
                        // connection; all other failures as a server error.
                        if (t instanceof NoConnectivityException || t instanceof IOException) {
                            Util.showSnack_new(getActivity(), "No internet connection");
                        } else {
                            Toast.makeText(getContext(), "Server Error :" + "", Toast.LENGTH_SHORT).show();
                        }

                    }

                });
            } catch (Exception e) {
                // Exceptions while building the client or the call close the progress bar and are
                // only printed.
                dismissProgressbar();
                e.printStackTrace();
            }
        }
    }

    private void sendImage(LodgingSaveResponse response) {
        // Runs after a successful lodging save: the attachment upload is queued first and finishes
        // on its own, the removal lists restart empty, the rows are rebuilt from the saved
        // lodgings, and the pager moves to item 2 while the upload may still be running.
        saveAttachments();
        removal_ids = new ArrayList<>();
        removal_ids_attachments = new ArrayList<>();
        setResponse(response);
        Util.showSnack(getActivity(), "Lodging Saved Successfully");
        // BoardingFragment is given the claim total text as currently shown.
        BoardingFragment.setTotalAmount(tv_total_claim_amount.getText().toString());
        TripClaimFormActivity.viewPager.setCurrentItem(2);
    }

    /**
     * Saved attachments shown in rv1; init fills it from the trip's saved attachments and
     * ActionIds removes entries by position.
     */
    private ArrayList<DropDownModel> attachementsArrayList = new ArrayList<>();

    /**
     * Decodes the file at full size with ARGB_8888, four bytes per pixel; a missing file or
     * undecodable data gives null.
     */
    public Bitmap getBitmap(String path) {

        try {
            Bitmap bitmap = null;
            File f = new File(path);
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeStream(new FileInputStream(f), null, bitmapOptions);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    private void setEligibleAmount() {
        // Sends one request per row built from the employee's grade and the ids of the row's city
        // and stay type; calls from watchers therefore cost one request per row, and responses may
        // arrive in any order.
        int grade_id = formData.getTrip().getEmployee().getGradeId();


        for (int i = 0; i < ll_root.getChildCount(); i++) {

            View v = ll_root.getChildAt(i);
            TextView stv_city = v.findViewById(R.id.stv_city);
            TextView stv_type = v.findViewById(R.id.stv_type);

            String cityVal = stv_city.getText().toString();
            String typeVal = stv_type.getText().toString();
            String city = "";
            String type = "";

            // Name-to-id lookup: a text containing "select" in any case, or a name with no match,
            // leaves the id as "" and it is still sent; if several entities share the name, the
            // last one wins.
            for (Entity entity : formData.getExtras().getCityList()) {
                if (!cityVal.toLowerCase().contains("select")) {
                    if (entity.getName().equals(cityVal)) {

                        city = entity.getId();
                    }
                }
            }
            for (Entity entity : formData.getExtras().getStay_type_list()) {
                if (!typeVal.toLowerCase().contains("select")) {
                    if (entity.getName().equals(typeVal)) {

                        type = entity.getId();
                    }
                }
            }

            // The row index is captured for the callback, which Retrofit runs later on the main
            // thread.
            final int[] index = new int[1];
            index[0] = i;
            ApiInterface ai = ApiClient.getClient(getContext()).create(ApiInterface.class);
            Call<Object> call = ai.getEligibleAmount_Lodging(city, grade_id, 3001, type);
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (response.body() != null) {


                        Object object = response.body();
                        // The body is an untyped Gson map, so a JSON number arrives as a Double
                        // and its text reads like "1200.0", which calculateEligibleAmount later
                        // truncates when scaling.
                        setEligibleAmount_inView(index[0], String.valueOf(((LinkedTreeMap) object).get("eligible_amount")));
                    } else if (response.errorBody() != null) {
                        Util.showSnack_new(getActivity(), "Server Error");
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    if (t instanceof NoConnectivityException || t instanceof IOException) {

                        Util.showSnack_new(getActivity(), "No internet connection");

                    } else {
                        Util.showSnack_new(getActivity(), "Server Error");
                    }
                }
            });


        }


    }

    public boolean saveData() {

        // Validates rows in display order and stops at the first gap with a snackbar; returns
        // false on every path, including after the save is queued, so success shows only through
        // the callback.
        String total_days = TripClaimFormActivity.tv_total_days.getText().toString();
        String[] days = total_days.split(" ");

        // The trip's day count is the first space-separated token of the activity's total-days
        // text.
        if (days[0].trim().isEmpty()) {
            Util.showSnack_new(getActivity(), "Total days is empty");
            return false;
        }

        // A non-numeric first token throws NumberFormatException here.
        int Trip_total_days = Integer.parseInt((days[0]));
        List<Lodgings_Items> Lodging_list = new ArrayList<>();

        for (int i = 0; i < ll_root.getChildCount(); i++) {

            View vi = ll_root.getChildAt(i);
            TextView stv_city = vi.findViewById(R.id.stv_city);
            TextView stv_type = vi.findViewById(R.id.stv_type);
            AutoCompleteTextView tv_check_in_date = vi.findViewById(R.id.tv_check_in_date);
            AutoCompleteTextView stv_check_out_date = vi.findViewById(R.id.stv_check_out_date);
            EditText et_no_of_days = vi.findViewById(R.id.et_no_of_days);
            EditText et_visit_amount = vi.findViewById(R.id.et_visit_amount);
            EditText et_tax = vi.findViewById(R.id.et_tax);
            EditText et_notes_to_agent = vi.findViewById(R.id.et_notes_to_agent);
            EditText et_ref_no = vi.findViewById(R.id.et_ref_no);
            EditText et_lodge_name = vi.findViewById(R.id.et_lodge_name);
            TextView tv_eligible_amt = vi.findViewById(R.id.tv_eligible_amt);
            TextView tv_check_in_time = vi.findViewById(R.id.tv_check_in_time);
            TextView tv_check_out_time = vi.findViewById(R.id.tv_check_out_time);
            LinearLayout add_view_attachments = vi.findViewById(R.id.add_view_attachments);
            EditText et_gstin= vi.findViewById(R.id.et_gstin);

            String cityVal = stv_city.getText().toString();
            String typeVal = stv_type.getText().toString();
            String city = "";
            String type = "";

            // Same name-to-id lookup as in setEligibleAmount; an empty id fails the checks below.
            for (Entity entity : formData.getExtras().getCityList()) {
                if (!cityVal.toLowerCase().contains("select")) {
                    if (entity.getName().equals(cityVal)) {

                        city = entity.getId();
                    }
                }
            }
            for (Entity entity : formData.getExtras().getStay_type_list()) {
                if (!typeVal.toLowerCase().contains("select")) {
                    if (entity.getName().equals(typeVal)) {

                        type = entity.getId();
                    }
                }
            }

            Lodgings_Items lodgings_items = new Lodgings_Items();

            // A saved row is tagged with its lodging id, so it keeps that id whichever rows were
            // closed before it. Rows added on screen carry negative tags and go with an empty id.
            lodgings_items.setId((int) vi.getTag() > 0 ? vi.getTag() + "" : "");
            if (!city.isEmpty()) {
                lodgings_items.setCity_id(city);
            } else {
                Util.showSnack_new(getActivity(), "Please select the City");
                return false;
            }
            if (!type.isEmpty()) {
                lodgings_items.setStay_type_id(type);
            } else {
                Util.showSnack_new(getActivity(), "Please select the Stay Type");
                return false;
            }

            // Dates and times are sent as the text shown, with no format check here.
            if (!tv_check_in_date.getText().toString().isEmpty()) {
                lodgings_items.setCheck_in_date(tv_check_in_date.getText().toString());
            } else {
                Util.showSnack_new(getActivity(), "Please select the Check in date");
                return false;
            }
            if (!tv_check_in_time.getText().toString().isEmpty()) {
                lodgings_items.setCheck_in_time(tv_check_in_time.getText().toString());
            } else {
                Util.showSnack_new(getActivity(), "Please select the Check in time");
                return false;
            }

            if (!stv_check_out_date.getText().toString().isEmpty()) {
                lodgings_items.setCheckout_date(stv_check_out_date.getText().toString());
            } else {
                Util.showSnack_new(getActivity(), "Please select the Check out date");
                return false;
            }
            if (!tv_check_out_time.getText().toString().isEmpty()) {
                lodgings_items.setCheckout_time(tv_check_out_time.getText().toString());
            } else {
                Util.showSnack_new(getActivity(), "Please select the Check out time");
                return false;
            }

            if (!et_no_of_days.getText().toString().isEmpty()) {

                // A row may use up to the trip's days: with 3 trip days, 3 passes and 4 is
                // rejected; non-numeric day text throws NumberFormatException.
                if (Trip_total_days >= Integer.parseInt(et_no_of_days.getText().toString())) {
                    lodgings_items.setStayed_days(et_no_of_days.getText().toString());
                } else {
                    Util.showSnack_new(getActivity(), "Total lodging days should be less than total trip days");
                    return false;
                }

            } else {
                Util.showSnack_new(getActivity(), "Please enter the No of Days");
                return false;
            }

            // The eligible amount is sent as displayed, already multiplied by the days.
            lodgings_items.setEligible_amount(tv_eligible_amt.getText().toString().trim());

            if (!et_visit_amount.getText().toString().isEmpty()) {
                lodgings_items.setAmount(et_visit_amount.getText().toString());
            } else {
                Util.showSnack_new(getActivity(), "Please enter the Amount");
                return false;
            }

            // claiming more than the eligible amount marks the claim as a deviation
            if ((!tv_eligible_amt.getText().toString().isEmpty() ? Double(tv_eligible_amt.getText().toString()) : Double("0.00")) <
                    Double(et_visit_amount.getText().toString())) {
                SessionData.getInstance().setDeviation_check(1);
            }

            lodgings_items.setTax(et_tax.getText().toString());

            lodgings_items.setGstin(et_gstin.getText().toString());

            lodgings_items.setReference_number(et_ref_no.getText().toString());
            lodgings_items.setLodge_name(et_lodge_name.getText().toString());
            lodgings_items.setRemarks(et_notes_to_agent.getText().toString());
            // Empty tax counts as 0 in the row total: amount 1000 with no tax gives "1000.0".
            double am = et_visit_amount.getText().toString().isEmpty() ? 0 : Double(et_visit_amount.getText().toString());
            double tax = et_tax.getText().toString().isEmpty() ? 0 : Double(et_tax.getText().toString());

            lodgings_items.setTotal(String.valueOf(am + tax));
            // Attachments travel separately through saveAttachments, so the list sent with each
            // row is empty.
            lodgings_items.setAttachments(new ArrayList<>());


            Lodging_list.add(lodgings_items);

        }


        LodgingClaimRequest lodgingClaimRequest = new LodgingClaimRequest();
        lodgingClaimRequest.setTrip_id(String.valueOf(formData.getTrip().getId()));
        lodgingClaimRequest.setTrip_total_days(Trip_total_days + "");
        lodgingClaimRequest.setIs_lodging("1");
        lodgingClaimRequest.setLodgings_items(Lodging_list);
        // The claim total is sent as the text currently shown.
        lodgingClaimRequest.setClaim_total_amount(tv_total_claim_amount.getText().toString());
        Log.e("-=-=-=-=-", removal_ids.toString());
        if(removal_ids!=null)
            lodgingClaimRequest.setLodgings_removal_id(passArrayString(removal_ids));
        lodgingClaimRequest.setAttachment_removal_idsArrayList(passArrayString(removal_ids_attachments));
        Log.e("-=-=-", passArrayString(removal_ids));


        try {
            ApiInterface ai = ApiClient.getClient(getContext()).create(ApiInterface.class);
            showProgressbar();
            Call<LodgingSaveResponse> call2 = ai.getTripClaimSave(lodgingClaimRequest);
            call2.enqueue(new Callback<LodgingSaveResponse>() {
                @Override
                public void onResponse(Call<LodgingSaveResponse> call, Response<LodgingSaveResponse> response) {
                    dismissProgressbar();
                    // A 500 reply is logged through Crashlytics and shows a generic message.
                    if (response.code() != 500) {
                        if (response.body() != null) {
                            LodgingSaveResponse standardResponse = response.body();
                            // The response is kept in SessionData before success is checked, so
                            // failed replies are stored too.
                            SessionData.getInstance().setLodgingSaveResponse(standardResponse);

                            if (standardResponse.getSuccess()) {

                                // Only a successful save moves on to the attachment upload and the
                                // row rebuild.
                                sendImage(standardResponse);

                            } else {

                                if (standardResponse.getErrors() != null) {
                                    if (standardResponse.getErrors().size() != 0) {
                                        Util.showSnack_new(getActivity(), "" + standardResponse.getErrors().get(0));
                                    }
                                } else {
                                    Util.showSnack_new(getActivity(), "Lodging failed to save");
                                }

                            }
                        } else if (response.errorBody() != null) {
                            // Any other reply without a body shows the HTTP status message.
                            Util.showSnack_new(getActivity(), "Server Error" + "" + response.message());
                        }

                    } else {
                        try {
                            Crashlytics.log(1, String.valueOf(response.body()), call.request().toString());
                            Util.showSnack(getActivity(), "Server Error");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<LodgingSaveResponse> call, Throwable t) {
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
     * An empty day count is treated as 1, and a day count of 1 restores the tagged amount.
     * Otherwise the per-day amount kept in the tag is truncated to a whole number and multiplied:
     * 1200.5 over 3 days becomes "3600". A non-numeric day count makes parseInt throw
     * NumberFormatException.
     */
    private void calculateEligibleAmount() {
        for (int i = 0; i < ll_root.getChildCount(); i++) {

            View vi = ll_root.getChildAt(i);
            EditText et_no_of_days = vi.findViewById(R.id.et_no_of_days);
            TextView txt_eligible_amt = vi.findViewById(R.id.tv_eligible_amt);
            String no_of_days = et_no_of_days.getText().toString();
            if (no_of_days.isEmpty()) {
                no_of_days = "1";
            }
            long days = Integer.parseInt(no_of_days);
            String amount = txt_eligible_amt.getText().toString();
            // Rows with no eligible amount shown yet are left alone.
            if (!amount.isEmpty()) {

                if (days == 1) {
                    // Scaling always starts from the per-day tag, never from the shown text, so
                    // edits do not compound: with a tag of 1000, entering 3 then 2 days shows 3000
                    // then 2000.
                    txt_eligible_amt.setText((String) txt_eligible_amt.getTag());
                } else {
                    txt_eligible_amt.setText("" + (days * (long) Double((String) txt_eligible_amt.getTag())));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers emit with the activity on every resume.
        TripClaimFormActivity.bindLodging(this::emit);
    }

    public static void setTotalAmount(String amt) {

        // Writes into whichever total field the last init bound; calling it before any view exists
        // throws NullPointerException.
        tv_total_claim_amount.setText(amt);
    }

    @Override
    public void emit(Boolean val) {
        // A true signal refreshes the total display with the same zero fallback as calculateAmount
        // and then recomputes; false does nothing.
        if (val) {
            String[] da = TripClaimFormActivity.tv_total_days.getText().toString().split(" ");
            if (TripClaimFormActivity.TOTAL_CLAIM_AMOUNT == 0) {
                tv_total_claim_amount.setText((Integer.parseInt(da[0]) * formData.getOutStationTripAmount()) + "");
            } else {
                tv_total_claim_amount.setText(TripClaimFormActivity.TOTAL_CLAIM_AMOUNT + "");
            }

            resetCalc();
            // calculateAmount recomputes the activity total from the current rows and overwrites
            // the text set just above.
            calculateAmount();
        }
    }

    /**
     * Rebuilds the lodging rows from the saved lodgings in the response.
     */
    private void setResponse(LodgingSaveResponse standardResponse) {

        // Clearing first makes child indices match list indices again, which the index-based
        // eligible-amount callbacks depend on.
        ll_root.removeAllViews();

        // getSavedLodgings() must be non-null in a successful response.
        List<Lodging> lodging = standardResponse.getSavedLodgings().getLodgings();

        for (int i = 0; i < lodging.size(); i++) {
            addView(i, lodging);
        }
        // A row asks for the amounts of the rows before it only, so the last one asks here.
        setEligibleAmount();
    }

    private void addView(int position, List<Lodging> lodging) {

        // Builds the row for one saved lodging; every tag in it uses the lodging id, so closing
        // and saving refer to that lodging.
        Lodging lodg = lodging.get(position);


        View view2 = getLayoutInflater().inflate(R.layout.layout_lodging_new_claims, null);
        // The id's text must be a plain integer, since it goes through String.valueOf and then
        // parseInt; "12.0" would throw NumberFormatException.
        view2.setTag(Integer.parseInt(String.valueOf(lodg.getId())));
        TextView txt_title2 = view2.findViewById(R.id.tv_city);
        ImageView iv = view2.findViewById(R.id.imageClose);
        iv.setTag(Integer.parseInt(String.valueOf(lodg.getId())));
        iv.setOnClickListener(imageCloseListener);
        TextView tv_Type2 = view2.findViewById(R.id.tv_Type);
        TextView tv_no_of_days = view2.findViewById(R.id.tv_no_of_days);
        TextView tv_Amount2 = view2.findViewById(R.id.tv_Amount);
        TextView tv_lodge_name2 = view2.findViewById(R.id.tv_lodge_name);
        TextView tv_check_in2 = view2.findViewById(R.id.tv_check_in);
        TextView tv_check_out2 = view2.findViewById(R.id.tv_check_out);
        TextView tv_eligible_amt = view2.findViewById(R.id.tv_eligible_amt);
        EditText et_gstin= view2.findViewById(R.id.et_gstin);

        TextView stv_city = view2.findViewById(R.id.stv_city);
        TextView stv_type = view2.findViewById(R.id.stv_type);
        EditText et_no_of_days = view2.findViewById(R.id.et_no_of_days);
        EditText et_notes_to_agent = view2.findViewById(R.id.et_notes_to_agent);
        EditText et_ref_no = view2.findViewById(R.id.et_ref_no);
        EditText et_lodge_name = view2.findViewById(R.id.et_lodge_name);


        setMandatory(txt_title2, tv_Type2, tv_no_of_days, tv_Amount2, tv_check_in2, tv_check_out2);

        et_lodge_name.setText(lodg.getLodgeName());
        et_ref_no.setText(lodg.getReferenceNumber());
        et_notes_to_agent.setText(lodg.getRemarks());

        // The saved eligible amount is shown, but the tag used for scaling is set only when the
        // server's amount arrives through setEligibleAmount_inView.
        tv_eligible_amt.setText(lodg.getEligibleAmount());
        et_no_of_days.setText(lodg.getStayedDays() + "");
        // The watcher is added after the saved day count is set, so filling the field does not
        // trigger a rescale.
        et_no_of_days.addTextChangedListener(textWatcher_EligibleAmount);

        txt_title2.setTag(lodg.getId() + "");

        // setCity registers a watcher before the saved city name is set on the next line, so
        // filling the row fires setEligibleAmount, which sends one request for every row present
        // (this one is added to ll_root last).
        setCity(stv_city);
        stv_city.setText(lodg.getCity().getName());

        // Setting the saved stay type fires its new watcher too, so each saved row sends a second
        // round of requests.
        setStayType(stv_type);
        stv_type.setText(lodg.getStayType().getName());


        ConstraintLayout cl_check_in2 = view2.findViewById(R.id.cl_check_in);
        ConstraintLayout cl_check_out2 = view2.findViewById(R.id.cl_check_out);
        cl_check_in2.setTag(Integer.parseInt(String.valueOf(lodg.getId())));
        cl_check_out2.setTag(Integer.parseInt(String.valueOf(lodg.getId())));


        ConstraintLayout cl_attach_files2 = view2.findViewById(R.id.cl_attach_files);
        cl_attach_files2.setTag(Integer.parseInt(String.valueOf(lodg.getId())));
        ImageView iv1_1 = view2.findViewById(R.id.iv1);
        iv1_1.setVisibility(View.GONE);


        TextView txt_check_in_time = view2.findViewById(R.id.tv_check_in_time);
        TextView txt_check_out_time = view2.findViewById(R.id.tv_check_out_time);
        AutoCompleteTextView txt_check_in_date = view2.findViewById(R.id.tv_check_in_date);
        AutoCompleteTextView txt_check_out_date = view2.findViewById(R.id.stv_check_out_date);


        // Suggestions are attached before the saved dates are written into the fields.
        setCheckOutDate(cl_check_out2, txt_check_out_date, txt_check_out_time, "check out");
        setCheckOutDate(cl_check_in2, txt_check_in_date, txt_check_in_time, "check in");

        txt_check_in_date.setText(lodg.getCheckInDate());
        txt_check_in_time.setText(lodg.getCheckInTime());
        txt_check_out_date.setText(lodg.getCheckoutDate());
        txt_check_out_time.setText(lodg.getCheckoutTime());


        EditText et_visit_amount2 = view2.findViewById(R.id.et_visit_amount);

        // DecimalFormat("#") drops decimals with half-even rounding: 1250.75 shows "1251" and
        // 1250.5 shows "1250".
        et_visit_amount2.setText(new DecimalFormat("#").format(Double(lodg.getAmount())));

        EditText et_tax2 = view2.findViewById(R.id.et_tax);
        et_tax2.setText(lodg.getTax());


        cl_attach_files2.setOnClickListener(view1 -> {
            image_TAG = (int) cl_attach_files2.getTag();
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            startActivityForResult(intent, 1);
        });

        // Added after the saved amount and tax are set, so filling a saved row does not recompute
        // totals field by field.
        et_visit_amount2.addTextChangedListener(textWatcher_TotalAmout);
        et_tax2.addTextChangedListener(textWatcher_TotalAmout);
        ll_root.addView(view2);
    }

    @Override
    public void TripClaimFormData(TripClaimFormData formData) {

    }

    @Override
    public void ActionsView(DropDownModel action) {

        // Id -1 goes straight to callActionsView; other ids show images in a full-screen dialog
        // and pass PDFs on, matched by the extension text in the value, and any other value does
        // nothing.
        if (action.getId() != -1) {
            if (action.getValue().toLowerCase().contains("jpg") || action.getValue().toLowerCase().contains("jpeg") || action.getValue().toLowerCase().contains("png")) {
                Dialog dialog = new Dialog(getContext(),
                        android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dialog.setContentView(R.layout.popup_image);
                ImageView imageView = dialog.findViewById(R.id.iv);


                ImageView iv_close = dialog.findViewById(R.id.iv_close);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                String url = action.getValue();
                // The progress bar stays until Picasso reports success or failure; on failure the
                // error drawable is shown in imageView.
                showProgressbar();
                Picasso.get()
                        .load(url)
                        .error(R.drawable.tvs_partsmart)
                        .into(imageView, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                dismissProgressbar();

                            }

                            @Override
                            public void onError(Exception e) {
                                dismissProgressbar();
                            }
                        });
                // The close icon dismisses the dialog, which also closes on back or on a touch
                // outside.
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            } else if (action.getValue().toLowerCase().contains("pdf")) {

                callActionsView(action.getValue());

            }
        } else {
            callActionsView(action.getValue());
        }
    }

    /**
     * Opens the value, a saved file's address on the server, in an external viewer chosen by its
     * extension. When no app can handle it, the ActivityNotFoundException is caught and nothing is
     * shown.
     */
    private void callActionsView(String val) {
        ActivityNotFoundException anfe;
        if (val.toLowerCase().contains("pdf")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Remote PDF addresses go out unchanged with the PDF type; no read grant is added,
            // unlike the local files opened in onActivityResult.
            intent.setDataAndType(Uri.parse(val), "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            Intent intent1 = Intent.createChooser(intent, "Open File");
            try {
                startActivity(intent1);
            } catch (ActivityNotFoundException e) {
                anfe = e;

            }
        } else if (val.toLowerCase().contains("jpg") || val.toLowerCase().contains("jpeg") || val.toLowerCase().contains("png")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Images go out the same way with the generic image type.
            intent.setDataAndType(Uri.parse(val), "image/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            Intent intent1 = Intent.createChooser(intent, "Open File");
            try {
                startActivity(intent1);
            } catch (ActivityNotFoundException e) {
                anfe = e;
            }
        }
    }

    @Override
    public void ActionsView_(DropDownModel obj) {

    }

    @Override
    public void Actions() {

    }

    @Override
    public void ActionIds(DropDownModel action, boolean needActionData, int position) {
        try {
            // Removes the entry at the adapter position and records its id for the next save; if
            // the removal throws, for example for an out-of-range position, the id is not recorded
            // and only the stack trace is printed.
            attachementsArrayList.remove(position);
            removal_ids_attachments.add(String.valueOf(action.getId()));
            attachment_adapter.notifyDataSetChanged();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void ActionIds(String view, boolean remove, int position) {

    }

    @Override
    public void ActionIds_(DropDownModel obj, boolean remove, int position) {

    }

    @Override
    public void ActionsView(String s) {

    }

}
