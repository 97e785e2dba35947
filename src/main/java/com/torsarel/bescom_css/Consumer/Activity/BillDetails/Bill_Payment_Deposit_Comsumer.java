/*
 * Lets a consumer pick a month range and loads that account's bills, payment receipts and deposits
 * from the server, then opens a list screen for one of them. Three independent JSON POST requests
 * each clear and refill their own shared list on GlobalVariables and show or hide their own
 * button. Bill_Payment_Deposit_List later reads those same shared lists, so the lists stay global
 * state between the two screens. The camefromViewBill flag is read at creation and on back press.
 * It decides whether this screen sits inside the inherited navigation drawer or stands alone with
 * an up arrow, and where back leads.
 */
package com.torsarel.bescom_css.Consumer.Activity.BillDetails;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.core.util.Pair;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.textfield.TextInputEditText;
import com.torsarel.bescom_css.App.AppController;
import com.torsarel.bescom_css.App.CustomDialog;
import com.torsarel.bescom_css.App.GlobalVariables;
import com.torsarel.bescom_css.Consumer.Activity.Dashboard_Consumer;
import com.torsarel.bescom_css.Consumer.BaseActivty;
import com.torsarel.bescom_css.Consumer.Model.Bill_details;
import com.torsarel.bescom_css.Consumer.Model.Deposit_details;
import com.torsarel.bescom_css.Consumer.Model.PayDetails;
import com.torsarel.bescom_css.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses the drawer, navigationView, navHeader and toolbar fields it inherits from BaseActivty.
 */
public class Bill_Payment_Deposit_Comsumer extends BaseActivty {

    /**
     * getdata disables these four fields, so they only display values.
     */
    TextInputEditText txtAccountID,txtRRNumber,txtConsumerName,txtPermanentAddress;
    /**
     * Both fields hold "MM-yyyy" text written by the range picker, and that text is sent unchanged
     * as Frommonth and Tomonth.
     */
    TextInputEditText txtFromMonth,txtToMonth;
    /**
     * The Bill, Pay and Deposit buttons start disabled and are enabled by a load click that passes
     * validation and the connectivity check. Each response then shows or hides its own button
     * depending on whether rows came back.
     */
    Button btn_load,btn_bill,btn_pay,btn_deposit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The view is inflated without a parent so it can be added to the drawer at index 0,
        // making it the drawer's first child, its main content.
        View contentView = inflater.inflate(R.layout.activity_bill_payment_deposit_comsumer, null, false);
        // When the flag is false, the content goes into the inherited drawer and the matching
        // navigation item is highlighted. When it is true, the layout replaces the whole content
        // with its own toolbar and up arrow, and contentView goes unused.
        if (!GlobalVariables.camefromViewBill) {
            drawer.addView(contentView, 0);
            navigationView.setCheckedItem(R.id.nav_bill_pay_deposit);
            getSupportActionBar().setTitle("Bill / Payment / Deposit");
            navHeader = navigationView.getHeaderView(0);
        }
        else
        {
            setContentView(R.layout.activity_bill_payment_deposit_comsumer);

            // In the standalone branch this layout's toolbar is installed as the action bar before
            // getSupportActionBar sets the title and up arrow.
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("Bill / Payment / Deposit");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        txtToMonth = findViewById(R.id.txtToMonth);
        txtFromMonth = findViewById(R.id.txtFromMonth);
        txtAccountID = findViewById(R.id.txtAccountID);
        txtRRNumber = findViewById(R.id.txtRRNumber);
        txtConsumerName = findViewById(R.id.txtConsumerName);
        txtPermanentAddress = findViewById(R.id.txtPermanentAddress);
        btn_load = findViewById(R.id.btn_load);
        btn_bill =  findViewById(R.id.btn_bill);
        btn_pay = findViewById(R.id.btn_pay);
        btn_deposit= findViewById(R.id.btn_deposit);
        // The buttons stay disabled until a load starts, so the list screen can't be opened before
        // a range has been requested.
        btn_bill.setEnabled(false);
        btn_pay.setEnabled(false);
        btn_deposit.setEnabled(false);

        btn_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // From is checked before To, so each click shows at most one dialog. The picker
                // normally fills both fields together.
                if (txtFromMonth.getText().toString().isEmpty()
                )
                {
                    CustomDialog.showADBokdismiss(Bill_Payment_Deposit_Comsumer.this,GlobalVariables.AppName,"Please select From Date");
                }

                else if (txtToMonth.getText().toString().isEmpty()
                )
                {
                    CustomDialog.showADBokdismiss(Bill_Payment_Deposit_Comsumer.this,GlobalVariables.AppName,"Please select to Date");
                }
                else
                {
                    // The buttons are enabled before the requests go out. Tapping one before its
                    // response arrives opens the list with whatever its shared list held at that
                    // moment.
                    if (GlobalVariables.checkConnectivity(Bill_Payment_Deposit_Comsumer.this))
                    {
                        btn_bill.setEnabled(true);
                        btn_pay.setEnabled(true);
                        btn_deposit.setEnabled(true);
                        // The three requests are queued independently and may answer in any order.
                        // Each response touches only its own list and button.
                        LoadRecieptDtls();
                        LoadBilledDtls();
                        LoadDepositDtls();
                    }
                    else
                    {
                        CustomDialog.shownointernet(Bill_Payment_Deposit_Comsumer.this);
                    }
                }


            }
        });


        btn_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three buttons open the same list screen. The "type" extra, exactly "Bill",
                // "Pay" or "Deposit", selects which shared list that screen shows.
                Intent intent = new Intent(Bill_Payment_Deposit_Comsumer.this,Bill_Payment_Deposit_List.class);
                intent.putExtra("type","Bill");
                startActivity(intent);
            }
        });

        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Bill_Payment_Deposit_Comsumer.this,Bill_Payment_Deposit_List.class);
                intent.putExtra("type","Pay");
                startActivity(intent);
            }
        });

        btn_deposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Bill_Payment_Deposit_Comsumer.this,Bill_Payment_Deposit_List.class);
                intent.putExtra("type","Deposit");
                startActivity(intent);
            }
        });


        // DateValidatorPointBackward.now() disables every day after today, so neither end of the
        // range can lie in the future.
        final CalendarConstraints.Builder constraintsBuilderRange = new CalendarConstraints.Builder()
                .setValidator(DateValidatorPointBackward.now());
        MaterialDatePicker.Builder<androidx.core.util.Pair<Long, Long>> builder =
                MaterialDatePicker.Builder.dateRangePicker()
                .setCalendarConstraints(constraintsBuilderRange.build());

        builder.setTitleText("SELECT A DATE");
        MaterialDatePicker materialDatePicker = builder.build();



        materialDatePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener() {
            @Override
            public void onPositiveButtonClick(Object selection)
            {

                // The range selection is a Pair of Long millisecond values at UTC midnight, with
                // the start first. They are wrapped in Dates only so they can be formatted.
                Pair selectedDates = (Pair) materialDatePicker.getSelection();
                androidx.core.util.Pair<Date, Date> rangeDate = new androidx.core.util.Pair<>(new Date(((Long) selectedDates.first).longValue()),
                        new Date(((Long) selectedDates.second).longValue()));

                Date StartDate =  rangeDate.first;
                Date EndDate = rangeDate.second;


                // Formatting in UTC matches the picker's UTC-midnight values, so the month shown
                // is the month tapped whatever the device zone. The day is dropped, so picking the
                // 5th and the 28th of one month gives identical From and To text.
                SimpleDateFormat jsdf = new SimpleDateFormat("MM-yyyy");
                jsdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                txtFromMonth.setText(jsdf.format(StartDate));
                txtToMonth.setText(jsdf.format(EndDate));


            }
        });


        // Together these three calls keep the keyboard and typing away from the field, so the
        // picker opened on tap is the only way to set it.
        txtFromMonth.setFocusable(false);
        txtFromMonth.setKeyListener(null);
        txtFromMonth.setInputType(InputType.TYPE_NULL);
        txtFromMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same picker instance is shown again on every tap.
                materialDatePicker.show(getSupportFragmentManager(), "MATERIAL_DATE_PICKER");
            }
        });


        // The To field is disabled and is only written by the picker, together with the From
        // field.
        txtToMonth.setEnabled(false);




        // Runs after all views are bound, because getdata disables the account fields.
        getdata();

    }


    /**
     * Calls the shared getUserDetails helper, then disables the four account fields so the user
     * can't edit them on this screen.
     */
    private void getdata() {

       GlobalVariables.getUserDetails(this);

        txtAccountID.setEnabled(false);
        txtRRNumber.setEnabled(false);
        txtConsumerName.setEnabled(false);
        txtPermanentAddress.setEnabled(false);


    }



    /**
     * Posts the month range and account to the LoadBilledDtls endpoint. It rebuilds
     * GlobalVariables.Bill_details from the lstBilledDtls array as bill number, date and net
     * amount rows, and shows or hides btn_bill to match.
     */
    public  void  LoadBilledDtls()
    {
        try{

            CustomDialog.StartLoading(Bill_Payment_Deposit_Comsumer.this);


            String url = null;

            // Spaces in the joined URL are encoded as %20. replaceAll takes a regex, but a single
            // space matches only itself.
            url = (GlobalVariables.cons_URL+"LoadBilledDtls/").replaceAll(" ", "%20");

            Map<String, String> params = new LinkedHashMap<>();

            // The body holds the app version, the device identifier from GlobalVariables, both
            // month strings as displayed and the account id from GlobalVariables.ACC_ID.
            params.put("sversion", GlobalVariables.getVersionName(Bill_Payment_Deposit_Comsumer.this));
            params.put("simeino", GlobalVariables.getDeviceIMEI(Bill_Payment_Deposit_Comsumer.this));

            params.put("Frommonth", txtFromMonth.getText().toString());
            params.put("Tomonth", txtToMonth.getText().toString());
            params.put("sAccountID", GlobalVariables.ACC_ID);


            // A JSONObject body makes this a JSON POST. Volley delivers the listener callbacks on
            // the main thread, so they can change the buttons directly.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {


                                // Clearing first keeps rows from an earlier range out of the new
                                // result. If lstBilledDtls is missing, getJSONArray throws right
                                // after this, leaving the list empty and the catch closing the
                                // loader.
                                GlobalVariables.Bill_details.clear();

                                JSONArray jsonArray = response.getJSONArray("lstBilledDtls");



                                // An empty array hides the Bill button, so the bill list is
                                // reachable only when this response returned rows.
                                if (jsonArray.length() > 0)
                                {

                                    btn_bill.setVisibility(View.VISIBLE);

                                    for (int i=0;i<jsonArray.length();i++)
                                    {

                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        // Each row needs sBillno, sBillDate and sNetAmt. getString
                                        // throws on a missing key, which ends the loop and keeps
                                        // only the rows added before it.
                                        GlobalVariables.Bill_details.add(new Bill_details(jsonObject.getString("sBillno"),
                                                jsonObject.getString("sBillDate"), jsonObject.getString("sNetAmt")));

                                    }
                                }
                                else
                                {
                                    btn_bill.setVisibility(View.GONE);
                                }


                                CustomDialog.StopLoading();
                            } catch (Exception e) {
                                CustomDialog.StopLoading();
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        // On failure the loader closes and the error goes to the shared handler.
                        // Bill_details keeps its previous rows, because clear runs only on a
                        // successful response.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            //hide the progress dialog
                            CustomDialog.StopLoading();
                            GlobalVariables.handleVolleyError(error, Bill_Payment_Deposit_Comsumer.this);
                        }
                    }
            )
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();

                    // Volley calls getHeaders when the request is sent, so AuthorizationValue is
                    // read at send time, not when the request is built.
                    headers.put("Authorization", GlobalVariables.AuthorizationValue);
                    headers.put("Content-Type", "application/json");

                    return headers;
                }
            };
            GlobalVariables.volleyJsonObjectRequest(jsonObjectRequest);


// Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);

        } catch (Exception e) {
            // An error while building or queueing the request is only printed, and nothing is
            // shown to the user.
            e.printStackTrace();
        }
    }



    /**
     * Works like LoadBilledDtls but for payments. It refills GlobalVariables.consumer_Bill_pay
     * with receipt number, receipt date and amount rows, and toggles btn_pay.
     */
    public  void  LoadRecieptDtls()
    {
        try{

            CustomDialog.StartLoading(Bill_Payment_Deposit_Comsumer.this);


            String url = null;

            url = (GlobalVariables.cons_URL+"LoadRecieptDtls/").replaceAll(" ", "%20");

            Map<String, String> params = new LinkedHashMap<>();

            params.put("sversion", GlobalVariables.getVersionName(Bill_Payment_Deposit_Comsumer.this));
            params.put("simeino", GlobalVariables.getDeviceIMEI(Bill_Payment_Deposit_Comsumer.this));

            params.put("Frommonth", txtFromMonth.getText().toString());
            params.put("Tomonth", txtToMonth.getText().toString());
            params.put("sAccountID", GlobalVariables.ACC_ID);


            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {


                                GlobalVariables.consumer_Bill_pay.clear();

                                // Payment rows are read from an array named lstBilledDtls, the
                                // same key the bill response is read from.
                                JSONArray jsonArray = response.getJSONArray("lstBilledDtls");



                                if (jsonArray.length() > 0)
                                {

                                    btn_pay.setVisibility(View.VISIBLE);

                                    for (int i=0;i<jsonArray.length();i++)
                                    {

                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        // Each row needs sReceiptno_c, sReceiptdate_c and sclamt.
                                        // A missing key throws, ending the loop with only the
                                        // earlier rows kept.
                                        GlobalVariables.consumer_Bill_pay.add(new PayDetails(jsonObject.getString("sReceiptno_c"),
                                                jsonObject.getString("sReceiptdate_c"), jsonObject.getString("sclamt")));

                                    }
                                }
                                else
                                {
                                    // No payment rows hides the Pay button, so the payment list is
                                    // only opened when it has content.
                                    btn_pay.setVisibility(View.GONE);
                                }


                                CustomDialog.StopLoading();
                            } catch (Exception e) {
                                CustomDialog.StopLoading();
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        // A failed request hides the dialog and is reported; the payment list keeps
                        // what it held before.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            //hide the progress dialog
                            CustomDialog.StopLoading();
                            GlobalVariables.handleVolleyError(error, Bill_Payment_Deposit_Comsumer.this);
                        }
                    }
            )
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();

                    headers.put("Authorization", GlobalVariables.AuthorizationValue);
                    headers.put("Content-Type", "application/json");

                    return headers;
                }
            };
            GlobalVariables.volleyJsonObjectRequest(jsonObjectRequest);


// Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Works like LoadBilledDtls but for deposits. It refills GlobalVariables.consumer_Bill_deposit
     * with four-field rows and toggles btn_deposit.
     */
    public  void  LoadDepositDtls()
    {
        try{

            CustomDialog.StartLoading(Bill_Payment_Deposit_Comsumer.this);


            String url = null;

            url = (GlobalVariables.cons_URL+"LoadDepositDtls/").replaceAll(" ", "%20");

            Map<String, String> params = new LinkedHashMap<>();

            params.put("sversion", GlobalVariables.getVersionName(Bill_Payment_Deposit_Comsumer.this));
            params.put("simeino", GlobalVariables.getDeviceIMEI(Bill_Payment_Deposit_Comsumer.this));

            params.put("Frommonth", txtFromMonth.getText().toString());
            params.put("Tomonth", txtToMonth.getText().toString());
            params.put("sAccountID", GlobalVariables.ACC_ID);


            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {


                                GlobalVariables.consumer_Bill_deposit.clear();

                                JSONArray jsonArray = response.getJSONArray("lstBilledDtls");



                                if (jsonArray.length() > 0)
                                {

                                    btn_deposit.setVisibility(View.VISIBLE);

                                    for (int i=0;i<jsonArray.length();i++)
                                    {

                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        // Deposit_details takes account head, receipt number,
                                        // receipt date and amount, in that order. A missing key
                                        // throws and stops the loop early.
                                        GlobalVariables.consumer_Bill_deposit.add(new Deposit_details(jsonObject.getString("sAcchead"),
                                                jsonObject.getString("sReceiptno_d"), jsonObject.getString("sReceiptdate_d"),jsonObject.getString("sdpamt")));

                                    }
                                }
                                else
                                {
                                    // No deposit rows hides the Deposit button.
                                    btn_deposit.setVisibility(View.GONE);
                                }


                                CustomDialog.StopLoading();
                            } catch (Exception e) {
                                CustomDialog.StopLoading();
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        // A failed request hides the dialog and is reported; the deposit list keeps
                        // what it held before.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            //hide the progress dialog
                            CustomDialog.StopLoading();
                            GlobalVariables.handleVolleyError(error, Bill_Payment_Deposit_Comsumer.this);
                        }
                    }
            )
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();

                    headers.put("Authorization", GlobalVariables.AuthorizationValue);
                    headers.put("Content-Type", "application/json");

                    return headers;
                }
            };
            GlobalVariables.volleyJsonObjectRequest(jsonObjectRequest);


// Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The up arrow goes through onBackPressed, so it follows the same flag-based exit as the
        // back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {


        // The flag is reset before finishing, so the next time this screen opens it is embedded in
        // the drawer again. finish returns to whichever screen started it.
        if (GlobalVariables.camefromViewBill)
        {
            GlobalVariables.camefromViewBill=false;
            finish();
        }
        else {
            // On the drawer path, back always opens the dashboard and closes this screen, rather
            // than returning to whatever lay below.
            Intent startMain = new Intent(Bill_Payment_Deposit_Comsumer.this, Dashboard_Consumer.class);
            startActivity(startMain);
            finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Hides the soft keyboard on every resume, including a return from the list screen.
        GlobalVariables.hideSoftKeyboard(Bill_Payment_Deposit_Comsumer.this);
    }


}
