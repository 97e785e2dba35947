/*
 * Shared static state and helper routines used across the app's screens. Public static fields hold
 * the signed-in user's details, read from the local TBL_USER table by getUserDetails; they stay
 * empty strings until that runs. Other static lists hold dropdown options or sample bill, payment,
 * deposit and request records, and each is filled by its own prepare or set method in this class.
 * The helpers cover connectivity checks, Volley retry policies and error dialogs, runtime
 * permission checks and requests, and date pickers that write dd/MM/yyyy text into fields. Camera
 * photos are saved under external storage, and each save inserts a PHOTOPATH row into TBLUPLOADS
 * through DbAdapter.
 */
package com.torsarel.bescom_css.App;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.textfield.TextInputEditText;
import com.torsarel.bescom_css.Consumer.Model.Bill_details;
import com.torsarel.bescom_css.Consumer.Model.Complaints;
import com.torsarel.bescom_css.Consumer.Model.Deposit_details;
import com.torsarel.bescom_css.Consumer.Model.NameChange_MasterValue;
import com.torsarel.bescom_css.Consumer.Model.PayDetails;
import com.torsarel.bescom_css.Consumer.Model.Request_Tracker;
import com.torsarel.bescom_css.Consumer.Model.Request_data;
import com.torsarel.bescom_css.Consumer.Model.consumer_bill_details;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class GlobalVariables {

    public static final int REQUEST_CAMERA = 100;

    /**
     * Request code sent with the phone-state permission request in RequestPermissionPhoneState, so
     * the activity's permission result callback can tell which request it is answering.
     */
    public static final int PermissionCode_Call = 1;
    /**
     * Request code sent by RequestPermissionCamera_Storage for the combined storage and camera
     * request.
     */
    public static final int PermissionCode_Camera_Storage = 2;

    public static boolean Resume = false;
    public static ContentValues TblEntryContent;
    public static Object StrFolderName;

    /**
     * Location dropdown options. After setListValues, index 0 of each list is the "--Select--"
     * placeholder, so the real choices start at index 1.
     */
    public static ArrayList<String> ZoneList = new ArrayList<>();
    public static ArrayList<String> CircleList = new ArrayList<>();
    public static ArrayList<String> DivisionList = new ArrayList<>();
    public static ArrayList<String> SubdivisionList = new ArrayList<>();
    public static ArrayList<String> MRcode = new ArrayList<>();
    public static String AppName = "BESCOM CSS";
    public static String RELEASEDIVISION = "BESCOM";
    public static int DateFilterdays = -120;

    public static String AuthorizationValue = "1234";
    public static String cons_URL = "https://css.utility.example:96/SvcTrmCp.svc/";
    public static String M_geturl = "";

    /**
     * Folder name placed directly under the external storage root by saveTOExternalStorage; photos
     * go there or into its Clicked subfolder.
     */
    public static String StrDeviceStorePath = "com.torsarel.bescom_css";
    public static String PathMTMG;
    /**
     * User session fields. getUserDetails overwrites most of them from TBL_USER; until then they
     * hold empty strings.
     */
    public static String SUBDIVISION = "";
    public static String ROLE_TYPE = "";
    public static String ACC_ID ="";
    public static String PHONE = "";
    public static String PIN_CODE = "";
    public static String EMAIL = "";
    public static String ADDRESS = "";
    public static String DOB = "";
    public static String NAME = "";
    public static String USR_ID = "";
    public static  String RRNO = "";

    public static boolean camefromDashBoardList=false;
    public static String UploadMeterPhotoOpt;
    public static boolean cameFrom =false;
    public static boolean camefromViewBill = false;
    /**
     * In-memory record lists shared by every screen that reads them; the prepare methods below add
     * sample entries to them.
     */
    public static List<consumer_bill_details> consumer_Bill_details=new ArrayList<>();
    public static List<Request_Tracker> consumer_Track_details=new ArrayList<>();
    public static List<NameChange_MasterValue> Arr_NameChange_MasterValue = new ArrayList<>();
    public static List<Bill_details> Bill_details=new ArrayList<>();
    public static List<PayDetails> consumer_Bill_pay=new ArrayList<>();
    public static List<Deposit_details> consumer_Bill_deposit=new ArrayList<>();
    public static List<Request_data> consumer_Req_data=new ArrayList<>();
    public static List<Complaints> Complaints_List=new ArrayList<>();


    public static final long SPLASH_TIME = 2000;
    public static final String AUTH_KEY = "";

    /**
     * Message text shown by handleVolleyError for server, auth, network and parse failures.
     */
    public static String ExceptionMessage = "Server Error";


    /**
     * Zero-pads to two characters for date and time parts: 7 gives "07", while 12 and 123 are
     * returned unchanged.
     */
    public static String pad(int val) {
        return val >= 10 ? String.valueOf(val) : "0"+String.valueOf(val);
    }


    /**
     * Reads the active network from ConnectivityManager. A null result means there is no active
     * network and gives false, and a network that is still connecting already counts as true.
     */
    public static boolean checkConnectivity(Context context) {
        ConnectivityManager connec =
                (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);

        // Get the active network info
        NetworkInfo ni = connec.getActiveNetworkInfo();

        if (ni != null && ni.isConnectedOrConnecting())
            return true;
        else
            return false;
    }

    public static void SetGlobalVariabels(Activity mActivity) {
    }


    /**
     * Sets a 360000 ms (six minute) initial timeout with Volley's default retry count and backoff
     * multiplier. It must be called before the request is added to a queue, because the queue
     * reads the policy when sending.
     */
    public static void volleyJsonObjectRequest(JsonObjectRequest jsonObjectRequest) {
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    360000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }
    /**
     * Same six-minute policy as volleyJsonObjectRequest, applied to a request that returns a JSON
     * array.
     */
    public static void volleyJsonArrayRequest(JsonArrayRequest jsonObjectRequest) {
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                360000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }
    /**
     * Same six-minute timeout, but with two retries instead of the default, so one request can be
     * sent up to three times before Volley reports a TimeoutError.
     */
    public static void volleyTimeOutErrorHandle(JsonObjectRequest jsonObjectRequest) {
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                360000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


    /**
     * Hides any open keyboard using the window's application token. It then sets the ALWAYS_HIDDEN
     * soft-input mode, so the keyboard also stays closed when this window next gains focus; that
     * mode stays on the activity's window after this call.
     */
    public static void hideSoftKeyboard(Activity mActivity) {
        InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);

        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    mActivity.getWindow().getDecorView().getApplicationWindowToken(), 0);
        }

        mActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Clears each list before adding, so repeated calls never duplicate entries. Each list always
     * starts with "--Select--" followed by its fixed options, for example MRcode ends with six
     * entries.
     */
    public static void setListValues(){
        ZoneList.clear();
        CircleList.clear();
        DivisionList.clear();
        SubdivisionList.clear();
        MRcode.clear();
        ZoneList.add("--Select--");
        ZoneList.add("Mysore");
        CircleList.add("--Select--");
        CircleList.add("MYSORE-O&M");
        DivisionList.add("--Select--");
        DivisionList.add("NR-MOHULLA");
        SubdivisionList.add("--Select--");
        SubdivisionList.add("VB-MOHULLA-O&M");
        MRcode.add("--Select--");
        MRcode.add("34000802");
        MRcode.add("34000804");
        MRcode.add("34000803");
        MRcode.add("34000801");
        MRcode.add("34000810");
    }

    /**
     * Meter option lists. Each is filled by its prepare method below, and every one of those
     * methods clears the list first, so calling it again leaves the same contents.
     */
    public static ArrayList<String> Arropticalport=new ArrayList<>();
    public static ArrayList<String> ArrMeterposition=new ArrayList<>();
    public static ArrayList<String> ArrmeterPhase=new ArrayList<>();
    public static ArrayList<String> ArrmeterMake=new ArrayList<>();
    public static ArrayList<String> meterCapacity=new ArrayList<>();
    public static ArrayList<String> ArrmeterType=new ArrayList<>();


    public static void preparemeterCapacity(){
        meterCapacity.clear();
        meterCapacity.add("1A-2A");
        meterCapacity.add("2A-3A");
    }
    public static void prepareArrMeterposition() {
        ArrMeterposition.clear();
        ArrMeterposition.add("INSIDE");
        ArrMeterposition.add("OUTSIDE");
    }

    public static void prepareArropticalport() {
        Arropticalport.clear();
        Arropticalport.add("YES");
        Arropticalport.add("NO");
    }

    public static void prepareArrmeterType() {
        ArrmeterType.clear();
        ArrmeterType.add("Normal");
        ArrmeterType.add("Trivector");
        ArrmeterType.add("Static");
    }

    public static void prepareArrmeterPhase() {
        ArrmeterPhase.clear();
        ArrmeterPhase.add("1PHASE");
        ArrmeterPhase.add("2PHASE");
        ArrmeterPhase.add("3PHASE");
    }

    public static void prepareArrmeterMake() {
        ArrmeterMake.clear();
        ArrmeterMake.add("1");
        ArrmeterMake.add("2");
    }

    /**
     * With a threshold of 1, suggestions appear after one typed character. The focus listener
     * opens the dropdown on any focus change, gaining or losing, because hasFocus is not checked,
     * and only when the field already holds more than one character.
     */
    public static void setautoCompltetxt(final AutoCompleteTextView autoTextView,
                                         ArrayAdapter<String> adapter,
                                         Activity mActivity) {
        autoTextView.setThreshold(1);
        autoTextView.setAdapter(adapter);
        autoTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (autoTextView.getText().length() > 1) {
                    autoTextView.showDropDown();
                }
            }
        });
    }
    /**
     * Appends four sample payment entries without clearing the list first, so a second call leaves
     * eight.
     */
    public static void prepareBill_pay(){
        consumer_Bill_pay.add(new PayDetails("654564647546","16-OCT-2020","576432367"));
        consumer_Bill_pay.add(new PayDetails("767686765565","17-OCT-2020","879879879"));
        consumer_Bill_pay.add(new PayDetails("765765657656","18-OCT-2020","876876876"));
        consumer_Bill_pay.add(new PayDetails("865765765757","19-OCT-2020","987987987"));
    }

    /**
     * Appends three sample deposit entries without clearing, so each call grows the list by three.
     */
    public static void prepareBill_deposit(){
        consumer_Bill_deposit.add(new Deposit_details("986967976","31876","16-OCT-2020","876876876"));
        consumer_Bill_deposit.add(new Deposit_details("976876987","3287687","17-OCT-2020","87687687"));
        consumer_Bill_deposit.add(new Deposit_details("8768768","338765","18-OCT-2020","876876876"));


    }

    /**
     * Appends three sample bill entries without clearing, so repeated calls add duplicates.
     */
    public static void prepareBill_details(){
        Bill_details.add(new Bill_details("786876876","16-OCT-2020","89798697987"));
        Bill_details.add(new Bill_details("878768768","17-OCT-2020","76876876887"));
        Bill_details.add(new Bill_details("976876876","18-OCT-2020","98979879879"));

    }

    /**
     * Appends eight sample request-tracker entries without clearing, so the list grows by eight on
     * each call.
     */
    public static void prepareTrackData(){
        consumer_Track_details.add(new Request_Tracker("16-OCT-2020","31","REBATE CHANGE","Pending"));
        consumer_Track_details.add(new Request_Tracker("16-OCT-2020","32","REBATE CHANGE","Approved"));
        consumer_Track_details.add(new Request_Tracker("16-OCT-2020","33","REBATE CHANGE","Approved"));
        consumer_Track_details.add(new Request_Tracker("20-OCT-2020","34","METER SHIFT","Pending"));
        consumer_Track_details.add(new Request_Tracker("16-OCT-2020","36","REBATE CHANGE","Approved"));
        consumer_Track_details.add(new Request_Tracker("17-OCT-2020","37","REBATE CHANGE","Approved"));
        consumer_Track_details.add(new Request_Tracker("18-OCT-2020","38","METER SHIFT","Pending"));
        consumer_Track_details.add(new Request_Tracker("19-OCT-2020","39","REBATE CHANGE","Approved"));
    }

    /**
     * Clears first, so after any number of calls the list holds exactly these six entries.
     */
    public static void prepareBillData(){
        consumer_Bill_details.clear();
        consumer_Bill_details.add(new consumer_bill_details("01-SEP-2020 03:09","2356013.14","15-SEP-2020","Pending"));
        consumer_Bill_details.add(new consumer_bill_details("02-OCT-2020 03:09","5656013.14","16-OCT-2020","Approved"));
        consumer_Bill_details.add(new consumer_bill_details("03-NOV-2020 03:09","5656013.14","17-NOV-2020","Approved"));
        consumer_Bill_details.add(new consumer_bill_details("04-DEC-2020 03:09","5656013.14","18-DEC-2020","Approved"));
        consumer_Bill_details.add(new consumer_bill_details("05-JAN-2021 03:09","5656013.14","19-JAN-2021","Approved"));
        consumer_Bill_details.add(new consumer_bill_details("06-FEB-2021 03:09","5656013.14","20-FEB-2021","Pending"));

    }
    /**
     * Formats as zero-padded day/month/four-digit year followed by 24-hour time with seconds. A
     * new SimpleDateFormat is built on each call because that class is not safe to share across
     * threads.
     */
    public static String dateformatter(Date mdate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String reg_date = dateFormat.format(mdate);
        return reg_date;
    }
    /**
     * From API 29 it returns Settings.Secure.ANDROID_ID. Below 29 it asks
     * TelephonyManager.getDeviceId, which needs READ_PHONE_STATE, and falls back to ANDROID_ID
     * when that returns null. Any exception, such as a SecurityException when the permission is
     * missing, is printed and leaves the result as the empty string.
     */
    public static String getDeviceIMEI(Context context) {
        String deviceId = "";

        try {
            if (Build.VERSION.SDK_INT >= 29) {
                deviceId = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } else {

                final TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                if (mTelephony.getDeviceId() != null) {
                    deviceId = mTelephony.getDeviceId();
                } else {
                    deviceId = Settings.Secure.getString(
                            context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceId;
    }
    /**
     * Looks up this package's versionName and returns the empty string if the lookup throws.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;

        } catch (Exception e) {
            if(e.getMessage()!=null) {
                e.getMessage();
            }
        }
        return versionName;
    }
    /**
     * True only when camera, write-storage and read-storage permissions are all granted; a single
     * missing one gives false.
     */
    public static boolean CheckingPermissionCamera_Storage(Activity mActivity) {
        int result = ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.CAMERA);
        int result1 = ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED
                && result2 == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Asks for all three permissions in one dialog flow; the answer comes back under
     * PermissionCode_Camera_Storage.
     */
    public static void RequestPermissionCamera_Storage(Activity mActivity) {
        ActivityCompat.requestPermissions(mActivity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                PermissionCode_Camera_Storage);
    }
    /**
     * True only when both named permissions are granted.
     */
    public static boolean checkPermission(String AppPermission1, String AppPermission2, Activity mActivity) {
        boolean isPermissionGrated = false;
        int result1 = ContextCompat.checkSelfPermission(mActivity, AppPermission1);
        int result2 = ContextCompat.checkSelfPermission(mActivity, AppPermission2);
        if (result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED) {
            isPermissionGrated = true;
        } else {
            isPermissionGrated = false;
        }
        return isPermissionGrated;
    }

    /**
     * Asks for both permissions in a single request, so the result callback receives
     * PermissionCode1 for the pair.
     */
    public static void requestPermission(String AppPermission1, int PermissionCode1, String AppPermission2, int PermissionCode2, Activity mActivity) {
        ActivityCompat.requestPermissions(mActivity,
                new String[]{AppPermission1, AppPermission2},
                PermissionCode1);
    }

    /**
     * Starts the camera app with request code 2, so the caller's onActivityResult has to check for
     * 2. No output URI is given, so the camera returns only a small bitmap in the result's "data"
     * extra. If no camera app can handle the intent, the exception message is shown as a toast.
     */
    public static void StoreOriginalpic(Activity mActivity) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            mActivity.startActivityForResult(intent, 2);
        } catch (Exception e) {
            Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Returns the current month as a zero-padded number, a hyphen, then the four-digit year, or
     * the empty string if formatting throws.
     */
    public static String getCurrentMonthYear(){
        String modmonth="";
        Date cal=null;
        try {

            cal = Calendar.getInstance().getTime();
            SimpleDateFormat month_date = new SimpleDateFormat("MM-yyyy");
            modmonth = month_date.format(cal);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return modmonth;
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 100 into memory and divides the byte count by
     * 1024.0; for example, 51200 bytes gives 50.0. The result is the size of this fresh encoding,
     * not the size of any file on disk.
     */
    public static double getImageSize(Bitmap bitmap){
        double imageSizeKB=0L;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byte_arr = stream.toByteArray();
        imageSizeKB=byte_arr.length/1024.0;
        return imageSizeKB;
    }

    /**
     * Opens a date picker on today's date and writes the chosen date into tdcdateTXT as
     * zero-padded dd/MM/yyyy. When flag is true, days after today cannot be picked.
     */
    public static void getcalenderdate(Activity mActivity, final TextInputEditText tdcdateTXT,
                                       final Boolean flag) {
        Calendar c = Calendar.getInstance();
        int startYear = c.get(Calendar.YEAR);
        final int[] startMonth = {c.get(Calendar.MONTH)};
        int startDay = c.get(Calendar.DAY_OF_MONTH);
        String[] sdate = {""};

        // Read before c is moved forward below, so it holds the current moment and serves as the
        // picker's maximum date.
        long todaydate = c.getTimeInMillis();
        c.add(Calendar.MONTH, 1);

        c.add(Calendar.DATE, -1);

        long monthaheaddate = c.getTimeInMillis();


        final android.app.DatePickerDialog tdcdate = new android.app.DatePickerDialog(mActivity
                , new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int Year, int Month, int Day) {
                c.set(Calendar.YEAR, Year);
                c.set(Calendar.MONTH, Month);
                c.set(Calendar.DATE, Day);
                // Month is zero-based in DatePicker, hence the +1. The string is not padded yet;
                // for example, day 5 of month index 2 gives "5/3/" plus the year.
                sdate[0] = Day + "/" + (Month + 1) + "/" + Year;
                String pattern = "dd/MM/yyyy";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
                Date startdate=new Date();

                try {
                    // Parsing and then formatting again pads day and month to two digits, so
                    // "5/3/..." becomes "05/03/...". If parsing fails, startdate keeps the current
                    // date and that date is written instead.
                    startdate = simpleDateFormat.parse(sdate[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String pattern1 = "dd/MM/yyyy";
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat(pattern1);
                String enddate = simpleDateFormat1.format(startdate);
                tdcdateTXT.setText(enddate);
            }
        }, startYear, startMonth[0], startDay);
        tdcdate.show();

        if (flag) {
            // No date after today can be picked
            tdcdate.getDatePicker().setMaxDate(todaydate);
        }
    }

    /**
     * Opens a date picker on today, capped at today, and writes the chosen zero-padded date into
     * fromdateTXT. With flag true, each pick also resets todateTXT to the "To Date" placeholder,
     * so a to-date picked earlier must be chosen again. With flag false, todateTXT's text sets the
     * earliest allowed day.
     */
    public static void getcalenderFromTodate(Activity mActivity, final TextInputEditText fromdateTXT,
                                           final Boolean flag, final TextInputEditText todateTXT) {
        Calendar c = Calendar.getInstance();
        int startYear = c.get(Calendar.YEAR);
        final int[] startMonth = {c.get(Calendar.MONTH)};
        int startDay = c.get(Calendar.DAY_OF_MONTH);
        String[] sdate = {""};

        long todaydate = c.getTimeInMillis();
        c.add(Calendar.MONTH, 1);

        c.add(Calendar.DATE, -1);

        long monthaheaddate = c.getTimeInMillis();


        final android.app.DatePickerDialog fromdate = new android.app.DatePickerDialog(mActivity
                , new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int Year, int Month, int Day) {
                c.set(Calendar.YEAR, Year);
                c.set(Calendar.MONTH, Month);
                c.set(Calendar.DATE, Day);
                sdate[0] = Day + "/" + (Month + 1) + "/" + Year;
                String pattern = "dd/MM/yyyy";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
                Date startdate=new Date();

                try {
                    startdate = simpleDateFormat.parse(sdate[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String pattern1 = "dd/MM/yyyy";
                if(flag) {
                    todateTXT.setText("To Date");
                }
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat(pattern1);
                String fromdate = simpleDateFormat1.format(startdate);
                fromdateTXT.setText(fromdate);
            }
        }, startYear, startMonth[0], startDay);
        // The maximum date is set in both modes, so no day after the present moment can be picked.
        fromdate.getDatePicker().setMaxDate(todaydate);
        if(flag==false){
            // The to-date picker may not go before the chosen from-date
            String chosenDate = todateTXT.getText().toString();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date minDate = null;
            try {
                // If todateTXT holds text that is not a dd/MM/yyyy date, such as the "To Date"
                // placeholder, parse throws ParseException. The exception is printed and no
                // minimum date is set.
                minDate = sdf.parse(chosenDate);
                fromdate.getDatePicker().setMinDate(minDate.getTime());

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        fromdate.show();
    }

    /**
     * Maps the Volley error subclass to a dismissable dialog message. Error types not listed here
     * show no dialog.
     */
    public static void handleVolleyError(VolleyError error, Activity mActivity) {
        if (error instanceof TimeoutError) {
            CustomDialog.showADBokdismiss(mActivity,"", "Connection Timed out, try again later");

        } else if (error instanceof ServerError) {
            // Server errors show ExceptionMessage with "!" appended; auth and parse errors show it
            // without.
            CustomDialog.showADBokdismiss(mActivity, "", ExceptionMessage + "!");

        } else if (error instanceof AuthFailureError) {
            CustomDialog.showADBokdismiss(mActivity, "", ExceptionMessage);

        } else if (error instanceof NoConnectionError) {
            // checked before NetworkError, which it extends
            CustomDialog.showADBokdismiss(mActivity, "", "No Network Connection!");

        } else if (error instanceof NetworkError) {
            CustomDialog.showADBokdismiss(mActivity, ExceptionMessage, "DTLMS");

        } else if (error instanceof ParseError) {
            CustomDialog.showADBokdismiss(mActivity,"", ExceptionMessage);

        }

    }

    /**
     * Does nothing unless external storage is mounted. It names the photo after the current time
     * in milliseconds plus ".jpg", shows that name in textView, records the full path in
     * TBLUPLOADS and then writes the bitmap as JPEG at quality 100. camerapic values 1 and 2
     * follow the same steps.
     */
    public static void saveTOExternalStorage(Activity mActivity, Bitmap bitmap, TextView textView, int camerapic) {

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // the time in milliseconds names each photo apart from the earlier ones
                long n = System.currentTimeMillis();

                // The base folder is built from StrDeviceStorePath directly under the external
                // storage root.
                String PathDirecory = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + StrDeviceStorePath + "/";

                File FileDirectory = new File(PathDirecory);
                // mkdir creates only the last folder in a path, so the base folder has to exist
                // before the Clicked subfolder below can be made.
                if (!FileDirectory.exists()) {
                    boolean isFileCreated = FileDirectory.mkdir();
                }

                String Pathoriginal = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + StrDeviceStorePath + "/Clicked/";

                File FileOriginal = new File(Pathoriginal);
                if (!FileOriginal.exists()) {
                    boolean isFileCreated_Original = FileOriginal.mkdir();
                }

                // If camerapic is neither 1 nor 2, file stays pointing at the folder itself. That
                // folder exists, so no image is written, while a row with an empty PHOTOPATH is
                // still inserted.
                File file = new File(FileOriginal, "");
                String path = "";
                String f1 = "";
                String f2 = "";
                if (camerapic == 1) {
                    f1 = n + ".jpg";
                    file = new File(FileOriginal, f1);
                    path = Pathoriginal + f1;
                    textView.setText(f1);
                }
                if (camerapic == 2) {
                    f2 = n + ".jpg";
                    file = new File(FileOriginal, f2);
                    path = Pathoriginal + f2;
                    textView.setText(f2);
                }

                // The row is inserted before the image is written, so it exists even if the write
                // below fails.
                DbAdapter dbAdapter = new DbAdapter(mActivity);
                dbAdapter.open();
                ContentValues tblUploadsEntryContent = new ContentValues();
                tblUploadsEntryContent.put("PHOTOPATH", path);
                dbAdapter.Insert(tblUploadsEntryContent, "TBLUPLOADS");
                dbAdapter.close();

                // The file is written only when that name is not taken yet, so an existing file is
                // never overwritten.
                if (!file.exists()) {
                    Log.d("path", file.toString());
                    try (FileOutputStream outputStream = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        GlobalVariables.getImageSize(bitmap);
                        outputStream.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // the time in milliseconds names each photo apart from the earlier ones
                long n = System.currentTimeMillis();

                // Below API 23 photos are saved directly in the base folder, with no Clicked
                // subfolder; the naming and database steps match the branch above.
                String PathDirecory = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + StrDeviceStorePath + "/";

                File FileDirectory = new File(PathDirecory);
                if (!FileDirectory.exists()) {
                    boolean isFileCreated = FileDirectory.mkdir();
                }

                File file = new File(FileDirectory, "");
                String path = "";
                String f1 = "";
                String f2 = "";
                if (camerapic == 1) {
                    f1 = n + ".jpg";
                    file = new File(FileDirectory, f1);
                    path = PathDirecory + f1;
                    textView.setText(f1);
                }
                if (camerapic == 2) {
                    f2 = n + ".jpg";
                    file = new File(FileDirectory, f2);
                    path = PathDirecory + f2;
                    textView.setText(f2);
                }

                DbAdapter dbAdapter = new DbAdapter(mActivity);
                dbAdapter.open();
                ContentValues tblUploadsEntryContent = new ContentValues();
                tblUploadsEntryContent.put("PHOTOPATH", path);
                dbAdapter.Insert(tblUploadsEntryContent, "TBLUPLOADS");
                dbAdapter.close();

                if (!file.exists()) {
                    Log.d("path", file.toString());
                    try (FileOutputStream outputStream = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    public static boolean isValidEmail(String email) {
        String emailPattern = "^[a-zA-Z0-9_+&*-]+(?:\\." +
                "[a-zA-Z0-9_+&*-]+)*@" +
                "(?:[a-zA-Z0-9-]+\\.)+[a-z" +
                "A-Z]{2,7}$";
        // The pattern is compiled again on every call.
        Pattern pat = Pattern.compile(emailPattern);
        if (email == null || email == "")
            return false;
        return pat.matcher(email).matches();
    }
    /**
     * Walks every row of TBL_USER, and each row overwrites the static user fields, so the last
     * row's values are kept. An empty table leaves the earlier values in place. Any exception,
     * such as a missing column, is printed instead of thrown.
     */
    public static void getUserDetails(Activity activity){
        try{
            DbAdapter dbHelper=new DbAdapter(activity);
            dbHelper.open();

            Cursor cursor = dbHelper.query("SELECT * FROM TBL_USER");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

                USR_ID = cursor.getString(cursor.getColumnIndex("USR_ID"));
                DOB = cursor.getString(cursor.getColumnIndex("DOB"));
                PHONE = cursor.getString(cursor.getColumnIndex("PHONE"));
                ADDRESS = cursor.getString(cursor.getColumnIndex("ADDRESS"));
                NAME = cursor.getString(cursor.getColumnIndex("NAME"));
                EMAIL = cursor.getString(cursor.getColumnIndex("EMAIL"));
                ACC_ID = cursor.getString(cursor.getColumnIndex("ACC_ID"));
                PIN_CODE = cursor.getString(cursor.getColumnIndex("PIN_CODE"));
                RRNO = cursor.getString(cursor.getColumnIndex("RRNO"));



            }
            cursor.close();
            dbHelper.close();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Inserts one row of four empty strings each time it is called. Since no column list is given,
     * the statement only succeeds if TBL_CONSUMER_MASTERDATA has exactly four columns.
     */
    public static void StoreMasterData(Activity mActivity) {
        DbAdapter dbAdapter = new DbAdapter(mActivity);
        dbAdapter.open();
        String Sql=   "INSERT INTO TBL_CONSUMER_MASTERDATA VALUES('','','','')";
        dbAdapter.executeSqlStatement(Sql, "TBL_CONSUMER_MASTERDATA");
        dbAdapter.close();

    }

    /**
     * True only when READ_PHONE_STATE is granted; getDeviceIMEI needs it below API 29 to read the
     * telephony device id.
     */
    public static boolean CheckingPermissionPhoneState(Activity mActivity) {
        int result = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE);
        return result == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Asks for READ_PHONE_STATE alone; the result comes back under PermissionCode_Call.
     */
    public static void RequestPermissionPhoneState(Activity mActivity) {
        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_PHONE_STATE}, PermissionCode_Call);
    }

}
