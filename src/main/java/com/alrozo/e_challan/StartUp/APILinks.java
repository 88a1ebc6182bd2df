/*
 * Builds full endpoint URL strings by prefixing paths with the server address from
 * FixLabels.Server, all fixed once at class initialisation.
 */
package com.alrozo.e_challan.StartUp;

public class APILinks {

    /**
     * Although this field is not final, the finals below copy its value during static
     * initialisation, so reassigning it later leaves them unchanged. It must stay above them, or
     * they would read null and become "null/api/login" and so on.
     */
    public static String APIServer = FixLabels.Server;
    public static final String APILogin = APIServer + "/api/login";
    public static final String APIForgotPassword = APIServer + "/api/ForgotPassword";
    public static final String APIOTPVerify = APIServer + "/api/OTPVerification";
    public static final String APIResendOTP = APIServer + "/api/OTPReSend";
    public static final String APIAndroidVersion = APIServer + "/api/AndroidVersion";
    public static final String APIResetPassword = APIServer + "/api/ResetPassword";
    public static final String APIGetSubjects = APIServer + "/api/GetSubjects";
    public static final String APIGetChapters = APIServer + "/api/GetChapters";
    public static final String APIRegistration = APIServer + "/api/Registration";
    public static final String APIGetCourse = APIServer + "/api/GetCourse";
    public static final String APICheckMobileNoExists = APIServer + "/api/CheckMobileNoExists";
    public static final String APIUserExistsCheck = APIServer + "/api/APIUserExistsCheck";
    public static final String APIGetUserDetails = APIServer + "/api/APIGetUserDetails";
    public static final String APIUserContacts = APIServer + "/api/Contact";
    public static final String APIEmail_check_active = APIServer + "/user/email_check_active/";
    /**
     * Not built from APIServer, so pointing the app at another server does not move this address.
     */
    public static final String APIUnpaid = "http://api.payments.example/api/Challan/Unpaid";

}
