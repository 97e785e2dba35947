/*
 * Shows a consumer's profile and sends edits of phone, PIN code and email back to the server.
 * onCreate first reads the saved user row from the local table into GlobalVariables, then asks the
 * server for the account's personal details and fills the form with them. The account ID sent in
 * that request is the one just read from the local table, so getData has to run before
 * LoadPersonalDetails. Update checks connectivity and the form, posts the details, and only after
 * the server reports success rewrites the local user row and returns to the dashboard. Both
 * requests use the same JSON body pattern, headers, loading dialog and error handling.
 */
package com.torsarel.bescom_css.Consumer.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.torsarel.bescom_css.App.AppController;
import com.torsarel.bescom_css.App.CustomDialog;
import com.torsarel.bescom_css.App.DbAdapter;
import com.torsarel.bescom_css.App.GlobalVariables;
import com.torsarel.bescom_css.Consumer.BaseActivty;
import com.torsarel.bescom_css.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class Profile_Consumer extends BaseActivty {
    Button btnUpdate;
    /**
     * Only phone, PIN code and email stay editable; getData disables every other text field here,
     * so their values come from the server response and are sent back unchanged.
     */
    TextInputEditText txtName,txtPinCode,txtDOB,txtPhone,txtLoginName,txtMobile,txtEMail,txtAddress,txtSubDivision,txtRRNumber;
    MaterialAutoCompleteTextView txtAccountID;
    /**
     * Filled from the LoadPersonalDetails response and passed back unchanged in the update body;
     * stays null until a load has succeeded.
     */
    String Password;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The inflated view goes at index 0 of the drawer provided by BaseActivty, so the
        // navigation panel added there stays above the content.
        View contentView = inflater.inflate(R.layout.activity_profile, null, false);
        drawer.addView(contentView, 0);
        navigationView.setCheckedItem(R.id.nav_profile);
        getSupportActionBar().setTitle("Profile");
        navHeader = navigationView.getHeaderView(0);

        btnUpdate=findViewById(R.id.btnUpdate);
        txtPinCode=findViewById(R.id.txtPinCode);
        txtDOB=findViewById(R.id.txtDOB);
        txtPhone=findViewById(R.id.txtPhone);
        txtLoginName=findViewById(R.id.txtLoginName);
        txtMobile=findViewById(R.id.txtMobile);
        txtEMail=findViewById(R.id.txtEMail);
        txtAddress=findViewById(R.id.txtAddress);
        txtName=findViewById(R.id.txtName);
        txtSubDivision=findViewById(R.id.txtSubDivision);
        txtAccountID=findViewById(R.id.txtAccountID);
        txtRRNumber=findViewById(R.id.txtRRNumber);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(GlobalVariables.checkConnectivity(Profile_Consumer.this)){
                    if(validation())
                    {
                    UpdateConsumerDetials();
                    }
                }
                else {
                    CustomDialog.shownointernet(Profile_Consumer.this);
                }
            }
        });
        // getData must come first because LoadPersonalDetails reads GlobalVariables.ACC_ID, which
        // getData fills.
        getData();
        if(GlobalVariables.checkConnectivity(Profile_Consumer.this)){
            LoadPersonalDetails();
        }
        else {
            CustomDialog.shownointernet(Profile_Consumer.this);
        }
    }


    /**
     * Checks run in order and stop at the first failure, which shows a dialog and focuses that
     * field. The length checks only set a minimum: a phone entry of 12 characters passes, while 9
     * fails.
     */
    private boolean validation() {
        if (txtPhone.getText().toString().length() < 10) {
            CustomDialog.showADBokdismiss(Profile_Consumer.this, GlobalVariables.AppName,
                    "Please Enter 10 Digit Mobile Number");
            txtPhone.requestFocus();
            return false;
        } else if (txtPinCode.getText().toString().length() < 6) {
            CustomDialog.showADBokdismiss(Profile_Consumer.this, GlobalVariables.AppName,
                    "Please Enter 6 Digit PIN Number");
            txtPinCode.requestFocus();
            return false;
        }
        else if (!GlobalVariables.isValidEmail(txtEMail.getText().toString())) {
            CustomDialog.showADBokdismiss(Profile_Consumer.this, GlobalVariables.AppName,
                    "Please Enter Correct Email ID");
            txtEMail.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Copies the user row into GlobalVariables, then sets the form's read-only fields.
     */
    private void getData(){
        try {
            DbAdapter dbAdapter = new DbAdapter(Profile_Consumer.this);
            dbAdapter.open();
            String strSQL = "SELECT * FROM TBL_USER";
            Cursor cursor = dbAdapter.query(strSQL);

            cursor.moveToFirst();
            // Every row overwrites the same globals, so with several rows the last one read wins;
            // with no rows the globals keep their earlier values.
            while (cursor.isAfterLast() == false) {
                GlobalVariables.USR_ID = cursor.getString(cursor.getColumnIndex("USR_ID"));
                GlobalVariables.DOB = cursor.getString(cursor.getColumnIndex("DOB"));
                GlobalVariables.PHONE = cursor.getString(cursor.getColumnIndex("PHONE"));
                GlobalVariables.ADDRESS = cursor.getString(cursor.getColumnIndex("ADDRESS"));
                GlobalVariables.NAME = cursor.getString(cursor.getColumnIndex("NAME"));
               GlobalVariables.EMAIL= cursor.getString(cursor.getColumnIndex("EMAIL"));
                GlobalVariables.ACC_ID= cursor.getString(cursor.getColumnIndex("ACC_ID"));
                GlobalVariables.PIN_CODE= cursor.getString(cursor.getColumnIndex("PIN_CODE"));
                cursor.moveToNext();
            }
            cursor.close();
            dbAdapter.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        txtSubDivision.setEnabled(false);
        txtName.setEnabled(false);
        txtAddress.setEnabled(false);
        txtMobile.setEnabled(false);
        txtLoginName.setEnabled(false);
        txtDOB.setEnabled(false);
        txtAccountID.setText(GlobalVariables.ACC_ID);
        // RRNO is not read from the table here, so this shows whatever value GlobalVariables
        // already holds.
        txtRRNumber.setText(GlobalVariables.RRNO);
        txtAccountID.setEnabled(false);
        txtRRNumber.setEnabled(false);

    }

    /**
     * Mirrors a successful server update into the local user row; any failure is only logged and
     * the server change stays.
     */
    private void updateLocalDB(){
        try {
            DbAdapter adapter = new DbAdapter(Profile_Consumer.this);
            adapter.open();

            // Current time, formatted by GlobalVariables.dateformatter, becomes LAST_UPDATED.
            Date c = Calendar.getInstance().getTime();

            // single quotes are doubled so that values stay inside their SQL string literals
            String updateSQL = "UPDATE TBL_USER SET ADDRESS = '" + txtAddress.getText().toString().replace("'", "''") + "'," +
                    "EMAIL = '" +txtEMail.getText().toString().replace("'", "''") + "'," +
                    "PIN_CODE = '" +txtPinCode.getText().toString().replace("'", "''") + "' ," +
                     "DOB = '" + txtDOB.getText().toString().replace("'", "''") + "'," +
                    "PHONE = '" + txtPhone.getText().toString().replace("'", "''") + "'," +
                    "LAST_UPDATED = '" + GlobalVariables.dateformatter(c) + "'" +
                    " WHERE id = 1";

            adapter.executeSql(updateSQL);
            adapter.close();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fetches the account's details and fills the form. The loading dialog is stopped on every
     * path: success, a non-1 status, a JSON error and a network error.
     */
    public void LoadPersonalDetails() {
        try {
            CustomDialog.StartLoading(Profile_Consumer.this);
            String url2 = GlobalVariables.cons_URL + "LoadPersonalDetails/";
            // Spaces in the base URL are encoded as %20, so a base URL containing a space still
            // forms a valid request URL.
            String REG_URL = url2.replaceAll(" ", "%20");
            Map<String, String> jsonValues = new LinkedHashMap<String, String>();
            jsonValues.put("sversion", GlobalVariables.getVersionName(Profile_Consumer.this));
            jsonValues.put("simeino", GlobalVariables.getDeviceIMEI(Profile_Consumer.this));
            jsonValues.put("AccountID",GlobalVariables.ACC_ID);
            Gson gson = new Gson();
            // The Gson string is only used for the log line below; the request body is built
            // separately from the same map.
            String json = gson.toJson(jsonValues);
            System.out.println("LoadPersonalDetails : " + json);

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, REG_URL, new JSONObject(jsonValues),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String sStatus = response.getString("sStatus");
                                String sMessage = response.getString("sMessage");
                                CustomDialog.StopLoading();
                                // Any status other than "1" shows the server's message and leaves
                                // the form as it was.
                                if (sStatus.equals("1")) {
                                    // getString throws if a key is missing or null, which jumps to
                                    // the catch below, so a partial response fills no field at
                                    // all.
                                    String Address = response.getString("Address");
                                    String DateOfBirth = response.getString("DateOfBirth");
                                    String EmailId = response.getString("EmailId");
                                    String LoginName = response.getString("LoginName");
                                    String MobileNo = response.getString("MobileNo");
                                    String Name = response.getString("Name");
                                    String SubDivisionName = response.getString("SubDivisionName");
                                    String PinCode = response.getString("PinCode");
                                    String PhoneNo = response.getString("PhoneNo");
                                     // Kept for UpdateConsumerDetials, which must send it back.
                                     Password = response.getString("Password");


                                    txtAddress.setText(Address);
                                    txtDOB.setText(DateOfBirth);
                                    txtEMail.setText(EmailId);
                                    txtLoginName.setText(LoginName);
                                    txtMobile.setText(MobileNo);
                                    txtName.setText(Name);
                                    txtPhone.setText(PhoneNo);
                                    txtSubDivision.setText(SubDivisionName);
                                    txtPinCode.setText(PinCode);

                                } else {

                                    CustomDialog.showADBokdismiss(Profile_Consumer.this, "Profile", sMessage);
                                }
                            } catch (Exception e) {
                                CustomDialog.StopLoading();
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    CustomDialog.StopLoading();
                    GlobalVariables.handleVolleyError(error, Profile_Consumer.this);
                }
            }) {

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // Every request carries the shared authorization value and declares a JSON
                    // body.
                    headers.put("Authorization", GlobalVariables.AuthorizationValue);
                    headers.put("Content-Type", "application/json");
                    return headers;
                }

            };
            // The request passes through GlobalVariables.volleyJsonObjectRequest before it is
            // queued.
            GlobalVariables.volleyJsonObjectRequest(jsonObjReq);

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the edited details. The caller has already checked connectivity and run validation, so
     * phone, PIN code and email meet the minimum lengths and the email format.
     */
    public void UpdateConsumerDetials() {
        try {
            CustomDialog.StartLoading(Profile_Consumer.this);
            String url2 = GlobalVariables.cons_URL + "UpdateConsumerDetials/";
            String REG_URL = url2.replaceAll(" ", "%20");
            Map<String, String> jsonValues = new LinkedHashMap<String, String>();
            jsonValues.put("sversion", GlobalVariables.getVersionName(Profile_Consumer.this));
            jsonValues.put("simeino", GlobalVariables.getDeviceIMEI(Profile_Consumer.this));
            jsonValues.put("AccountID", GlobalVariables.ACC_ID);
            jsonValues.put("UserID", GlobalVariables.USR_ID);
            // Mobile, DOB and the account and user IDs cannot be edited on this screen, so the
            // server gets back the values it returned or that were stored locally.
            jsonValues.put("MobileNo", txtMobile.getText().toString());
            jsonValues.put("PhoneNo", txtPhone.getText().toString());
            jsonValues.put("EmailId", txtEMail.getText().toString());
            jsonValues.put("DateOfBirth", txtDOB.getText().toString());
            jsonValues.put("PinCode",txtPinCode.getText().toString());
            jsonValues.put("Password",Password);
            Gson gson = new Gson();
            // the password is left out of the logged copy
            Map<String, String> logValues = new LinkedHashMap<String, String>(jsonValues);
            logValues.remove("Password");
            String json = gson.toJson(logValues);
            System.out.println("UpdateConsumerDetials : " + json);

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, REG_URL, new JSONObject(jsonValues),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String sStatus = response.getString("sStatus");
                                String sMessage = response.getString("sMessage");
                                CustomDialog.StopLoading();
                                if (sStatus.equals("1")) {
                                    // The local row is rewritten only after the server accepts the
                                    // change, so a rejected update leaves the stored details as
                                    // they were.
                                    updateLocalDB();
                                    // After the message is confirmed, the user is taken to the
                                    // dashboard.
                                    CustomDialog.showADBok_redirect(Profile_Consumer.this,"Profile", sMessage,Dashboard_Consumer.class);
                                }
                                else {

                                    CustomDialog.showADBokdismiss(Profile_Consumer.this,"Profile", sMessage);
                                }

                            } catch (Exception e) {
                                CustomDialog.StopLoading();
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    CustomDialog.StopLoading();
                    GlobalVariables.handleVolleyError(error, Profile_Consumer.this);
                }
            }) {

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", GlobalVariables.AuthorizationValue);
                    headers.put("Content-Type", "application/json");
                    return headers;
                }

            };
            GlobalVariables.volleyJsonObjectRequest(jsonObjReq);

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the soft keyboard every time the screen comes back to the front.
        GlobalVariables.hideSoftKeyboard(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Opens the dashboard explicitly and finishes this screen.
        startActivity(new Intent(Profile_Consumer.this,Dashboard_Consumer.class));
        finish();
    }
}
