/*
 * Lets a consumer ask for an account statement over a month range and see their earlier statement
 * requests. onCreate adds the form to the drawer, makes the month fields picker-only and the mode
 * field dropdown-only, then calls FetchStatementDet, which loads the history into the shared
 * GlobalVariables.consumer_Req_data list that CallDialog later shows. The save button checks
 * connectivity and that every field is filled before SavingRequestStatement posts the range, the
 * description and a numeric mode code. Both posts send a JSON body with the Authorization header
 * from GlobalVariables, and they stop the loading dialog on success, on a parse failure and on a
 * network error.
 */
package com.torsarel.bescom_css.Consumer.Activity.service_request;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.torsarel.bescom_css.App.AppController;
import com.torsarel.bescom_css.App.CustomDialog;
import com.torsarel.bescom_css.App.GlobalVariables;
import com.torsarel.bescom_css.Consumer.Activity.Dashboard_Consumer;
import com.torsarel.bescom_css.Consumer.BaseActivty;
import com.torsarel.bescom_css.Consumer.Model.Request_data;
import com.torsarel.bescom_css.Consumer.adpater.adapter_request_data;
import com.torsarel.bescom_css.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatementRequest extends BaseActivty {
    TextInputEditText txtRRNumber, txtAccountID, txtDescription, txtConsumerName, txtPermanentAddress;
    MaterialAutoCompleteTextView txtModeOfCommunication;
    TextInputEditText txtFromMonth, txtToMonth;
    /**
     * Holds the three fixed mode labels; SavingRequestStatement maps these exact strings to codes,
     * so renaming one here needs the same change there.
     */
    ArrayList<String> ModeOfCommunication;
    Button btnSave, btn_view_history;
    ArrayAdapter<String> adapter_ModeOfCommunication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View child = inflater.inflate(R.layout.activity_statementrequest, null, false);
        // The form is inflated without a parent and inserted as the first child of drawer, which
        // BaseActivty supplies, so the navigation views come from the base class.
        drawer.addView(child, 0);
        navigationView.setCheckedItem(R.id.nav_StatementRequest);
        getSupportActionBar().setTitle("Statement Request");
        navHeader = navigationView.getHeaderView(0);
        txtToMonth = findViewById(R.id.txtToMonth);
        btn_view_history = findViewById(R.id.btn_view_history);
        txtFromMonth = findViewById(R.id.txtFromMonth);
        btnSave = findViewById(R.id.btnSave);
        txtDescription = findViewById(R.id.txtDescription);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GlobalVariables.checkConnectivity(StatementRequest.this)) {
                    // A month field counts as unpicked while its text still equals this exact
                    // placeholder string; picked values have the MM-yyyy shape. The checks run in
                    // order (from, to, mode, description), so only the first missing item is
                    // reported.
                    if (txtFromMonth.getText().toString().equals("From Date")) {
                        CustomDialog.showADBokdismiss(StatementRequest.this, GlobalVariables.AppName, "Please Select From date");
                    } else if (txtToMonth.getText().toString().equals("To Date")) {
                        CustomDialog.showADBokdismiss(StatementRequest.this, GlobalVariables.AppName, "Please Select TO date");
                    } else if (txtModeOfCommunication.getText().toString().equals("")) {
                        CustomDialog.showADBokdismiss(StatementRequest.this, GlobalVariables.AppName, "Please Select Mode of Communication");
                    } else if (txtDescription.getText().toString().equals("")) {
                        CustomDialog.showADBokdismiss(StatementRequest.this, GlobalVariables.AppName, "Please Enter the Description");
                    } else {
                        SavingRequestStatement();
                    }
                } else {
                    CustomDialog.shownointernet(StatementRequest.this);
                }
            }
        });

        // The null input type turns off text entry, so the month values can only come from the
        // picker.
        txtFromMonth.setInputType(InputType.TYPE_NULL);
        txtToMonth.setInputType(InputType.TYPE_NULL);

        // One range picker fills both the from and to fields; only past dates are allowed
        CalendarConstraints.Builder calendarConstraintBuilder = new CalendarConstraints.Builder().setValidator(DateValidatorPointBackward.now());
        MaterialDatePicker.Builder<Pair<Long, Long>> builder = MaterialDatePicker.Builder.dateRangePicker().setCalendarConstraints(calendarConstraintBuilder.build());
        builder.setTitleText("SELECT A DATE");

        // Built once here and shared by both month fields' click listeners, so either field opens
        // the same range picker and one confirm fills both fields.
        final MaterialDatePicker materialDatePicker = builder.build();
        materialDatePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener() {
            @Override
            public void onPositiveButtonClick(Object selection) {

                // Both ends of the selection are epoch milliseconds, which are wrapped as Date
                // values only so they can be formatted.
                Pair<Long, Long> selectedDates = (Pair<Long, Long>) materialDatePicker.getSelection();
                final Pair<Date, Date> rangeDate = new Pair<>(new Date(selectedDates.first), new Date(selectedDates.second));

                Date startDate = rangeDate.first;
                Date endDate = rangeDate.second;

                // Only month and year are kept. A range from the 20th of March to the 9th of April
                // of one year gives 03-<year> and 04-<year>, and a range inside one month writes
                // the same text to both fields.
                SimpleDateFormat sdf_new = new SimpleDateFormat("MM-yyyy");
                // The picker's days are UTC midnights, so they are read in UTC.
                sdf_new.setTimeZone(TimeZone.getTimeZone("UTC"));
                txtFromMonth.setText(sdf_new.format(startDate));
                txtToMonth.setText(sdf_new.format(endDate));

            }
        });

        // With no focus and no key listener, a tap only opens the picker and the field never shows
        // a cursor or the keyboard.
        txtFromMonth.setFocusable(false);
        txtFromMonth.setKeyListener(null);
        txtFromMonth.setInputType(InputType.TYPE_NULL);
        txtFromMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                materialDatePicker.show(getSupportFragmentManager(), "MATERIAL_DATE_PICKER");
            }
        });
        txtToMonth.setFocusable(false);
        txtToMonth.setKeyListener(null);
        txtToMonth.setInputType(InputType.TYPE_NULL);
        txtToMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                materialDatePicker.show(getSupportFragmentManager(), "MATERIAL_DATE_PICKER");
            }
        });

        // These views are looked up before addthedata, which disables three of them; calling it
        // earlier would hit null views.
        txtAccountID = findViewById(R.id.txtAccountID);
        txtRRNumber = findViewById(R.id.txtRRNumber);
        txtConsumerName = findViewById(R.id.txtConsumerName);
        txtPermanentAddress = findViewById(R.id.txtPermanentAddress);

        addthedata();
        // The history load sends GlobalVariables.ACC_ID and runs once per onCreate, so the history
        // dialog shows the list as this fetch left it.
        if (GlobalVariables.checkConnectivity(this)) {
            FetchStatementDet();
        } else {
            CustomDialog.shownointernet(this);
        }

        ModeOfCommunication = new ArrayList<>();
        ModeOfCommunication.add("SMS");
        ModeOfCommunication.add("Email");
        ModeOfCommunication.add("Phone");

        txtModeOfCommunication = findViewById(R.id.txtModeOfCommunication);
        // Mode choices come only from this three-item adapter; a threshold of 1 and the null input
        // type turn the field into a pick-list.
        adapter_ModeOfCommunication = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ModeOfCommunication);
        GlobalVariables.setautoCompltetxt(txtModeOfCommunication, adapter_ModeOfCommunication, this);
        txtModeOfCommunication.setThreshold(1);
        txtModeOfCommunication.setAdapter(adapter_ModeOfCommunication);
        txtModeOfCommunication.setInputType(InputType.TYPE_NULL);
        // Returning true consumes every touch, so the field never takes focus or raises the
        // keyboard; each touch only opens the list and hides any keyboard already showing.
        txtModeOfCommunication.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                txtModeOfCommunication.showDropDown();
                GlobalVariables.hideSoftKeyboard(StatementRequest.this);
                return true;
            }
        });

        btn_view_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallDialog();
            }
        });

    }

    /**
     * Builds a new dialog on each tap. The adapter receives the shared consumer_Req_data list
     * itself, so whatever the list holds at that moment is what gets listed.
     */
    private void CallDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(StatementRequest.this);
        @SuppressLint("InflateParams") LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.layout_list, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog consumer_data_dialog = dialogBuilder.create();
        TextView listtitle = dialogView.findViewById(R.id.listtitle);
        TextView tv_noData = dialogView.findViewById(R.id.tv_noData);
        listtitle.setText("Statement History");
        LinearLayout LinearRecyclerView = dialogView.findViewById(R.id.LinearRecyclerView);

        RecyclerView rv_data = dialogView.findViewById(R.id.consumer_recycler);
        rv_data.setHasFixedSize(true);
        rv_data.setLayoutManager(new LinearLayoutManager(LinearRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
        rv_data.setItemAnimator(new DefaultItemAnimator());
        rv_data.setAdapter(new adapter_request_data(GlobalVariables.consumer_Req_data, this));

        // With an empty list the no-data label is made visible; otherwise its visibility is left
        // as the layout sets it.
        if (GlobalVariables.consumer_Req_data.size() == 0) {
           tv_noData.setVisibility(View.VISIBLE);
        }
        consumer_data_dialog.show();
    }

    /**
     * Calls GlobalVariables.getUserDetails with this activity, then locks the RR number, name and
     * address fields against editing; it sets no text on them itself.
     */
    private void addthedata() {
        GlobalVariables.getUserDetails(this);
        txtRRNumber.setEnabled(false);
        txtConsumerName.setEnabled(false);
        txtPermanentAddress.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GlobalVariables.hideSoftKeyboard(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, Dashboard_Consumer is started explicitly.
        startActivity(new Intent(this, Dashboard_Consumer.class));
    }

    /**
     * Posts the version, device ID and account ID to FetchStatementDet, then refills
     * GlobalVariables.consumer_Req_data, which the history dialog shows, from the lstComplaints
     * array of the reply.
     */
    public void FetchStatementDet() {
        try {
            CustomDialog.StartLoading(StatementRequest.this);
            // The endpoint is cons_URL plus the method name and a trailing slash; any spaces in
            // the result are encoded as %20.
            String url = GlobalVariables.cons_URL + "FetchStatementDet" + "/";
            url = url.replaceAll(" ", "%20");

            // LinkedHashMap keeps insertion order, so the logged JSON lists the keys in this
            // order; the request body is built separately from the same map by new
            // JSONObject(params).
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("sversion", GlobalVariables.getVersionName(StatementRequest.this));
            params.put("simeino", GlobalVariables.getDeviceIMEI(StatementRequest.this));
            params.put("sAccountID", GlobalVariables.ACC_ID);

            Gson gson = new Gson();
            String json = gson.toJson(params);
            System.out.println("FetchStatementDet : " + json);

            JsonObjectRequest req_FetchStatementDet = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {

                        // The shared list is cleared before parsing, so a reply that lacks
                        // lstComplaints, or an entry that lacks one of the three keys, leaves it
                        // empty or holding only the entries read before the failure.
                        GlobalVariables.consumer_Req_data.clear();

                        JSONArray array = response.getJSONArray("lstComplaints");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jobj_in = array.getJSONObject(i);
                            // Each entry passes bill number, request date and status to
                            // Request_data in that order.
                            GlobalVariables.consumer_Req_data.add(new Request_data(jobj_in.getString("sBillNumber"), jobj_in.getString("sRequestDate"), jobj_in.getString("sStatus")));

                        }
                        CustomDialog.StopLoading();
                    } catch (Exception ex) {
                        // The loading dialog is also stopped on a parse failure, so a malformed
                        // reply does not leave it on screen.
                        CustomDialog.StopLoading();
                        ex.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP failures end here: the loader closes and
                    // GlobalVariables.handleVolleyError receives the error along with this
                    // activity.
                    CustomDialog.StopLoading();
                    GlobalVariables.handleVolleyError(error, StatementRequest.this);
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("Authorization", GlobalVariables.AuthorizationValue);
                    map.put("Content-Type", "application/json");
                    return map;
                }
            };
            GlobalVariables.volleyJsonObjectRequest(req_FetchStatementDet);
            AppController.getInstance().addToRequestQueue(req_FetchStatementDet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the save button only after validation. It maps the mode label to a code, posts
     * the form with USR_ID as sEntryAuth, and on reply either leaves for the dashboard or keeps
     * the form open.
     */
    public void SavingRequestStatement() {
        try {
            // Mode code sent to the service: 1 SMS, 2 Email, 3 Phone, 0 none
            String sModeType = "0";
            if (txtModeOfCommunication.getText().toString().equals("SMS")) {
                sModeType = "1";
            } else if (txtModeOfCommunication.getText().toString().equals("Email")) {
                sModeType = "2";
            } else if (txtModeOfCommunication.getText().toString().equals("Phone")) {
                sModeType = "3";
            }

            CustomDialog.StartLoading(StatementRequest.this);
            String url = GlobalVariables.cons_URL + "SavingRequestStatement" + "/";
            url = url.replaceAll(" ", "%20");

            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("sversion", GlobalVariables.getVersionName(StatementRequest.this));
            params.put("simeino", GlobalVariables.getDeviceIMEI(StatementRequest.this));
            params.put("sAccountID", GlobalVariables.ACC_ID);
            // The dates are sent as the MM-yyyy text the picker wrote, for example 03-<year>, not
            // as full dates.
            params.put("sFromDate", txtFromMonth.getText().toString());
            params.put("sToDate", txtToMonth.getText().toString());
            params.put("sDescription", txtDescription.getText().toString());
            params.put("sModeType", sModeType);
            params.put("sEntryAuth", GlobalVariables.USR_ID);

            Gson gson = new Gson();
            String json = gson.toJson(params);
            System.out.println("SavingRequestStatement/ " + json);

            JsonObjectRequest req_SavingRequestStatement = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {

                        String status = response.getString("sStatus");
                        String sMessage = response.getString("sMessage");
                        // A status text of "1" passes the message to showADBok_redirect with
                        // Dashboard_Consumer as the target. Any other value uses showADBokdismiss,
                        // so the user stays on the filled form and can correct it.
                        if (status.equals("1")) {
                            CustomDialog.showADBok_redirect(StatementRequest.this, GlobalVariables.AppName, sMessage, Dashboard_Consumer.class);
                        } else {
                            CustomDialog.showADBokdismiss(StatementRequest.this, GlobalVariables.AppName, sMessage);
                        }
                        CustomDialog.StopLoading();
                    } catch (Exception ex) {
                        CustomDialog.StopLoading();
                        ex.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CustomDialog.StopLoading();
                    GlobalVariables.handleVolleyError(error, StatementRequest.this);
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("Authorization", GlobalVariables.AuthorizationValue);
                    map.put("Content-Type", "application/json");
                    return map;
                }
            };
            GlobalVariables.volleyJsonObjectRequest(req_SavingRequestStatement);
            AppController.getInstance().addToRequestQueue(req_SavingRequestStatement);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
