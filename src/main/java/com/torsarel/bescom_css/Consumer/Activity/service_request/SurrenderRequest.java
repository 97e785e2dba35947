/*
 * Posts a consumer's reason for surrendering the installation on their account. onCreate copies
 * the account ID, RR number, name and address from GlobalVariables into the form, then calls
 * loadsurrenderrequest, which posts to CheckingInstlSurrender and either shows the current status
 * in lbl_status or sends the user back to the dashboard. Tapping Save, or pressing Done on the
 * keyboard, checks connectivity and a non-blank reason before savesurrenderrequest posts to
 * SavingInstallationSurrender. Both posts send the device ID, version and AccountID with the same
 * Authorization header, and both stop the loading dialog on success, on a parse failure and on a
 * network error.
 */
package com.torsarel.bescom_css.Consumer.Activity.service_request;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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

public class SurrenderRequest extends BaseActivty {

    /**
     * txtreasonnetershifting holds the reason; its trimmed text is both what the blank check tests
     * and what is sent as DisconnectionReason.
     */
    TextInputEditText txtRRNumber,txtAccountID, txtreasonnetershifting, txtConsumerName, txtPermanentAddress;
    Button btnSave;
    /**
     * Filled only by loadsurrenderrequest, and only when the check reply's sStatus is "1".
     */
    TextView lbl_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View child = inflater.inflate(R.layout.activity_surrenderrequest, null, false);
        drawer.addView(child, 0);
        navigationView.setCheckedItem(R.id.nav_SurrenderRequest);
        getSupportActionBar().setTitle("Surrender Request");
        navHeader = navigationView.getHeaderView(0);
        txtAccountID=findViewById(R.id.txtAccountID);
        txtRRNumber = findViewById(R.id.txtRRNumber);
        txtConsumerName = findViewById(R.id.txtConsumerName);
        txtPermanentAddress = findViewById(R.id.txtPermanentAddress);
        txtreasonnetershifting = findViewById(R.id.txtreasonnetershifting);
        btnSave = findViewById(R.id.btnSave);
        lbl_status =  findViewById( R.id.lbl_status );

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GlobalVariables.checkConnectivity(SurrenderRequest.this)) {
                    // An empty reason, or one of only spaces, is rejected.
                    if (txtreasonnetershifting.getText().toString().trim().equals("")) {
                        CustomDialog.showADBokdismiss(SurrenderRequest.this, GlobalVariables.AppName, "Please Enter the Reason");
                        // Focus moves to the reason field so the user can type as soon as the
                        // message is dismissed.
                        txtreasonnetershifting.requestFocus();
                    }else{
                        savesurrenderrequest();
                    }
                } else {
                    CustomDialog.shownointernet(SurrenderRequest.this);
                }
            }
        });

        txtreasonnetershifting.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int param, KeyEvent keyEvent) {

                // Done on the keyboard reuses the button's click path, so the connectivity and
                // blank-reason checks run the same way. Returning false lets the editor's own Done
                // handling still run.
                if (param == EditorInfo.IME_ACTION_DONE) {
                    btnSave.callOnClick();
                }
                return false;
            }
        });

        // addthedata runs before loadsurrenderrequest, which sends GlobalVariables.ACC_ID.
        addthedata();

        if (GlobalVariables.checkConnectivity(SurrenderRequest.this)) {

             loadsurrenderrequest();

        } else {
            CustomDialog.shownointernet(SurrenderRequest.this);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        GlobalVariables.hideSoftKeyboard(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, Dashboard_Consumer.class));
    }

    /**
     * getUserDetails is called first, then ACC_ID, RRNO, NAME and ADDRESS are copied into the
     * form, and three of those fields are disabled so they show the values but cannot be edited.
     */
    private void addthedata() {
        GlobalVariables.getUserDetails(this);
        txtAccountID.setText(GlobalVariables.ACC_ID);
        txtRRNumber.setText(GlobalVariables.RRNO);
        txtConsumerName.setText(GlobalVariables.NAME);
        txtPermanentAddress.setText(GlobalVariables.ADDRESS);
        txtRRNumber.setEnabled(false);
        txtConsumerName.setEnabled(false);
        txtPermanentAddress.setEnabled(false);
    }


    /**
     * Runs on screen load and posts the device ID, version and AccountID to
     * CheckingInstlSurrender; the reply decides whether the form stays open.
     */
    public void loadsurrenderrequest() {
        try {
            CustomDialog.StartLoading(SurrenderRequest.this);
            String url = GlobalVariables.cons_URL + "CheckingInstlSurrender"+"/";
            url = url.replaceAll(" ", "%20");

            Map<String, String> params = new LinkedHashMap<String, String>();
            String iMei=GlobalVariables.getDeviceIMEI(SurrenderRequest.this);
            String  sversion = GlobalVariables.getVersionName(SurrenderRequest.this);
            // This service uses simei and AccountID as key names, unlike the statement endpoints'
            // simeino and sAccountID; each endpoint's key names are kept as they are.
            params.put("simei", iMei);
            params.put("sversion", sversion);
            params.put("AccountID", GlobalVariables.ACC_ID);

            Gson gson = new Gson();
            String json = gson.toJson(params);
            System.out.println("CheckingInstlSurrender : " + json);

            JsonObjectRequest ServiceRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // sMessage is trimmed before display. A reply missing sMessage or sStatus
                        // throws, and the exception is swallowed after the loader stops, which
                        // leaves lbl_status unchanged.
                        String sMessage = response.getString("sMessage").trim();
                        String sStatus = response.getString("sStatus");

                        // For status text "1" the separate Status field is shown, so a value of
                        // Pending reads "Status : Pending". Any other sStatus shows sMessage and
                        // redirects to Dashboard_Consumer.
                        if (sStatus.equals("1")){

                            String sstatus= response.getString( "Status" );
                            lbl_status.setText( "Status : "+sstatus );


                        }else{

                            CustomDialog.showADBok_redirect(SurrenderRequest.this, GlobalVariables.AppName, sMessage, Dashboard_Consumer.class);
                        }
                        CustomDialog.StopLoading();
                    } catch (Exception ex) {
                        CustomDialog.StopLoading();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CustomDialog.StopLoading();
                    GlobalVariables.handleVolleyError(error, SurrenderRequest.this);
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
            GlobalVariables.volleyJsonObjectRequest( ServiceRequest);
            AppController.getInstance().addToRequestQueue( ServiceRequest );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends UserID and the trimmed reason along with the same device and account keys; it is
     * reached only after the blank-reason check passes.
     */
    public void savesurrenderrequest() {
        try {
            CustomDialog.StartLoading(SurrenderRequest.this);
            String url = GlobalVariables.cons_URL + "SavingInstallationSurrender"+"/";
            url = url.replaceAll(" ", "%20");

            Map<String, String> params = new LinkedHashMap<String, String>();
            String iMei=GlobalVariables.getDeviceIMEI(SurrenderRequest.this);
            String  sversion = GlobalVariables.getVersionName(SurrenderRequest.this);
            params.put("simei", iMei);
            params.put("sversion", sversion);
            params.put("AccountID", GlobalVariables.ACC_ID);
            params.put("UserID", GlobalVariables.USR_ID);
            params.put("DisconnectionReason", txtreasonnetershifting.getText().toString().trim());


            Gson gson = new Gson();
            String json = gson.toJson(params);
            System.out.println("SavingInstallationSurrender : " + json);

            JsonObjectRequest ServiceRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String sMessage = response.getString("sMessage").trim();
                        String sStatus = response.getString("sStatus");
                        // Both outcomes pass sMessage to showADBok_redirect with
                        // Dashboard_Consumer, so success and refusal differ only in the message
                        // text.
                        if (sStatus.equals("1")){
                            CustomDialog.showADBok_redirect(SurrenderRequest.this, GlobalVariables.AppName, sMessage, Dashboard_Consumer.class);
                        }else{
                            CustomDialog.showADBok_redirect(SurrenderRequest.this, GlobalVariables.AppName, sMessage, Dashboard_Consumer.class);
                        }
                        CustomDialog.StopLoading();
                    } catch (Exception ex) {
                        CustomDialog.StopLoading();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // HTTP and network failures stop the loader and hand the error to
                    // GlobalVariables.handleVolleyError.
                    CustomDialog.StopLoading();
                    GlobalVariables.handleVolleyError(error, SurrenderRequest.this);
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
            GlobalVariables.volleyJsonObjectRequest( ServiceRequest);
            AppController.getInstance().addToRequestQueue( ServiceRequest );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
