/*
 * Declares the HTTP endpoints the app calls through Retrofit, one method per request. Each
 * returned Call does nothing until the caller executes or enqueues it. Authenticated calls send
 * the session token as a plain "token" header, while login, the token-less unpaid search and the
 * two query-map GETs send none. Bodies are serialised and responses parsed by the converter of the
 * Retrofit instance that builds this interface. Every path starts with "/", so it resolves against
 * the host root of the base URL and drops any path the base URL carries.
 */
package com.alrozo.e_challan.RetrofitPkg;

import com.alrozo.e_challan.APIModel.AddNewChallanRequest.AddNewChallanDCMRequest;
import com.alrozo.e_challan.APIModel.AddNewChallanRequest.AddNewChallanRequest;
import com.alrozo.e_challan.APIModel.AddNewChallanRequest.AddNewChallanResponse;
import com.alrozo.e_challan.APIModel.GetPayChallan.GetSearchUnpaidResponse;
import com.alrozo.e_challan.APIModel.GetwayOTPSendMessage.GetwayOTPSendMessageResponse;
import com.alrozo.e_challan.APIModel.InsertPaid.InsertPaidResponse;
import com.alrozo.e_challan.APIModel.LoginRequest.LoginRequest;
import com.alrozo.e_challan.APIModel.LoginResponse.LoginResponse;
import com.alrozo.e_challan.APIModel.OTPSendMessage.OTPSendMessageRequest;
import com.alrozo.e_challan.APIModel.OTPSendMessage.OTPSendMessageResponse;
import com.alrozo.e_challan.APIModel.PaymentDetails.PayDetails.PayDetailsResponse;
import com.alrozo.e_challan.APIModel.PaymentDetails.PayDetails.PayRequestStringText;
import com.alrozo.e_challan.APIModel.PaymentDetails.PaymentDetailsRequest;
import com.alrozo.e_challan.APIModel.PaymentDetails.PaymentDetailsResponse;
import com.alrozo.e_challan.APIModel.ReportGenerate.GetReportRequestModel;
import com.alrozo.e_challan.APIModel.ReportGenerate.GetReportResponseModel;
import com.alrozo.e_challan.APIModel.ViewReportResponse.ViewReportRequestModel;
import com.alrozo.e_challan.APIModel.ViewReportResponse.ViewReportResponseModel;
import com.alrozo.e_challan.APIModel.getchallan.GetOffenceTypeResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface ApiInterface {

    /**
     * Takes no token header, since it is the call that the later authenticated requests depend on.
     */
    @POST("/api/login")
    Call<LoginResponse> loginMethod(@Body LoginRequest loginRequest);

    @POST("/api/report")
    Call<GetReportResponseModel> getReport(@Header("token") String token, @Body GetReportRequestModel getreportRequestModel);

    @POST("/api/paymentdetails")
    Call<ViewReportResponseModel> viewReport(@Header("token") String token, @Body ViewReportRequestModel viewReportRequestModel);

    /**
     * Targets the same endpoint as addchallanJson; the two differ only in body type, so the server
     * receives whichever shape the chosen model serialises to.
     */
    @POST("/api/addchallan")
    Call<AddNewChallanResponse> addchallan(@Header("token") String token, @Body AddNewChallanDCMRequest addNewChallanRequest);

    @POST("/api/addchallan")
    Call<AddNewChallanResponse> addchallanJson(@Header("token") String token, @Body AddNewChallanRequest addNewChallanRequest);

    /**
     * The vehicle number is URL-encoded into a single path segment, so spaces or slashes in it
     * cannot split the path.
     */
    @GET("/api/getpaychallan/{vehicleNo}")
    Call<GetSearchUnpaidResponse> searchUnpaidVehicle(@Header("token") String token, @Path("vehicleNo") String vehicleNo);

    /**
     * Same kind of lookup on a separate route that sends no token header.
     */
    @GET("/api/get_paychallan_without/{vehicleNo}")
    Call<GetSearchUnpaidResponse> searchUnpaidVehicleWithout_token(@Path("vehicleNo") String vehicleNo);

    @GET("/api/getchallan/{vehicleNo}")
    Call<GetOffenceTypeResponse> offenceType(@Header("token") String token, @Path("vehicleNo") String vehicleNo);

    @POST("/api/payment_details")
    Call<PaymentDetailsResponse> paymentDetails(@Header("token") String token, @Body PaymentDetailsRequest paymentDetailsRequest);

    /**
     * The response body is parsed as a list, one PayDetailsResponse per element.
     */
    @POST("/api/paychallan")
    Call<List<PayDetailsResponse>> payMultipleBody(@Header("token") String token, @Body PayRequestStringText payRequestStringText);

    @POST("/api/send_message")
    Call<OTPSendMessageResponse> sendMessage(@Header("token") String token, @Body OTPSendMessageRequest otpSendMessageRequest);

    /**
     * Every query parameter comes from the map; a null key or value makes Retrofit throw
     * IllegalArgumentException when the request is built.
     */
    @GET("/api/Challan/insert")
    Call<InsertPaidResponse> insertPaidResponse(@QueryMap Map<String, String> map);

    /**
     * Like insertPaidResponse, the whole query comes from params, and the path is resolved on the
     * same base host as the other calls.
     */
    @GET("/MoreSms.aspx?")
    Call<GetwayOTPSendMessageResponse> sendOTP(@QueryMap Map<String, String> params);
}
