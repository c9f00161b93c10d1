/*
 * Holds the app's shared constants and a few static helpers: server URL templates whose
 * angle-bracket tokens no code in this class fills in, preference keys paired with default SMS
 * texts, and some mutable process-wide fields. Most helpers stand alone, but
 * showDialogProgressBarNew returns a dialog that is already showing, and dismissIfAttached can
 * close it later. saveFcmToken fetches the push token in the background and stores it through
 * PrefManager. formatTransactionMessage builds a complaint text from a transaction plus the stored
 * user number, in a form that shareViaWhatsApp can pass to a chat app.
 */
package com.mobile.bonrix.kalashtelecomnew.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.model.TranscationModel;
import com.mobile.bonrix.kalashtelecomnew.prefrence.PrefManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

/**
 * Holds only static members, so it is used without creating an instance. Its non-final static
 * fields live as long as the app process and return to their initial values when the process is
 * restarted.
 */
public class AppUtils {

    /**
     * Fixes the country code 91 in front of the <mob> token. The <msg> text would need URL
     * encoding before substitution, as shareViaWhatsApp does with its own message.
     */
    public static final String Whatsapp_Api="https://api.whatsapp.com/send?phone=91<mob>&text=<msg>";
    public static final String Operator_Api="https://www.freecharge.in/rest/operators/mapping/v3/<mobno>";
    public static final String COMPLAIN_NUMBER = "9000000000";
    /**
     * Each *_PREFERENCE key below is followed by its default SMS template. In PAYMENTSMS_STRING
     * and PURCHASESMS_STRING, <amnt> is the balance and <amt> the transaction amount. These are
     * distinct tokens, so replacing "<amt>" leaves "<amnt>" untouched.
     */
    public static final String NewMsg_PREFERENCE = "newmsg";
    public static final String OUTSTANDINGSMS_PREFERENCE = "outsms";
    public static final String OUTSTANDINGSMS_STRING = "Dear <child>, Your Oustanding Balance on Date <dt> is Rs.<amnt>. From <parent>";
    public static final String PAYMENTSMS_PREFERENCE = "paysms";
    public static final String PAYMENTSMS_STRING = "Dear <child>, Your Balance on Date <dt> is Rs.<amnt>. Thank you for your Payment of Rs.<amt>";
    public static final String PURCHASESMS_PREFERENCE = "pursms";
    public static final String PURCHASESMS_STRING = "Dear <child>, Your Balance on Date <dt> is Rs.<amnt>. Thank you for your Purchase of Rs.<amt>";
    /**
     * A mutable, process-wide value that starts empty. Any code can overwrite it, and every reader
     * sees the latest write.
     */
    public static String MOBILE = "";
    public static String Outstanding_CID_PREF = "cidoutstanding";
    public static String Outstanding_MOB_PREF = "moboutstanding";
    public static String Outstanding_PID_PREF = "pidoutstanding";
    public static final String PREF = "NewPref";
    public static String date = "";
    /**
     * Starts at 0, the default for a static int, until something assigns it.
     */
    public static int position;
    public static final String UN_PREFERENCE = "un_name";
    public static final String UT_PREFERENCE = "";
    public static final String CLIENT_NAME = "ClientApp";
    public static final String UN_AMOUNT = "un_amt";
    public static String FOLDER_NAME = "ClientApp";

    /**
     * A shared mutable list. Its contents persist for the life of the process unless some code
     * clears it.
     */
    public static ArrayList<String> sliderlist = new ArrayList<>();


    /**
     * A base address with no "?". The two parameter strings that follow begin with "?", so they
     * are appended to it directly. Joining them to a base that already ends in "?" would double
     * the separator.
     */
    public static final String DTH_PAYMENT_REQUEST_URL = "https://portal.example/ReCharge/APIAndroid.aspx";
    public static final String DTH_PAYMENT_REQUEST_URL_PARAMETERS = "?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&source=ANDROID";
    public static final String DTH_SCHEME_REQUEST_URL_PARAMETERS = "?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&ServiceId=<serviceid>&source=ANDROID";

    public static final String OFFER_IMAGE_URL = "https://portal.example/Recharge";
    /**
     * %7C is the percent-encoded vertical bar. The single Url query parameter therefore carries
     * bar-separated key=value pairs, which the server sees as one value.
     */
    public static final String DTH_INFO_URL = "https://portal.example/ReCharge/SubMFetchService.asmx/DTH_CUSTOMER_INFO?Url=clientmob=<mob>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
    public static final String ELECTRICITY_INFO_URL = "https://portal.example/ReCharge/SubMFetchService.asmx/ELECTRICITY_INFO?Url=clientmob=<mob>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
    public static final String GAS_INFO_URL = "https://portal.example/ReCharge/SubMFetchService.asmx/GAS_INFO?Url=clientmob=<mob>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
    public static final String ROFFER_URL = "https://portal.example/ReCharge/SubMFetchService.asmx/ROFFER?Url=clientmob=<mob>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
    public static final String SIMPLE_PLAN_URL = "https://portal.example/ReCharge/SubMFetchService.asmx/SIMPLE?Url=clientmob=<mob>%7Cclientpin=<pin>%7Ccricle=<cirl>%7Coperator=<optr>";
    public static final String JIONAME_INFO_URL = "https://portal.example/ReCharge/SubMFetchService.asmx/JIO_NAME_CHECK?Url=clientmob=<mob>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=jioname";
    public static final String JIONAME_SENDOTP_URL = "https://portal.example/ReCharge/SubMFetchService.asmx/JIO_CHECK?Url=clientmob=<mob>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=jiocheck%7Cotp=<otp>";
    public static final String JIONAME_GETOTP_URL = "https://portal.example/ReCharge/SubMFetchService.asmx/JIO_OTP?Url=clientmob=<mob>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>";
    public static final String BSNLPREPAID_INFO_URL = "https://portal.example/ReCharge/SubMFetchService.asmx/BSNL?Url=clientmob=<mob>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=BsnlPP%7Ccircle=<cir>";
    public static final String BSNLPOSTPAID_INFO_URL = "https://portal.example/ReCharge/SubMFetchService.asmx/BSNL?Url=clientmob=<mob>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=Bsnlpost";
    public static final String BSNLLANDLINE_INFO_URL = "https://portal.example/ReCharge/SubMFetchService.asmx/BSNL?Url=clientmob=<mob>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=BsnlLL%7Cstdcode=<stdcd>";
    public static final String VALIDATECHECK_BSNL_URL = "https://portal.example/ReCharge/SubMFetchService.asmx/Validity_Check?Url=clientmob=<mob>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=BsnlPP%7Ccircle=<cir>";
    public static final String VALIDATECHECK_VODAFONE_URL = "https://portal.example/ReCharge/SubMFetchService.asmx/Validity_Check?Url=clientmob=<mob>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=Vodafone";
    public static final String DTH_REFRESH_URL = "https://portal.example/ReCharge/SubMFetchService.asmx/DTH_Heavy?Url=clientmob=<mob>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
    public static final String DTH_PLANSIMPLE_URL = "https://portal.example/ReCharge/SubMFetchService.asmx/DTH?Url=clientmob=<mob>%7Cclientpin=<pin>%7Coperator=<optr>";
    public static final String OFFER_URL = "https://portal.example/ReCharge/APIAndroid.aspx?Mob=<mobile_number>&pin=<pin>&Cmd=OFFERLIST&source=ANDROID";

    /**
     * These two bases already end with "?". RECHARGE_REQUEST_URL_PARAMETERS starts without one, so
     * plain concatenation yields a well-formed query.
     */
    public static final String RECHARGE_REQUEST_URL = "https://portal.example/ReCharge/APIs.aspx?";
    public static final String OFFER_SUBMIT_URL = "https://portal.example/ReCharge/APIAndroid.aspx?";
    public static final String RECHARGE_REQUEST_URL_PARAMETERS = "Mob=<mobile_number>&message=<message>&source=ANDROID";
    public static final String GETCHILD_URL_PARAMETERS = "?Mob=<mobile_number>&pin=<message>&Cmd=GETCHILD&source=ANDROID";
    public static final String CHILDTREE_URL_PARAMETERS = "https://portal.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=<uid>&UserMobileNo=<umob>&ApiAuthKey=<ApiAuthKey>";
    public static String RECHARGE_REQUEST_MOBILENO = "";
    public static String RECHARGE_REQUEST_PIN = "";
    public static final String GET_OTP = "https://portal.example/ReCharge/AndroidAPI.asmx/SendOTP?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";
    public static final String VERIFY_OTP = "https://portal.example/ReCharge/AndroidAPI.asmx/VerifyDevice?MobileNo=<mob>&PinNo=<pin>&OTP=<otp>&ApiAuthKey=<imei>";
    public static final String RESEND_OTP = "https://portal.example/ReCharge/AndroidAPI.asmx/ResendOTP?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";
    public static final String SERCH_USER_URL = "https://portal.example/Recharge/AndroidApi.asmx/GetUserName?UserName=<UserName>&ApiAuthKey=<ApiAuthKey>";
    public static final String OUTSTANDINGBALANCE_URL ="https://portal.example/Recharge/AndroidApi.asmx/OutstadingBalance?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<ApiAuthKey>";
    public static final String OUTSTANDINGSTATEMENT_URL ="https://portal.example/Recharge/AndroidApi.asmx/GetDownlineOutstandingStatement?MobileNo=<mob>&PinNo=<pin>&Cid=<cid>&StartDate=<sdt>&EndDate=<edt>&ApiAuthKey=<ApiAuthKey>";
    /**
     * Ends with "&Cid=", so any text appended to the finished string becomes the Cid value.
     * Appending nothing sends an empty Cid.
     */
    public static final String OUTSTANDINGDOWNLINE_URL="https://portal.example/Recharge/AndroidApi.asmx/GetDownlineOutstandingList?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<ApiAuthKey>&Cid=";
    public static final String OUTSTANDINGDOWNLINEDMR_URL="https://portal.example/Recharge/AndroidApi.asmx/GetDownlineOutstandingListDMR?MobileNo=<mob>&PinNo=<pin>&Cid=&Balance=DMR&ApiAuthKey=<ApiAuthKey>";
    public static final String OUTSTANDINGSTATEMENTDMR_URL ="https://portal.example/Recharge/AndroidApi.asmx/GetDownlineOutstandingStatementDMR?MobileNo=<mob>&PinNo=<pin>&Cid=<cid>&StartDate=<sdt>&EndDate=<edt>&Balance=DMR&ApiAuthKey=<ApiAuthKey>";
    public static final String MYOUTSTANDINGSTATEMENT_URL ="https://portal.example/Recharge/AndroidApi.asmx/GetMyOutstandingStatement?MobileNo=<mob>&PinNo=<pin>&Pid=<pid>&StartDate=<sdt>&EndDate=<edt>&ApiAuthKey=<ApiAuthKey>";
    /**
     * The DMR variants here and below repeat their plain counterparts and add Balance=DMR as an
     * extra query parameter.
     */
    public static final String ADDOUTSTANDING_URL ="https://portal.example/Recharge/AndroidApi.asmx/AddOutstanding?MobileNo=<mob>&PinNo=<pin>&RequestedMoNo=<rmo>&AdvanceCommision=<adcm>&Amount=<amt>&CrDr=<cd>&Remark=<rmk>&ApiAuthKey=<ApiAuthKey>";
    public static final String ADDOUTSTANDINGDMR_URL ="https://portal.example/Recharge/AndroidApi.asmx/AddOutstandingDMR?MobileNo=<mob>&PinNo=<pin>&RequestedMoNo=<rmo>&AdvanceCommision=<adcm>&Amount=<amt>&CrDr=<cd>&Remark=<rmk>&Balance=DMR&ApiAuthKey=<ApiAuthKey>";
    public static final String ADJUSTOUTSTANDING_URL ="https://portal.example/Recharge/AndroidApi.asmx/OutstadingAdjustment?MobileNo=<mob>&PinNo=<pin>&ParentId=<pid>&ParentUsername=<pnm>&ChildId=<cid>&ChildUsername=<cnm>&Amount=<amt>&CrDr=<cd>&Remark=<rmk>&ApiAuthKey=<ApiAuthKey>";
    public static final String ADJUSTOUTSTANDINGDMR_URL ="https://portal.example/Recharge/AndroidApi.asmx/OutstadingAdjustmentDMR?MobileNo=<mob>&PinNo=<pin>&ParentId=<pid>&ParentUsername=<pnm>&ChildId=<cid>&ChildUsername=<cnm>&Amount=<amt>&CrDr=<cd>&Remark=<rmk>&Balance=DMR&ApiAuthKey=<ApiAuthKey>";
    public static final String BANKDETAIL_URL = "https://portal.example/Recharge/AndroidApi.asmx/GetMyBankDetail?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<ApiAuthKey>";
    public static final String COLLECTION_URL ="https://portal.example/ReCharge/AndroidApi.asmx/PaymentCollection?MobileNo=<mob>&PinNo=<pin>&ParentBankDetail=<pbnk>&ChildBankName=<cbnk>&ChildAccountNo=<cacc>&TransferId=<utr>&Paymenttype=<ptyp>&ChildId=<cid>&ChildUsername=<cnm>&AmountWithCommission=<advamt>&AdvanceCommision=<advcomm>&Amounts=<amt>&Remarks=<rmk>&ApiAuthKey=<ApiAuthKey>";
    public static final String COLLECTIONDMR_URL ="https://portal.example/ReCharge/AndroidApi.asmx/PaymentCollectionDMR?MobileNo=<mob>&PinNo=<pin>&ParentBankDetail=<pbnk>&ChildBankName=<cbnk>&ChildAccountNo=<cacc>&TransferId=<utr>&Paymenttype=<ptyp>&ChildId=<cid>&ChildUsername=<cnm>&AmountWithCommission=<advamt>&AdvanceCommision=<advcomm>&Amounts=<amt>&Remarks=<rmk>&Balance=DMR&ApiAuthKey=<ApiAuthKey>";
    public static final String COLLECTIONWITHTFR_URL ="https://portal.example/ReCharge/AndroidApi.asmx/PaymentCollectionWithTransfer?MobileNo=<mob>&PinNo=<pin>&ParentBankDetail=<pbnk>&ChildBankName=<cbnk>&ChildAccountNo=<cacc>&TransferId=<utr>&Paymenttype=<ptyp>&ChildId=<cid>&ChildUsername=<cnm>&AmountWithCommission=<advamt>&Flat=<flt>&Amounts=<amt>&Remarks=<rmk>&ApiAuthKey=<ApiAuthKey>";
    public static final String COLLECTIONWITHTFRDMR_URL ="https://portal.example/ReCharge/AndroidApi.asmx/PaymentCollectionWithTransferDMR?MobileNo=<mob>&PinNo=<pin>&ParentBankDetail=<pbnk>&ChildBankName=<cbnk>&ChildAccountNo=<cacc>&TransferId=<utr>&Paymenttype=<ptyp>&ChildId=<cid>&ChildUsername=<cnm>&AmountWithCommission=<advamt>&Flat=<flt>&Amounts=<amt>&Remarks=<rmk>&Balance=DMR&ApiAuthKey=<ApiAuthKey>";
    public static final String COLLECTIONWITHTFRPARTIAL_URL ="https://portal.example/Recharge/AndroidApi.asmx/PaymentCollectionWithPartialTransfer?MobileNo=<mob>&PinNo=<pin>&ParentBankDetail=<pbnk>&ChildBankName=<cbnk>&ChildAccountNo=<cacc>&TransferId=<utr>&Paymenttype=<ptyp>&ChildId=<cid>&ChildUsername=<cnm>&AmountWithCommission=<advamt>&AdvCommission=<advcomm>&Flat=<flt>&Amounts=<amt>&PartialBalanceTransfer=<prtamt>&Remarks=<rmk>&ApiAuthKey=<ApiAuthKey>";
    public static final String COLLECTIONWITHTFRPARTIALDMR_URL ="https://portal.example/Recharge/AndroidApi.asmx/PaymentCollectionWithPartialTransferDMR?MobileNo=<mob>&PinNo=<pin>&ParentBankDetail=<pbnk>&ChildBankName=<cbnk>&ChildAccountNo=<cacc>&TransferId=<utr>&Paymenttype=<ptyp>&ChildId=<cid>&ChildUsername=<cnm>&AmountWithCommission=<advamt>&AdvCommission=<advcomm>&Flat=<flt>&Amounts=<amt>&PartialBalanceTransfer=<prtamt>&Remarks=<rmk>&Balance=DMR&ApiAuthKey=<ApiAuthKey>";
    /**
     * These bases end with "/", so a service method name and its query are appended after the
     * slash.
     */
    public static final String MONEY_TRANSFER_REQUEST_URL = "https://portal.example/ReCharge/moneyTransfer.asmx/";
    public static final String RECHARGE_REQUEST_URL1 = "https://portal.example/ReCharge/AndroidApi.asmx/";
    public static final String GETCHILD_URL_PARAMETERS1 = "https://portal.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<ApiAuthKey>&UserId=&UserMobileNo=";
    public static final String FCMRegistration="https://portal.example/ReCharge/AndroidApi.asmx/FCMRegistration?MobileNo=<mob>&PinNo=<pin>&ImeiNumber=<ImeiNumber>&FCMKey=<FCMKey>&ApiAuthKey=<ApiAuthKey>";

    /**
     * Unlike the final constants above, these are public mutable statics. Any code can reassign
     * them, and the new value is then seen process-wide.
     */
    public static String PaymentGatewayRoutingRuleTable = "https://portal.example/ReCharge/AndroidApi.asmx/PaymentGatewayRoutingRuleTable?MobileNo=<mob>&PinNo=<pass>&ApiAuthKey=<ApiAuthKey>";
    public static String MROBO_LoadWalletlimit = "https://portal.example/ReCharge/MroboupiTransfer.asmx/LoadWalletlimit?MobileNo=<mob>&PinNo=<pass>&ApiAuthKey=<ApiAuthKey>";
    public static String MROBO_Generate_ICICI_QrCode = "https://portal.example/ReCharge/MroboupiTransfer.asmx/GenerateQrCode?MobileNo=<mob>&PinNo=<pass>&Remark=NA&Amount=<amnt>&ApiAuthKey=<ApiAuthKey>";
    public static String MROBO_Verify_Status = "https://portal.example/ReCharge/MroboupiTransfer.asmx/StatusCheckfromBank?MobileNo=<mob>&PinNo=<pass>&systemtransactionId=<transId>&ApiAuthKey=<ApiAuthKey>";
    public static String MROBO_UPIReport = "https://portal.example/ReCharge/MroboupiTransfer.asmx/APPICICIUPIReport?MobileNo=<mob>&PinNo=<pass>&startDate=<startDate>&endDate=<endDate>&ApiAuthKey=<ApiAuthKey>";
    public static String MROBO_StatusCheckfromBank = "https://portal.example/ReCharge/MroboupiTransfer.asmx/StatusCheckfromBank?MobileNo=<mob>&PinNo=<pass>&systemtransactionId=<systemtransactionId>&ApiAuthKey=<ApiAuthKey>";

    /**
     * Unlike the similarly named templates just above, these carry no ApiAuthKey parameter.
     */
    public static String LoadWalletlimit = "https://portal.example/ReCharge/ICICIUPITransfer.asmx/LoadWalletlimit?MobileNo=<mob>&PinNo=<pass>";
    public static String Generate_ICICI_QrCode = "https://portal.example/ReCharge/ICICIUPITransfer.asmx/GenerateQrCode?MobileNo=<mob>&PinNo=<pass>&Remark=NA&Amount=<amnt>";

    public static String ICICI_Verify_Status = "https://portal.example/ReCharge/ICICIUPITransfer.asmx/StatusCheckfromBank?MobileNo=<mob>&PinNo=<pass>&systemtransactionId=<transId>";
    public static String Check_QrCode_Status = "https://portal.example/ReCharge/ICICIUPITransfer.asmx/StatusCheckfromlocal?MobileNo=<mob>&PinNo=<pass>&systemtransactionId=<transId>";

    /**
     * Each query here opens with "?&", so the first pair after "?" is empty before MobileNo.
     */
    public static String LoadWalletlimit_URL = "https://portal.example/ReCharge/SKBUPIPG.asmx/LoadWalletlimit?&MobileNo=<mob>&PinNo=<pass>&ApiAuthKey=<imei>";
    public static String GenerateQrCode_URL = "https://portal.example/ReCharge/SKBUPIPG.asmx/GenerateQrCode?&MobileNo=<mob>&PinNo=<pass>&Amount=<amnt>&Remark=&ApiAuthKey=<imei>";
    public static String StatusCheckfromlocal_URL = "https://portal.example/ReCharge/SKBUPIPG.asmx/StatusCheckfromlocal?&MobileNo=<mob>&PinNo=<pass>&systemtransactionId=<transId>&ApiAuthKey=<imei>";
    public static String APPICICIUPIReport_URL = "https://portal.example/ReCharge/SKBUPIPG.asmx/APPICICIUPIReport?&MobileNo=<mob>&PinNo=<pass>&startDate=<startDate>&endDate=<endDate>&ApiAuthKey=<imei>";
    public static String StatusCheckfromBank_URL = "https://portal.example/ReCharge/SKBUPIPG.asmx/StatusCheckfromBank?&MobileNo=<mob>&PinNo=<pass>&systemtransactionId=<systemtransactionId>&ApiAuthKey=<imei>";

    public static String SLIDERURL = "https://portal.example/ReCharge/AndroidApi.asmx/MobileBannerList?&MobileNo=<MobileNo>&PinNo=<PinNo>&ApiAuthKey=<imei>";

    public static String FCMURL = "https://portal.example/ReCharge/AndroidApi.asmx/register?&defaultAppGrpName=default&MobileNo=<MobileNo>&PinNo=<PinNo>&ApiAuthKey=<imei>";
    public static String User_Self_Delete_Url = "https://portal.example/ReCharge/AndroidApi.asmx/RemoveUserAccount?&MobileNo=<MobileNo>&PinNo=<PinNo>&ApiAuthKey=<imei>";

    /**
     * Ends with "/", so an image file name is appended directly to form its full address.
     */
    public static String IMG_PATH = "https://portal.example/Recharge/uploadimages/";


    /**
     * getActiveNetworkInfo returns null when there is no default network, so the null check must
     * come first. The result is true only when a network exists and reports itself as connected,
     * not merely connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Pass an Activity context and call this on the main thread, because showing a dialog needs a
     * window token and UI thread access. The caller owns the returned dialog and must dismiss it,
     * for example through dismissIfAttached.
     */
    public static Dialog showDialogProgressBarNew(Context context) {

        final Dialog dialog = new Dialog(context);
        // The title feature must be removed before setContentView. Requesting it after content is
        // set throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so neither the back key nor an outside tap closes the spinner. Only code
        // can dismiss it.
        dialog.setCancelable(false);
        // A transparent window background leaves only the layout visible, instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialognew);
        ProgressBar progressBar=(ProgressBar) dialog.findViewById(R.id.spin_kit);
        if (!dialog.isShowing())
            dialog.show();

        return dialog;
    }

    /**
     * Closes the progress dialog of a page the user has left. A dialog of a destroyed activity has
     * lost its window, and dismissing it then throws, so it is closed only while its window stands.
     */
    public static void dismissIfAttached(Dialog dialog) {
        // The dialog must be non-null, or this line throws a NullPointerException before the check
        // runs.
        if (dialog.getWindow().getDecorView().isAttachedToWindow()) dialog.dismiss();
    }



    /**
     * Despite its name, this returns Settings.Secure.ANDROID_ID, not a hardware IMEI. On Android
     * 8.0 and later that value is scoped to the app signing key, user and device, and it changes
     * after a factory reset.
     */
    public static String getiIMEI(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    /**
     * Returns at once, and the token is stored later when the Firebase task completes. The context
     * stays referenced by the listener until then. If the task fails, nothing is written and any
     * previously saved token remains.
     */
    public static void saveFcmToken(Context context) {
        FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (!task.isSuccessful()) {
                                return;
                            }
                            // Get FCM Token
                            String token = task.getResult();
                            // Save FCM Token
                            PrefManager.savePref(context, PrefManager.FCM_TOKEN, token);
                        }
                    });
    }

    /**
     * Asterisk pairs mark bold text in chat apps. A null field from the transaction is appended as
     * the text "null", because StringBuilder.append(Object) converts null that way.
     */
    public static String formatTransactionMessage(TranscationModel tx,Context context) {
        StringBuilder message = new StringBuilder();
        message.append("*Complaint Details*\n\n");
        message.append("━━━━━━━━━━━━━━━━━━\n");
        message.append("🆔 *Recharge ID:* ").append(tx.getRechargeId()).append("\n");
        message.append("📱 *Mobile No:* ").append(tx.getMobileNo()).append("\n");
        message.append("💰 *Amount:* ₹").append(tx.getAmount()).append("\n");
        message.append("📡 *Service:* ").append(tx.getServiceName()).append("\n");
        message.append("📊 *Status:* ").append(tx.getStatus()).append("\n");
        // The created-date text must hold 13 millisecond digits at indexes 6 to 18. For
        // "/Date(1700000000000)/", substring(6, 19) gives "1700000000000". A shorter text throws
        // StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        // Date.toString then prints the moment in the device's default time zone.
        message.append("📅 *Date:* ").append(new Date(Long.parseLong(tx.getCreatedDate().toString().substring(6, 19)))).append("\n");
        message.append("━━━━━━━━━━━━━━━━━━\n");
        message.append("💵 *Opening Bal:* ₹").append(tx.getOpeningBal()).append("\n");
        message.append("💵 *Closing Bal:* ₹").append(tx.getClosingBal()).append("\n");
        message.append("💸 *Commission:* ₹").append(tx.getCommission()).append("\n");
        // Surcharge is the only amount that is left out when it is null or empty. The other
        // amounts are always printed.
        if (tx.getSurcharge() != null && !tx.getSurcharge().isEmpty()) {
            message.append("➕ *Surcharge:* ₹").append(tx.getSurcharge()).append("\n");
        }
        // Besides null and empty, the literal text "null" is skipped, so a reason that arrived as
        // the word null is not shown.
        if (tx.getReason() != null && !tx.getReason().isEmpty() && !tx.getReason().equals("null")) {
            message.append("\n📝 *Reason:* ").append(tx.getReason()).append("\n");
        }
        message.append("━━━━━━━━━━━━━━━━━━\n");
        // Reads the number from PrefManager under its RECHARGE_REQUEST_MOBILENO key, not from this
        // class's static field of the same name.
        message.append("🔒 *User Number:* ").append(PrefManager.getPref(context, PrefManager.RECHARGE_REQUEST_MOBILENO)).append("\n");
        return message.toString();
    }
    /**
     * Any exception is caught and reported in a toast, including a NullPointerException from a
     * null phoneNumber or message and a failed activity start.
     */
    public static void shareViaWhatsApp(String message, String phoneNumber,Context context) {
        try {
            // Remove any non-digit characters (like +, -, (, ), spaces)
            phoneNumber = phoneNumber.replaceAll("[^0-9]", "");

            // Only a plain 10-digit number gets the country code; a 10-digit number may itself
            // begin with 91
            if (phoneNumber.length() != 10) {
                // keep as is for international numbers
            } else {
                // assume Indian number, add 91 country code
                phoneNumber = "91" + phoneNumber;
            }

            // URL encode the message
            String encodedMessage = URLEncoder.encode(message, "UTF-8");
            String url = "https://api.whatsapp.com/send?phone=" + phoneNumber + "&text=" + encodedMessage;

            // Try to open main WhatsApp first
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Restricting the intent to one package means resolveActivity returns null when that
            // app is absent, instead of offering a browser.
            intent.setPackage("com.whatsapp");

            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                // fallback: open Business WhatsApp
                Intent intentBusiness = new Intent(Intent.ACTION_VIEW);
                intentBusiness.setData(Uri.parse(url));
                intentBusiness.setPackage("com.whatsapp.w4b");
                // If the business app is not installed either, startActivity throws
                // ActivityNotFoundException, and the catch block below shows the error toast.
                context.startActivity(intentBusiness);
            }

        } catch (Exception e) {
            Log.e("TAG", "exe   "+e);
            e.printStackTrace();
            // The toast needs the same context, so it shows only if that context can display UI.
            Toast.makeText(context, "Error sharing to WhatsApp: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
