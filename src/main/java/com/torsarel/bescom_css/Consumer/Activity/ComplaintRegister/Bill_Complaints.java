/*
 * Lets a consumer register a bill complaint and look at earlier complaints. onCreate inflates the
 * form into the drawer that BaseActivty supplies and locks the consumer fields. When online, it
 * also posts a FetchComplaintDtls request whose response refills the shared
 * GlobalVariables.Complaints_List, which the history dialog later reads. The register button runs
 * a connectivity check, then validation, then posts SavingComplaintRequest. Both requests start
 * the loading dialog, POST a JSON body with an Authorization header through the AppController
 * queue, and stop the loading dialog in the response, catch and error paths.
 */
package com.torsarel.bescom_css.Consumer.Activity.ComplaintRegister;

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

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.torsarel.bescom_css.App.AppController;
import com.torsarel.bescom_css.App.CustomDialog;
import com.torsarel.bescom_css.App.GlobalVariables;
import com.torsarel.bescom_css.Consumer.Activity.Dashboard_Consumer;
import com.torsarel.bescom_css.Consumer.BaseActivty;
import com.torsarel.bescom_css.Consumer.Model.Complaints;
import com.torsarel.bescom_css.Consumer.adpater.adapeter_Complaints;
import com.torsarel.bescom_css.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Bill_Complaints extends BaseActivty {


    TextInputEditText txtBillNumber;
    MaterialAutoCompleteTextView txtModeOfCommunication;
    TextInputEditText txtAccountID, txtRRNumber, txtConsumerName, txtPermanentAddress, txtDescription;
    Button btn_reg, btn_view_history;
    /**
     * Fixed choices SMS, Email and Phone; the exact strings matter because SavingComplaintRequest
     * maps them to server codes by string equality.
     */
    ArrayList<String> ModeOfCommunication;
    ArrayAdapter<String> adapter_ModeOfCommunication;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_bill_complaints, null, false);
        // Index 0 makes the inflated screen the drawer's first child, so it is drawn beneath any
        // children the base activity already added.
        drawer.addView(contentView, 0);

        navigationView.setCheckedItem(R.id.nav_Bill_Complaints);
        getSupportActionBar().setTitle("Complaints");

        navHeader = navigationView.getHeaderView(0);

        txtAccountID = findViewById(R.id.txtAccountID);
        txtRRNumber = findViewById(R.id.txtRRNumber);
        txtConsumerName = findViewById(R.id.txtConsumerName);
        txtPermanentAddress = findViewById(R.id.txtPermanentAddress);


        btn_reg = findViewById(R.id.btn_reg);
        btn_view_history = findViewById(R.id.btn_view_history);

        txtBillNumber = findViewById(R.id.txtBillNumber);
        txtDescription = findViewById(R.id.txtDescription);

        // Starts the history fetch before the mode picker is built; Volley delivers the response
        // later on the main thread, so it cannot arrive before onCreate returns.
        addthedata();

        txtModeOfCommunication = findViewById(R.id.txtModeOfCommunication);
        ModeOfCommunication = new ArrayList<String>();
        ModeOfCommunication.add("SMS");
        ModeOfCommunication.add("Email");
        ModeOfCommunication.add("Phone");

        adapter_ModeOfCommunication = new ArrayAdapter<String>(Bill_Complaints.this, android.R.layout.simple_list_item_1, ModeOfCommunication);
        GlobalVariables.setautoCompltetxt(txtModeOfCommunication, adapter_ModeOfCommunication, Bill_Complaints.this);
        txtModeOfCommunication.setThreshold(1);
        txtModeOfCommunication.setAdapter(adapter_ModeOfCommunication);
        // TYPE_NULL keeps the soft keyboard from typing into the field, so its value is set by
        // picking a drop-down entry.
        txtModeOfCommunication.setInputType(InputType.TYPE_NULL);
        // Returning true consumes every touch event, so the view never handles it itself; each
        // event, down, move or up, reopens the list and hides the keyboard.
        txtModeOfCommunication.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                txtModeOfCommunication.showDropDown();
                GlobalVariables.hideSoftKeyboard(Bill_Complaints.this);
                return true;
            }
        });
        btn_view_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallDialog();
            }
        });

        btn_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before validation, so an offline tap shows the
                // no-internet dialog even when the form is empty, and nothing is sent.
                if (GlobalVariables.checkConnectivity(Bill_Complaints.this)) {
                    if (validation()) {
                        SavingComplaintRequest();
                    }
                } else
                    CustomDialog.shownointernet(Bill_Complaints.this);
            }
        });
    }


    /**
     * Checks bill number, then description, then mode, stopping at the first empty one with a
     * dialog and focus on that field. Text is compared as typed, without trimming, against the
     * empty string.
     */
    private boolean validation() {

        if (txtBillNumber.getText().toString().equals("")) {
            CustomDialog.showADBokdismiss(Bill_Complaints.this, GlobalVariables.AppName,
                    "Please enter Bill Number");
            txtBillNumber.requestFocus();
            return false;
        } else if (txtDescription.getText().toString().equals("")) {
            CustomDialog.showADBokdismiss(Bill_Complaints.this, GlobalVariables.AppName,
                    "Please enter Description");
            txtDescription.requestFocus();
            return false;

        } else if (txtModeOfCommunication.getText().toString().equals("")) {
            CustomDialog.showADBokdismiss(Bill_Complaints.this, GlobalVariables.AppName,
                    "Please Select Mode of Communication");
            txtModeOfCommunication.requestFocus();
            return false;
        }
        return true;
    }


    /**
     * Builds the history popup from GlobalVariables.Complaints_List as FetchComplaintDtls left it;
     * it fetches nothing itself, and each tap makes a new dialog and adapter.
     */
    private void CallDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Bill_Complaints.this);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.layout_list, null);
        dialogBuilder.setView(dialogView);
        AlertDialog alertDialog = dialogBuilder.create();
        TextView lbltitle = dialogView.findViewById(R.id.listtitle);
        TextView tv_noData = dialogView.findViewById(R.id.tv_noData);

        lbltitle.setText("Complaint History");

        LinearLayout Linear = dialogView.findViewById(R.id.LinearRecyclerView);
        RecyclerView rv_popuplist = dialogView.findViewById(R.id.consumer_recycler);
        rv_popuplist.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(Linear.getContext(), RecyclerView.VERTICAL, false);
        rv_popuplist.setLayoutManager(layoutManager);
        rv_popuplist.setItemAnimator(new DefaultItemAnimator());
        // The adapter is handed the shared list, so the rows shown depend on the most recent
        // FetchComplaintDtls response handled before this tap.
        RecyclerView.Adapter adapter_Complaints = new adapeter_Complaints(GlobalVariables.Complaints_List, Bill_Complaints.this);
        rv_popuplist.setAdapter(adapter_Complaints);

        // The no-data label depends on the list size when the dialog opens; for example, a tap
        // before the fetch response arrives finds an empty list and shows the label.
        if (GlobalVariables.Complaints_List.size() == 0)
            tv_noData.setVisibility(View.VISIBLE);
        alertDialog.show();
    }

    /**
     * Refreshes the shared user details and disables the RR number, name and address fields so
     * they cannot be edited. It then starts the history fetch, or shows the no-internet dialog
     * when offline.
     */
    private void addthedata() {
        GlobalVariables.getUserDetails(this);
        txtRRNumber.setEnabled(false);
        txtConsumerName.setEnabled(false);
        txtPermanentAddress.setEnabled(false);


        if (GlobalVariables.checkConnectivity(this))
            FetchComplaintDtls();
        else
            CustomDialog.shownointernet(this);

    }


    @Override
    protected void onResume() {
        super.onResume();
        GlobalVariables.hideSoftKeyboard(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // On every back press the dashboard is started after the base back handling runs.
        startActivity(new Intent(this, Dashboard_Consumer.class));
    }


    /**
     * Posts version, device id and account id. On success it replaces the contents of
     * GlobalVariables.Complaints_List with one Complaints per entry of lstComplaints. Exceptions
     * thrown while building the request are printed and no request is queued.
     */
    public void FetchComplaintDtls() {
        try {
            CustomDialog.StartLoading(Bill_Complaints.this);

            String url = GlobalVariables.cons_URL + "FetchComplaintDtls/";
            // Encodes spaces in the base URL as %20; no other characters are escaped.
            url = url.replaceAll(" ", "%20");

            Map<String, String> jsonParams = new LinkedHashMap<String, String>();
            jsonParams.put("sversion", GlobalVariables.getVersionName(this));
            jsonParams.put("simeino", GlobalVariables.getDeviceIMEI(this));
            jsonParams.put("sAccountID", GlobalVariables.ACC_ID);

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    new JSONObject(jsonParams),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The list is cleared before parsing. A response without
                                // lstComplaints makes getJSONArray throw, which leaves the list
                                // empty rather than stale, and the catch only stops the loading
                                // dialog.
                                GlobalVariables.Complaints_List.clear();
                                JSONArray lstComplaintsArry = response.getJSONArray("lstComplaints");
                                for (int i = 0; i < lstComplaintsArry.length(); i++) {
                                    JSONObject jsonObject = lstComplaintsArry.getJSONObject(i);
                                    // Each entry must hold sBillNumber, sRequestDate and sStatus.
                                    // getString throws on a missing key, so with three entries
                                    // where the second lacks sStatus, the list ends with just the
                                    // first complaint.
                                    Complaints complaint =
                                            new Complaints(
                                                    jsonObject.getString("sBillNumber"),
                                                    jsonObject.getString("sRequestDate"),
                                                    jsonObject.getString("sStatus")
                                            );

                                    GlobalVariables.Complaints_List.add(complaint);
                                }
                                // StopLoading runs on both the success and the catch path, so the
                                // spinner closes either way.
                                CustomDialog.StopLoading();
                            } catch (Exception e) {
                                CustomDialog.StopLoading();
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CustomDialog.StopLoading();
                    // Network and HTTP errors go to the shared handler after the spinner stops;
                    // the list keeps what it held, since it is cleared only in onResponse.
                    GlobalVariables.handleVolleyError(error, Bill_Complaints.this);
                }
            }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", GlobalVariables.AuthorizationValue);
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            GlobalVariables.volleyJsonObjectRequest(jsonObjReq);
            // Queued on the app-wide Volley queue; the call returns at once and a callback runs
            // later on the main thread.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Converts the chosen mode to its code, then posts bill number, description, mode, a fixed
     * complaint type and the user id. For example, choosing Email with bill 12345 sends sModeType
     * 2 and sBillNumber 12345. The response's sStatus decides which dialog appears.
     */
    public void SavingComplaintRequest() {
        try {
            // Mode codes sent to the server: 1 = SMS, 2 = Email, 3 = Phone, 0 = none
            String sModeType = "0";
            // The match is exact and case-sensitive. Any other text leaves the code at 0, though
            // validation rejects empty text before this runs.
            if (txtModeOfCommunication.getText().toString().equals("SMS"))
                sModeType = "1";
            else if (txtModeOfCommunication.getText().toString().equals("Email"))
                sModeType = "2";
            else if (txtModeOfCommunication.getText().toString().equals("Phone"))
                sModeType = "3";

            CustomDialog.StartLoading(Bill_Complaints.this);
            String url = GlobalVariables.cons_URL + "SavingComplaintRequest/";
            url = url.replaceAll(" ", "%20");

            Map<String, String> jsonParams = new LinkedHashMap<String, String>();
            jsonParams.put("sversion", GlobalVariables.getVersionName(this));
            jsonParams.put("simeino", GlobalVariables.getDeviceIMEI(this));

            jsonParams.put("sAccountID", GlobalVariables.ACC_ID);
            jsonParams.put("sBillNumber", txtBillNumber.getText().toString());
            jsonParams.put("sDescription", txtDescription.getText().toString());

            jsonParams.put("sModeType", sModeType);
            // Complaint type is fixed at 1 for every request sent from this screen.
            jsonParams.put("sComplaintType", "1");
            // sEntryAuth carries the logged-in user id held in GlobalVariables.
            jsonParams.put("sEntryAuth", GlobalVariables.USR_ID);
            System.out.println("jsonParams" + jsonParams);


            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    new JSONObject(jsonParams),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String sStatus = response.getString("sStatus");
                                String sMessage = response.getString("sMessage");

                                // Status 1 shows the server message and moves to the dashboard.
                                // Any other status shows it in a dismiss-only dialog, leaving the
                                // form filled so it can be corrected and sent again.
                                if (sStatus.equals("1"))
                                    CustomDialog.showADBok_redirect(Bill_Complaints.this, "Complaints", sMessage, Dashboard_Consumer.class);
                                else
                                    CustomDialog.showADBokdismiss(Bill_Complaints.this, "Complaints", sMessage);
                                CustomDialog.StopLoading();
                            } catch (Exception e) {
                                CustomDialog.StopLoading();
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CustomDialog.StopLoading();
                    GlobalVariables.handleVolleyError(error, Bill_Complaints.this);

                }
            }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", GlobalVariables.AuthorizationValue);
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            GlobalVariables.volleyJsonObjectRequest(jsonObjReq);
            AppController.getInstance().addToRequestQueue(jsonObjReq);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
