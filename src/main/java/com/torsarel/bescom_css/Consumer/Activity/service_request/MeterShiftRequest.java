/*
 * Lets a consumer view and submit a meter shift request for their account, inside the navigation
 * drawer supplied by BaseActivty. onCreate inflates the layout, fills the account fields from the
 * user details in GlobalVariables, and, if connected, calls loadmetershift to POST the account ID
 * to the check endpoint and show the returned status. The button calls savemetershift only when a
 * non-blank reason is entered and the device is connected. Both requests read the shared static
 * GlobalVariables fields (base URL, account and user IDs, authorization value), and both end
 * either in a dialog that redirects to Dashboard_Consumer or in an updated status label.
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

public class MeterShiftRequest extends BaseActivty{

    TextView lbl_status;
    TextInputEditText txtAccountID,txtRRNumber,txtConsumerName,txtPermanentAddress,txtreasonnetershifting;
    Button btn_req;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_metershiftrequest, null, false);
        // Index 0 makes the inflated screen the drawer's first child, so it sits beneath the
        // navigation panel added by the base activity.
        drawer.addView(contentView, 0);
        navigationView.setCheckedItem(R.id.nav_MeterShiftRequest);
        getSupportActionBar().setTitle("Meter Shift Request");
        navHeader = navigationView.getHeaderView(0);

        txtAccountID = findViewById(R.id.txtAccountID);
        txtRRNumber = findViewById(R.id.txtRRNumber);
        txtConsumerName = findViewById(R.id.txtConsumerName);
        txtPermanentAddress = findViewById(R.id.txtPermanentAddress);
        btn_req = findViewById(R.id.btn_req);
        txtreasonnetershifting = findViewById(R.id.txtreasonnetershifting);
        lbl_status = findViewById(R.id.lbl_status);

        // Runs before the first request so that the user details are loaded before loadmetershift
        // reads GlobalVariables.ACC_ID.
        addthedata();

        btn_req.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if(GlobalVariables.checkConnectivity(MeterShiftRequest.this))
                {
                    // A reason made only of spaces trims to "" and is rejected here, so no save
                    // request is sent and focus goes back to the reason field.
                    if(txtreasonnetershifting.getText().toString().trim().equals("")) {
                        CustomDialog.showADBokdismiss(MeterShiftRequest.this, GlobalVariables.AppName, "Please enter Reason");
                        txtreasonnetershifting.requestFocus();
                    }else{
                        savemetershift();
                    }
                }else{
                    CustomDialog.shownointernet(MeterShiftRequest.this);
                }
            }
        });

        // With no connection only the no-internet dialog appears, and lbl_status keeps whatever
        // text the layout gives it.
        if(GlobalVariables.checkConnectivity(this))
        {
            loadmetershift();
        }
        else
        {
            CustomDialog.shownointernet(this);
        }

    }

    /**
     * Only the RR number, name and address fields are disabled. The account ID field stays
     * editable, but both requests send GlobalVariables.ACC_ID rather than that field's text.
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

    @Override
    protected void onResume() {
        super.onResume();
        GlobalVariables.hideSoftKeyboard(this);
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity and a fresh dashboard is then started, so Back always lands
        // on Dashboard_Consumer.
        super.onBackPressed();
        Intent intent = new Intent(this, Dashboard_Consumer.class);
        startActivity(intent);
    }

    /**
     * Sends the device IMEI, app version name and account ID. A response with sStatus "1" puts its
     * Status text in lbl_status; any other status shows sMessage in a dialog that redirects to the
     * dashboard.
     */
    public void loadmetershift()
    {
        try {
            CustomDialog.StartLoading(this);

            String endpoint = GlobalVariables.cons_URL + "CheckMeterShftingDtls/";
            // Encodes spaces only: a base URL of "a b/" becomes "a%20b/". Other characters are
            // sent as they are.
            String url = endpoint.replaceAll(" ", "%20");
            // LinkedHashMap keeps insertion order, so the keys go out as simei, sversion,
            // sAccountID.
            Map<String, String> jsonParams = new LinkedHashMap<>();
            String deviceIMEI = GlobalVariables.getDeviceIMEI(this);
            String deviceRelease = GlobalVariables.getVersionName(this);
            jsonParams.put("simei", deviceIMEI);
            jsonParams.put("sversion", deviceRelease);
            jsonParams.put("sAccountID", GlobalVariables.ACC_ID);

            // jsonStr is only printed to the console. The request body is built separately from
            // jsonParams by new JSONObject below.
            String jsonStr = new Gson().toJson(jsonParams);
            System.out.println("CheckMeterShftingDtls : "+jsonStr);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,new JSONObject(jsonParams),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try
                            {
                                // getString throws if a key is absent. The catch then only stops
                                // the loading dialog, so a reply without sMessage shows nothing,
                                // even when sStatus is "1".
                                String sMessage = response.getString("sMessage").trim();
                                String sStatus = response.getString("sStatus");
                                if(sStatus.equals("1")) {
                                    String Status = response.getString("Status");
                                    lbl_status.setText(Status);
                                }else{
                                    // StopLoading runs after this dialog is requested, so both
                                    // dialogs are dismissed on the same path.
                                    CustomDialog.showADBok_redirect(MeterShiftRequest.this, GlobalVariables.AppName, sMessage, Dashboard_Consumer.class);
                                }
                                CustomDialog.StopLoading();
                            }
                            catch(Exception e)
                            {
                                CustomDialog.StopLoading();
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error)
                {

                    CustomDialog.StopLoading();
                    // Both network and HTTP failures arrive here, and the loading dialog is closed
                    // before GlobalVariables reports the error.
                    GlobalVariables.handleVolleyError(error, MeterShiftRequest.this);
                }
            })
            {
                @Override
                public Map<String, String> getHeaders()  throws AuthFailureError {
                    // Both requests send the same shared authorization value and a JSON content
                    // type.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", GlobalVariables.AuthorizationValue);
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };

            // The request is handed to GlobalVariables before the app-wide AppController queue
            // sends it on Volley's own thread, and responses come back on the main thread.
            GlobalVariables.volleyJsonObjectRequest(jsonObjectRequest);
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called only from the button handler once the reason is non-blank and the device is
     * connected. It sends the same device and account fields as loadmetershift plus the fixed
     * values MeterRequest "1", ApplicatioName "2" and EntryBy "0". RequestStatus carries
     * GlobalVariables.USR_ID.
     */
    public void savemetershift()
    {
        try {
            CustomDialog.StartLoading(this);

            String endpoint = GlobalVariables.cons_URL + "SavingMeterShifitngDetails/";
            String url = endpoint.replaceAll(" ", "%20");
            Map<String, String> jsonParams = new LinkedHashMap<>();
            String deviceIMEI = GlobalVariables.getDeviceIMEI(this);
            String deviceRelease = GlobalVariables.getVersionName(this);
            jsonParams.put("simei", deviceIMEI);
            jsonParams.put("sversion", deviceRelease);
            jsonParams.put("sAccountID", GlobalVariables.ACC_ID);
            jsonParams.put("MeterRequest", "1");
            jsonParams.put("RequestStatus", GlobalVariables.USR_ID);
            jsonParams.put("ApplicatioName", "2");
            jsonParams.put("EntryBy", "0");
            // The reason is trimmed here, as the click handler checked it.
            jsonParams.put("MeterShiftingReason", txtreasonnetershifting.getText().toString().trim());

            String jsonStr = new Gson().toJson(jsonParams);
            System.out.println("SavingMeterShifitngDetails : "+jsonStr);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,new JSONObject(jsonParams),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try
                            {
                                String sMessage = response.getString("sMessage").trim();
                                String sStatus = response.getString("sStatus");
                                // Both branches make the same call, so any parsed reply shows
                                // sMessage and leads back to the dashboard whatever sStatus holds.
                                if(sStatus.equals("1")) {
                                    CustomDialog.showADBok_redirect(MeterShiftRequest.this, GlobalVariables.AppName, sMessage, Dashboard_Consumer.class);
                                }else{
                                    CustomDialog.showADBok_redirect(MeterShiftRequest.this, GlobalVariables.AppName, sMessage, Dashboard_Consumer.class);
                                }
                                CustomDialog.StopLoading();
                            }
                            catch(Exception e)
                            {
                                // With a malformed reply the user stays on this screen with the
                                // reason still entered and can press the button again.
                                CustomDialog.StopLoading();
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error)
                {

                    CustomDialog.StopLoading();
                    GlobalVariables.handleVolleyError(error, MeterShiftRequest.this);
                }
            })
            {
                @Override
                public Map<String, String> getHeaders()  throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", GlobalVariables.AuthorizationValue);
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };

            // As in loadmetershift, the request is queued without waiting. A second tap while it
            // is in flight sends a second save request.
            GlobalVariables.volleyJsonObjectRequest(jsonObjectRequest);
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
