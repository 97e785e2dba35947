/*
 * Shows a consumer's latest electricity bill, fetched from the server and written into read-only
 * text fields. onCreate picks the layout from the shared GlobalVariables.camefromDashBoardList
 * flag, binds the views and button handlers, reads optional bill extras from the launching intent,
 * then calls getdata, which checks connectivity and posts GetViewBillDetails, or LoadBillDtls when
 * the intent names a bill. The Volley response
 * fills the fields on the main thread and always closes the loading dialog that was opened before
 * the request, whatever the outcome. LoadBillDtls fetches the one bill keyed by the intent's bill
 * number and date. Back navigation also depends on the camefromDashBoardList
 * flag, which it clears.
 */
package com.torsarel.bescom_css.Consumer.Activity.BillDetails;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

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

public class ViewBill_Consumer extends BaseActivty {
    /**
     * Editable-style inputs used only for display; getdata disables them so the user cannot type
     * into them.
     */
    TextInputEditText txtAccountID,txtRRNumber,txtConsumerName,txtPermanentAddress;
    TextView txtPresentReading,txtPreviousReading,txtConsumption,txtMeterID,txtBillNo,txtBillDate,txtDueDate,
            txtInterest,txtTax,txtCurrentBillAmount,txtArrears,txtAdjustment,txtNetAmount,txtviewbill,txtpaybill,txtPreviousBill;
    /**
     * Bill number, date and net amount passed by the launching screen; each is null when the
     * intent lacks that extra, and LoadBillDtls sends the first two to the server.
     */
    String sBillno,sBillDate,sNetAmt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent so it can be attached to the base activity's drawer in the
        // dashboard-menu case below.
        View contentView = inflater.inflate(R.layout.activity_viewbill_consumer, null, false);

        // Inside the navigation drawer, or as a standalone screen with up navigation when opened from the dashboard list
        if (!GlobalVariables.camefromDashBoardList){
            // Inserts the bill layout as the drawer's first child, so it sits under the navigation
            // panel the base activity already set up.
            drawer.addView(contentView, 0);
            navigationView.setCheckedItem(R.id.nav_view_bill);
            getSupportActionBar().setTitle("Latest Bill");
            navHeader = navigationView.getHeaderView(0);
        }
        else {
            // The standalone case replaces the whole window with the same layout, so the toolbar
            // must be looked up and set as the action bar before its title and up arrow are
            // configured.
            setContentView(R.layout.activity_viewbill_consumer);
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("View Bill Details");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Both branches put the same layout on screen, so these lookups work whichever path ran
        // above.
        txtAccountID=findViewById(R.id.txtAccountID);
        txtRRNumber=findViewById(R.id.txtRRNumber);
        txtConsumerName=findViewById(R.id.txtConsumerName);
        txtPermanentAddress=findViewById(R.id.txtPermanentAddress);
        txtPresentReading=findViewById(R.id.txtPresentReading);
        txtPreviousReading=findViewById(R.id.txtPreviousReading);
        txtConsumption=findViewById(R.id.txtConsumption);
        txtMeterID=findViewById(R.id.txtMeterID);
        txtBillNo=findViewById(R.id.txtBillNo);
        txtBillDate=findViewById(R.id.txtBillDate);
        txtDueDate=findViewById(R.id.txtDueDate);
        txtInterest=findViewById(R.id.txtInterest);
        txtTax=findViewById(R.id.txtTax);
        txtCurrentBillAmount=findViewById(R.id.txtCurrentBillAmount);
        txtArrears=findViewById(R.id.txtArrears);
        txtAdjustment=findViewById(R.id.txtAdjustment);
        txtNetAmount=findViewById(R.id.txtNetAmount);
        txtviewbill=findViewById(R.id.txtviewbill);
        txtpaybill=findViewById(R.id.txtpaybill);
        txtPreviousBill=findViewById(R.id.txtPreviousBill);

        txtviewbill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ViewBill_Consumer.this, "PDF File will open here", Toast.LENGTH_SHORT).show();
            }
        });
        txtpaybill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.showADBokdismiss(ViewBill_Consumer.this, GlobalVariables.AppName, "Payment Gateway integration is under construction - Please visit near by subdivision to make the payment through ATP kiosk");
            }
        });
        txtPreviousBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the shared flag before starting the payment/deposit history screen; nothing
                // in this class clears it.
                GlobalVariables.camefromViewBill = true;
                Intent i=new Intent(getApplicationContext(),Bill_Payment_Deposit_Comsumer.class);
                startActivity(i);
            }
        });
        // getStringExtra returns null for a missing key rather than throwing, so all three fields
        // may stay null when the screen is opened from the menu.
        try {
            Intent intent=getIntent();
            sBillno=intent.getStringExtra("sBillno");
            sBillDate=intent.getStringExtra("sBillDate");
            sNetAmt=intent.getStringExtra("sNetAmt");
        }catch (Exception e){
            e.printStackTrace();
        }
        // Runs last so every view field is bound before any response tries to write into it.
        getdata();
    }

    private void getdata() {
        // Runs before any request is built; both requests read GlobalVariables.ACC_ID for the
        // account to query.
        GlobalVariables.getUserDetails(this);
        txtAccountID.setEnabled(false);
        txtRRNumber.setEnabled(false);
        txtConsumerName.setEnabled(false);
        txtPermanentAddress.setEnabled(false);
        txtPresentReading.setEnabled(false);
        txtPreviousReading.setEnabled(false);
        txtConsumption.setEnabled(false);
        txtMeterID.setEnabled(false);
        // With no connection no request is queued and no loader is shown; the user only gets the
        // no-internet dialog.
        if (GlobalVariables.checkConnectivity(ViewBill_Consumer.this)) {
            if (sBillno==null){
                GetViewBillDetails();
            }
            else {
                LoadBillDtls();
            }
        } else {
            CustomDialog.shownointernet(ViewBill_Consumer.this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routes the toolbar up arrow to this screen's onBackPressed and consumes the event; other
        // menu items fall through to the base class.
        if (item.getItemId()==android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, a screen opened from the dashboard list just closes and
        // clears the global flag, so the next opening of this screen uses the drawer layout again;
        // otherwise the dashboard is started before closing.
        super.onBackPressed();
        if (GlobalVariables.camefromDashBoardList) {
            GlobalVariables.camefromDashBoardList=false;
            finish();
        }
        else {
            startActivity(new Intent(ViewBill_Consumer.this, Dashboard_Consumer.class));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any keyboard left open by a previous screen each time this one comes to the front.
        GlobalVariables.hideSoftKeyboard(ViewBill_Consumer.this);
    }




    /**
     * Requests the account's current bill: the body carries app version, device IMEI and account
     * ID, and the response fields are copied into the text views.
     */
    public void GetViewBillDetails() {
        try {
            // The loader opened here is closed on every path below: success, incomplete data,
            // failed status, a parse exception and a Volley error.
            CustomDialog.StartLoading(ViewBill_Consumer.this);
            String serverPath = GlobalVariables.cons_URL+"GetViewBillDetails/";
            // Encodes spaces in the base URL so the endpoint path is a valid URL.
            serverPath = serverPath.replaceAll(" ", "%20");
            // LinkedHashMap keeps insertion order, so the JSON body lists keys as sversion,
            // simeino, sAccountID.
            Map<String, String> jsonParams = new LinkedHashMap<String, String>();
            jsonParams.put("sversion", GlobalVariables.getVersionName(ViewBill_Consumer.this));
            jsonParams.put("simeino", GlobalVariables.getDeviceIMEI(ViewBill_Consumer.this));
            jsonParams.put("sAccountID", GlobalVariables.ACC_ID);

            // This Gson string is only printed; the body actually sent is the JSONObject built
            // from the same map below.
            final String json = new Gson().toJson(jsonParams);
            System.out.println("GetViewBillDetails : "+json);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    serverPath, new JSONObject(jsonParams), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // JSONObject.getString throws when a key is missing, so any absent field jumps
                    // to the catch, which closes the loader and shows a failure's message.
                    String sMessage = "", sStatus = "";
                    try {
                        sMessage = response.getString("sMessage");
                        sStatus = response.getString("sStatus");
                        // Stored globally before the status check, so the RR number is updated
                        // even when sStatus is not "1".
                        GlobalVariables.RRNO = response.getString("sRRNumber");
                        String sRRNumber = response.getString("sRRNumber");
                        String sConsName = response.getString("sConsName");
                        String sConsAddress = response.getString("sConsAddress");
                        String sBillno = response.getString("sBillno");
                        String sBillDate = response.getString("sBillDate");
                        String sDueDate = response.getString("sDueDate");
                        String dInterest = response.getString("dInterest");
                        String dTax = response.getString("dTax");
                        String dBillAmt = response.getString("dBillAmt");
                        String dArrears = response.getString("dArrears");
                        String dAdj = response.getString("dAdj");
                        String sNetAmt = response.getString("sNetAmt");
                        String sFR = response.getString("sFR");
                        String sIR = response.getString("sIR");
                        String sUnits = response.getString("sUnits");
                        String iMeterId = response.getString("iMeterId");

                        // Only the status "1" fills the screen; any other value shows the server's
                        // sMessage through showADBokKill.
                        if (sStatus.equals("1")) {
                            // Views are filled only when all sixteen values are non-null;
                            // otherwise a generic error dialog is shown and the screen keeps its
                            // layout defaults.
                            if (iMeterId!=null&&sUnits!=null&&sIR!=null&&sFR!=null&&sNetAmt!=null&&dAdj!=null&&dArrears!=null&&
                            dBillAmt!=null&&dTax!=null&&dInterest!=null&&sDueDate!=null&&sBillDate!=null&&sBillno!=null&&sConsAddress!=null&&
                            sConsName!=null&& sRRNumber!=null) {
                                // The "FR" value goes to present reading and "IR" to previous
                                // reading; units go to consumption as returned, with no arithmetic
                                // done here.
                                txtPresentReading.setText(sFR);
                                txtPreviousReading.setText(sIR);
                                txtConsumption.setText(sUnits);
                                txtMeterID.setText(iMeterId);
                                txtMeterID.setText(iMeterId);


                                txtBillNo.setText(sBillno);
                                txtBillDate.setText(sBillDate);
                                txtDueDate.setText(sDueDate);
                                txtInterest.setText(dInterest);
                                txtTax.setText(dTax);
                                txtCurrentBillAmount.setText(dBillAmt);
                                txtArrears.setText(dArrears);
                                txtAdjustment.setText(dAdj);
                                txtNetAmount.setText(sNetAmt);
                                txtRRNumber.setText(sRRNumber);
                                txtConsumerName.setText(sConsName);
                                txtPermanentAddress.setText(sConsAddress);
                                txtAccountID.setText(GlobalVariables.ACC_ID);
                                // Closed only after every field is written, so the loader stays up
                                // until the screen is complete.
                                CustomDialog.StopLoading();
                            }
                            else {
                                CustomDialog.StopLoading();
                                CustomDialog.showADBokdismiss(ViewBill_Consumer.this, GlobalVariables.AppName, "Some Thing Went Wrong");
                            }
                        }else {
                            CustomDialog.StopLoading();
                            CustomDialog.showADBokKill(ViewBill_Consumer.this, GlobalVariables.AppName,sMessage);
                        }
                    } catch (Exception e) {
                        CustomDialog.StopLoading();
                        if (!sStatus.equals("1")) {
                            CustomDialog.showADBokKill(ViewBill_Consumer.this, GlobalVariables.AppName, sMessage);
                        }
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CustomDialog.StopLoading();
                    // Network and HTTP failures are handed to GlobalVariables.handleVolleyError
                    // with this activity as the context for any message.
                    GlobalVariables.handleVolleyError(error, ViewBill_Consumer.this);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Volley asks for headers when it sends the request, so the authorization
                    // value is read from GlobalVariables at that moment, not when the request is
                    // built.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", GlobalVariables.AuthorizationValue);
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            // Applied to the request before it is queued, so any settings it makes are in place
            // when Volley dispatches it.
            GlobalVariables.volleyJsonObjectRequest(jsonObjectRequest);
            // Volley delivers the listener callbacks on the main thread, which is why they can set
            // the text views directly.
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    /**
     * Fetches one specific bill, adding the intent's bill date and bill number (sent under the key
     * "Billingno") to the version, IMEI and account ID.
     */
    public void LoadBillDtls() {
        try {
            CustomDialog.StartLoading(ViewBill_Consumer.this);
            String serverPath = GlobalVariables.cons_URL+"LoadBillDtls/";
            serverPath = serverPath.replaceAll(" ", "%20");
            Map<String, String> jsonParams = new LinkedHashMap<String, String>();
            jsonParams.put("sversion", GlobalVariables.getVersionName(ViewBill_Consumer.this));
            jsonParams.put("simeino", GlobalVariables.getDeviceIMEI(ViewBill_Consumer.this));
            jsonParams.put("sBillDate", sBillDate);
            jsonParams.put("sAccountID", GlobalVariables.ACC_ID);
            // If the screen was opened without extras, the sBillDate and Billingno values put
            // above are null.
            jsonParams.put("Billingno", sBillno);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    serverPath, new JSONObject(jsonParams), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Unlike GetViewBillDetails, this response has no sStatus check: sMessage and
                    // sStatus are read but the fields are shown whenever all values are non-null.
                    String sMessage = "", sStatus = "";
                    try {
                        sMessage = response.getString("sMessage");
                        sStatus = response.getString("sStatus");
                        GlobalVariables.RRNO = response.getString("sRRNumber");
                        String sRRNumber = response.getString("sRRNumber");
                        String sConsName = response.getString("sConsName");
                        String sConsAddress = response.getString("sConsAddress");
                        // The bill number comes back under "Billingno", the same key used in the
                        // request, not "sBillno"; these local sBillno and sBillDate shadow the
                        // fields, so the intent values are left unchanged.
                        String sBillno = response.getString("Billingno");
                        String sBillDate = response.getString("sBillDate");
                        String sDueDate = response.getString("sDueDate");
                        String dInterest = response.getString("dInterest");
                        String dTax = response.getString("dTax");
                        String dBillAmt = response.getString("dBillAmt");
                        String dArrears = response.getString("dArrears");
                        String dAdj = response.getString("dAdj");
                        String sNetAmt = response.getString("sNetAmt");
                        String sFR = response.getString("sFR");
                        String sIR = response.getString("sIR");
                        String sUnits = response.getString("sUnits");
                        String iMeterId = response.getString("iMeterId");

                        // The same all-or-nothing null check as the other request decides between
                        // filling the screen and the generic error dialog.
                        if (iMeterId!=null&&sUnits!=null&&sIR!=null&&sFR!=null&&sNetAmt!=null&&dAdj!=null&&dArrears!=null&&
                                dBillAmt!=null&&dTax!=null&&dInterest!=null&&sDueDate!=null&&sBillDate!=null&&sBillno!=null&&sConsAddress!=null&&
                                sConsName!=null&& sRRNumber!=null) {
                            txtPresentReading.setText(sFR);
                            txtPreviousReading.setText(sIR);
                            txtConsumption.setText(sUnits);
                            txtMeterID.setText(iMeterId);
                            txtMeterID.setText(iMeterId);

                            txtBillNo.setText(sBillno);
                            txtBillDate.setText(sBillDate);
                            txtDueDate.setText(sDueDate);
                            txtInterest.setText(dInterest);
                            txtTax.setText(dTax);
                            txtCurrentBillAmount.setText(dBillAmt);
                            txtArrears.setText(dArrears);
                            txtAdjustment.setText(dAdj);
                            txtNetAmount.setText(sNetAmt);
                            txtRRNumber.setText(sRRNumber);
                            txtConsumerName.setText(sConsName);
                            txtPermanentAddress.setText(sConsAddress);
                            txtAccountID.setText(GlobalVariables.ACC_ID);
                            CustomDialog.StopLoading();

                        }
                        else {
                            CustomDialog.StopLoading();
                            CustomDialog.showADBokdismiss(ViewBill_Consumer.this, GlobalVariables.AppName, "Some Thing Went Wrong");
                        }
                    } catch (Exception e) {
                        // As in the other request, a missing key closes the loader and shows a
                        // failure's message.
                        CustomDialog.StopLoading();
                        if (!sStatus.equals("1")) {
                            CustomDialog.showADBokKill(ViewBill_Consumer.this, GlobalVariables.AppName, sMessage);
                        }
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CustomDialog.StopLoading();
                    // Failures reuse the shared Volley error handler after closing the loader.
                    GlobalVariables.handleVolleyError(error, ViewBill_Consumer.this);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // Built the same way as the other request's headers: the authorization value
                    // from GlobalVariables and a JSON content type.
                    headers.put("Authorization", GlobalVariables.AuthorizationValue);
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            GlobalVariables.volleyJsonObjectRequest(jsonObjectRequest);
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
