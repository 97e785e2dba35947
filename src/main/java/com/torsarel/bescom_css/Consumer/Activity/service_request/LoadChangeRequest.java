/*
 * Lets a consumer see the current connected load and request a new one. onCreate inflates the form
 * into the BaseActivty drawer, queues a FetchLoadDetls request when online, and then fills the
 * consumer fields from GlobalVariables. A fetch with status 1 writes the current kWh, HP and
 * request status into three labels; any other status shows the server message and returns to the
 * dashboard. Save runs a connectivity check, then validation, then posts SavingLoadRequest with
 * the trimmed new values. Each parsed save response leads back to the dashboard.
 */
package com.torsarel.bescom_css.Consumer.Activity.service_request;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.torsarel.bescom_css.App.AppController;
import com.torsarel.bescom_css.App.CustomDialog;
import com.torsarel.bescom_css.App.GlobalVariables;
import com.torsarel.bescom_css.Consumer.Activity.Dashboard_Consumer;
import com.torsarel.bescom_css.Consumer.BaseActivty;
import com.torsarel.bescom_css.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoadChangeRequest extends BaseActivty {

    TextInputEditText txtAccountID, txtRRNumber, txtConsumerName, txtPermanentAddress;

    /**
     * Read-only labels for the current load in kWh and HP and for the load request status, filled
     * by getLoadData.
     */
    TextView lblKwH,lblhp,lbl_status;
    /**
     * Inputs for the requested load and the reason; their trimmed text is what validation checks
     * and saveLoadData sends.
     */
    TextInputEditText txtloadKHW,txtLoadhp,txtreason ;
    Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_load_change_request, null, false);
        // Index 0 makes the inflated screen the drawer's first child, beneath children the base
        // activity already added.
        drawer.addView(contentView, 0);
        navigationView.setCheckedItem(R.id.nav_load_change);
        getSupportActionBar().setTitle("Load Change");

        navHeader = navigationView.getHeaderView(0);

        txtAccountID = findViewById(R.id.txtAccountID);
        txtRRNumber = findViewById(R.id.txtRRNumber);
        txtConsumerName = findViewById(R.id.txtConsumerName);
        txtPermanentAddress = findViewById(R.id.txtPermanentAddress);


        lblKwH = findViewById(R.id.lblKwH);
        lblhp = findViewById(R.id.lblhp);
        lbl_status = findViewById(R.id.lbl_status);

        txtloadKHW = findViewById(R.id.txtloadKHW);
        txtLoadhp = findViewById(R.id.txtLoadhp);
        txtreason = findViewById(R.id.txtreason);
        btnSave =findViewById(R.id.btnSave);


        // The load fetch is queued before the consumer fields are filled; its response is handled
        // later on the main thread.
        if (GlobalVariables.checkConnectivity(LoadChangeRequest.this)) {
            getLoadData();
        } else {
            CustomDialog.shownointernet(LoadChangeRequest.this);
        }

            // Runs in both branches, so the consumer fields are filled even when offline.
            addthedata();


        // Save goes through a connectivity check, then validation, then saveLoadData; offline taps
        // show the no-internet dialog and nothing is sent.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalVariables.checkConnectivity(LoadChangeRequest.this)) {
                    if (GlobalVariables.checkConnectivity(LoadChangeRequest.this)) {
                        if (validation()){
                            saveLoadData();
                        }
                    } else
                        CustomDialog.shownointernet(LoadChangeRequest.this);
                } else
                    CustomDialog.shownointernet(LoadChangeRequest.this);
            }
        });



    }



    /**
     * Checks run in screen order, and the first empty field stops the check. The check uses
     * trimmed text, as saveLoadData sends it.
     */
    private boolean validation() {

         if (txtloadKHW.getText().toString().trim().equals("")) {
            CustomDialog.showADBokdismiss(LoadChangeRequest.this, GlobalVariables.AppName,
                    "Please Enter Load Kw");
            txtloadKHW.requestFocus();
            return false;
        }else if (txtLoadhp.getText().toString().trim().equals("")) {
            CustomDialog.showADBokdismiss(LoadChangeRequest.this, GlobalVariables.AppName,
                    "Please Enter Load HP");
            txtLoadhp.requestFocus();
            return false;
        } else if (txtreason.getText().toString().trim().equals("")) {
            CustomDialog.showADBokdismiss(LoadChangeRequest.this, GlobalVariables.AppName,
                    "Please Enter Reason");
            txtreason.requestFocus();
            return false;
        }

        return true;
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
     * getUserDetails is called before the GlobalVariables fields are read. The values are copied
     * into the form, and the RR number, name and address fields are disabled while the account id
     * field stays enabled.
     */
    private void addthedata() {
        GlobalVariables.getUserDetails(LoadChangeRequest.this);
        txtAccountID.setText(GlobalVariables.ACC_ID);
        txtRRNumber.setText(GlobalVariables.RRNO);
        txtConsumerName.setText(GlobalVariables.NAME);
        txtPermanentAddress.setText(GlobalVariables.ADDRESS);
        txtRRNumber.setEnabled(false);
        txtConsumerName.setEnabled(false);
        txtPermanentAddress.setEnabled(false);
    }


    /**
     * Posts device id, version, account id, the trimmed new kWh and HP values and the reason, with
     * fixed sEntryAuth 0 and sReqType 2. Values travel as strings with no numeric check, so
     * entries of 5.5 and 7 are sent as the strings "5.5" and "7".
     */
    public void saveLoadData() {
        try {
            CustomDialog.StartLoading(LoadChangeRequest.this);

            String url = GlobalVariables.cons_URL + "SavingLoadRequest/";
            url = url.replaceAll(" ", "%20");

            Map<String, String> jsonParams = new LinkedHashMap<String, String>();


            String imei = GlobalVariables.getDeviceIMEI(LoadChangeRequest.this);
            String version = GlobalVariables.getVersionName(LoadChangeRequest.this);

            jsonParams.put("simei", imei);
            jsonParams.put("sversion", version);
            jsonParams.put("sAccountID", GlobalVariables.ACC_ID);
            jsonParams.put("sNewLoadKWh", txtloadKHW.getText().toString().trim());
            jsonParams.put("sNewLoadHp", txtLoadhp.getText().toString().trim());
            jsonParams.put("sReason", txtreason.getText().toString().trim());
            jsonParams.put("sEntryAuth", "0");
            jsonParams.put("sReqType", "2");

            // The Gson string is only printed; the request body is built separately from the same
            // map by new JSONObject.
            Gson gson = new Gson();
            String jsonStr = gson.toJson(jsonParams);
            System.out.println("SavingLoadRequest : " + jsonStr);


            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    new JSONObject(jsonParams),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String sMessage = response.getString("sMessage");
                                String sStatus = response.getString("sStatus");
                                // Either status shows sMessage in a dialog that redirects to the
                                // dashboard.
                                if (sStatus.equals("1")) {
                                    CustomDialog.showADBok_redirect(LoadChangeRequest.this, GlobalVariables.AppName, sMessage,
                                            Dashboard_Consumer.class);
                                } else {
                                    CustomDialog.showADBok_redirect(LoadChangeRequest.this, GlobalVariables.AppName, sMessage,
                                            Dashboard_Consumer.class);

                                }
                                CustomDialog.StopLoading();
                            } catch (Exception e) {
                                // A response missing sMessage or sStatus throws at getString; the
                                // catch only closes the spinner, so no dialog appears and the form
                                // stays as entered.
                                CustomDialog.StopLoading();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CustomDialog.StopLoading();
                    // Volley errors go to the shared handler after the spinner stops; the form
                    // keeps its input.
                    GlobalVariables.handleVolleyError(error, LoadChangeRequest.this);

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
            // Queued on the shared Volley queue; the method returns before any response arrives.
            AppController.getInstance().addToRequestQueue(jsonObjReq);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts device id, version and account id to FetchLoadDetls. On sStatus 1 the labels receive
     * sLoadHp, sLoadKWh and sLrStatus; any other status shows sMessage and redirects to the
     * dashboard, leaving this screen.
     */
    public void getLoadData() {
        try {
            CustomDialog.StartLoading(LoadChangeRequest.this);

            String url = GlobalVariables.cons_URL + "FetchLoadDetls/";
            url = url.replaceAll(" ", "%20");

            Map<String, String> jsonParams = new LinkedHashMap<String, String>();

            String imei = GlobalVariables.getDeviceIMEI(LoadChangeRequest.this);
            String version = GlobalVariables.getVersionName(LoadChangeRequest.this);

            jsonParams.put("simei", imei);
            jsonParams.put("sversion", version);
            jsonParams.put("sAccountID", GlobalVariables.ACC_ID);

            Gson gson = new Gson();
            String jsonStr = gson.toJson(jsonParams);
            System.out.println("FetchLoadDetls : " + jsonStr);


            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    new JSONObject(jsonParams),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String sMessage = response.getString("sMessage");
                                String sStatus = response.getString("sStatus");

                                if (sStatus.equals("1")) {
                                    // All three keys are read before any label changes, so a
                                    // status-1 response without sLrStatus throws and leaves every
                                    // label untouched.
                                    String loadHp = response.getString("sLoadHp");
                                    String loadKwh = response.getString("sLoadKWh");
                                    String lrStatus = response.getString("sLrStatus");
                                    lblhp.setText(loadHp);
                                    lblKwH.setText(loadKwh);
                                    lbl_status.setText(lrStatus);

                                } else {
                                    CustomDialog.showADBok_redirect(LoadChangeRequest.this, GlobalVariables.AppName,
                                            sMessage,
                                            Dashboard_Consumer.class);

                                }
                                CustomDialog.StopLoading();
                            } catch (Exception e) {
                                // The catch closes the spinner without a message; the labels keep
                                // whatever text they had.
                                CustomDialog.StopLoading();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CustomDialog.StopLoading();
                    // Network and HTTP errors go to the shared handler; there is no redirect, so
                    // the screen stays open with its labels unchanged.
                    GlobalVariables.handleVolleyError(error, LoadChangeRequest.this);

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
