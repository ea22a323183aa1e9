/*
 * Shows one trip's details and, depending on its status id and the list it was opened from, offers
 * approve, reject, edit, claim, cancel, delete and claim-view actions. onCreate reads the launch
 * extras and fetches the trip from either the regular or the local-trip endpoint. Each loader
 * reshapes the JSON, fills the header through loadData, builds the visit list and ends in getView,
 * which sets the action buttons. Taps go through onClick, claimTrip or the reject dialog, which
 * send Retrofit calls and open SuccessActivity or FailureActivity with a message. Most calls
 * choose between regular and local endpoints from the boolean "type" extra.
 */
package com.synoza.eyatra.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.synoza.eyatra.R;
import com.synoza.eyatra.adapters.Attachment_AdapterGlobel;
import com.synoza.eyatra.adapters.ExpenseListAdapter;
import com.synoza.eyatra.adapters.VisitListAdapter;
import com.synoza.eyatra.adapters.VisitListAdapterLocal;
import com.synoza.eyatra.helpers.BaseActivity;
import com.synoza.eyatra.helpers.CustOnTouchListener;
import com.synoza.eyatra.helpers.CustomListeners.CallActions;
import com.synoza.eyatra.helpers.Util;
import com.synoza.eyatra.models.DropDownModel;
import com.synoza.eyatra.models.ExpenseModel;
import com.synoza.eyatra.models.api_responses.RejectionReasons;
import com.synoza.eyatra.models.api_responses.StandardResponse;
import com.synoza.eyatra.models.api_responses.TripCancelResponse;
import com.synoza.eyatra.models.api_responses.TripViewResponse;
import com.synoza.eyatra.models.collections.Trip;
import com.synoza.eyatra.models.request_parameters.RejectRequest;
import com.synoza.eyatra.retrofit.ApiClient;
import com.synoza.eyatra.retrofit.ApiInterface;
import com.synoza.eyatra.retrofit.NoConnectivityException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the cases handled in onClick and as a CallActions receiver, so an
 * attachment tap can open an image preview. trip_id, view_type and isLocal are set in onCreate,
 * and trip is set when a load succeeds. getView and the click handlers read these fields later.
 */
public class TripViewActivity extends BaseActivity implements View.OnClickListener, CallActions {

    Intent intent;
    /**
     * Id of the trip to load and act on. It stays 0 when the activity starts without extras, and
     * that 0 is then sent to the load endpoint.
     */
    private int trip_id;
    private static final String TAG = "TripViewActivity";
    /**
     * Holds the "list_type" extra, which getView switches on. When it is null, getView sets no
     * buttons. "Approved" (in any case) is the only value that can keep the claim button for local
     * trips, and it makes claimTrip route to callEdit.
     */
    private String view_type;
    private TextView tv_trip_no, tv_tv_created_date, tv_tv_employee_name, tv_tv_from_to_date, tv_tv_no_of_days,
            tv_purpose, tv_tv_description, tv_travel_advance, tv_title_Travel_Advance, tv_title_Status;
    private TextView tv_status, tv_new, tv_pending, tv_Rejected,beta_amt,beta_amt_value,other_amount,other_amount_value,expense_amount,expense_amount_value,tv_total_amt,tv_total_amt_value;
    private View v1, v2, v3, v9, v10;
    /**
     * trip stays null until a loader succeeds. callEdit and the bt_view case read it, so they
     * depend on the load having finished.
     */
    private Trip trip,intentTrip;
    private Button bt_approve, bt_reject, bt_edit, bt_cancel_trip,bt_cliam,bt_view,bt1;
    RecyclerView rv_trip_visit_list,tv_rv_visit_list_expense;
    private ImageView back_btn;
    /**
     * Copies the "type" extra; true means the trip came from the local-trip endpoints. getView
     * reads this field, while the other methods read the extra from the intent again.
     */
    boolean isLocal=false;
    private boolean success;
    private String mFrom = "";
    /**
     * cl_bt wraps the action buttons and is hidden as a whole for some local statuses. cl_dark
     * stays hidden from init until a loader receives a response body.
     */
    private ConstraintLayout cl_bt,cl_dark;
    private CardView card_bottom1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_view);
        // init has to run before onTouch and before the visibility calls below, because all of
        // them use the view fields that init looks up. Called later, those fields would still be
        // null.
        init();
        onTouch();
        intent = getIntent();
        // Extras are optional. Without them trip_id stays 0, view_type stays null and isLocal
        // stays false, so the regular loader runs and getView changes no buttons.
        if (getIntent().getExtras() != null) {
            // getIntExtra falls back to 0 when the key is absent, and getStringExtra and
            // getParcelableExtra fall back to null.
            trip_id = intent.getIntExtra("trip_id", 0);
            view_type = intent.getStringExtra("list_type");
            intentTrip=(Trip)intent.getParcelableExtra("model");
            isLocal=intent.getBooleanExtra("type",false);
        }
        // Every action button and attachment label starts hidden. Only getView and the local
        // loader turn them on, once the server's status id is known, so no action is offered
        // before the trip has loaded.
        bt_approve.setVisibility(View.GONE);
        bt_reject.setVisibility(View.GONE);
        bt_cliam.setVisibility(View.GONE);
        bt_edit.setVisibility(View.GONE);
        bt_cancel_trip.setVisibility(View.GONE);
        bt_view.setVisibility(View.GONE);
        bt1.setVisibility(View.GONE);
        tv_attachments.setVisibility(View.GONE);
        v22.setVisibility(View.GONE);
        tv_attachments1.setVisibility(View.GONE);
        v4.setVisibility(View.GONE);
        // Picks the loader. No extras or a false "type" extra goes to the regular endpoint, and a
        // true one goes to the local-trip endpoint. Both loaders finish by calling getView.
        if (getIntent().getExtras()==null){
            getTripViewData();
        }else{
            if(getIntent().getBooleanExtra("type",false)==false){
                getTripViewData();
            }else{
                getLocalTripViewData();
            }
        }
    }

    private void onTouch() {
        // Edit taps go straight to callEdit rather than through onClick.
        bt_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callEdit();
            }
        });
    }

    private void callEdit() {
        // Opens TripFormActivity in edit mode with the loaded trip, its visits, and the justified
        // and remarks texts now on screen, so the form starts from what this screen shows. trip
        // must be non-null. The visits are cast to a raw ArrayList so they match the Serializable
        // overload of putExtra, which needs getVisits to return an ArrayList.
        Intent intent = new Intent(getApplicationContext(), TripFormActivity.class);
        intent.putExtra("from","edit");
        intent.putExtra("trip_id",trip_id);
        intent.putExtra("model",trip);
        intent.putExtra("justified",tv_trip_justified_value.getText().toString());
        intent.putExtra("remarks",tv_remarks.getText().toString());
        intent.putExtra("visit",(ArrayList)trip.getVisits());
        intent.putExtra("type",getIntent().getBooleanExtra("type",false));
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
    }

    private TextView setStatus(String status) {
        if (status.contains("New")) {
            tv_status.setVisibility(View.GONE);
            tv_pending.setVisibility(View.GONE);
            tv_Rejected.setVisibility(View.GONE);
            tv_new.setVisibility(View.VISIBLE);
            return tv_new;
        } else if(status.contains("Pending")){
            tv_status.setVisibility(View.VISIBLE);
            tv_new.setVisibility(View.GONE);
            tv_Rejected.setVisibility(View.GONE);
            tv_pending.setVisibility(View.VISIBLE);
            return tv_pending;
        }
        else if(status.contains("Rejected")){
            tv_status.setVisibility(View.VISIBLE);
            tv_new.setVisibility(View.GONE);
            tv_pending.setVisibility(View.GONE);
            tv_Rejected.setVisibility(View.VISIBLE);
            return tv_Rejected;
        }else{
            tv_status.setVisibility(View.VISIBLE);
            tv_new.setVisibility(View.GONE);
            tv_pending.setVisibility(View.GONE);
            tv_Rejected.setVisibility(View.GONE);
            bt_cliam.setVisibility(View.GONE);
            return tv_Rejected;
        }

    }

    /**
     * Loads a regular trip asynchronously. The progress bar shown here is dismissed in each
     * callback and in the outer catch, so every exit path clears it. Retrofit delivers these
     * callbacks on the main thread on Android, which is why they can update views directly.
     */
    private void getTripViewData() {
        showProgressbar();
        try {
            ApiClient.getClient(getApplicationContext()).create(ApiInterface.class).getTripViewData(trip_id).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    dismissProgressbar();
                    // A 500 status is logged to Crashlytics and reported generically. Every other
                    // code goes on to body handling.
                    if (response.code()!= 500) {
                        TripViewResponse tripViewResponse = null;
                        String rejection_remarks = "";
                        if (response != null && response.body() != null) {
                            // The body is typed as Object, so Gson holds it as nested maps.
                            // Writing it back to a JSON string lets org.json reshape it before the
                            // typed parse below.
                            String json = new Gson().toJson(response.body());
                            try {
                                JSONObject object = new JSONObject(json);
                                // When success is false, the server's message is shown and
                                // tripViewResponse stays null, so nothing below fills the screen.
                                // An exception while reshaping, such as an absent "trip" object,
                                // is caught and has the same effect.
                                if (object.optBoolean("success")) {
                                    // Move the nested purpose/status objects to the keys the model expects
                                    JSONObject tripobj=object.optJSONObject("trip");
                                    // For example, {"purpose":{...},"purpose_name":"X"} becomes
                                    // {"purpose_instance":{...}}. The copy has to happen before
                                    // the removes, since optJSONObject returns null for a key that
                                    // has already been removed.
                                    tripobj.put("purpose_instance",tripobj.optJSONObject("purpose"));
                                    tripobj.put("status_instance",tripobj.optJSONObject("status"));
                                    tripobj.remove("purpose_name");
                                    tripobj.remove("purpose");
                                    tripobj.remove("status_name");
                                    tripobj.remove("status");
                                    // optString returns an empty string for an absent key, so the
                                    // isEmpty check below needs no null test. The remarks row
                                    // stays hidden when the server sends no remarks.
                                    rejection_remarks = tripobj.optString("rejection_remarks");
                                    tripViewResponse = new Gson()
                                            .fromJson(object.toString(), TripViewResponse.class);
                                } else {
                                    String message = object.optString("message");
                                    Util.showSnack_new(TripViewActivity.this, message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The content layer is shown as soon as a body arrives, even when
                            // parsing failed, so an unparsed trip leaves the layer visible with no
                            // trip data filled in.
                            cl_dark.setVisibility(View.VISIBLE);
                            if (tripViewResponse != null && tripViewResponse.isSuccess()) {
                                if (!rejection_remarks.isEmpty()) {
                                    ((LinearLayout) findViewById(R.id.l1)).setVisibility(View.VISIBLE);
                                    ((TextView) findViewById(R.id.tv_remarks)).setText(rejection_remarks);
                                }
                                trip = tripViewResponse.getTrip();
                                VisitListAdapter visitListAdapter = new VisitListAdapter(TripViewActivity.this, trip);
                                // Each visit row reports a cancel request with its type and visit
                                // id. cancel_Trip sends that request and then reloads this screen.
                                visitListAdapter.setListener((type, visit_id) -> cancel_Trip(type, visit_id));
                                rv_trip_visit_list.setAdapter(visitListAdapter);
                                // loadData fills the header first. The three setText calls after
                                // it replace its purpose, status and description texts with values
                                // from the reshaped instance objects, so this order decides which
                                // values appear.
                                loadData(trip);
                                tv_purpose.setText(trip.getPurpose_instance().getValue());
                                tv_status.setText(trip.getStatus_instance().getValue());
                                tv_tv_description.setText(trip.getDescription());
                                // getView runs last because its button rules read the parsed
                                // status id and the claim status.
                                getView(trip, tripViewResponse);
                            }
                        } else if (response.errorBody() != null) {
                            // Reached when the body is null but an error body exists, which is any
                            // non-2xx code other than 500; the actions stay hidden. When there is
                            // neither a body nor an error body, nothing is shown.
                            bt_approve.setVisibility(View.GONE);
                            bt_reject.setVisibility(View.GONE);
                            bt_cliam.setVisibility(View.GONE);
                            bt_edit.setVisibility(View.GONE);
                            bt_cancel_trip.setVisibility(View.GONE);
                            bt1.setVisibility(View.GONE);
                            Util.showSnack_new(TripViewActivity.this, "Sever Error : ");
                        }
                    }else {
                        // Logs at priority 1, with the body text as the tag and the request
                        // description as the message.
                        Crashlytics.log(1, String.valueOf(response.body()), call.request().toString());
                        baseSnack("Server Error");
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    dismissProgressbar();
                    // A connectivity failure or other I/O error only shows a message. Any other
                    // throwable, such as a conversion error, also hides the action buttons.
                    if (t instanceof NoConnectivityException || t instanceof java.io.IOException) {
                        Util.showSnack_new(TripViewActivity.this, "No internet connection");
                    } else {
                        bt_approve.setVisibility(View.GONE);
                        bt_reject.setVisibility(View.GONE);
                        bt_cliam.setVisibility(View.GONE);
                        bt_edit.setVisibility(View.GONE);
                        bt_cancel_trip.setVisibility(View.GONE);
                        bt1.setVisibility(View.GONE);
                        Util.showSnack_new(TripViewActivity.this, "Sever Error " + t.toString());
                    }
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown while the call is built or enqueued, before any callback
            // could dismiss the progress bar.
            dismissProgressbar();
            e.printStackTrace();
        }
    }

    /**
     * Loads a local trip the same way as getTripViewData. It also collects attachment URLs, the
     * expense list, the justify flag and the remarks, which only local trips display.
     */
    private void getLocalTripViewData() {
        showProgressbar();
        try {
            ApiClient.getClient(getApplicationContext()).create(ApiInterface.class).getLocalTripViewData(trip_id).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    dismissProgressbar();
                    if (response.code()!= 500) {
                        TripViewResponse tripViewResponse = null;
                        if (response != null && response.body() != null) {
                            cl_dark.setVisibility(View.VISIBLE);
                            // These stay null until the try block sets them to empty. That reset
                            // runs right after the JSON parse, so whenever tripViewResponse is
                            // non-null below, they are non-null too.
                            String rejection_remarks = null;
                            String remarks = null;
                            String json = new Gson().toJson(response.body());
                            // Keeps "0" only when the try block fails before is_justify_my_trip is
                            // read. optString gives "" for an absent key, and both "0" and "" lead
                            // to "No".
                            String justify="0";
                            ArrayList<String> googleAttachmentsList=new ArrayList<>();
                            ArrayList<String> expenseAttachmentsList=new ArrayList<>();
                            ArrayList<String> otherexpenseAttachmentsList=new ArrayList<>();
                            try {
                                JSONObject object = new JSONObject(json);
                                remarks="";
                                rejection_remarks="";
                                if (object.optBoolean("success")) {
                                    // Move the nested purpose/status objects to the keys the model expects
                                    JSONObject tripobj=object.optJSONObject("trip");
                                    // The expense array and all three attachment arrays must be
                                    // present. optJSONArray returns null for an absent key, and
                                    // the later length() or toString() call then throws. The catch
                                    // leaves tripViewResponse null, so the trip is not filled in.
                                    JSONArray expenseObj=tripobj.optJSONArray("expense");
                                    tripobj.put("purpose_instance",tripobj.optJSONObject("purpose"));
                                    tripobj.put("status_instance",tripobj.optJSONObject("status"));
                                    // Numbers in the Object body pass through Gson as doubles, so
                                    // a flag sent as 1 arrives here as "1.0". The check further
                                    // down accepts both "1" and "1.0".
                                    justify=tripobj.optString("is_justify_my_trip");
                                    remarks=tripobj.optString("remarks");
                                    rejection_remarks = tripobj.optString("rejection_remarks");
                                    JSONArray googleAttachmentArray=tripobj.optJSONArray("google_attachments");
                                    // Each attachment name becomes a full URL by adding a prefix.
                                    // For example, name "a.jpg" gives Util.DOMAIN_STORAGE_GOOGLE
                                    // followed by "a.jpg". Expense and other-expense names share
                                    // the DOMAIN_STORAGE_EXPENSES prefix.
                                    for(int i=0;i<googleAttachmentArray.length();i++){
                                        JSONObject googleAttachmentObj=tripobj.optJSONArray("google_attachments").optJSONObject(i);
                                        googleAttachmentsList.add(Util.DOMAIN_STORAGE_GOOGLE+""+googleAttachmentObj.optString("name"));
                                    }
                                    JSONArray ExpenseAttachmentArray=tripobj.optJSONArray("expense_attachments");
                                    for(int i=0;i<ExpenseAttachmentArray.length();i++){
                                        JSONObject expenseAttachmentObj=tripobj.optJSONArray("expense_attachments").optJSONObject(i);
                                        expenseAttachmentsList.add(Util.DOMAIN_STORAGE_EXPENSES+""+expenseAttachmentObj.optString("name"));
                                    }
                                    JSONArray ExpenseOtherAttachmentArray=tripobj.optJSONArray("other_expense_attachments");
                                    for(int i=0;i<ExpenseOtherAttachmentArray.length();i++){
                                        JSONObject expenseOtherAttachmentObj=tripobj.optJSONArray("other_expense_attachments").optJSONObject(i);
                                        otherexpenseAttachmentsList.add(Util.DOMAIN_STORAGE_EXPENSES+""+expenseOtherAttachmentObj.optString("name"));
                                    }
                                    // The removes run after every read from tripobj, so the typed
                                    // parse sees only the instance keys for purpose and status.
                                    tripobj.remove("purpose_name");
                                    tripobj.remove("purpose");
                                    tripobj.remove("status_name");
                                    tripobj.remove("status");
                                    tripViewResponse = new Gson()
                                            .fromJson(object.toString(), TripViewResponse.class);
                                    // A TypeToken is needed because Gson cannot recover the
                                    // element type of List<ExpenseModel> from a class literal.
                                    Type typeExpense = new TypeToken<List<ExpenseModel>>() {
                                    }.getType();
                                    expenseModelArrayList=new Gson().fromJson(expenseObj.toString(),typeExpense);
                                } else {
                                    String message = object.optString("message");
                                    Util.showSnack_new(TripViewActivity.this, message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (tripViewResponse != null && tripViewResponse.isSuccess()) {
                                trip = tripViewResponse.getTrip();
                                if (!rejection_remarks.isEmpty()) {
                                    ((LinearLayout) findViewById(R.id.l1)).setVisibility(View.VISIBLE);
                                    ((TextView) findViewById(R.id.tv_remarks)).setText(rejection_remarks);
                                }
                                VisitListAdapterLocal visitListAdapter = new VisitListAdapterLocal(TripViewActivity.this, trip);
                                visitListAdapter.setListener((type, visit_id) -> cancel_Trip(type, visit_id));
                                rv_trip_visit_list.setAdapter(visitListAdapter);
                                // The expense list is shown only for local trips. Its adapter is
                                // set only when the expense parse produced a list.
                                tv_rv_visit_list_expense.setVisibility(View.VISIBLE);
                                if(expenseModelArrayList!=null){
                                    ExpenseListAdapter expenseListAdapter=new ExpenseListAdapter(TripViewActivity.this,expenseModelArrayList);
                                    tv_rv_visit_list_expense.setAdapter(expenseListAdapter);
                                }
                                loadData(trip);
                                tv_purpose.setText(trip.getPurpose_instance().getValue());
                                // Local trips hide the travel-advance row and always show the
                                // status row, which the regular path does not do.
                                tv_travel_advance.setVisibility(View.GONE);
                                tv_title_Travel_Advance.setVisibility(View.GONE);
                                tv_title_Status.setVisibility(View.VISIBLE);
                                v1.setVisibility(View.GONE);
                                tv_status.setVisibility(View.VISIBLE);
                                tv_status.setText(trip.getStatus_instance().getValue());
                                // Amounts, justification, remarks and attachments are filled only
                                // for status ids 3023, 3024, 3035, 3030, 3034 and 3026. Every
                                // other status keeps the amount rows hidden, as init left them.
                                if(trip.getStatus_instance().getId()==3023||trip.getStatus_instance().getId()==3024||trip.getStatus_instance().getId()==3035||
                                        trip.getStatus_instance().getId()==3030||trip.getStatus_instance().getId()==3034||trip.getStatus_instance().getId()==3026){
                                    beta_amt.setVisibility(View.VISIBLE);
                                    tv_total_amt.setVisibility(View.VISIBLE);
                                    beta_amt_value.setVisibility(View.VISIBLE);
                                    tv_total_amt_value.setVisibility(View.VISIBLE);
                                    // Concatenating with "" hands setText a String. This avoids
                                    // the setText(int) overload, which would treat a numeric value
                                    // as a resource id.
                                    beta_amt_value.setText(trip.getBeta_amount()+"");
                                    tv_total_amt_value.setText(trip.getClaim_amount()+"");
                                    v2.setVisibility(View.VISIBLE);
                                    v3.setVisibility(View.VISIBLE);
                                    v9.setVisibility(View.VISIBLE);
                                    other_amount_value.setVisibility(View.VISIBLE);
                                    other_amount_value.setText(trip.getOther_amount()+"");
                                    v10.setVisibility(View.VISIBLE);
                                    expense_amount.setVisibility(View.VISIBLE);
                                    expense_amount_value.setVisibility(View.VISIBLE);
                                    expense_amount_value.setText(trip.getExpense_amount()+"");
                                    other_amount.setVisibility(View.VISIBLE);
                                    if(justify.equals("1.0")||justify.equals("1")) {
                                        tv_trip_justified_value.setText("Yes");
                                    }else{
                                        tv_trip_justified_value.setText("No");
                                    }
                                    tv_remarks.setText(remarks == ""?"-":remarks);
                                    // Each attachment label and divider appears only when its list
                                    // has entries. The adapters are set in every case, so an empty
                                    // list just gives an adapter with no rows.
                                    if (googleAttachmentsList.size()>0) {
                                        tv_attachments.setVisibility(View.VISIBLE);
                                        rv1.setVisibility(View.VISIBLE);
                                        v22.setVisibility(View.VISIBLE);
                                    }
                                    if (expenseAttachmentsList.size()>0) {
                                        tv_attachments1.setVisibility(View.VISIBLE);
                                        rv2.setVisibility(View.VISIBLE);
                                        v4.setVisibility(View.VISIBLE);
                                    }
                                    Attachment_AdapterGlobel adapter = new Attachment_AdapterGlobel(googleAttachmentsList, getApplicationContext(),false);
                                    rv1.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    Attachment_AdapterGlobel adapter_expense = new Attachment_AdapterGlobel(expenseAttachmentsList, getApplicationContext(),false);
                                    rv2.setAdapter(adapter_expense);
                                    adapter.notifyDataSetChanged();
                                    card_bottom1.setVisibility(View.VISIBLE);
                                    if (otherexpenseAttachmentsList.size()>0) {
                                        rv3.setVisibility(View.VISIBLE);
                                        tv_attachments3.setVisibility(View.VISIBLE);
                                        tv_other_expense.setVisibility(View.VISIBLE);
                                    }
                                    Attachment_AdapterGlobel adapter_expenseother = new Attachment_AdapterGlobel(otherexpenseAttachmentsList, getApplicationContext(),false);
                                    rv3.setAdapter(adapter_expenseother);
                                    adapter_expenseother.notifyDataSetChanged();
                                    card_bottom1.setVisibility(View.VISIBLE);
                                }
                                getView(trip, tripViewResponse);
                            }
                        } else if (response.errorBody() != null) {
                            bt_approve.setVisibility(View.GONE);
                            bt_reject.setVisibility(View.GONE);
                            bt_cliam.setVisibility(View.GONE);
                            bt_edit.setVisibility(View.GONE);
                            bt_cancel_trip.setVisibility(View.GONE);
                            bt1.setVisibility(View.GONE);
                            Util.showSnack_new(TripViewActivity.this, "Sever Error : ");
                        }
                    }else {
                        Crashlytics.log(1, String.valueOf(response.body()), call.request().toString());
                        baseSnack("Server Error");
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    dismissProgressbar();
                    if (t instanceof NoConnectivityException || t instanceof java.io.IOException) {
                        Util.showSnack_new(TripViewActivity.this, "No internet connection");
                    } else {
                        bt_approve.setVisibility(View.GONE);
                        bt_reject.setVisibility(View.GONE);
                        bt_cliam.setVisibility(View.GONE);
                        bt_edit.setVisibility(View.GONE);
                        bt_cancel_trip.setVisibility(View.GONE);
                        bt1.setVisibility(View.GONE);
                        Util.showSnack_new(TripViewActivity.this, "Sever Error " + t.toString());
                    }
                }
            });
        } catch (Exception e) {
            dismissProgressbar();
            e.printStackTrace();
        }
    }

    /**
     * Sets button visibility from view_type, isLocal, the status id and the response's claim
     * status. Within each branch the checks run in order and later ones overwrite earlier ones, so
     * moving a block changes which buttons appear.
     */
    private void getView(Trip trip, TripViewResponse tripViewResponse) {
        if (view_type != null) {
            switch (view_type) {
                // List types "1", "3", "4" and "5" get approve and reject for status 3021 or 3023.
                // Example: view_type "3", status 3023, regular trip. Approve and reject are shown,
                // then the 3023/3024 check below hides them and shows the claim button labelled
                // view instead. For a local trip with the same status, approve and reject stay.
                case "1":
                case "3":
                case "4":
                case "5":
                    if (trip.getStatus_instance().getId() == 3021 ||
                            trip.getStatus_instance().getId() == 3023) {
                        bt_approve.setVisibility(View.VISIBLE);
                        bt_reject.setVisibility(View.VISIBLE);
                    } else {
                        bt_approve.setVisibility(View.GONE);
                        bt_reject.setVisibility(View.GONE);
                    }
                    bt_cliam.setVisibility(View.GONE);
                    bt_edit.setVisibility(View.GONE);
                    bt_cancel_trip.setVisibility(View.GONE);
                    bt1.setVisibility(View.GONE);
                    if((trip.getStatus_instance().getId()==3023 ||trip.getStatus_instance().getId()==3024)&&isLocal==false){
                        bt_cliam.setVisibility(View.VISIBLE);
                        bt_approve.setVisibility(View.GONE);
                        bt_reject.setVisibility(View.GONE);
                        bt_cliam.setText(getResources().getString(R.string.view));
                    }
                    break;
                default:
                    // Any other list type. Local trips with type "2" lose claim, edit and cancel.
                    // Other local list types start with edit and cancel shown and then narrow them
                    // by status.
                    if (isLocal) {
                        if(view_type.equals("2")) {
                            bt_cliam.setVisibility(View.GONE);
                            bt_edit.setVisibility(View.GONE);
                            bt_cancel_trip.setVisibility(View.GONE);
                        }else {
                            bt_approve.setVisibility(View.GONE);
                            bt_reject.setVisibility(View.GONE);
                            // Example: local trip, status 3024, view_type "Approved". Claim is
                            // shown here, cancel is hidden by the longer status list below, and
                            // claim is kept because the view type is Approved. With any other view
                            // type, the check further down hides claim again.
                            if (trip.getStatus_instance().getId() == 3024) {
                                bt_cliam.setVisibility(View.VISIBLE);
                            } else {
                                bt_cliam.setVisibility(View.GONE);
                            }
                            bt_edit.setVisibility(View.VISIBLE);
                            bt_cancel_trip.setVisibility(View.VISIBLE);
                            if(trip.getStatus_instance().getId()==3036){
                                bt_edit.setVisibility(View.GONE);
                                bt_cancel_trip.setVisibility(View.GONE);
                            }
                            // For 3028 the edit button is relabelled Claim, and it is hidden when
                            // the response's claim status is 0.
                            if (trip.getStatus_instance().getId() == 3028) {
                                bt_edit.setText("Claim");
                                if(tripViewResponse.getClaimStatus()==0){
                                    bt_edit.setVisibility(View.GONE);
                                }
                            }
                            if (trip.getStatus_instance().getId() == 3022|| trip.getStatus_instance().getId() == 3032) {
                                bt_cancel_trip.setVisibility(View.GONE);
                                bt_cliam.setVisibility(View.GONE);
                                bt1.setVisibility(View.VISIBLE);
                            }
                            if (trip.getStatus_instance().getId() == 3025||trip.getStatus_instance().getId()==3034
                                    ||trip.getStatus_instance().getId()==3030||trip.getStatus_instance().getId()==3031
                                    ||trip.getStatus_instance().getId()==3035
                                    ) {
                                // Hides the whole button container for these statuses, not just
                                // single buttons.
                                cl_bt.setVisibility(View.GONE);
                            }
                            if(trip.getStatus_instance().getId() == 3023||trip.getStatus_instance().getId()==3029
                                    ||trip.getStatus_instance().getId()==3033 || trip.getStatus_instance().getId()==3025||trip.getStatus_instance().getId()==3034
                                    ||trip.getStatus_instance().getId()==3030||trip.getStatus_instance().getId()==3031||trip.getStatus_instance().getId()==3035
                                    ||trip.getStatus_instance().getId()==3024){
                                bt_cancel_trip.setVisibility(View.GONE);
                            }
                            if(!view_type.equalsIgnoreCase("Approved")) {
                                bt_cliam.setVisibility(View.GONE);
                            }
                            // Runs last in this branch, so for 3026 every action is hidden
                            // whatever the earlier checks set.
                            if(trip.getStatus_instance().getId()==3026){
                                bt_approve.setVisibility(View.GONE);
                                bt_reject.setVisibility(View.GONE);
                                bt_cliam.setVisibility(View.GONE);
                                bt_edit.setVisibility(View.GONE);
                                bt_cancel_trip.setVisibility(View.GONE);
                                bt1.setVisibility(View.GONE);
                            }
                        }
                    }
                    else {

                        // For non-local trips in status 3028, claim is shown when claim status is
                        // 1 and the advance approval id is null, empty or "3261". The next block sets
                        // claim visibility for 3028 again.
                        if(tripViewResponse.getClaimStatus()==1 && trip.getStatus_instance().getId() == 3028
                                &&(trip.getAdvance_request_approval_status_id() == null ||
                                trip.getAdvance_request_approval_status_id().isEmpty() ||
                                trip.getAdvance_request_approval_status_id().equals("3261"))) {
                            bt_cliam.setVisibility(View.VISIBLE);
                        }
                        if (trip.getStatus_instance().getId() == 3028) {
                            bt_cliam.setText("Add Claim");
                            bt_cliam.setVisibility(View.VISIBLE);
                            if(tripViewResponse.getClaimStatus()==0){
                                bt_cliam.setVisibility(View.GONE);
                            }
                        }
                        // These are independent ifs, so one status can match several of them. For
                        // example, 3024 gets the claim button labelled edit_claim, and then
                        // bt_view is shown and the claim button turns orange.
                        if (trip.getStatus_instance().getId() == 3021 || trip.getStatus_instance().getId() == 3022) {
                            bt_edit.setVisibility(View.VISIBLE);
                            bt_cancel_trip.setVisibility(View.VISIBLE);
                        }
                        if (trip.getStatus_instance().getId() == 3032) {
                            bt_edit.setVisibility(View.VISIBLE);
                            bt_cancel_trip.setVisibility(View.GONE);
                            bt1.setVisibility(View.VISIBLE);
                        }
                        if (trip.getStatus_instance().getId() == 3023||trip.getStatus_instance().getId()==3033
                                ||trip.getStatus_instance().getId()==3024) {
                            bt_cliam.setText(getResources().getString(R.string.edit_claim));
                            bt_cliam.setVisibility(View.VISIBLE);
                        }
                        if (trip.getStatus_instance().getId() == 3023 || trip.getStatus_instance().getId() == 3024
                                || trip.getStatus_instance().getId() == 3033||trip.getStatus_instance().getId() == 3025
                                ||trip.getStatus_instance().getId() == 3026||trip.getStatus_instance().getId() == 3029
                                ||trip.getStatus_instance().getId() == 3030||trip.getStatus_instance().getId() == 3036
                                ||trip.getStatus_instance().getId() == 3031||trip.getStatus_instance().getId() == 3034
                        ) {
                            bt_view.setVisibility(View.VISIBLE);
                            bt_cliam.setBackground(getResources().getDrawable(R.drawable.rounded_new_rectangle_orange));
                        }

                    }
                    break;
            }
        }
    }



    /**
     * Cancels one visit of the trip. The visit type reported by the adapter picks the endpoint by
     * substring, "self" or "agent". A non-null call is enqueued with the progress bar shown.
     */
    private void cancel_Trip(String type, int visit_id) {

        try {
            if (type.contains("self"))
                request_TripCancelResponse = getApiClient().self_visit_cancel(visit_id);
            else if (type.contains("agent"))
                request_TripCancelResponse = getApiClient().agent_visit_cancel(visit_id);

            if (request_TripCancelResponse != null) {
                showProgressbar();
                request_TripCancelResponse.enqueue(new Callback<TripCancelResponse>() {
                    @Override
                    public void onResponse(Call<TripCancelResponse> call, Response<TripCancelResponse> response) {
                        dismissProgressbar();
                        if (response.code()!= 500) {
                             if (response != null &&response.body() != null) {
                                // Any body triggers a reload through getTripViewData, so the visit
                                // list and buttons reflect the change. The reload shows its own
                                // progress bar.
                                getTripViewData();
                                if (response.isSuccessful()) {
                                    Util.showSnack(TripViewActivity.this, "Trip cancelled successfully ");
                                } else {
                                    Util.showSnack_new(TripViewActivity.this, "Trip cancelled failed ");
                                }
                            } else if (response.errorBody() != null) {
                                Util.showSnack_new(TripViewActivity.this, "Server Error ");
                            }
                        }else {
                            Crashlytics.log(1, String.valueOf(response.body()), call.request().toString());
                            baseSnack("Server Error");
                        }
                    }

                    @Override
                    public void onFailure(Call<TripCancelResponse> call, Throwable t) {
                        dismissProgressbar();
                        if (t instanceof NoConnectivityException || t instanceof java.io.IOException) {
                            Util.showSnack_new(TripViewActivity.this, "No internet connection");
                        } else {
                            Util.showSnack_new(TripViewActivity.this, "Server Error ");

                        }
                    }
                });
            }
        } catch (Exception e) {
            dismissProgressbar();
            e.printStackTrace();
        }
    }

    /**
     * Fills the header rows from the trip, and needs trip.getEmployee() and its user to be
     * non-null. Example: days "1" gives "1 Day", days "3" gives "3 Days", and the period reads as
     * the start date, "to", then the end date.
     */
    private void loadData(Trip trip) {
        tv_trip_no.setText(trip.getNumber() + "");
        tv_tv_created_date.setText(trip.getCreated_at());
        tv_tv_employee_name.setText(trip.getEmployee().getUser().getName() + "/" + trip.getEmployee().getCode());
        tv_tv_from_to_date.setText(trip.getStart_date() + " to " + trip.getEnd_date());
        tv_tv_no_of_days.setText(trip.getDays() + (trip.getDays().equals("1") ? " Day" : " Days"));
        tv_purpose.setText(trip.getPurposeName());
        tv_tv_description.setText(trip.getDescription() != ""?trip.getDescription():"-");
        tv_travel_advance.setText("" + trip.getAdvance_received());
        trip.getStatusName();
        // Colours the status text and sets its leading icon from the numeric status id. The status
        // text itself is set by the callers.
        setStatus(tv_status,trip.getStatus_id());
    }

    /**
     * Looks up every view once and sets the starting visibility. The amount rows, dividers, bottom
     * card and content layer start hidden, so the loaders can reveal only what a given status
     * needs. Each cast must match the view's type in the layout, or the cast throws at start.
     */
    private void init() {
        cl_bt=(ConstraintLayout)findViewById(R.id.cl_bt);
        card_bottom1=(CardView)findViewById(R.id.card_bottom1);
        card_bottom1.setVisibility(View.GONE);
        cl_dark=(ConstraintLayout)findViewById(R.id.cl_dark);
        cl_dark.setVisibility(View.GONE);
        back_btn = (ImageView) findViewById(R.id.iv_back);
        back_btn.setOnClickListener(this);
        tv_trip_no = (TextView) findViewById(R.id.tv_trip_no);
        tv_tv_created_date = (TextView) findViewById(R.id.tv_tv_created_date);
        tv_tv_employee_name = (TextView) findViewById(R.id.tv_tv_employee_name);
        tv_tv_from_to_date = (TextView) findViewById(R.id.tv_period);
        tv_tv_no_of_days = (TextView) findViewById(R.id.tv_tv_no_of_days);
        tv_purpose = (TextView) findViewById(R.id.tv_tv_purpose_name);
        tv_tv_description = (TextView) findViewById(R.id.tv_tv_description);
        tv_travel_advance = (TextView) findViewById(R.id.tv_tv_advance_requested);
        tv_title_Travel_Advance = (TextView) findViewById(R.id.tv_title_Travel_Advance);
        tv_title_Status = (TextView) findViewById(R.id.tv_title_Status);
        tv_status = (TextView) findViewById(R.id.tv_tv_status_name);
        tv_new = (TextView) findViewById(R.id.tv_new);
        tv_pending = (TextView) findViewById(R.id.tv_pending);
        tv_Rejected = (TextView) findViewById(R.id.tv_Rejected);
        bt_view=(Button)findViewById(R.id.bt_view);
        bt_cancel_trip=(Button)findViewById(R.id.bt_cancel_trip);
        bt1=(Button)findViewById(R.id.bt1);
        v1=(View)findViewById(R.id.v1);
        v2=(View)findViewById(R.id.v2);
        v3=(View)findViewById(R.id.v3);
        v2.setVisibility(View.GONE);
        v3.setVisibility(View.GONE);
        beta_amt=(TextView)findViewById(R.id.beta_amt);
        beta_amt_value=(TextView)findViewById(R.id.beta_amt_value);
        beta_amt.setVisibility(View.GONE);
        beta_amt_value.setVisibility(View.GONE);
        other_amount=(TextView)findViewById(R.id.other_amount);
        other_amount_value=(TextView)findViewById(R.id.other_amount_value);
        expense_amount=(TextView)findViewById(R.id.expense_amount);
        expense_amount_value=(TextView)findViewById(R.id.expense_amount_value);
        v9=(View)findViewById(R.id.v9);
        v10=(View)findViewById(R.id.v10);
        other_amount.setVisibility(View.GONE);
        other_amount_value.setVisibility(View.GONE);
        v9.setVisibility(View.GONE);
        tv_total_amt=(TextView)findViewById(R.id.tv_total_amt);
        tv_total_amt.setVisibility(View.GONE);
        tv_total_amt_value=(TextView)findViewById(R.id.tv_total_amt_value);
        tv_total_amt_value.setVisibility(View.GONE);
        rv_trip_visit_list = (RecyclerView) findViewById(R.id.tv_rv_visit_list);
        rv_trip_visit_list.setLayoutManager(new LinearLayoutManager(this));
        tv_rv_visit_list_expense = (RecyclerView) findViewById(R.id.tv_rv_visit_list_expense);
        tv_rv_visit_list_expense.setLayoutManager(new LinearLayoutManager(this));
        bt_approve = (Button) findViewById(R.id.bt_approve);
        bt_reject = (Button) findViewById(R.id.bt_reject);
        bt_cliam=(Button)findViewById(R.id.bt_claim);
        // The claim button uses claimTrip, not this activity's onClick.
        bt_cliam.setOnClickListener(claimTrip);
        bt_edit = (Button) findViewById(R.id.bt_edit);
        bt_cancel_trip.setOnClickListener(this);
        bt_view.setOnClickListener(this);
        tv_trip_justified_value=(TextView)findViewById(R.id.tv_trip_justified_value);
        tv_remarks=(TextView)findViewById(R.id.tv_remarks_value);
        tv_attachments=(TextView)findViewById(R.id.tv_attachments);
        tv_attachments1=(TextView)findViewById(R.id.tv_attachments1);
        tv_attachments3=(TextView)findViewById(R.id.tv_attachments3);
        tv_other_expense=(TextView)findViewById(R.id.tv_other_expense);
        rv1=(RecyclerView)findViewById(R.id.rv1);
        rv2=(RecyclerView)findViewById(R.id.rv2);
        rv3=(RecyclerView)findViewById(R.id.rv3);
        v22=(View)findViewById(R.id.v22);
        v4=(View)findViewById(R.id.v4);
    }
    /**
     * View fields for justification, remarks and the three attachment lists. Only the local loader
     * fills them, and callEdit reads the justified and remarks texts.
     */
    TextView tv_trip_justified_value,tv_remarks,tv_attachments,tv_attachments1,tv_attachments3,tv_other_expense;
    RecyclerView rv1,rv2,rv3;
    View v22,v4;







    /**
     * For the Approved list, the claim button opens the trip form in edit mode through callEdit.
     * Any other list opens TripClaimFormActivity for this trip_id with FLAG_ACTIVITY_NEW_TASK set.
     */
    View.OnClickListener claimTrip = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(view_type.equalsIgnoreCase("Approved")){
                callEdit();
            }
            else {
                Intent intent = new Intent(getApplicationContext(), TripClaimFormActivity.class);
                intent.putExtra("trip_id", trip_id);
                intent.putExtra("from", "edit");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
            }

        }
    };

    /**
     * request is shared by onClick and the reject dialog. onClick enqueues it when it is set, the
     * dialog's submit assigns and enqueues it, and the dialog's dismiss listener clears it.
     * request_TripCancelResponse holds the latest visit-cancel call.
     */
    Call<StandardResponse> request;
    Call<TripCancelResponse> request_TripCancelResponse;

    /**
     * Approve builds its call here. Reject is sent from the dialog's own submit button. The view,
     * cancel, delete and back cases leave request unchanged.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_approve:
                // Regular approvals use approveTrip. Local approvals also make the button
                // unclickable, so a second tap cannot enqueue another approval, and they set the
                // message that SuccessActivity receives.
                if(getIntent().getBooleanExtra("type",false)==false) {
                    request = getApiClient().approveTrip(trip_id);
                }else{
                    bt_approve.setClickable(false);
                    request = getApiClient().approveLocalTrip(trip_id);
                    snack_bar_message = "Trip Approved Successfully";
                }
                break;
            case R.id.bt_reject:
                // The dialog only collects input at this point; its submit button sends the
                // rejection. The message set next is what the dialog's success path passes on.
                request = reject_reason_Dialog();
                snack_bar_message = "Trip Rejected Successfully";
                break;
            case R.id.bt_view:
                // Needs trip to be loaded. bt_view only becomes visible through getView, which
                // runs after trip is set.
                Intent intent = new Intent(this, TripClaimViewActivity.class);
                intent.putExtra("list_type", "Claims");
                intent.putExtra("trip_id", trip.getId());
                intent.putExtra("type",trip.isLocalTrip());
                intent.putExtra("approval",false);
                startActivity(intent);
                break;
            case R.id.bt_cancel_trip:
                deleteTrip("Cancel");
                break;
            case R.id.bt1:
                deleteTrip("Delete");
                break;
            case R.id.iv_back: {
                onBackPressed();
                break;
            }
            default:
                request = null;
                break;
        }
        // Success or failure opens the matching result screen with snack_bar_message. A null body
        // only shows an error snack.
        if (request != null) {
            request.enqueue(new Callback<StandardResponse>() {
                @Override
                public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                    if (response != null && response.body() != null) {
                        StandardResponse standardResponse = response.body();
                        if (standardResponse.isSuccess()) {
                            startIntent(SuccessActivity.class, snack_bar_message, false);
                        } else if (!standardResponse.isSuccess()) startIntent(FailureActivity.class, snack_bar_message, false);
                    } else {
                        Util.showSnack_new(TripViewActivity.this, "Server Error ");
                    }
                }
                @Override
                public void onFailure(Call<StandardResponse> call, Throwable t) {
                    if (t instanceof NoConnectivityException || t instanceof java.io.IOException) {
                        Util.showSnack_new(TripViewActivity.this, "No internet connection");
                    } else {
                        Util.showSnack_new(TripViewActivity.this, "Server Error ");

                    }
                }
            });
        }
    }

    /**
     * Message for the next SuccessActivity, read by deleteTrip's callback. It is reset on every
     * call, so an unrecognised argument leaves it empty.
     */
    private String trip_action_message=  "";

    /**
     * Cancels the whole trip when the argument is exactly "Cancel", or deletes it when the
     * argument contains "Delete". The "type" extra picks the regular or local endpoint. Any other
     * argument leaves request null, and nothing is sent.
     */
    private void deleteTrip(String tripCancel) {

        trip_action_message=  "";
        Call<TripCancelResponse> request = null;
        if(tripCancel.equals("Cancel")){
            trip_action_message=  "Trip cancelled successfully";
            if(getIntent().getBooleanExtra("type",false)==false) {
                request=getApiClient().tripCancel(trip_id);
            }else{
                request=getApiClient().localTripCancel(trip_id);
            }
        }else if(tripCancel.contains("Delete")){
            trip_action_message=  "Trip deleted successfully";
            if(getIntent().getBooleanExtra("type",false)==false) {
                request=getApiClient().tripDelete(trip_id);
            }else{
                request=getApiClient().localTripDelete(trip_id);
            }
        }
        if (request != null) {
            showProgressbar();
            request.enqueue(new Callback<TripCancelResponse>() {
                @Override
                public void onResponse(Call<TripCancelResponse> call, Response<TripCancelResponse> response) {
                    dismissProgressbar();
                    if (response != null && response.body() != null) {
                        TripCancelResponse tripCancelResponse = response.body();
                        if (tripCancelResponse.getSuccess()) {
                            startIntent(SuccessActivity.class, trip_action_message, false);
                        }else {
                            // When success is false, the first server error is shown. The errors
                            // list must hold at least one entry, or get(0) throws inside the
                            // callback.
                            startIntent(FailureActivity.class, tripCancelResponse.getErrors().get(0), false);
                        }
                    } else if (response.errorBody() != null) {
                        Util.showSnack_new(TripViewActivity.this, "Server Error");
                    }
                }

                @Override
                public void onFailure(Call<TripCancelResponse> call, Throwable t) {
                    dismissProgressbar();
                    if (t instanceof NoConnectivityException || t instanceof java.io.IOException) {
                        Util.showSnack_new(TripViewActivity.this, "No internet connection");
                    } else {
                        Util.showSnack_new(TripViewActivity.this, "Server Error");
                    }
                }
            });
        }
    }

    /**
     * Rejection reasons from the last successful fetch, null until then. Submit uses them to map
     * the chosen name back to an id.
     */
    RejectionReasons reasons;

    /**
     * Builds the reject dialog, starts fetching reasons, wires submit and close, and shows the
     * dialog. show() does not block, so the returned value is request as it stands before the user
     * submits. The rejection call itself is assigned and enqueued later, in the submit handler.
     */
    private Call<StandardResponse> reject_reason_Dialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_cancellation_reason);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Back presses and outside taps are disabled, so the dialog closes only through the close
        // icon or a submit response.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ImageView close_iv = dialog.findViewById(R.id.close_dialog);
        EditText remarks = dialog.findViewById(R.id.ed_reason);
        AutoCompleteTextView ed_reason = dialog.findViewById(R.id.stv_reason);
        TextView tv_lable = dialog.findViewById(R.id.tv_lable);
        tv_lable.setText(getResources().getString(R.string.enter_reject_reason));
        ArrayList<String> reason_list = new ArrayList<>();
        ed_reason.setHint(getResources().getString(R.string.select_reason));
        try {
            // Reasons arrive asynchronously; until they do, the drop-down has no adapter and
            // reason_list is empty. Names are added in server order, so index i of reason_list
            // matches index i of reasons.getReasons().
            getApiClient().getRejection_reasons().enqueue(new Callback<RejectionReasons>() {
                @Override
                public void onResponse(Call<RejectionReasons> call, Response<RejectionReasons> response) {
                    if (response != null) {
                        if (response.code() != 500) {
                            if (response.body() != null) {
                                reasons = response.body();
                                if (reasons.getSuccess()) {
                                    for (RejectionReasons.Reason reason : reasons.getReasons()) {
                                        reason_list.add(reason.getName());
                                    }
                                    ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(TripViewActivity.this,
                                            R.layout.layout_textview, R.id.new_trip_menu, reason_list);
                                    ed_reason.setAdapter(stringArrayAdapter);
                                    ed_reason.setThreshold(0);
                                    ed_reason.setOnTouchListener(new CustOnTouchListener());
                                } else {
                                    Util.showSnack(TripViewActivity.this, "Server Error");
                                }
                            } else if (response.errorBody() != null) {
                                Util.showSnack_new(TripViewActivity.this, "Server Error ");
                            }
                        }
                    } else {
                        Crashlytics.log(1, response.body().toString(), call.request().toString());
                        baseSnack("Server Error");
                    }
                }

                @Override
                public void onFailure(Call<RejectionReasons> call, Throwable t) {
                    if (t instanceof NoConnectivityException || t instanceof java.io.IOException) {
                        Util.showSnack_new(TripViewActivity.this, "No internet connection");
                    } else {
                        Util.showSnack_new(TripViewActivity.this, "Server Error ");
                    }
                }
            });
        } catch (Exception e) {
            dismissProgressbar();
            e.printStackTrace();
        }

        Button submit_btn = dialog.findViewById(R.id.bt_Submit);
        submit_btn.setOnClickListener(view -> {
            String reason_str = "";
            // The checks run in order: first a reason text, then remarks. A request is built only
            // when both are non-blank.
            if (ed_reason.getText().toString().trim().isEmpty()) {
                baseSnack("Kindly choose reason from drop down list");
            } else if (remarks.getText().toString().trim().isEmpty()) {
                baseSnack("Kindly enter reject remarks");
            } else {
                if(reasons!=null) {
                    List<RejectionReasons.Reason> reason = reasons.getReasons();
                    // The chosen or typed text is matched back to its reason id by list position.
                    // Example: reasons [Late (id 7), Duplicate (id 9)] with text "Duplicate" give
                    // index 1 and reason_str "9". Text that is not in the list, or reasons that
                    // have not loaded yet, leave reason_str empty.
                    int index = reason_list.indexOf(ed_reason.getText().toString());
                    if(index!=-1){
                        reason_str = String.valueOf(reason.get(index).getId());
                    }
                }
                String remarks_str = remarks.getText().toString();
                RejectRequest rejectRequest = new RejectRequest(String.valueOf(trip_id), reason_str, remarks_str);
                if(getIntent().getBooleanExtra("type",false)==false){
                    request = getApiClient().rejectTrip(rejectRequest);
                }else{
                    request = getApiClient().rejectLocalTrip(rejectRequest);
                }

                request.enqueue(new Callback<StandardResponse>() {
                    @Override
                    public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                        // The dialog is dismissed before the result is read, which also clears
                        // request through the dismiss listener.
                        dialog.dismiss();
                        if (response != null && response.body() != null) {
                            StandardResponse standardResponse = response.body();
                            if (standardResponse.isSuccess()) {
                                startIntent(SuccessActivity.class, snack_bar_message, false);
                            } else if (!standardResponse.isSuccess()) startIntent(FailureActivity.class, "", false);
                        } else if (response.errorBody() != null) {
                            Util.showSnack_new(TripViewActivity.this, "Server Error ");
                        }
                    }

                    @Override
                    public void onFailure(Call<StandardResponse> call, Throwable t) {
                        dialog.dismiss();
                        if (t instanceof NoConnectivityException || t instanceof java.io.IOException) {
                            Util.showSnack_new(TripViewActivity.this, "No internet connection");
                        } else {
                            Util.showSnack_new(TripViewActivity.this, "Server Error ");

                        }
                    }
                });
            }
        });
        close_iv.setOnClickListener(view -> {
            dialog.dismiss();
        });
        // Without this, a later bt_view, cancel or back tap in onClick would find the rejection
        // call still set and enqueue it again.
        dialog.setOnDismissListener(dialogInterface -> {
            request = null;
        });
        dialog.show();
        ed_reason.setHint(getResources().getString(R.string.select_reason));
        return request;
    }

    String snack_bar_message;

    /**
     * Plays the right-slide animation after the default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);

    }

    private void showTripListActivity() {
        Intent intent = new Intent(getApplicationContext(), TripListActivity.class);
        intent.putExtra("list_type", view_type);
        intent.putExtra("edit",getIntent().getBooleanExtra("edit",false));
        startActivity(intent);
        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Passes this activity, as a CallActions, to Attachment_AdapterGlobel on each resume.
        Attachment_AdapterGlobel.onBindListener(this);
    }
    /**
     * These CallActions methods do nothing here; ActionsView(String) is the only one with
     * behaviour on this screen.
     */
    @Override
    public void Actions() {
    }

    @Override
    public void ActionsView_(DropDownModel dd) {

    }

    @Override
    public void ActionsView(DropDownModel dd) {
    }

    /**
     * Opens a full-screen preview only for names that contain jpg, jpeg or png in any case. For
     * example, "Bill.PNG" matches and "bill.pdf" does nothing. The match is by substring anywhere
     * in the name, not by extension.
     */
    @Override
    public void ActionsView(String file_name) {
        if (file_name.toLowerCase().contains("jpg")
                || file_name.toLowerCase().contains("jpeg")
                || file_name.toLowerCase().contains("png")) {
            final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(R.layout.popup_image);
            ImageView iv = (ImageView) dialog.findViewById(R.id.iv);
            final ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            // The progress bar stays up until Picasso reports success or error. On error the
            // fallback drawable is shown.
            showProgressbar();
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            Picasso.get().load(file_name)
                    .error(R.drawable.tvs_partsmart)
                    .into(iv, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            dismissProgressbar();
                        }

                        @Override
                        public void onError(Exception e) {
                            dismissProgressbar();
                        }
                    });

        }
    }

    @Override
    public void ActionIds_(DropDownModel dd, boolean show, int amount) {

    }



    @Override
    public void ActionIds(DropDownModel dd, boolean show, int amount) {

    }
    @Override
    public void ActionIds(String Type, boolean show, int id) {

    }

    /**
     * Parsed from the local trip's expense array. It stays null for regular trips and when the
     * expense parse fails.
     */
    private ArrayList<ExpenseModel> expenseModelArrayList;


    /**
     * Maps each listed status id to a colour and an icon. An id that is not listed leaves the text
     * view's current colour and icon unchanged.
     */
    private void setStatus(TextView textView, int statusId) {
        switch (statusId) {
            case 3020:
            case 3021:
            case 3027:
                textView.setTextColor(getResources().getColor(R.color.main_blue_color));
                textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.info_blue),null,null,null);
                break;
            case 3022:
            case 3024:
            case 3032:
                textView.setTextColor(getResources().getColor(R.color.colorOrange_new));
                textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.info_red),null,null,null);
                break;
            case 3028:
            case 3023:
            case 3035:
            case 3026:
                textView.setTextColor(getResources().getColor(R.color.main_green_color));
                textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.info_green),null,null,null);
                break;
            case 3033:
            case 3029:
            case 3030:
            case 3031:
            case 3034:
            case 3025:
                textView.setTextColor(getResources().getColor(R.color.yellow_orange));
                textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_info_orange),null,null,null);
                break;
        }
    }
}
