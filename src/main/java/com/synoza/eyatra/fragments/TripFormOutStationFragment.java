/*
 * Builds an out-station trip request form. The form loads purposes, travel modes and cities from
 * the server, shows one visit row per leg for the chosen trip type (single, round or multiple),
 * and submits the rows with the trip header. Control runs from onCreateView to init and then to
 * loadGetFormData, whose callback fills the parallel name/id lists. For a new trip it checks the
 * single radio; for an edit it selects the stored type and adds a row per stored visit. Radio
 * changes call change_trip_view, which clears the rows and calls addDynamicView. saveTrip reads
 * the rows in order, maps their text back to ids and posts a Trip. The methods share tripFormData,
 * the lookup lists, visit_id, addView_Tag and trip_type.
 */
package com.synoza.eyatra.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.synoza.eyatra.R;
import com.synoza.eyatra.activities.DashboardActivity;
import com.synoza.eyatra.activities.SelectCityActivity;
import com.synoza.eyatra.activities.SuccessActivity;
import com.synoza.eyatra.activities.TripFormActivity;
import com.synoza.eyatra.dialogs.DropDownDialog;
import com.synoza.eyatra.dialogs.TravelModeDialog;
import com.synoza.eyatra.helpers.BaseFragment;
import com.synoza.eyatra.helpers.CustomListeners.ListenerNotesVisibility;
import com.synoza.eyatra.helpers.SessionData;
import com.synoza.eyatra.helpers.Util;
import com.synoza.eyatra.models.api_responses.StandardResponse;
import com.synoza.eyatra.models.api_responses.TripFormData;
import com.synoza.eyatra.models.collections.Entity;
import com.synoza.eyatra.models.collections.Trip;
import com.synoza.eyatra.models.collections.Visit;
import com.synoza.eyatra.models.tripFormData.FormData;
import com.synoza.eyatra.retrofit.ApiClient;
import com.synoza.eyatra.retrofit.ApiInterface;
import com.synoza.eyatra.retrofit.NoConnectivityException;

import java.io.IOException;
import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class TripFormOutStationFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "TripFormActivity";
    View view;
    RadioGroup radio_group;
    /**
     * purpose_names/purpose_ids, travel_mode_names/travel_mode_ids and city_names/city_ids are
     * parallel lists: the name at index k pairs with the id at index k. saveTrip relies on this to
     * turn a label's text back into an id, so each pair must always be appended together.
     */
    ArrayList<String> purpose_names = new ArrayList<>();
    ArrayList<String> travel_mode_names = new ArrayList<>();
    ArrayList<String> city_names = new ArrayList<>();
    ArrayList<String> purpose_ids = new ArrayList<>();
    ArrayList<String> travel_mode_ids = new ArrayList<>();
    ArrayList<String> city_ids = new ArrayList<>();
    ArrayAdapter selectPurposeAdapter;
    ArrayAdapter city_listAdapter;
    ArrayAdapter travel_modeAdapter;
    private LinearLayout child_addVist;
    private Button bt_add_request;
    private Activity activity;
    private Context context;
    private Intent intent;
    private TextView stv_toCity;
    private TextView stv_selectPurpose;
    private TextView stv_startDate;
    private TextView stv_endDate;
    private EditText ed_travelAdvance, ed_Description;
    private ConstraintLayout cl_startDate;
    private ConstraintLayout cl_endDate;
    private ConstraintLayout datePicker;
    private TextView tv_StartDate;
    private TextView tv_EndDate;
    /**
     * Server response holding the lookup lists, the employee's city and, in edit mode, the stored
     * trip with its visits. It is null until a loadGetFormData callback assigns it, and several
     * handlers read it without waiting for that.
     */
    private TripFormData tripFormData;
    private TextView tv_addVisit, tv_travelAdvance, tv_visitPurpose;
    private ConstraintLayout cl_travelAdvance;
    private LinearLayout visits_container;
    private RadioButton radio_single, radio_round, radio_multi;
    /**
     * Ids of stored visits, kept in the same order as the rows in visits_container, so saveTrip
     * can give row i the id at index i.
     */
    ArrayList<Integer> visit_id = new ArrayList<>();
    private ApiInterface apiInterface;
    /**
     * Trip passed in through the intent as "model"; edit mode sends its id to the server and fills
     * the header fields from it.
     */
    private Trip trip;
    private Serializable visit;


    /**
     * Used when the system recreates the fragment. With no intent stored, onCreateView takes
     * activity, context and intent from the host instead.
     */
    public TripFormOutStationFragment() {
    }

    /**
     * Stores the host activity, context and launching intent; the apiInterface field is assigned
     * in loadGetFormData rather than from this argument.
     */
    public TripFormOutStationFragment(Activity activity, Context context, ApiInterface apiInterface, Intent intent) {
        this.activity = activity;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_trip_new, container, false);
        // Restored through the no-argument constructor (after a rotation): the host gives what the
        // other constructor is given.
        if (intent == null) {
            activity = getActivity();
            context = activity;
            intent = activity.getIntent();
        }
        // Starts with an empty Trip; when the intent carries any extras, the "model" Parcelable
        // replaces it, and edit mode later reads its id and header values.
        trip = new Trip();
        visit = intent.getSerializableExtra("visit");
        if (intent.getExtras() != null)
            trip = (Trip) intent.getParcelableExtra("model");
        // init ends by starting the network load, so this method returns before any form data
        // exists; rows and lookup lists are filled later by the callback.
        init(view);
        setCurrentDateTime();
        // Casts the host to TripFormActivity and reads its public from field; in edit mode the
        // main button is relabelled, while the request it triggers stays saveTrip.
        if (((TripFormActivity) getActivity()).from.equals("edit")) {
            bt_add_request.setText("Submit");
        }
        return view;
    }

    /**
     * Finds the header views and wires their listeners. It hides the travel advance fields until
     * the server reports eligibility, and only then calls loadGetFormData, so every listener
     * exists before a callback can fill the form.
     */
    private void init(View view) {
        visits_container = (LinearLayout) view.findViewById(R.id.cl_addView);
        bt_add_request = (Button) view.findViewById(R.id.bt_travel_req_form_add_req);
        stv_selectPurpose = (TextView) view.findViewById(R.id.stv_selectPurpose);
        ed_travelAdvance = (EditText) view.findViewById(R.id.ed_travelAdvance);
        ed_Description = (EditText) view.findViewById(R.id.ed_Description);
        tv_addVisit = (TextView) view.findViewById(R.id.tv_addVisit);
        tv_travelAdvance = (TextView) view.findViewById(R.id.tv_travelAdvance);
        cl_travelAdvance = (ConstraintLayout) view.findViewById(R.id.cl_travelAdvance);
        tv_visitPurpose = (TextView) view.findViewById(R.id.tv_visitPurpose);
        radio_group = (RadioGroup) view.findViewById(R.id.radio_group);
        view_addVisit = view.findViewById(R.id.view_addVisit);
        bt_req_form_cancle = (Button) view.findViewById(R.id.bt_req_form_cancle);
        bt_req_form_cancle.setOnClickListener(this);
        TextView tv_request = (TextView) view.findViewById(R.id.tv_tv_description);
        setMandatory(tv_request);

        radio_single = (RadioButton) view.findViewById(R.id.radio_single);
        radio_round = (RadioButton) view.findViewById(R.id.radio_round);
        radio_multi = (RadioButton) view.findViewById(R.id.radio_multi);
        setFont(radio_single, Rubik_Medium);
        setFont(radio_round, Rubik_Medium);
        setFont(radio_multi, Rubik_Medium);
        cl_startDate = (ConstraintLayout) view.findViewById(R.id.cl_StartDate);
        cl_endDate = (ConstraintLayout) view.findViewById(R.id.cl_EndDate);
        tv_StartDate = (TextView) view.findViewById(R.id.tv_StartDate);
        tv_EndDate = (TextView) view.findViewById(R.id.tv_EndDate);
        stv_startDate = (TextView) view.findViewById(R.id.stv_StartDate);
        stv_endDate = (TextView) view.findViewById(R.id.stv_EndDate);
        // Both trip dates start at the inherited getCurrentdate() text; getMinMaxTime and saveTrip
        // parse these labels as dd-MM-yyyy.
        stv_startDate.setText(getCurrentdate());
        stv_endDate.setText(getCurrentdate());
        // Start and end share one listener, which finds the label to update as the first child of
        // whichever layout was clicked.
        cl_startDate.setOnClickListener(datePickerOnClickListener);
        cl_endDate.setOnClickListener(datePickerOnClickListener);
        setMandatory(tv_StartDate, tv_EndDate);


        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Before the form data arrives, tripFormData is null, so the exception is caught
                // here and a radio change builds no rows.
                try {
                    // Rebuild the visit rows only when no existing visits are being loaded
                    if (tripFormData.getTrip().getVisits().size() == 0)
                        change_trip_view(checkedId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        setMandatory(tv_visitPurpose);

        // Both advance views stay hidden unless a load callback sees advance_eligibility equal to
        // 1.
        cl_travelAdvance.setVisibility(View.GONE);
        tv_travelAdvance.setVisibility(View.GONE);

        tv_addVisit.setOnClickListener(tv_addVisitClickListener);

        bt_add_request.setOnClickListener(saveTrip);

        loadGetFormData();
    }

    /**
     * Maps the two inherited font constants to asset files; any other value leaves the typeface
     * unchanged. A new Typeface is created from the assets on every call.
     */
    public void setFont(TextView textView, int font) {
        if (font == Rubik_Regular) {
            textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Rubik-Regular.ttf"));
        } else if (font == Rubik_Medium) {
            textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Rubik-Medium.ttf"));
        }
    }

    /**
     * Inflates one visit row, tags it with addView_Tag, and fills its From/To from the trip type
     * and the previous row. It then appends the row and wires its city, close, travel mode, date
     * and time controls. With editvisit set, it copies that stored visit's values into the row.
     * Exceptions are printed and swallowed; the two early returns in the multiple branch leave
     * before dismissProgressbar.
     */
    private void addDynamicView(String trip_type, Visit editvisit) {

        try {
            // Inflated with no parent, so the row's layout params come from visits_container when
            // addView runs.
            LinearLayout additionalView = (LinearLayout) getLayoutInflater().inflate(R.layout.child_visit_form, null);
            additionalView.setTag(addView_Tag);

            // Counted before the new row is added: 0 means this is the first row, and in edit mode
            // it equals the index of the stored visit being shown.
            int childCount = visits_container.getChildCount();

            TextView tv_cities = (TextView) additionalView.findViewById(R.id.tv_cities);
            TextView stv_fromCity = (TextView) additionalView.findViewById(R.id.stv_fromCity);
            TextView stv_toCity = (TextView) additionalView.findViewById(R.id.stv_toCity);
            TextView stv_TravelMode = (TextView) additionalView.findViewById(R.id.stv_TravelMode);
            EditText ed_Notes = (EditText) additionalView.findViewById(R.id.ed_Notes);
            TextView tv_DepartDate = (TextView) additionalView.findViewById(R.id.tv_DepartDate);
            TextView stv_DepartDate = (TextView) additionalView.findViewById(R.id.stv_DepartDate);
            Button bt_Self = (Button) additionalView.findViewById(R.id.bt_Self);
            Button bt_Agent = (Button) additionalView.findViewById(R.id.bt_Agent);
            ImageView iv_Close = (ImageView) additionalView.findViewById(R.id.iv_close);
            TextView tv_visit_to_city = (TextView) additionalView.findViewById(R.id.tv_visit_to_city);
            TextView tv_TravelMode = (TextView) additionalView.findViewById(R.id.tv_TravelMode);
            TextView tv_BookingPreference = (TextView) additionalView.findViewById(R.id.tv_BookingPreference);
            ConstraintLayout cl_travelAdvance = (ConstraintLayout) additionalView.findViewById(R.id.cl_travelAdvance);
            TextView tv_Notes = (TextView) additionalView.findViewById(R.id.tv_Notes);
            ConstraintLayout cl_prefered_departure_time = (ConstraintLayout) additionalView.findViewById(R.id.cl_prefered_departure_time);
            TextView tv_prefered_departure_time = (TextView) additionalView.findViewById(R.id.tv_prefered_departure_time);
            TextView stv_prefered_departure_time = (TextView) additionalView.findViewById(R.id.stv_prefered_departure_time);
            // The preferred time starts at the current time, so it is only empty later when a
            // stored visit supplies an empty value.
            stv_prefered_departure_time.setText(getCurrentTime());
            cl_prefered_departure_time.setOnClickListener(timePickerDialog);
            setMandatory(tv_visit_to_city, tv_TravelMode, tv_prefered_departure_time, tv_cities, tv_DepartDate);
            checkButton(bt_Agent, bt_Self);

            setFont(stv_fromCity, Rubik_Regular);
            setFont(stv_toCity, Rubik_Regular);
            setFont(stv_TravelMode, Rubik_Medium);
            setFont(stv_DepartDate, Rubik_Medium);
            setFont(ed_Notes, Rubik_Regular);
            // trip_type is expected to be single, round or multiple; any other string skips every
            // case and leaves close and add visibility untouched.
            switch (trip_type) {

                // A single trip has exactly one row, so neither removing a row nor adding another
                // is offered.
                case "single":
                    iv_Close.setVisibility(View.GONE);
                    tv_addVisit.setVisibility(View.GONE);
                    break;

                case "round":
                    iv_Close.setVisibility(View.GONE);
                    tv_addVisit.setVisibility(View.GONE);

                    // Return leg: from the previous destination back to the employee's city
                    if (visits_container.getChildCount() > 0) {
                        // The last row is the outbound leg. For example, a first row going to Pune
                        // with the employee's city Delhi gives this row Pune → Delhi. At creation
                        // the first row's To is usually still empty, which is why onResume copies
                        // it again.
                        int index = visits_container.getChildCount() - 1;
                        LinearLayout temp = (LinearLayout) visits_container.getChildAt(index);
                        TextView prev_stv_toCity = (TextView) temp.findViewById(R.id.stv_toCity);
                        TextView prev_stv_TravelMode = (TextView) temp.findViewById(R.id.stv_TravelMode);
                        String prev_toCity = prev_stv_toCity.getText().toString();
                        String prev_TravelMode = prev_stv_TravelMode.getText().toString();

                        stv_toCity.setText(tripFormData.getExtras().getEmployeeCity().getName());
                        stv_fromCity.setText(prev_toCity);
                    }
                    break;

                case "multiple":
                    // Tags 0 and 1 hide the close icon, so the first two rows of a multiple trip
                    // cannot be removed; rows tagged 2 and above can be.
                    if ((addView_Tag) == 0) {
                        iv_Close.setVisibility(View.GONE);
                    } else if (addView_Tag == 1) {
                        iv_Close.setVisibility(View.GONE);
                    } else {
                        iv_Close.setVisibility(View.VISIBLE);
                    }
                    tv_addVisit.setVisibility(View.VISIBLE);

                    // Each new leg starts where the previous one ended and heads back to its
                    // start. For example, a previous row Delhi → Pune gives a new row Pune →
                    // Delhi.
                    if (visits_container.getChildCount() > 0) {
                        int index = visits_container.getChildCount() - 1;
                        LinearLayout temp = (LinearLayout) visits_container.getChildAt(index);
                        TextView prev_stv_toCity = (TextView) temp.findViewById(R.id.stv_toCity);
                        TextView prev_stv_fromCity = (TextView) temp.findViewById(R.id.stv_fromCity);
                        TextView prev_stv_TravelMode = (TextView) temp.findViewById(R.id.stv_TravelMode);
                        String prev_toCity = prev_stv_toCity.getText().toString();
                        String prev_TravelMode = prev_stv_TravelMode.getText().toString();

                        // The previous row must have its To city and travel mode before another
                        // row is added. Returning here adds no row and leaves addView_Tag
                        // unchanged.
                        if (prev_toCity.isEmpty()) {
                            prev_stv_toCity.requestFocus();
                            Util.showSnack_new(getActivity(), "Please select the To City");
                            return;
                        }
                        if (prev_TravelMode.isEmpty()) {
                            prev_stv_TravelMode.requestFocus();
                            Util.showSnack_new(getActivity(), "Please select the Travel Mode");
                            return;
                        }
                        stv_fromCity.setText(prev_toCity);
                        stv_toCity.setText(prev_stv_fromCity.getText().toString());

                    }
                    break;
            }
            // The first row always departs from the employee's city, which is how chained and
            // return legs get their starting point.
            if (childCount == 0) {
                stv_fromCity.setText(tripFormData.getExtras().getEmployeeCity().getName());
            }
            visits_container.addView(additionalView);
            // The city is chosen in a separate activity, so this row's To label and the form data
            // are handed to the SessionData singleton before SelectCityActivity starts.
            stv_toCity.setOnClickListener(v -> {
                TextView temp_stv_toCity = (TextView) v;
                SessionData.getInstance().setTextView(temp_stv_toCity);
                SessionData.getInstance().setTripFormData(tripFormData);
                startIntentForward(SelectCityActivity.class);
            });
            // Fields used only for agent bookings start hidden; setClickActions shows or hides
            // them when the booking buttons are pressed.
            cl_travelAdvance.setVisibility(View.GONE);
            tv_Notes.setVisibility(View.GONE);
            tv_prefered_departure_time.setVisibility(View.GONE);
            cl_prefered_departure_time.setVisibility(View.GONE);
            // The close icon carries its row's tag, which the handler below matches against the
            // rows' tags.
            iv_Close.setTag(addView_Tag);
            iv_Close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows are matched by tag rather than by position, because removing a row
                    // shifts the positions of the rows after it. A stored visit's id goes with its
                    // row, so the rows after it keep their own ids.
                    int tag = (int) v.getTag();
                    for (int i = 0; i < visits_container.getChildCount(); i++) {
                        if (tag == (int) visits_container.getChildAt(i).getTag()) {
                            visits_container.removeViewAt(i);
                            if (i < visit_id.size()) visit_id.remove(i);
                        }
                    }
                }
            });


            // The travel mode view is cast to EditText, so the layout must declare stv_TravelMode
            // as one. The dialog gets the form data, and a toast appears instead when it has not
            // loaded.
            stv_TravelMode.setOnClickListener(v -> {
                EditText ed = (EditText) v;
                if (tripFormData != null)
                    new TravelModeDialog(getContext(), ed, tripFormData).show();
                else
                    Toast.makeText(getContext(), "No data", Toast.LENGTH_SHORT).show();

            });

            // The datePicker field is overwritten by each new row; the click handler works from
            // the clicked view v, not from this field.
            datePicker = (ConstraintLayout) additionalView.findViewById(R.id.cl_DepartDate);
            datePicker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's date label must be the first child of the clicked
                    // ConstraintLayout; the dialog opens on the inherited mYear, mMonth, mDay.
                    final TextView tv_date = (TextView) ((ConstraintLayout) v).getChildAt(0);

                    DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), R.style.DateDialogTheme, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            String date = dateFormator(year, month, day);
                            tv_date.setText(date);
                        }
                    }, mYear, mMonth, mDay);
                    // Depart date is limited to the trip's start and end dates
                    DatePicker datePicker1 = datePickerDialog.getDatePicker();
                    // If a trip date label can't be parsed, getMinMaxTime returns 0, and that
                    // becomes the bound in milliseconds since the epoch.
                    datePicker1.setMinDate(getMinMaxTime(stv_startDate, "00:00:00"));

                    DatePicker datePicker2 = datePickerDialog.getDatePicker();
                    datePicker2.setMaxDate(getMinMaxTime(stv_endDate, "23:59:59"));
                    datePickerDialog.setTitle(null);
                    datePickerDialog.show();
                }
            });
            // Incremented only after a row is fully wired. It is never decremented on removal, so
            // tags stay unique until change_trip_view resets it to 0.
            addView_Tag++;
            // Re-binds the purpose dropdown each time a row is added, using the current
            // tripFormData.
            setData(tripFormData);

            // setClickActions searches every row for the pressed button, so the result does not
            // depend on which row registered this listener.
            SessionData.getInstance().setListenerNotesVisibility(new ListenerNotesVisibility() {
                @Override
                public void notesVisbility(Boolean viisbilty, View v) {
                    setClickActions(visits_container, viisbilty, v);

                }
            });

            // Edit mode appends visit ids in row order, and saveTrip reads visit_id.get(i) for row
            // i. Removing a row removes its id too, so the ids keep lining up with the rows.
            if (editvisit != null) {
                visit_id.add(editvisit.getId());
                TextView stv_fromCity1 = (TextView) additionalView.findViewById(R.id.stv_fromCity);
                TextView stv_toCity1 = (TextView) additionalView.findViewById(R.id.stv_toCity);
                // Cleared first so that only matches from the city list appear. Each name keeps
                // only the text before its first "-", for example "Pune - MH" becomes "Pune ".
                // saveTrip trims row text, so this still matches the trimmed entries in
                // city_names. The loop stops once both labels are filled.
                stv_fromCity1.setText("");
                stv_toCity1.setText("");
                for (Entity entity : tripFormData.getExtras().getCityList()) {
                    String[] name_arr = entity.getName().split("-");
                    if (entity.getId().trim().equals(editvisit.getFrom_city_id().trim())) {
                        stv_fromCity1.setText(name_arr[0]);
                    }
                    if (entity.getId().trim().equals(editvisit.getTo_city_id().trim())) {
                        stv_toCity1.setText(name_arr[0]);
                    }
                    if (stv_fromCity1.getText().toString().trim().isEmpty() || stv_toCity1.getText().toString().trim().isEmpty())
                        continue;
                    else
                        break;
                }

                // Finds the stored travel mode id in the lookup list and shows its name; with no
                // match the label keeps its inflated text.
                for (Entity entity : tripFormData.getExtras().getTravelModeList()) {
                    if (entity.getId().trim().equals(editvisit.getTravel_mode_id().trim())) {
                        TextView stv_TravelMode1 = (TextView) additionalView.findViewById(R.id.stv_TravelMode);
                        stv_TravelMode1.setText(entity.getName());
                        break;
                    }
                }
                TextView stv_DepartDate1 = (TextView) additionalView.findViewById(R.id.stv_DepartDate);
                // The stored departure date is shown in the row, and saveTrip later sends this
                // text back through setDate.
                stv_DepartDate1.setText(editvisit.getDeparture_date());

                stv_prefered_departure_time.setText(editvisit.getPrefered_departure_time());

                ed_Notes.setText(editvisit.getNotes_to_agent());
                Button bt_Agent1 = (Button) additionalView.findViewById(R.id.bt_Agent);

                // Any booking method other than "Self" (ignoring case) marks Agent: the buttons'
                // backgrounds and Boolean tags swap, and the agent fields are revealed through
                // setClickActions.
                if (!editvisit.getBooking_method_name().equalsIgnoreCase("Self")) {
                    bt_Agent1.setBackground(context.getDrawable(R.drawable.box_red));
                    bt_Agent1.setTag(Boolean.valueOf(true));
                    bt_Self.setTag(Boolean.valueOf(false));
                    bt_Self.setBackground(context.getDrawable(R.drawable.box_dark_gray));

                    setClickActions(visits_container, true, bt_Agent1);

                }
                // After the last stored visit is shown, clear the list so radio changes rebuild the rows again
                if (childCount == tripFormData.getTrip().getVisits().size() - 1) {
                    // Example: with three stored visits, the row loaded with childCount 2 is the
                    // last one. Two seconds later the stored list is emptied on the handler's
                    // thread, after which the radio listener rebuilds rows on change.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tripFormData.getTrip().setVisits(new ArrayList<>());
                        }
                    }, 2000);
                }
            } else {
                // Adding any non-stored row empties visit_id, so the next save sends no stored ids
                // for any row.
                visit_id.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissProgressbar();
    }

    /**
     * Finds the row whose Agent or Self button is the pressed view, comparing by identity. For
     * Agent with a true flag, it toggles that row's notes, advance and preferred-time views based
     * on whether the notes label is hidden. Self always hides them. Rows not holding the button
     * are left alone, and Agent with a false flag changes nothing.
     */
    private void setClickActions(LinearLayout visits_container, Boolean viisbilty, View temp_view) {

        Button o = (Button) temp_view;
        for (int i = 0; i < visits_container.getChildCount(); i++) {
            LinearLayout currentView = (LinearLayout) visits_container.getChildAt(i);
            Button older_bt_Agent = (Button) currentView.findViewById(R.id.bt_Agent);
            Button older_bt_Self = (Button) currentView.findViewById(R.id.bt_Self);
            ConstraintLayout cl_travelAdvance = (ConstraintLayout) currentView.findViewById(R.id.cl_travelAdvance);
            TextView tv_Notes = (TextView) currentView.findViewById(R.id.tv_Notes);
            View cl_prefered_departure_time = (View) currentView.findViewById(R.id.cl_prefered_departure_time);
            TextView tv_prefered_departure_time = (TextView) currentView.findViewById(R.id.tv_prefered_departure_time);

            // Agent toggles the notes and preferred time fields of its row, Self hides them
            if (o == older_bt_Agent) {
                if (viisbilty) {
                    if (tv_Notes.getVisibility() == View.GONE) {
                        cl_travelAdvance.setVisibility(View.VISIBLE);
                        tv_Notes.setVisibility(View.VISIBLE);
                        cl_prefered_departure_time.setVisibility(View.VISIBLE);
                        tv_prefered_departure_time.setVisibility(View.VISIBLE);
                    } else {
                        cl_travelAdvance.setVisibility(View.GONE);
                        tv_Notes.setVisibility(View.GONE);
                        cl_prefered_departure_time.setVisibility(View.GONE);
                        tv_prefered_departure_time.setVisibility(View.GONE);
                    }
                }
            } else if (older_bt_Self == o) {
                cl_travelAdvance.setVisibility(View.GONE);
                tv_Notes.setVisibility(View.GONE);
                cl_prefered_departure_time.setVisibility(View.GONE);
                tv_prefered_departure_time.setVisibility(View.GONE);

            }
        }

    }

    /**
     * Does nothing when data or its extras are null. Otherwise the dropdown is given
     * stv_selectPurpose, whose text saveTrip later looks up in purpose_names.
     */
    public void setData(TripFormData data) {
        if (data != null && data.getExtras() != null) {
            stv_selectPurpose.setOnClickListener(v -> new DropDownDialog(getContext(), data.getExtras().getPurposeList()).show(stv_selectPurpose, "Select Purpose of Visit"));
        }
    }

    /**
     * Every branch clears all rows, resets the tag counter and sets trip_type before adding rows,
     * so switching type discards rows the user has entered. An id matching none of the three
     * radios changes nothing.
     */
    private void change_trip_view(int id) {
        if (id == radio_single.getId()) {
            visits_container.removeAllViews();
            addView_Tag = 0;
            trip_type = "single";
            addDynamicView("single", null);

            tv_addVisit.setVisibility(View.GONE);
            view_addVisit.setVisibility(View.GONE);
        } else if (id == radio_round.getId()) {
            visits_container.removeAllViews();
            addView_Tag = 0;
            trip_type = "round";
            addDynamicView("round", null);
            // The second call sees the first row already in place, so the round case makes it the
            // return leg toward the employee's city.
            addDynamicView("round", null);
            tv_addVisit.setVisibility(View.GONE);
            view_addVisit.setVisibility(View.GONE);
            // Child 1 is the return leg; its To label is disabled so the destination can't be
            // picked, while onResume keeps it pointing home.
            LinearLayout last_view = (LinearLayout) visits_container.getChildAt(1);
            TextView view_stv_toCity = (TextView) last_view.findViewById(R.id.stv_toCity);
            if (tripFormData!=null && tripFormData.getTrip().getVisits().size()>0){
                view_stv_toCity.setText(tripFormData.getExtras().getEmployeeCity().getName());
            }
            view_stv_toCity.setEnabled(false);
        } else if (id == radio_multi.getId()) {
            visits_container.removeAllViews();
            addView_Tag = 0;
            trip_type = "multiple";
            addDynamicView(trip_type, null);
            tv_addVisit.setVisibility(View.VISIBLE);
            view_addVisit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens a time picker and writes the chosen time into the row's preferred departure time.
     */
    View.OnClickListener timePickerDialog = v -> {
        final Calendar c = Calendar.getInstance();
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);

        // Launch Time Picker Dialog
        TextView stv_prefered_departure_time = (TextView) v.findViewById(R.id.stv_prefered_departure_time);

        TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), R.style.DatePickerDialogTheme,
                (view, hourOfDay, minute) -> {
                    c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    c.set(Calendar.MINUTE, minute);
                    // "hh:mm aa" gives 12-hour text with a marker, for example 14:05 becomes
                    // "02:05 PM". The result is also kept in the inherited time field.
                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                    time = sdf.format(c.getTime());
                    stv_prefered_departure_time.setText(time);
                }, mHour, mMinute, false);
        timePickerDialog.show();
    };

    /**
     * Opens a date picker for the trip start or end date and clears the depart dates of all visits.
     */
    View.OnClickListener datePickerOnClickListener = v -> {
        final TextView tv_date = (TextView) ((ConstraintLayout) v).getChildAt(0);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), R.style.DateDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                String date = dateFormator(year, month, day);
                tv_date.setText(date);

                // Changing either trip date empties every row's depart date, since those dates
                // were chosen within the previous start–end range.
                for (int i = 0; i < visits_container.getChildCount(); i++) {
                    TextView stv_DepartDate = (TextView) ((LinearLayout) visits_container.getChildAt(i)).findViewById(R.id.stv_DepartDate);
                    stv_DepartDate.setText("");
                    stv_DepartDate.setHint(getResources().getString(R.string.select_date));
                }
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.setTitle(null);
        datePickerDialog.show();

    };

    /**
     * Source of row tags: starts at 0, is reset by change_trip_view and is incremented by each row
     * that addDynamicView adds.
     */
    private int addView_Tag = 0;
    /**
     * Sent as the trip's type; change_trip_view and the edit load set it to single, round or
     * multiple.
     */
    private String trip_type = "single";

    /**
     * Adds another visit row for a multiple-city trip.
     */
    View.OnClickListener tv_addVisitClickListener = v -> {
        // The new row is refused with a message when the previous row lacks its To city or travel
        // mode.
        addDynamicView("multiple", null);

    };

    Button bt_req_form_cancle;

    /**
     * Validates every visit row and submits the trip.
     */
    View.OnClickListener saveTrip = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Visit model list

            ArrayList<Visit> visits = new ArrayList<>();

            // Set when a row has neither Self nor Agent chosen; it is checked during the next
            // row's pass through the loop.
            Boolean stv_Notes_missing = false;
            Visit visit = null;

            // Rows are read in display order, and index i also picks the stored visit id for that
            // row.
            for (int i = 0; i < visits_container.getChildCount(); i++) {
                LinearLayout current_view = (LinearLayout) visits_container.getChildAt(i);

                TextView stv_DepartDate = (TextView) current_view.findViewById(R.id.stv_DepartDate);
                TextView stv_toCity = (TextView) current_view.findViewById(R.id.stv_toCity);
                TextView stv_fromCity = (TextView) current_view.findViewById(R.id.stv_fromCity);
                TextView stv_TravelMode = (TextView) current_view.findViewById(R.id.stv_TravelMode);
                EditText ed_Notes = (EditText) current_view.findViewById(R.id.ed_Notes);
                Button bt_Self = (Button) current_view.findViewById(R.id.bt_Self);
                Button bt_Agent = (Button) current_view.findViewById(R.id.bt_Agent);
                TextView tv_BookingPreference = (TextView) current_view.findViewById(R.id.tv_BookingPreference);
                TextView stv_prefered_departure_time = (TextView) current_view.findViewById(R.id.stv_prefered_departure_time);
                // Texts are trimmed before lookup because city_names holds trimmed name prefixes.
                String toCityName = stv_toCity.getText().toString().trim();
                String prefer_time = stv_prefered_departure_time.getText().toString().trim();
                String fromCityName = stv_fromCity.getText().toString().trim();
                String mode = stv_TravelMode.getText().toString().trim();
                String date = stv_DepartDate.getText().toString().trim();
                String notes = ed_Notes.getText().toString().trim();
                Boolean b = (Boolean) bt_Self.getTag();
                Boolean b2 = (Boolean) bt_Agent.getTag();

                String toCityId = "";
                String fromCityId = "";
                String travelModeId = "";

                // The position of a name in its name list gives its id. For example, city_names
                // ["Delhi","Pune"] with city_ids ["4","7"] maps "Pune" to "7". An unknown name
                // gives "", and a duplicated name resolves to its first position.
                if (city_names.indexOf(toCityName) == -1) {
                    toCityId = "";
                } else {
                    toCityId = city_ids.get(city_names.indexOf(toCityName));
                }
                if (city_names.indexOf(fromCityName) == -1) {
                    fromCityId = "";
                } else {
                    fromCityId = city_ids.get(city_names.indexOf(fromCityName));
                }
                if (travel_mode_names.indexOf(mode) == -1) {
                    travelModeId = "";
                } else {
                    travelModeId = travel_mode_ids.get(travel_mode_names.indexOf(mode));
                }
                // check the request form fields

                String req_purpose_spin_temp = stv_selectPurpose.getText().toString();
                purpose_id = "";
                description = ed_Description.getText().toString();
                if (purpose_names.indexOf(req_purpose_spin_temp) == -1) {
                    purpose_id = "";
                } else {
                    purpose_id = purpose_ids.get(purpose_names.indexOf(req_purpose_spin_temp));
                }
                // An id of "" or one containing "-1" counts as no selection.
                if (purpose_id.isEmpty() || purpose_id.contains("-1")) {
                    Util.showSnack_new(getActivity(), "Please select purpose of travel");
                    stv_selectPurpose.setFocusable(true);
                    return;
                }

                startDate = stv_startDate.getText().toString();
                endDate = stv_endDate.getText().toString();

                // A result of 0 from the inherited DayCompare on the two dd-MM-yyyy dates is
                // treated as an invalid range and stops the save.
                if (DayCompare(startDate, endDate, "dd-MM-yyyy") == 0) {
                    Util.showSnack_new(getActivity(), "Invalid Date");
                    return;
                }
                if (description.trim().isEmpty()) {
                    Util.showSnack_new(getActivity(), "Please enter the description");
                    return;
                }
                // Equal From and To stops the save, which also catches a row where both are still
                // empty.
                if (fromCityName.equals(toCityName)) {
                    Util.showSnack_new(getActivity(), "From City and To city is same");
                    return;
                }
                // check to city
                if (toCityId.isEmpty() || toCityId.contains("-1")) {
                    Util.showSnack_new(getActivity(), "Please select City");
                    return;
                }
                if (stv_Notes_missing) {
                    Util.showSnack_new(getActivity(), "Please select Booking Preference");
                    return;
                }
                if (stv_Notes_missing) {
                    Util.showSnack_new(getActivity(), "Please select Booking Preference");
                    return;
                }
                if (toCityId.isEmpty() || toCityId.contains("-1")) {
                    Util.showSnack_new(getActivity(), "Please select City");
                    stv_toCity.requestFocus();
                    return;
                }
                if (date.isEmpty()) {
                    Util.showSnack_new(getActivity(), "Please select Depart Date");
                    return;
                }
                if (travelModeId.isEmpty() || travelModeId.contains("-1")) {
                    Util.showSnack_new(getActivity(), "Please select Travel Mode");
                    stv_TravelMode.requestFocus();
                    return;
                }
                // check depart date
                if (date.isEmpty()) {
                    Util.showSnack_new(getActivity(), "Please select Depart Date");
                    return;
                }
                TextView tv_DepartDate = (TextView) current_view.findViewById(R.id.stv_DepartDate);

                // Self's tag is checked first, so it wins if both tags are true; with neither set,
                // booking stays "".
                String booking = "";
                if (b)
                    booking = "Self";
                else if (b2)
                    booking = "Agent";
                else {
                    stv_Notes_missing = true;
                }
                // An agent booking needs a preferred time; the value is prefilled at row creation,
                // so this only triggers on empty stored values.
                if (booking.equals("Agent") && prefer_time.isEmpty()) {
                    Util.showSnack_new(getActivity(), "Please select Prefered Time");
                    stv_prefered_departure_time.requestFocus();
                    return;
                }
                // One Visit per row carries the resolved ids, the date, the booking method, the
                // notes and the preferred time.
                visit = new Visit();
                visit.setFrom_city_id(fromCityId);
                visit.setTo_city_id(toCityId);
                visit.setTravel_mode_id(travelModeId);
                visit.setDate(date);
                visit.setBooking_method_name(booking);
                visit.setNotes_to_agent(notes);
                // When stored ids exist, row i gets the i-th id, so the server can match edited
                // rows to existing visits.
                if (visit_id.size() > 0) {
                    visit.setId(visit_id.get(i));
                }
                visit.setPrefered_departure_time(prefer_time);

                visits.add(visit);
                visit = null;
            }

            // The advance text is read even while its field is hidden. Non-empty text is converted
            // by the inherited Double helper, and empty text sends 0.0.
            String travel_advance = ed_travelAdvance.getText().toString();
            Trip trip = new Trip();
            if (!TextUtils.isEmpty(travel_advance)) {
                trip.setAdvance_received(Double(travel_advance));
            } else {
                trip.setAdvance_received(0.0);
            }
            // startDate and endDate are only read inside the row loop, so with no rows they keep
            // their initial "" and the save stops here.
            if (startDate.isEmpty()) {
                Util.showSnack_new(getActivity(), "Please select the Start date");
                return;
            } else {
                trip.setStart_date(startDate);
            }

            if (endDate.isEmpty()) {
                Util.showSnack_new(getActivity(), "Please select the End date");
                return;
            } else {
                trip.setEnd_date(endDate);
            }
            Daybetween(startDate, endDate, "dd-MM-yyyy");

            trip.setDescription(description);
            trip.setPurpose_id(purpose_id);
            trip.setTrip_type(trip_type);
            // The id comes from the loaded form data's trip, which ties an edit save to the trip
            // fetched in loadGetFormData.
            trip.setId(tripFormData.getTrip().getId());
            trip.setVisits(visits);

            // Both callbacks dismiss the progress indicator before showing any result.
            showProgressbar();
            apiInterface.saveTrip(trip).enqueue(new Callback<StandardResponse>() {
                @Override
                public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                    // Success opens SuccessActivity. A rejected trip shows the errors array, for
                    // example ["Invalid date"] as "[Invalid date]". Retrofit leaves body null for
                    // non-2xx replies, which leads to "Server Error".
                    StandardResponse standardResponse = response.body();
                    dismissProgressbar();
                    if (response.body() != null) {
                        if (standardResponse.isSuccess()) {
                            startIntent(SuccessActivity.class, "Trip Added Successfully", false);
                        } else if (!standardResponse.isSuccess()) {
                            Util.showSnack(getActivity(), Arrays.toString(standardResponse.getErrors()));
                        }

                    } else if (response.errorBody() != null) {
                        Util.showSnack(getActivity(), "Server Error");
                    }
                }

                @Override
                public void onFailure(Call<StandardResponse> call, Throwable t) {
                    dismissProgressbar();
                    // SocketTimeoutException is an IOException, so it is checked first
                    if (t instanceof SocketTimeoutException) {
                        Util.showSnack_new(getActivity(), "Server timeout.");
                    } else if (t instanceof NoConnectivityException || t instanceof IOException) {
                        Util.showSnack_new(getActivity(), "No internet connection");
                    } else {
                        Util.showSnack_new(getActivity(), String.valueOf(t));
                    }
                }
            });
        }
    };

    /**
     * Only the cancel button is handled: it returns to the dashboard through the inherited
     * startIntentBackward.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_req_form_cancle:
                startIntentBackward(DashboardActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Header values written by saveTrip on each click; they keep their last values between clicks.
     */
    String purpose_id = "";
    String startDate = "";
    String endDate = "";
    String description;

    /**
     * Joins the label's dd-MM-yyyy text with a time of day and parses both as one timestamp. For
     * example, a date plus "23:59:59" gives the last second of that day in the device's time zone.
     * A null label or unparseable text returns 0.
     */
    private long getMinMaxTime(TextView textView, String timeOfDay) {
        Date date = null;
        SimpleDateFormat simpleDateFormat = null;
        if (textView != null) {
            String text = textView.getText().toString() + " " + timeOfDay;
            if (!text.isEmpty()) {
                simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                try {
                    date = simpleDateFormat.parse(text);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        if (date == null)
            return 0;
        return date.getTime();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refresh the return leg after a city may have been picked in another activity
        if (trip_type.equals("round")) {
            LinearLayout first_view_child = (LinearLayout) visits_container.getChildAt(0);
            TextView first_view_child_stv_toCity = (TextView) first_view_child.findViewById(R.id.stv_toCity);

            LinearLayout second_view = (LinearLayout) visits_container.getChildAt(1);
            TextView second_view_child_stv_fromCity = (TextView) second_view.findViewById(R.id.stv_fromCity);
            TextView second_view_child_stv_toCity = (TextView) second_view.findViewById(R.id.stv_toCity);
            second_view_child_stv_fromCity.setText(first_view_child_stv_toCity.getText().toString());
            second_view_child_stv_toCity.setText(tripFormData.getExtras().getEmployeeCity().getName());
        }
    }

    private void loadGetFormData() {
        // Builds the client here, so apiInterface is null until this runs, and saveTrip depends on
        // it.
        apiInterface = ApiClient.getClient(context).create(ApiInterface.class);
        showProgressbar();
        try {
            // The "from" extra picks edit or new mode. A missing extra throws inside this try, and
            // the catch below dismisses the progress indicator without sending a request.
            if (!(intent.getStringExtra("from").equals("edit"))) {
                apiInterface.getTripFormData(new FormData("")).enqueue(new Callback<TripFormData>() {
                    @Override
                    public void onResponse(Call<TripFormData> call, Response<TripFormData> response) {
                        dismissProgressbar();
                        // A 500 status is logged to Crashlytics with the request and shown as
                        // "Server Error"; other statuses go on to check the body.
                        if (response.code() != 500) {
                            if (response.body() != null) {
                                tripFormData = response.body();
                                SessionData.getInstance().setTripFormData(tripFormData);
                                // When the response reports failure, the progress indicator is
                                // already gone and nothing else is shown.
                                if (tripFormData.isSuccess()) {
                                    if (tripFormData.getAdvance_eligibility() == 1) {
                                        cl_travelAdvance.setVisibility(View.VISIBLE);
                                        tv_travelAdvance.setVisibility(View.VISIBLE);
                                    }
                                    for (Entity entity : tripFormData.getExtras().getPurposeList()) {
                                        purpose_names.add(entity.getName());
                                        purpose_ids.add(entity.getId());
                                    }
                                    for (Entity entity : tripFormData.getExtras().getTravelModeList()) {
                                        travel_mode_names.add(entity.getName());
                                        travel_mode_ids.add(entity.getId());
                                    }
                                    for (Entity entity : tripFormData.getExtras().getCityList()) {
                                        // Only the trimmed text before the first "-" is stored,
                                        // for example "Pune - Maharashtra" becomes "Pune".
                                        // saveTrip matches row text against these prefixes.
                                        String[] arr = entity.getName().split("-");
                                        city_names.add(arr[0].trim());
                                        city_ids.add(entity.getId());
                                    }
                                    // The stored visit list is emptied first, so the radio
                                    // listener is allowed to build rows.
                                    tripFormData.getTrip().setVisits(new ArrayList<>());
                                    // Checking the radio fires the listener, which builds a single
                                    // row. The explicit call then clears and rebuilds it, leaving
                                    // one row.
                                    radio_single.setChecked(true);
                                    change_trip_view(radio_single.getId());

                                    setData(tripFormData);
                                }
                            } else if (response.errorBody() != null) {
                                Util.showSnack_new(activity, "" + response.errorBody().toString());
                            }
                        } else {
                            Crashlytics.log(1, String.valueOf(response.body()), call.request().toString());
                            Util.showSnack(getActivity(), "Server Error");
                        }
                    }

                    @Override
                    public void onFailure(Call<TripFormData> call, Throwable t) {
                        dismissProgressbar();
                        if (t instanceof NoConnectivityException || t instanceof IOException) {
                            Util.showSnack_new(getActivity(), "No internet connection");
                        } else {

                            Util.showSnack_new(activity, "Server Error");
                        }
                    }
                });
            } else {


                // Edit mode fetches by the intent trip's id into an untyped Object. Gson
                // serializes it back to JSON and parses it into TripFormData, so the response
                // needs that class's shape.
                apiInterface.getTripFormDataNew(trip.getId()).enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        dismissProgressbar();
                        if (response.code() != 500) {
                            if (response.body() != null) {
                                String json = new Gson().toJson(response.body());

                                try {
                                    JSONObject obj = new JSONObject(json);
                                    JSONObject trip = obj.optJSONObject("trip");
                                    Gson g = new Gson();
                                    tripFormData = g.fromJson(obj.toString(), TripFormData.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // If parsing failed, tripFormData keeps its previous value, and
                                // the isSuccess call below acts on that.
                                SessionData.getInstance().setTripFormData(tripFormData);
                                if (tripFormData.isSuccess()) {
                                    // The local JSONObject named trip is scoped to the try block,
                                    // so these header values come from the Trip field read from
                                    // the intent.
                                    stv_selectPurpose.setText(trip.getPurpose_instance().getValue());
                                    stv_startDate.setText(trip.getStart_date());
                                    stv_endDate.setText(trip.getEnd_date());
                                    ed_travelAdvance.setText("" + trip.getAdvance_received());
                                    ed_Description.setText(trip.getDescription());
                                    if (tripFormData.getAdvance_eligibility() == 1) {
                                        cl_travelAdvance.setVisibility(View.VISIBLE);
                                        tv_travelAdvance.setVisibility(View.VISIBLE);
                                    }
                                    for (Entity entity : tripFormData.getExtras().getPurposeList()) {
                                        purpose_names.add(entity.getName());
                                        purpose_ids.add(entity.getId());
                                    }
                                    for (Entity entity : tripFormData.getExtras().getTravelModeList()) {
                                        travel_mode_names.add(entity.getName());
                                        travel_mode_ids.add(entity.getId());
                                    }
                                    for (Entity entity : tripFormData.getExtras().getCityList()) {
                                        String[] arr = entity.getName().split("-");
                                        city_names.add(arr[0].trim());
                                        city_ids.add(entity.getId());
                                    }
                                    // The stored visits are still present, so the listener fired
                                    // by these checks builds no rows; the loop below adds them.
                                    radio_group.clearCheck();
                                    // Matched by substring after lowercasing, so a type such as
                                    // "Round Trip" is read as round.
                                    String trip_type_s = tripFormData.getTrip().getTrip_type().toLowerCase();
                                    if (trip_type_s.contains("single"))
                                        radio_single.setChecked(true);
                                    else if (trip_type_s.contains("round"))
                                        radio_round.setChecked(true);
                                    else if (trip_type_s.contains("multiple"))
                                        radio_multi.setChecked(true);
                                    String visit_trip_type = "";
                                    if (trip_type_s.contains("single")) {
                                        trip_type = "single";
                                        visit_trip_type = "single";
                                    } else if (trip_type_s.contains("round")) {
                                        trip_type = "round";
                                        visit_trip_type = "round";
                                    } else if (trip_type_s.contains("multiple")) {
                                        trip_type = "multiple";
                                        visit_trip_type = "multiple";
                                    }
                                    // Adds one row per stored visit, in order, until the row count
                                    // equals the visit count. For example, two stored visits give
                                    // rows loaded with childCount 0 and 1, and the second of these
                                    // starts the delayed clear in addDynamicView.
                                    for (Visit visits1 : tripFormData.getTrip().getVisits()) {
                                        Log.e("-=-=-=-=-=-=-==", "-=-=-=-=-=-=-=-");
                                        if (visits_container.getChildCount() != tripFormData.getTrip().getVisits().size())
                                            addDynamicView(visit_trip_type, visits1);
                                    }
                                }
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
                        } else {

                            Util.showSnack_new(activity, "Server Error");
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any exception raised while starting a request still dismisses the progress indicator
            // shown above.
            dismissProgressbar();
            e.printStackTrace();
        }

    }

    /**
     * Divider shown with the Add Visit link for multiple trips and hidden for single and round
     * trips by change_trip_view.
     */
    View view_addVisit;
}
