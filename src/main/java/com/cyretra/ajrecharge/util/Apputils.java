/*
 * Holds app-wide constants and shared state: preference key names, web-service URL templates, a
 * login flag and one progress dialog. The URL templates carry angle-bracket tokens such as <mob>,
 * <pass> and <imei> that this class never replaces, so each must be substituted before the URL is
 * requested. showProgressDialog and hideProgressDialog share the static dialog field, and the
 * remaining helpers format the current time and read the device id.
 */
package com.cyretra.ajrecharge.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyretra.ajrecharge.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Apputils {

    public static final String CLIENT_NAME = "SampleTopup";

    /**
     * A plain static, so its value lasts only as long as the process and is shared by every
     * caller.
     */
    public static Boolean LOGINSTATUS = false;

    /**
     * Each token is named after the query parameter it fills, e.g. <mob> goes into MobileNo and
     * <imei> into AuthKey. Like most URL fields here it is not final, so any code can reassign it
     * at run time.
     */
    public static String Login_Url = "https://admin.topupportal.example/Admin/Services/Recharge.asmx/Authenticate?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&source=GPRSAPP";
    public static String Balance_Url = "https://admin.topupportal.example/Admin/Services/Recharge.asmx/BalUpdate?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP";
    public static String News_Url = "https://admin.topupportal.example/Admin/Services/Recharge.asmx/getNews?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP";
    public static final String USER_NAME_PREFERENCE = "usernamepref";
    public static final String PASSWORD_PREFERENCE = "passwordpref";
    public static final String OTP_PREFERENCE = "otppref";
    public static final String IMEI_PREFERENCE = "imeipref";
    public static final String USRNAME_PREFERENCE = "usrnmpref";
    public static final String USRTYPE_PREFERENCE = "usrtyppref";
    public static String USER_NUMBER = "user_number";
    /**
     * The same sentence is repeated three times, with wide spacing between the copies.
     */
    public static final String NEWS_MSG = "Welcome To Direct 2 Retailer (B2C)          Welcome To Direct 2 Retailer (B2C)          Welcome To Direct 2 Retailer (B2C)";


    /**
     * These views and the dialog belong to the latest showProgressDialog call; a second call
     * overwrites them, leaving only the newest dialog reachable by hideProgressDialog.
     */
    public static ProgressBar progressBar;
    public static TextView textViewProgress, textViewTitle;
    public static Dialog dialog;

    /**
     * %7C is the encoded '|', so apikey, tel and the other inner parameters travel together as the
     * single Url query value.
     */
    public static final String OPERATOR_URL ="http://plans.mplanprovider.example/MPLAN/Services/API.asmx/OPERATOR_INFO?Url=apikey=YOUR_API_KEY%7Ctel=<mobi>";
    public static final String DTH_INFO_URL ="http://plans.mplanprovider.example/MPLAN/Services/API.asmx/DTH_CUSTOMER_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
    public static final String ELECTRICITY_INFO_URL ="http://plans.mplanprovider.example/MPLAN/Services/API.asmx/ELECTRICITY_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
    public static final String DTH_PLANSIMPLE_URL ="http://plans.mplanprovider.example/MPLAN/Services/API.asmx/DTH?Url=apikey=YOUR_API_KEY%7Coperator=<optr>";
    public static final String DTH_PLANCHANNEL_URL ="http://plans.mplanprovider.example/MPLAN/Services/API.asmx/DTHPLANS?Url=apikey=YOUR_API_KEY%7Coperator=<optr>";
    /**
     * Uses the tokens <cirl> and <optr>, and the inner parameter is spelled cricle, so a
     * substitution must match these exact strings.
     */
    public static final String SIMPLE_PLAN_URL ="http://plans.mplanprovider.example/MPLAN/Services/API.asmx/SIMPLE?Url=apikey=YOUR_API_KEY%7Ccricle=<cirl>%7Coperator=<optr>";
    public static final String ROFFER_URL ="http://plans.mplanprovider.example/MPLAN/Services/API.asmx/ROFFER?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
    /**
     * Takes a date range through <stdt> and <eddt> in getFromdate and getTodate.
     */
    public static String OPERATORCOMMISSION_Url = "https://admin.topupportal.example/Admin/Services/Recharge.asmx/Service_Wise_Earnings?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP&getFromdate=<stdt>&getTodate=<eddt>";
    /**
     * Same Commission_Details endpoint as MYCOMMISSION_Url, but the User token is <usr> here and
     * <User> there, so code that fills one will not fill the other.
     */
    public static String OpCommission_Url = "https://admin.topupportal.example/Admin/Services/Recharge.asmx/Commission_Details?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP&User=<usr>";
    public static String TopupBalance_Url = "https://admin.topupportal.example/Admin/Services/Recharge.asmx/View_Balance_Load_Request?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP&TypeName=<usr>";
    /**
     * recordcnt is fixed at 25 rows in the template itself.
     */
    public static String LastTrans_Url = "https://admin.topupportal.example/Admin/Services/Recharge.asmx/Last5?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP&recordcnt=25";
    /**
     * searchMobileNo is sent empty and only the date range is filled, while SearchMobile_Url does
     * the reverse on the same endpoint.
     */
    public static String LastTransDate_Url = "https://admin.topupportal.example/Admin/Services/Recharge.asmx/getRechargesBySearch?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP&searchMobileNo=&getFromdate=<stdt>&getTodate=<eddt>";
    public static String SearchMobile_Url = "https://admin.topupportal.example/Admin/Services/Recharge.asmx/getRechargesBySearch?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP&searchMobileNo=<smob>&getFromdate=&getTodate=";
    public static String OTP_Url = "https://admin.topupportal.example/Admin/Services/Recharge.asmx/VerifyOTP?MobileNo=<mob>&Password=<pass>&OTP=<otp>&AuthKey=<imei>&Source=GPRSAPP";
    public static String OTP_MObile_Url = "https://admin.topupportal.example/Admin/Services/Recharge.asmx/Verify_Mobile_OTP?MobileNo=<mob>&Password=<pass>&OTP=<otp>&AuthKey=<imei>&Source=GPRSAPP";
    public static String OTP_MObileREG_Url = "https://admin.topupportal.example/Admin/Services/Recharge.asmx/Verify_Reg_OTP?MobileNo=<mob>&Password=<pass>&OTP=<otp>&AuthKey=<imei>&Source=GPRSAPP";
    public static String REGISTRATION_Url = "https://admin.topupportal.example/Admin/Services/Recharge.asmx/Registration?username=<usrnm>&MobileNo=<mob>&Password=<pass>&city=<cty>&email=<eml>&address=<adr>&companyname=<comnm>&aadharno=<adhr>&panno=<pan>&gstno=<gst>&state=<stt>&source=<source>&user_subtype=<user_subtype>&authkey=<authkey>";
    /**
     * Same as STATEMENT_Url with a getFromdate/getTodate range appended.
     */
    public static String STATEMENT_Url2 = "https://admin.topupportal.example/Admin/Services/Recharge.asmx/View_Statement?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP&Child_UserName=<usrnm>&TypeName=<usrtyp>&getFromdate=<stdt>&getTodate=<eddt>";
    public static String MYCOMMISSION_Url = "https://admin.topupportal.example/Admin/Services/Recharge.asmx/Commission_Details?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP&User=<User>";
    public static String LOADBALANCELIST_Url = "https://admin.topupportal.example/Admin/Services/Recharge.asmx/View_Balance_Load_Request?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP&TypeName=<usrtyp>&getFromdate=<stdt>&getTodate=<eddt>";
    public static String STATEMENT_Url = "https://admin.topupportal.example/Admin/Services/Recharge.asmx/View_Statement?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP&Child_UserName=<usrnm>&TypeName=<usrtyp>";
    public static String RECHARGE_Url = "https://admin.topupportal.example/Admin/Services/Recharge.asmx/MakeRecharge?MobileNo=<mob>&Password=<pass>&RechargeType=<rtyp>&ServiceName=<opt>&Amount=<amt>&RechargeNumber=<rmob>&TransId=NA&Circle=<cir>&AuthKey=<imei>&Source=GPRSAPP";
    public static final String SERVER_URL = "http://push.notifyhub.example";
    /**
     * Ends at ? with no parameters, so any query text must be appended.
     */
    public static String GATEWAYLIST_Url = "https://admin.topupportal.example/Admin/Services/Recharge.asmx/GetPayment_Gateway_List?";
    public static String IMAGEDOWNLOAD_Url = "https://admin.topupportal.example/Admin/Files/";
    /**
     * Mode is fixed to LOAD, while PaymentMode, PaymentType, TransId and Amount come from <pmd>,
     * <ptyp>, <txid> and <amt>.
     */
    public static String LOADBALANCE_Url = "https://admin.topupportal.example/Admin/Services/Recharge.asmx/Load_Balance?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP&PaymentMode=<pmd>&PaymentType=<ptyp>&TransId=<txid>&Amount=<amt>&Mode=LOAD";

    /**
     * These two use <mobno>, <opr> and <cir> as path segments rather than query values.
     */
    public static final String Operator_Api ="https://www.freecharge.in/rest/operators/mapping/v3/<mobno>";
    public static final String Plan_Api ="https://www.freecharge.in/rds/plans/<opr>/<cir>/Mobile/<mobno>";
    /**
     * Builds a new dialog from view_dialog on each call and shows progressTitle in
     * textViewProgress. The window background is made transparent, so only the layout's own views
     * are drawn, and touching outside does not close it.
     */
    public static void showProgressDialog(String progressTitle, Activity activity) {
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.view_dialog);
        dialog.setCanceledOnTouchOutside(false);

        textViewProgress = (TextView) dialog.findViewById(R.id.textViewProgress);
        progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        textViewProgress.setText(progressTitle);
        dialog.getWindow().setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
        dialog.show();
    }
    /**
     * Does nothing when no dialog is tracked; nulling the field turns a repeated call into a
     * no-op.
     */
    public static void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
    /**
     * Formats the current local time as yyyy-MM-dd HH:mm:ss, the same layout SQLite datetime()
     * produces, so such strings sort chronologically when compared as text.
     */
    public static String getCurrentDate()
    {Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(c.getTime());}
    /**
     * The annotation only silences the lint permission warning; String.valueOf turns a null device
     * id into the text "null" rather than returning null.
     */
    @SuppressLint("MissingPermission")
    public static String getiIMEI(Context context)
    {TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return String.valueOf(telephonyManager.getDeviceId());}
}
