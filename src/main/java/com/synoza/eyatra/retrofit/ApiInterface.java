/*
 * Declares the Retrofit endpoints the app calls, each path relative to the base URL given where
 * the Retrofit instance is built. Calling a method only creates a Call; nothing is sent until the
 * caller runs execute or enqueue, and a Call runs once unless cloned. Several methods share one
 * path and differ by argument or response type, so Java overload resolution on the argument picks
 * the request shape. Methods returning Call<Object> leave the reply untyped for the caller to pick
 * apart, while the rest map it onto a response model class.
 */
package com.synoza.eyatra.retrofit;

import com.synoza.eyatra.models.api_responses.BoardingSaveResponse;
import com.synoza.eyatra.models.api_responses.ForgotPasswordResponse;
import com.synoza.eyatra.models.api_responses.GradeExpenseResponse;
import com.synoza.eyatra.models.api_responses.LodgingSaveResponse;
import com.synoza.eyatra.models.api_responses.LoginResponse;
import com.synoza.eyatra.models.api_responses.RejectionReasons;
import com.synoza.eyatra.models.api_responses.StandardResponse;
import com.synoza.eyatra.models.api_responses.StandardResponseNew;
import com.synoza.eyatra.models.api_responses.TripCancelResponse;
import com.synoza.eyatra.models.api_responses.TripClaimViewResponse;
import com.synoza.eyatra.models.api_responses.TripCountResponse;
import com.synoza.eyatra.models.api_responses.TripFormData;
import com.synoza.eyatra.models.api_responses.TripListResponse;
import com.synoza.eyatra.models.collections.LocalTrip;
import com.synoza.eyatra.models.collections.Trip;
import com.synoza.eyatra.models.request_parameters.BoardingRequest;
import com.synoza.eyatra.models.request_parameters.LocalClaimSave_Request;
import com.synoza.eyatra.models.request_parameters.LodgingClaimRequest;
import com.synoza.eyatra.models.request_parameters.LoginFormData;
import com.synoza.eyatra.models.request_parameters.RejectRequest;
import com.synoza.eyatra.models.request_parameters.Req_Collection.FilterTriprequest;
import com.synoza.eyatra.models.request_parameters.TransportClaimRequest;
import com.synoza.eyatra.models.request_parameters.TripListRequest;
import com.synoza.eyatra.models.tripFormData.FormData;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

public interface ApiInterface {

    @Streaming
    @GET("{path}")
    Call<ResponseBody> apiRequest(@Path("path") String path);


    /**
     * Posts with an empty body; the overload below posts a FormData to the same path instead.
     */
    @POST("trip/get-form-data")
    Call<TripFormData> getTripFormData();

    @POST("trip/get-form-data")
    Call<TripFormData> getTripFormData(@Body FormData formData);

    /**
     * Form-encoded variant: an int tripId of 42 is sent as trip_id=42, and the untyped reply must
     * be parsed by the caller.
     */
    @FormUrlEncoded
    @POST("trip/get-form-data")
    Call<Object> getTripFormDataNew(@Field("trip_id") int tripId);

    @POST("local-trip/get-form-data")
    Call<TripFormData> getLocalTripFormData(@Body FormData formData);

    /**
     * Same form-encoded shape as getTripFormDataNew, but against the local-trip path.
     */
    @FormUrlEncoded
    @POST("local-trip/get-form-data")
    Call<Object> getLocalTripFormDataNew(@Field("trip_id") int tripId);

    @POST("local-trip/list")
    Call<TripListResponse> getLocalTripList(@Body TripListRequest tripListRequest);

    @GET("trip/rejection/reasons")
    Call<RejectionReasons> getRejection_reasons();

    @GET("local-trip/list")
    Call<TripListResponse> getLocalVerificationList();

    /**
     * Three getTripList overloads post to trip/list; the compiler picks one by argument type, so a
     * FilterTriprequest, a TripListRequest or a number string each produce a different request
     * body for the same response type.
     */
    @POST("trip/list")
    Call<TripListResponse> getTripList(@Body FilterTriprequest filterTripRequest);

    /**
     * Same request as getTripList(TripListRequest), but the reply stays untyped.
     */
    @POST("trip/list")
    Call<Object> getTripListObject(@Body TripListRequest tripListRequest);

    @POST("trip/list")
    Call<TripListResponse> getTripList(@Body TripListRequest tripListRequest);

    @FormUrlEncoded
    @POST("trip/list")
    Call<TripListResponse> getTripList(@Field("number") String number);

    @POST("local-trip/verification/get-list")
    Call<TripListResponse> getLocalTripListVerify();

    /**
     * The query string is fixed in the URL, so every call sends the same filter values; these
     * headers apply to this method only.
     */
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept: application/json",})
    @GET("filter-list?from=mytvs&fromBuild=carcrew&group_id=99")
    Call<Object> getValues();


    @GET("trip/claim/verification/one/get-list")
    Call<TripListResponse> getVerificationClaimList();

    @GET("trip/verification/get-list")
    Call<TripListResponse> getVerificationList();

    /**
     * Untyped twins of the two list calls above, sharing their paths.
     */
    @GET("trip/claim/verification/one/get-list")
    Call<Object> getVerificationClaimListObject();

    @GET("trip/verification/get-list")
    Call<Object> getVerificationListObject();

    @POST("login")
    Call<LoginResponse> attemptLogin(@Body LoginFormData loginFormData);

    /**
     * Both values are form-encoded; passing null for either drops that key from the body rather
     * than sending it empty.
     */
    @FormUrlEncoded
    @POST("forgotPassword")
    Call<ForgotPasswordResponse> forgotPassword(@Field("mobile") String mobile,@Field("emp_code") String emp_code);

    @FormUrlEncoded
    @POST("changePassword")
    Call<ForgotPasswordResponse> changePassword(@Field("password") String password,@Field("user_id") String user_id,@Field("device_id") String device_id,@Field("otp") String otp);

    @POST("trip/add")
    Call<StandardResponse> saveTrip(@Body Trip trip);

    /**
     * saveLocalTrip and saveLocalTripFormData are identical declarations, so callers can use
     * either one.
     */
    @POST("local-trip/save")
    Call<StandardResponseNew> saveLocalTrip(@Body LocalTrip localTrip);

    @POST("local-trip/save")
    Call<StandardResponseNew> saveLocalTripFormData(@Body LocalTrip localTrip);

    /**
     * Posts to the same path as the local-trip saves, but sends the raw RequestBody as given, with
     * its own content type.
     */
    @POST("local-trip/save")
    Call<StandardResponseNew> saveLocalTripAttachments(@Body RequestBody attach);

    /**
     * Trip approval is a POST with an empty body, while the local-trip approval below uses GET
     * with the same path shape.
     */
    @POST("trip/verification/approve/{trip_id}")
    Call<StandardResponse> approveTrip(@Path("trip_id") int trip_id);

    @GET("local-trip/verification/approve/{trip_id}")
    Call<StandardResponse> approveLocalTrip(@Path("trip_id") int trip_id);

    @POST("trip/claim/verification/one/reject")
    Call<StandardResponse> claim_manager_reject(@Body RejectRequest req);

    /**
     * tripId is a String here, inserted into the path after URL encoding, where the other trip-id
     * paths take an int.
     */
    @GET("trip/claim/verification/one/approve/{trip_id}")
    Call<StandardResponse> manager_claim_approve(@Path("trip_id") String tripId);

    @POST("trip/verification/reject")
    Call<StandardResponse> rejectTrip(@Body RejectRequest rejectRequest);

    @POST("local-trip/verification/reject")
    Call<StandardResponse> rejectLocalTrip(@Body RejectRequest rejectRequest);

    @POST("trip/view/{trip_id}")
    Call<Object> getTripViewData(@Path("trip_id") int trip_id);

    /**
     * Requests the same URL as getLocalTripViewData; the two differ only in whether the reply is
     * mapped onto TripClaimViewResponse or left untyped.
     */
    @GET("local-trip/view/{trip_id}")
    Call<TripClaimViewResponse> getLocalTripViewDataNew(@Path("trip_id") int trip_id);

    @GET("local-trip/view/{trip_id}")
    Call<Object> getLocalTripViewData(@Path("trip_id") int trip_id);

    @POST("trip/claim/view/{trip_id}")
    Call<Object> getClaimViewData(@Path("trip_id") int trip_id);

    //Trip Cancel
    @GET("trip/cancel/{trip_id}")
    Call<TripCancelResponse> tripCancel(@Path("trip_id") int trip_id);

    //Trip delete
    @GET("trip/delete/{trip_id}")
    Call<TripCancelResponse> tripDelete(@Path("trip_id") int trip_id);

    //Local Trip Cancel
    @GET("local-trip/cancel/{trip_id}")
    Call<TripCancelResponse> localTripCancel(@Path("trip_id") int trip_id);

    //Local Trip delete
    @GET("local-trip/delete/{trip_id}")
    Call<TripCancelResponse> localTripDelete(@Path("trip_id") int trip_id);


    //Self Visit booking Cancel
    @GET("trip/visit/booking-cancel/{visit_id}")
    Call<TripCancelResponse> self_visit_cancel(@Path("visit_id") int visit_id);

    //agent Visit request booking Cancel
    @GET("trip/visit/request-booking-cancel/{visit_id}")
    Call<TripCancelResponse> agent_visit_cancel(@Path("visit_id") int visit_id);

    /**
     * Four getTripClaimSave overloads share trip/claim/save; the request class passed in selects
     * both the body shape and the response type, e.g. a LodgingClaimRequest yields a
     * LodgingSaveResponse while a TransportClaimRequest yields a StandardResponse.
     */
    @POST("trip/claim/save")
    Call<StandardResponse> getTripClaimSave(@Body TransportClaimRequest tripClaimSaveRequest);

    @POST("trip/claim/save")
    Call<LodgingSaveResponse> getTripClaimSave(@Body LodgingClaimRequest tripClaimSaveRequest);

    @POST("trip/claim/save")
    Call<StandardResponse> getTripClaimSave(@Body LocalClaimSave_Request tripClaimSaveRequest);

    @POST("trip/claim/save")
    Call<BoardingSaveResponse> getTripClaimSave(@Body BoardingRequest tripClaimSaveRequest);


    @GET("eyatra/dashboard")
    Call<TripCountResponse> getTripCount();

    @POST("trip/claim/{trip_id}")
    Call<StandardResponse> claimTrip(@Path("trip_id") int trip_id);


        /**
         * The trip id travels in the path, and the POST carries no body.
         */
        @POST("trip/claim/get-form-data/{trip_id}")
    Call<Object> getClaimFormData(@Path("trip_id") int trip_id);

    //Eligible Amount for travel by Grade id
    @FormUrlEncoded
    @POST("trip/claim/get-eligible-amount")
    Call<GradeExpenseResponse> getEligibleAmount_Travel(@Field("city_id") String to_city_id,@Field("grade_id") int grade_id,@Field("expense_type_id") int expense_type_id);

    //Eligible Amount for Lodging by Grade id
    @FormUrlEncoded
    @POST("trip/claim/get-eligible-amount/by-staytype")
    Call<Object> getEligibleAmount_Lodging(@Field("city_id") String to_city_id,@Field("grade_id") int grade_id,@Field("expense_type_id") int expense_type_id,@Field("stay_type_id") String stay_type_id);

    /**
     * The three get-attachments calls share one endpoint and differ only by the name of the flag
     * part (is_lodging, is_boarding, is_transport). Named non-RequestBody parts go through the
     * installed converter, and the unnamed file list is appended part by part, each with the name
     * and filename it was built with.
     */
    @Multipart
    @POST("trip/claim/get-attachments")
    Call<StandardResponse> tripClaim_LoadgingAttachments(@Part("trip_id") int trip_id,@Part("is_lodging") String is_lodging,@Part List<MultipartBody.Part> att);

    @Multipart
    @POST("trip/claim/get-attachments")
    Call<StandardResponse> tripClaim_BoardingAttachments(@Part("trip_id") int trip_id, @Part("is_boarding") String isboarding, @Part List<MultipartBody.Part> att);

    @Multipart
    @POST("trip/claim/get-attachments")
    Call<StandardResponse> tripClaimTransportAttachments(@Part("trip_id") int trip_id,@Part("is_transport") String is_transport, @Part List<MultipartBody.Part> att);

    /**
     * A single unnamed MultipartBody.Part is appended as built, so its form name and filename must
     * be set when it is created.
     */
    @Multipart
    @POST("profile/save/image")
    Call<StandardResponse> upload_images(@Part("id") int id, @Part MultipartBody.Part att);

    /**
     * Same endpoint as the claim attachment calls above, marked by a google_attachment part
     * instead.
     */
    @Multipart
    @POST("trip/claim/get-attachments")
    Call<StandardResponse> google_attachments(@Part("trip_id") int trip_id, @Part("google_attachment") String google_attachment,@Part List<MultipartBody.Part> att);

    /**
     * Uses the local-trip attachment path rather than the claim one; three named flag parts
     * precede the file list.
     */
    @Multipart
    @POST("local-trip/save/attachments")
    Call<StandardResponse> expense_attachments(@Part("trip_id") int trip_id, @Part("google_attachment") String google_attachment,@Part("expense_attachment") String expense_attachment,@Part("other_expense_attachment") String otherexpense_attachment,@Part List<MultipartBody.Part> att);

    //Claim status for a transport mode
    @FormUrlEncoded
    @POST("trip/claim/get-visit-transport-mode-claim-status")
    Call<Object> transport_mode(@Field("travel_mode_id") int mode_id);
}
