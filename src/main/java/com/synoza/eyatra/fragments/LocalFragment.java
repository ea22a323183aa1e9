/*
 * Runs the local-travel tab of a trip claim form. It shows one editable row per saved local
 * travel, or one blank row, and lets the user add rows, close rows, attach images to a row and
 * keep a running total. Rows live as children of ll_root and are told apart by their tag: a saved
 * row carries its travel id and an added row carries a negative counter. Edits recompute this
 * tab's sum and a grand total built from per-tab totals kept in static fields of
 * TripClaimFormActivity. The Next button opens a justification dialog for remarks, a flag and
 * files. Its Submit sends one save request for all rows and, only on success, a multipart upload
 * of the dialog's files.
 */
package com.synoza.eyatra.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.synoza.eyatra.R;
import com.synoza.eyatra.activities.FailureActivity;
import com.synoza.eyatra.activities.SuccessActivity;
import com.synoza.eyatra.activities.TripClaimFormActivity;
import com.synoza.eyatra.dialogs.DropDownDialog;
import com.synoza.eyatra.helpers.BaseActivity;
import com.synoza.eyatra.helpers.BaseFragment;
import com.synoza.eyatra.helpers.CustOnTouchListener;
import com.synoza.eyatra.helpers.CustomListeners.OnSwipListener;
import com.synoza.eyatra.helpers.GetActualPath;
import com.synoza.eyatra.helpers.SessionData;
import com.synoza.eyatra.helpers.Util;
import com.synoza.eyatra.models.api_responses.Extras;
import com.synoza.eyatra.models.api_responses.StandardResponse;
import com.synoza.eyatra.models.api_responses.TripClaimFormData;
import com.synoza.eyatra.models.collections.Entity;
import com.synoza.eyatra.models.collections.TravelDatesList;
import com.synoza.eyatra.models.collections.Trip;
import com.synoza.eyatra.models.collections.TripClaimViewCollection.LocalTravel;
import com.synoza.eyatra.models.request_parameters.LocalClaimSave_Request;
import com.synoza.eyatra.models.request_parameters.Req_Collection.Local_Items;
import com.synoza.eyatra.retrofit.ApiClient;
import com.synoza.eyatra.retrofit.ApiInterface;
import com.synoza.eyatra.retrofit.NoConnectivityException;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnSwipListener so the host can call emit when this tab comes into view and have the
 * totals refreshed.
 */
public class LocalFragment extends BaseFragment implements OnSwipListener {
    private    static final String TAG = "LocalFragment";

    View view;
    LinearLayout ll_root;
    Button bt_lodging_cancle, bt_lodging_next;
    /**
     * Static so the static setTotalAmount can reach it; it points at the label of whichever
     * instance inflated its view last.
     */
    private static TextView tv_total_claim_amount;
    /**
     * This tab's sum of every row's amount and tax, set by calculateAmount and sent by saveData as
     * the local travel total.
     */
    double total_amount = 0.0;
    /**
     * Ids of saved rows the user closed, as strings, sent with the save so the server can drop
     * them; added rows never enter it.
     */
    ArrayList<String> removalArrayList = new ArrayList<>();

    private CheckBox checkbox_justify_my_trip;
    /**
     * The justification dialog; while it is non-null, request code 100 results are accepted, and
     * both save callbacks dismiss it.
     */
    private Dialog dialog;
    /**
     * Tag of the row whose attach area was tapped last, as a string such as "-2" or "57"; the
     * request code 1 result is matched against it.
     */
    private String flagTest = "";
    /**
     * The dialog's attachment list; each entry keeps its file path on its label's tag, and
     * sendAttachments reads the paths from there.
     */
    private LinearLayout attachment_layout;
    /**
     * "1" or "0" from the dialog checkbox once the dialog exists; it stays empty if Submit runs
     * without the checkbox ever being built.
     */
    private String is_justify_my_trip = "";
    private double temp_amt = 0.0;
    /**
     * Remarks copied from the dialog when Submit is tapped, sent as the request's remarks.
     */
    private String reason = "";

    public LocalFragment() {
    }

    /**
     * Reads getExtras without a null check, so formData must carry extras; the travel mode list
     * cached here is what saveData and getTravleMode search.
     */
    public LocalFragment(TripClaimFormData formData) {
        this.formData = formData;
        Extras extras = formData.getExtras();
        cityList = extras.getCityList();
        travelModeList = extras.getLocal_travel_mode_list();
    }

    TripClaimFormData formData;
    private List<Entity> cityList;
    /**
     * Mode entities whose names are shown on the rows and mapped back to ids when saving.
     */
    private List<Entity> travelModeList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so the formData set by the one-argument constructor, across
        // configuration changes; the no-argument constructor leaves formData null.
        setRetainInstance(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view must be assigned before init, which looks up every widget through it.
        view = inflater.inflate(R.layout.fragment_local_expense, container, false);
        init();
        return view;
    }

    private void init() {
        ll_root = view.findViewById(R.id.ll_root);

        Button bt_add_more = view.findViewById(R.id.bt_add_more);
        tv_total_claim_amount = view.findViewById(R.id.tv_Total_Claim_amount);
        bt_lodging_next = view.findViewById(R.id.bt_lodging_next);
        bt_lodging_cancle = view.findViewById(R.id.bt_lodging_cancle);
        // Cancel hands over to the host's back handling; the cast requires the host to be
        // TripClaimFormActivity.
        bt_lodging_cancle.setOnClickListener(v -> ((TripClaimFormActivity) getContext()).onBackPressed());

        // Next does not save directly: the save runs from the dialog's Submit button, after
        // remarks and attachments can be added.
        bt_lodging_next.setOnClickListener(v -> {
            showDialog_justification();
        });
        // The counter starts at the first row's position 1 and is bumped before use, so the first
        // added row gets position 2 and tag -2.
        bt_add_more.setOnClickListener(v -> {
            viewCount++;
            addView(viewCount);
        });

        // Without formData no row is built and no total is summed.
        if (formData != null) {

            // Each saved local travel gets a row tagged with its id; with a null or empty list one
            // blank row at position 1 (tag -1) is added instead, matching viewCount's start value.
            if (this.formData.getTrip().getLocal_travels() != null) {
                List<LocalTravel> local_travels = this.formData.getTrip().getLocal_travels();
                int noOfView = local_travels.size();
                if (noOfView > 0) {
                    for (int i = 0; i < noOfView; i++) {
                        addView(i, local_travels);
                    }
                } else {
                    addView(1);
                }
            } else {
                addView(1);

            }

            // Sums the prefilled values into temp_amt; the shared totals are left alone until emit
            // or an edit runs calculateAmount.
            resetCalc();
        }
    }

    private int testCount = 1;
    /**
     * Last position given to a blank row; its negation is the row's tag, so added rows get -1, -2,
     * -3 and never collide with each other or with positive saved ids.
     */
    private int viewCount = 1;

    /**
     * Builds an empty row for a new local travel and appends it to ll_root, wiring its close
     * button, mode picker, date list, attachment picker and amount watchers.
     */
    private void addView(int position) {
        ConstraintLayout parentLayout = (ConstraintLayout) getLayoutInflater().inflate(R.layout.layout_local_new_claims, null);
        // new rows get negative tags so they are never sent for removal
        parentLayout.setTag(-1 * position);
        /*Label*/
        TextView travel_mode_tv = parentLayout.findViewById(R.id.tv_travel_mode);
        TextView from_place_tv = parentLayout.findViewById(R.id.tv_from_place);
        TextView to_place_tv = parentLayout.findViewById(R.id.tv_to_place);
        TextView amount_tv = parentLayout.findViewById(R.id.tv_Amount);
        ImageView imageClose = parentLayout.findViewById(R.id.imageClose);
        // The close icon carries the same tag as its row, which is how closeOnClickListener finds
        // the row to remove.
        imageClose.setTag(-1 * position);
        imageClose.setOnClickListener(closeOnClickListener);
        /*TextView*/
        TextView stv_expense_type = parentLayout.findViewById(R.id.stv_expense_type);
        // Makes the expense type label open the travel mode picker.
        setTravelMode(stv_expense_type);
        BaseActivity.setMandatory(travel_mode_tv, from_place_tv, to_place_tv, amount_tv);


        ConstraintLayout cl_date_time = parentLayout.findViewById(R.id.cl_date_time);
        ConstraintLayout cl_attach_files = parentLayout.findViewById(R.id.cl_attach_files);
        // The attach area carries the row's tag so a tap can tell onActivityResult which row the
        // picked file belongs to.
        cl_attach_files.setTag(-1 * position);
        ImageView iv1 = parentLayout.findViewById(R.id.iv1);
        iv1.setVisibility(View.GONE);

        AutoCompleteTextView tv_date = parentLayout.findViewById(R.id.tv_date);
        TextView tv_time = parentLayout.findViewById(R.id.tv_time);
        // Fills the date field with the trip's travel date names.
        setCheckOutDate(tv_date, tv_time);


        EditText editText2 = parentLayout.findViewById(R.id.et_visit_amount);
        EditText editText3 = parentLayout.findViewById(R.id.et_tax);

        cl_date_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        cl_attach_files.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored as a string because onActivityResult compares it against String.valueOf
                // of each row's tag.
                flagTest = cl_attach_files.getTag().toString();
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                // Request code 1 routes the result to the per-row image branch of
                // onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
        // Amount and tax both use the shared watcher, so any keystroke in either recomputes every
        // total.
        editText2.addTextChangedListener(textWatcher);
        editText3.addTextChangedListener(textWatcher);
        // Rows are appended in order; saveData builds its items in this same child order.
        ll_root.addView(parentLayout);
    }

    /**
     * Offers the names of the trip's travel dates as dropdown suggestions on the date field; with
     * a null date list the field gets no adapter and accepts plain text.
     */
    private void setCheckOutDate(View tv_to_date, TextView stv_to_time) {
        ArrayList<String> strings = new ArrayList<>();
        if (formData.getTravelDatesList() != null) {
            for (TravelDatesList travelDatesList : formData.getTravelDatesList()) {
                // Entries whose id is empty are left out of the suggestions.
                if (!travelDatesList.getId().isEmpty()) {
                    strings.add(travelDatesList.getName());
                }
            }
            AutoCompleteTextView autoTextView = (AutoCompleteTextView) tv_to_date;
            ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), R.layout.layout_textview, R.id.new_trip_menu, strings);
            autoTextView.setAdapter(arrayAdapter);
            autoTextView.setThreshold(0);
            autoTextView.setOnTouchListener(new CustOnTouchListener());
            autoTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
        }
    }

    /**
     * Opens a 12-hour time picker preset to the current time and writes the choice as "hh:mm aa",
     * so 14:05 shows as "02:05 PM"; the text is also stored in time.
     */
    private void showTimePickerNew(TextView tv_check_out_time) {
        Calendar currentTime = Calendar.getInstance();
        int hour = currentTime.get(Calendar.HOUR_OF_DAY);
        int minute = currentTime.get(Calendar.MINUTE);

        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(getContext(), R.style.DatePickerDialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                currentTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                currentTime.set(Calendar.MINUTE, selectedMinute);
                time = new SimpleDateFormat("hh:mm aa").format(currentTime.getTime());
                tv_check_out_time.setText(time);

            }
        }, hour, minute, false);
        mTimePicker.show();
    }


    /**
     * One watcher shared by every row's amount and tax fields; only afterTextChanged acts, by
     * recomputing all totals.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            calculateAmount();
        }
    };

    /**
     * Adds up every row's amount and tax, skipping empty fields and any text that fails to parse.
     * Rows 100 + 18 and "abc" + 5 give 123. The grand total is then the travel, lodging and
     * boarding shares kept on TripClaimFormActivity plus this 123, written to the label as a
     * double string such as "523.0".
     */
    public void calculateAmount() {

        double tem_tot_amount = 0.0;
        for (int i = 0; i < ll_root.getChildCount(); i++) {
            // The cast holds because ll_root only ever receives ConstraintLayout rows from the two
            // addView methods.
            ConstraintLayout expenseView = (ConstraintLayout) ll_root.getChildAt(i);
            EditText et_visit_amount = expenseView.findViewById(R.id.et_visit_amount);
            EditText et_tax = expenseView.findViewById(R.id.et_tax);
            if (!(et_visit_amount.getText().toString().isEmpty())) {
                try {
                    double amount = Double(et_visit_amount.getText().toString());
                    tem_tot_amount = tem_tot_amount + amount;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            if (!(et_tax.getText().toString().isEmpty())) {
                try {
                    double tax = Double(et_tax.getText().toString().trim());
                    tem_tot_amount = tem_tot_amount + tax;

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        // The grand total is rebuilt from the static shares each time, so editing this tab never
        // double-counts the other tabs.
        TripClaimFormActivity.TOTAL_CLAIM_AMOUNT = TripClaimFormActivity.tem_travel + TripClaimFormActivity.temp_lodging + TripClaimFormActivity.temp_boarding + tem_tot_amount;
        tv_total_claim_amount.setText("" + TripClaimFormActivity.TOTAL_CLAIM_AMOUNT);
        // Stored so the other tabs can include this tab's share in their own totals, and kept as
        // this tab's local travel total, which saveData sends.
        TripClaimFormActivity.temp_others = tem_tot_amount;
        total_amount = tem_tot_amount;
    }

    /**
     * Sums the same amount and tax fields into temp_amt, without touching the label or the shared
     * totals; unlike calculateAmount it has no try around the parsing.
     */
    private void resetCalc() {
        double amt = 0.0;
        for (int i = 0; i < ll_root.getChildCount(); i++) {
            View expenseView = ll_root.getChildAt(i);
            EditText et_visit_amount = expenseView.findViewById(R.id.et_visit_amount);
            EditText et_tax = expenseView.findViewById(R.id.et_tax);
            if (!(et_visit_amount.getText().toString().isEmpty())) {
                amt = amt + Double(et_visit_amount.getText().toString());
            }
            if (!(et_tax.getText().toString().isEmpty())) {
                amt = amt + Double(et_tax.getText().toString());
            }

            temp_amt = amt;
        }
    }

    /**
     * Lets other code set the shown grand total without holding this fragment.
     */
    public static void setTotalAmount(String amount) {
        tv_total_claim_amount.setText(amount);
    }


    /**
     * When the form has extras, tapping the label opens a DropDownDialog over the local travel
     * modes; the label is passed to show, and saveData later reads the chosen name back from its
     * text.
     */
    private void setTravelMode(TextView tv_travel_mode) {
        if (formData != null) {
            if (this.formData.getExtras() != null) {
                tv_travel_mode.setOnClickListener(v ->
                        new DropDownDialog(getContext(),
                                this.formData.getExtras().getLocal_travel_mode_list())
                                .show(tv_travel_mode, "Select Expense type"));
            }
        }
    }

    /**
     * Removes the row whose tag equals the tapped close icon's tag. Half a second later it records
     * the id if the row was a saved one and recomputes totals: closing saved row 57 adds "57" to
     * removalArrayList, while closing added row -3 adds nothing.
     */
    View.OnClickListener closeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = (int) v.getTag();
            // The progress indicator only spans the synchronous scan; the delayed work runs after
            // it has been dismissed.
            showProgressbar();
            for (int i = 0; i < ll_root.getChildCount(); i++) {
                View expenseView = ll_root.getChildAt(i);
                int parentTag = (int) expenseView.getTag();
                if (viewId == parentTag) {
                    ll_root.removeViewAt(i);
                    new Handler().postDelayed(() -> {
                        // only saved rows (positive ids) are reported for removal
                        if ((int) v.getTag() > 0) {
                            removalArrayList.add(String.valueOf(v.getTag()));
                        }
                        calculateAmount();
                    }, 500);
                }
            }
            dismissProgressbar();
        }
    };

    /**
     * Handles two pickers: request code 1 adds an image to one row, and request code 100 adds a
     * file to the justification dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                for (int i = 0; i < ll_root.getChildCount(); i++) {
                    ConstraintLayout expenseView = (ConstraintLayout) ll_root.getChildAt(i);
                    // Only the row whose tag text equals flagTest, for example "-2", receives the
                    // new attachment.
                    if (String.valueOf(expenseView.getTag()).equals(flagTest)) {
                        LinearLayout ll_view_attachments = expenseView.findViewById(R.id.add_view_attachments);
                        LinearLayout ll_attachment = (LinearLayout) getLayoutInflater().inflate(R.layout.child_attachment_image, null);
                        ImageView iv_delete = ll_attachment.findViewById(R.id.iv_delete);
                        ImageView dummyImageView = ll_attachment.findViewById(R.id.dummyImageView);
                        TextView tv_Attach_Files = ll_attachment.findViewById(R.id.tv_Attach_Files);
                        // Tapping an attachment shows its preview bitmap full size in a borderless
                        // dialog; the cast relies on the preview having been set with
                        // setImageBitmap.
                        ll_attachment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                ImageView imageView = view.findViewById(R.id.dummyImageView);
                                Drawable image = imageView.getDrawable();
                                Bitmap bitmap = ((BitmapDrawable) image).getBitmap();

                                final Dialog dialog = new Dialog(getContext());
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_imageview);
                                dialog.setCancelable(false);
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                ImageView image1 = dialog.findViewById(R.id.savedImage);
                                image1.setImageBitmap(bitmap);
                                dialog.show();
                            }
                        });
                        // Deletes only the entry in this row's list whose tag equals the delete
                        // icon's tag, then stops.
                        iv_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int viewId = (int) v.getTag();
                                for (int i = 0; i < ll_view_attachments.getChildCount(); i++) {
                                    LinearLayout linearLayout = (LinearLayout) ll_view_attachments.getChildAt(i);
                                    if (viewId == (int) linearLayout.getTag()) {
                                        ll_view_attachments.removeViewAt(i);
                                        break;
                                    }
                                }
                            }
                        });
                        // Attachment numbers start at 1; each new one gets one past the last one's,
                        // so no two share a number after a delete, and delete finds its entry by it.
                        int tag1 = 1;
                        if (ll_view_attachments.getChildCount() == 0) {
                            ll_attachment.setTag(tag1);
                            iv_delete.setTag(tag1);
                            tv_Attach_Files.setText("image " + tag1);
                        } else {
                            tag1 = nextTag(ll_view_attachments);
                            ll_attachment.setTag(tag1);
                            iv_delete.setTag(tag1);
                            tv_Attach_Files.setText("image " + tag1);
                        }


                        // The entry is added before decoding, so it is listed even when the bitmap
                        // cannot be loaded.
                        ll_view_attachments.addView(ll_attachment);
                        Uri uri = data.getData();

                        try {
                            File imgFile = new File(uri.getPath());
                            // Decodes the picked content through the content resolver; an
                            // IOException is printed and leaves the preview empty.
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uri);

                            dummyImageView.setImageBitmap(bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }



                        String PathHolder = uri.getPath();
                        // Shows the picked uri's path to the user.
                        Toast.makeText(getContext(), PathHolder, Toast.LENGTH_LONG).show();

                    }
                }

            }
        } else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // Only acts once showDialog_justification has built the dialog and its attachment
            // list.
            if (dialog != null && attachment_layout != null) {
                LinearLayout ll_parent_attachment = (LinearLayout) getLayoutInflater().inflate(R.layout.child_dialog_attachment, null);
                ImageView iv_delete = ll_parent_attachment.findViewById(R.id.iv_delete);
                TextView tv_Attach_Files = ll_parent_attachment.findViewById(R.id.tv_Attach_Files);

                // Same numbering as row images: 1 for the first, then one past the last one's.
                int temp = 1;
                if (attachment_layout.getChildCount() == 0) {
                    ll_parent_attachment.setTag(temp);
                    iv_delete.setTag(temp);
                    tv_Attach_Files.setText("file " + temp);
                } else {
                    temp = nextTag(attachment_layout);
                    ll_parent_attachment.setTag(temp);
                    iv_delete.setTag(temp);
                    tv_Attach_Files.setText("file " + temp);
                }

                // The path is first read from the MediaStore DATA column and, when getPath gives
                // null, resolved through GetActualPath instead.
                String path = getPath(data.getData());
                if (path == null) {
                    path = new GetActualPath(getContext()).getUriRealPath(getContext(), data.getData());
                }
                // A file without a usable path is refused before any type check, so the entry
                // built above is never added and its number is not taken.
                if (path.isEmpty()) {
                    Util.showSnack(getActivity(), "Select a valid file");
                    return;
                }

                // The subtype comes from the MIME type guessed from the path: "application/pdf"
                // gives "pdf". Anything that does not split into exactly two parts leaves fileType
                // empty, and the file is refused below.
                String[] split = Util.getMimeType(path).split("/");
                String fileType = "";
                if (split.length == 2)
                    fileType = split[1];

                // the file path is kept on the label for the upload
                tv_Attach_Files.setTag(path);
                String finalPath = path;
                // Only PDF, JPG, JPEG and PNG files are listed; any other type is refused with a
                // message and the entry is dropped.
                if (fileType.toLowerCase().contains("pdf") ||
                        fileType.toLowerCase().contains("jpg") ||
                        fileType.toLowerCase().contains("jpeg") ||
                        fileType.toLowerCase().contains("png")) {
                    attachment_layout.addView(ll_parent_attachment);
                } else {
                    Util.showSnack_new(getActivity(), "Select Image or pdf file");
                    return;
                }

                String finalFileType = fileType;
                // Removes the dialog entry whose tag matches this delete icon's tag; the label's
                // stored path goes with it, so the file is no longer uploaded.
                iv_delete.setOnClickListener(v -> {
                    int val = (int) v.getTag();
                    for (int i = 0; i < attachment_layout.getChildCount(); i++) {
                        LinearLayout linearLayout = (LinearLayout) attachment_layout.getChildAt(i);
                        int tab_tag = (int) linearLayout.getTag();
                        if (val == tab_tag) {
                            attachment_layout.removeViewAt(i);
                            break;
                        }
                    }

                });

                // Opens the file in an outside viewer picked through a chooser; what is passed
                // depends on the file type found when it was added.
                ll_parent_attachment.setOnClickListener(v -> {
                    if (finalFileType.toLowerCase().contains("pdf")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // A file uri handed to another app throws FileUriExposedException, so the
                        // file goes out through the app's FileProvider, readable by the viewer.
                        intent.setDataAndType(FileProvider.getUriForFile(getActivity(), "com.synoza.eyatra.fileprovider", new File(finalPath)), "application/pdf");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        Intent intent1 = Intent.createChooser(intent, "Open File");
                        try {
                            startActivity(intent1);
                        } catch (ActivityNotFoundException e) {
                            // no app available to open the file
                        }
                    } else if (finalFileType.toLowerCase().contains("jpg") ||
                            finalFileType.toLowerCase().contains("jpeg") ||
                            finalFileType.toLowerCase().contains("png")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Images are passed as the raw path parsed into a Uri, with no read grant.
                        intent.setDataAndType(Uri.parse(finalPath), "image/*");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                        Intent intent1 = Intent.createChooser(intent, "Open File");
                        try {
                            startActivity(intent1);
                        } catch (ActivityNotFoundException e) {
                            // no app available to open the file
                        }
                    }
                });

            }

        }

    }


    /**
     * Builds and shows the justification dialog, prefilled from the saved claim's justify flag and
     * remarks. Each call makes a new dialog and replaces both dialog and attachment_layout, so
     * only files added to the latest dialog are uploaded. Any exception while building it is
     * printed and no dialog is shown.
     */
    private void showDialog_justification() {

        try {
            dialog = new Dialog(getContext());
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_trip_justification);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The dialog takes 90% of the screen width, for example 972 px on a 1080 px screen.
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.90);
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            attachment_layout = dialog.findViewById(R.id.add_lodging_view_attachments);
            ImageView imageClose = dialog.findViewById(R.id.close_dialog);
            Button bt_Submit = dialog.findViewById(R.id.bt_Submit);
            EditText dialog_ed_reason = dialog.findViewById(R.id.ed_reason);
            checkbox_justify_my_trip = dialog.findViewById(R.id.checkbox_justify_my_trip);
            View view1 = dialog.findViewById(R.id.cl_attach_files);
            try {
                // The checkbox starts ticked only when the saved flag parses to 1; a missing
                // claim, null flag or unparsable text is caught and leaves it unticked.
                if (formData.getTrip().getEmployee().getTrip_employee_claim().getIs_justify_my_trip() != null) {
                    if (Integer.parseInt(formData.getTrip().getEmployee().getTrip_employee_claim().getIs_justify_my_trip().trim()) == 1) {
                        checkbox_justify_my_trip.setChecked(true);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Remarks are prefilled only when the employee has a saved claim.
            if (formData.getTrip().getEmployee().getTrip_employee_claim() != null) {
                dialog_ed_reason.setText(formData.getTrip().getEmployee().getTrip_employee_claim().getRemarks());
            }
            imageClose.setOnClickListener(v -> {
                dialog.dismiss();
            });
            // Picks any openable file; request code 100 sends the result to the dialog attachment
            // branch of onActivityResult.
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    Intent destIntent = new Intent(Intent.ACTION_CHOOSER);
                    destIntent.putExtra(Intent.EXTRA_INTENT, intent);
                    destIntent.putExtra(Intent.EXTRA_TITLE, "Select");
                    startActivityForResult(intent, 100);
                }
            });
            // The remarks are captured before saveData, which sends reason as the request's
            // remarks.
            bt_Submit.setOnClickListener(view -> {
                reason = dialog_ed_reason.getText().toString();
                saveData();
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up the DATA column for the uri with a CursorLoader run on the calling thread. A null
     * cursor, a missing column or any other failure returns null, and the caller then falls back
     * to GetActualPath.
     */
    private String getPath(Uri uri) {
        String result;
        String[] projection = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(getContext(), uri, projection, null, null, null);
        Cursor cursor = loader.loadInBackground();
        try {
            int column_index =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
            return result;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Shows a date picker opened on today and, once a date is set, writes it through getDate and
     * goes straight on to the time picker.
     */
    private void showDatePicker(TextView date, TextView time) {

        final Calendar c = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), R.style.DatePickerDialogTheme, (view1, year, monthOfYear, dayOfMonth) -> {
            date.setText(getDate(year, monthOfYear, dayOfMonth));
            showTimePicker(time);
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setCancelable(false);
        datePickerDialog.show();

    }

    /**
     * Writes the picked time without AM/PM or zero padding: hours above 12 drop by 12, so 14:05
     * shows as "2:5", while 0:30 stays "0:30".
     */
    private void showTimePicker(TextView tv_time) {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker = new TimePickerDialog(getContext(), R.style.DatePickerDialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                if (selectedHour > 12) {
                    int hour = selectedHour - 12;
                    tv_time.setText(hour + ":" + selectedMinute);
                } else {
                    tv_time.setText(selectedHour + ":" + selectedMinute);
                }
            }
        }, hour, minute, false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * Formats as dd/MM/yyyy; mMonth is zero-based, so month 0 and day 5 give "05/01/" followed by
     * the year.
     */
    private String getDate(int mYear, int mMonth, int mDay) {
        int tempMonth = mMonth + 1;
        String tempMonthValue = "";

        if (tempMonth < 10)
            tempMonthValue = "0" + tempMonth;
        else
            tempMonthValue = "" + tempMonth;
        String tempValue = "";
        if (mDay < 10) {
            tempValue = "0";
        }

        return tempValue + mDay + "/" + tempMonthValue + "/" + mYear;
    }

    /**
     * Validates every row, builds one request for the whole tab and sends it. The result comes
     * back asynchronously, so the return value is always false. It stops at the first row missing
     * an expense type, a date, from place, to place or amount, with a message.
     */
    public boolean saveData() {
        // One item per row, in ll_root child order.
        List<Local_Items> items = new ArrayList<>();
        for (int i = 0; i < ll_root.getChildCount(); i++) {
            View expenseView = ll_root.getChildAt(i);

            TextView tv_expense_type = expenseView.findViewById(R.id.stv_expense_type);
            AutoCompleteTextView tv_date = expenseView.findViewById(R.id.tv_date);
            AutoCompleteTextView stv_from_place = expenseView.findViewById(R.id.stv_from_place);
            AutoCompleteTextView stv_to_place = expenseView.findViewById(R.id.stv_to_place);
            EditText et_visit_amount = expenseView.findViewById(R.id.et_visit_amount);
            EditText et_tax = expenseView.findViewById(R.id.et_tax);
            EditText et_notes_to_agent = expenseView.findViewById(R.id.et_notes_to_agent);
            Local_Items local_item = new Local_Items();

            // The label's text is the mode name the user picked, compared below against each
            // mode's name.
            String trValue = tv_expense_type.getText().toString();
            String modeId = "";
            // modeId stays empty when no mode name equals the row's label text. A label still
            // unselected (empty, showing its hint) stops the save here.
            for (Entity entity : this.travelModeList) {
                if (!trValue.isEmpty() && !trValue.toLowerCase().contains("select")) {
                    if (entity.getName().equals(trValue)) {
                        modeId = entity.getId();
                    }
                } else {
                    Util.showSnack_new(getActivity(), "Please select valid Expense Type");
                    return false;
                }
            }

            // The date is sent as the text in the field, whether picked from the suggestions or
            // typed.
            String to_date = tv_date.getText().toString();
            if (to_date.isEmpty()) {
                Util.showSnack_new(getActivity(), "Please select valid date");
                return false;
            } else {
                local_item.setDate(to_date);
            }


            String from_place = stv_from_place.getText().toString();
            if (!from_place.isEmpty()) {
                local_item.setFrom(from_place);
            } else {
                Util.showSnack_new(getActivity(), "Please enter your from place");
                return false;
            }

            String to_place = stv_to_place.getText().toString();
            if (!to_place.isEmpty()) {
                local_item.setTo(to_place);
            } else {
                Util.showSnack_new(getActivity(), "Please enter your from place");
                return false;
            }


            String et_visit_amount_s = et_visit_amount.getText().toString();
            if (!et_visit_amount_s.isEmpty()) {
                local_item.setAmount(et_visit_amount_s);
            } else {
                Util.showSnack_new(getActivity(), "Please enter your from amount");
                return false;
            }

            // A saved row's tag is its local travel's id, so it keeps that id even after another
            // row was closed; added rows (negative tags) are sent with an empty id as new items.
            if ((int) expenseView.getTag() > 0) {
                local_item.setId(String.valueOf(expenseView.getTag()));
            } else
                local_item.setId("");
            local_item.setMode_id(modeId);
            // Tax and notes are optional and are sent as typed, possibly empty.
            local_item.setTax(et_tax.getText().toString());
            local_item.setDescription(et_notes_to_agent.getText().toString());
            items.add(local_item);
        }

        LocalClaimSave_Request request = new LocalClaimSave_Request();
        Trip trip = formData.getTrip();
        // The claim total is taken from the shown label text and set only when it is non-empty.
        String tr_total_amount = tv_total_claim_amount.getText().toString();
        if (!tr_total_amount.isEmpty()) {
            request.setClaim_total_amount(tr_total_amount);
        }

        // Each other tab first recomputes its static total, so the four per-tab amounts read next
        // are current.
        TravelExpensesTab.calculateAmount();
        BoardingFragment.calculateAmount();
        LodgingFragment.calculateAmount();

        request.setTotal_travel_amount(TravelExpensesTab.tavel_total_amount + "");
        request.setTotal_boarding_amount(BoardingFragment.boarding_total_amount + "");
        request.setTotal_lodging_amount(LodgingFragment.loding_total_amount + "");
        request.setTotal_local_travel_amount(total_amount + "");


        // The deviation flag comes from the SessionData singleton, not from this form.
        request.setIs_deviation(SessionData.getInstance().getDeviation_check());
        request.setEmployee_id(String.valueOf(trip.getEmployee().getId()));
        request.setGrade_id(String.valueOf(trip.getEmployee().getGradeId()));
        request.setLocal_items(items);
        // Saved rows the user closed are sent so the server can delete them.
        request.setLocal_travels_removal_id(passArrayString(removalArrayList));
        // Reads the checkbox only if the dialog has been built; otherwise the previous value,
        // empty at first, is sent.
        if (this.checkbox_justify_my_trip != null)
            this.is_justify_my_trip = checkbox_justify_my_trip.isChecked() ? "1" : "0";
        request.setIs_justify_my_trip(this.is_justify_my_trip);
        request.setRemarks(reason);

        request.setTrip_id(formData.getTrip().getId() + "");

        try {
            ApiInterface apiInterface = ApiClient.getClient(getContext()).create(ApiInterface.class);
            showProgressbar();
            // The call runs asynchronously, so the outcome reaches the user through the callbacks,
            // not through saveData's return value.
            apiInterface.getTripClaimSave(request).enqueue(new Callback<StandardResponse>() {
                @Override
                public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                    Util.dismissProgress();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // A 500 response is logged to Crashlytics with the request and shown as a
                    // server error; other codes go on to the body check.
                    if (response.code() != 500) {
                        if (response.body() != null) {
                            if (response.body().isSuccess()) {
                                // Dialog attachments are uploaded only after the claim itself
                                // saved, and the success screen opens at once without waiting for
                                // that upload.
                                sendAttachments();
                                Intent intent = new Intent(getContext(), SuccessActivity.class);
                                intent.putExtra("message", "Claim Raised Successfully");
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);

                            } else {
                                // A body that reports failure opens FailureActivity, with no
                                // message passed.
                                Intent intent = new Intent(getContext(), FailureActivity.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);

                            }
                        } else if (response.errorBody() != null) {
                            Util.showSnack_new(getActivity(), "Server Error");
                        }
                    } else {
                        Crashlytics.log(1, String.valueOf(response.body()), call.request().toString());
                        Util.showSnack_new(getActivity(), "Server Error");
                    }
                }

                @Override
                public void onFailure(Call<StandardResponse> call, Throwable t) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Util.dismissProgress();
                    // Any IOException, NoConnectivityException included, is shown as no internet;
                    // every other failure is shown as a server error.
                    if (t instanceof NoConnectivityException || t instanceof IOException) {
                        Util.showSnack_new(getActivity(), "No internet connection");
                    } else {
                        Util.showSnack_new(getActivity(), "Server Error");
                    }
                }
            });
        } catch (Exception e) {
            Util.dismissProgress();
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Uploads every file listed in the justification dialog as one multipart request under
     * "google_attachments[]", tagged with the trip id and "1". It returns early when no dialog was
     * built or its list is empty, and is only called after a successful claim save.
     */
    private void sendAttachments() {

        if (attachment_layout == null) {
            return;
        }

        List<MultipartBody.Part> part = new ArrayList<>();

        for (int j = 0; j < attachment_layout.getChildCount(); j++) {
            View itemOnly = attachment_layout.getChildAt(j);
            TextView tv_Attach_Files = itemOnly.findViewById(R.id.tv_Attach_Files);
            // The file path was stored on the label's tag when the entry was added.
            String file_path = String.valueOf(tv_Attach_Files.getTag());
            File file = new File(file_path);
            // OkHttp reads the file's bytes only when the request body is written, not here.
            RequestBody surveyBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            part.add(MultipartBody.Part.createFormData("google_attachments[]", file.getName(), surveyBody));
        }
        if (part.size() == 0)
            return;
        int trip_id = formData.getTrip().getId();
        showProgressbar();
        try {
            ApiInterface apiInterface = ApiClient.getClient(getContext()).create(ApiInterface.class);
            apiInterface.google_attachments(trip_id, "1", part).enqueue(new Callback<StandardResponse>() {
                @Override
                public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                    Util.dismissProgress();
                    if (response.code() != 500) {
                        if (response.body() != null) {
                            StandardResponse standardResponse = response.body();
                            if (standardResponse.isSuccess()) {
                                Util.showSnack(getActivity(), "Attachments Saved Successfully");
                            } else {
                                // When the server reports errors, only the first one is shown; an
                                // empty array shows nothing.
                                if (standardResponse.getErrors() != null) {
                                    if (standardResponse.getErrors().length != 0) {
                                        Util.showSnack_new(getActivity(), "" + standardResponse.getErrors()[0]);
                                    }
                                } else {
                                    Util.showSnack_new(getActivity(), "Boarding failed to save");
                                }
                            }
                        } else if (response.errorBody() != null) {
                            Toast.makeText(getContext(), "Server Error :", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Crashlytics.log(1, String.valueOf(response.body()), call.request().toString());
                        Util.showSnack_new(getActivity(), "Server Error");

                    }
                }

                @Override
                public void onFailure(Call<StandardResponse> call, Throwable t) {
                    Util.dismissProgress();
                    if (t instanceof NoConnectivityException || t instanceof IOException) {
                        Util.showSnack_new(getActivity(), "No internet connection");
                    } else {
                        Toast.makeText(getContext(), "Server Error :", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            Util.dismissProgress();
            e.printStackTrace();
        }
    }

    /**
     * Called with true when the tab becomes active; it redraws the current grand total and then
     * recomputes it from the rows so the other tabs' changes show here.
     */
    @Override
    public void emit(Boolean aBoolean) {
        if (aBoolean) {
            tv_total_claim_amount.setText("" + TripClaimFormActivity.TOTAL_CLAIM_AMOUNT);
            resetCalc();
            calculateAmount();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hands this instance to TripClaimFormActivity each time it resumes.
        TripClaimFormActivity.bindLocal(this);
    }

    /**
     * Builds a row filled from the saved local travel at the given index and tags the row, its
     * close icon and its attach area with that travel's id. The id must parse as an int, or the
     * parse throws.
     */
    private void addView(int position, List<LocalTravel> local_travels) {
        LocalTravel localTravel = local_travels.get(position);
        ConstraintLayout parentLayout = (ConstraintLayout) getLayoutInflater().inflate(R.layout.layout_local_new_claims, null);
        parentLayout.setTag(Integer.parseInt(String.valueOf(localTravel.getId())));
        /*Label*/
        TextView travel_mode_tv = parentLayout.findViewById(R.id.tv_travel_mode);
        TextView from_place_tv = parentLayout.findViewById(R.id.tv_from_place);
        TextView to_place_tv = parentLayout.findViewById(R.id.tv_to_place);
        TextView amount_tv = parentLayout.findViewById(R.id.tv_Amount);
        EditText et_tax = parentLayout.findViewById(R.id.et_tax);
        ImageView imageClose = parentLayout.findViewById(R.id.imageClose);
        imageClose.setTag(Integer.parseInt(String.valueOf(localTravel.getId())));
        // The first saved row gets no close button, so it cannot be removed.
        if (position == 0) {
            imageClose.setVisibility(View.GONE);
        }
        imageClose.setOnClickListener(closeOnClickListener);
        /*TextView*/
        TextView stv_expense_type = parentLayout.findViewById(R.id.stv_expense_type);
        setTravelMode(stv_expense_type);
        AutoCompleteTextView tv_date = parentLayout.findViewById(R.id.tv_date);
        TextView stv_from_place = parentLayout.findViewById(R.id.stv_from_place);
        TextView stv_to_place = parentLayout.findViewById(R.id.stv_to_place);
        EditText et_visit_amount = parentLayout.findViewById(R.id.et_visit_amount);
        EditText et_notes_to_agent = parentLayout.findViewById(R.id.et_notes_to_agent);
        BaseActivity.setMandatory(travel_mode_tv, from_place_tv, to_place_tv, amount_tv);

        // Shows the mode's name for the saved mode id, or an empty label when no mode matches.
        setText(stv_expense_type, getTravleMode(localTravel.getModeId()));
        setText(tv_date, localTravel.getDate());
        setText(stv_from_place, localTravel.getFrom());
        setText(stv_to_place, localTravel.getTo());
        // The fields are filled before textWatcher is attached below, so prefilling does not
        // trigger calculateAmount.
        setText(et_visit_amount, localTravel.getAmount());
        setText(et_tax, localTravel.getTax());
        setText(et_notes_to_agent, localTravel.getDescription());
        ConstraintLayout cl_date_time = parentLayout.findViewById(R.id.cl_date_time);
        ConstraintLayout cl_attach_files = parentLayout.findViewById(R.id.cl_attach_files);
        cl_attach_files.setTag(Integer.parseInt(String.valueOf(localTravel.getId())));
        ImageView iv1 = parentLayout.findViewById(R.id.iv1);
        iv1.setVisibility(View.GONE);

        TextView tv_time = parentLayout.findViewById(R.id.tv_time);
        // Gives the prefilled date field the same travel date suggestions as new rows.
        setCheckOutDate(tv_date, tv_time);

        EditText editText2 = parentLayout.findViewById(R.id.et_visit_amount);
        EditText et_tax_final = parentLayout.findViewById(R.id.et_tax);

        editText2.addTextChangedListener(textWatcher);
        et_tax_final.addTextChangedListener(textWatcher);

        cl_date_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        cl_attach_files.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same routing as in blank rows: the row's id text lets the picked image land in
                // this row.
                flagTest = cl_attach_files.getTag().toString();
                 Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, 1);
            }
        });
        ll_root.addView(parentLayout);
    }

    /**
     * Searches the cached travel modes for the one whose parsed id equals travelModeId and returns
     * its name, or "" when none matches; a null id throws when unboxed.
     */
    private String getTravleMode(Long travelModeId) {
        for (Entity entity : travelModeList) {
            if (entity.getIdParsed() == travelModeId.longValue()) {
                return entity.getName();
            }
        }
        return "";
    }

}
