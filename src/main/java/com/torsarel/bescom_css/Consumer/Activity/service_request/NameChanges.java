/*
 * Shows the signed-in consumer's account details next to a form for requesting a change of name,
 * and posts that form to a remote service. On creation it fills the form from the user details
 * kept in GlobalVariables and wires the dropdowns and listeners. If the device is online, it then
 * sends two POST requests: one loads the reason types into the shared
 * GlobalVariables.Arr_NameChange_MasterValue list and the reason dropdown, and the other fetches
 * the stored date of birth and the current request status. Saving checks the fields in order, maps
 * the chosen reason name back to its MasterValue through that shared list, and posts the form.
 * Each request shows a loading dialog and stops it on success, on a parse failure and on a network
 * error.
 */
package com.torsarel.bescom_css.Consumer.Activity.service_request;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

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
import com.torsarel.bescom_css.App.GlobalVariables;
import com.torsarel.bescom_css.Consumer.Activity.Dashboard_Consumer;
import com.torsarel.bescom_css.Consumer.BaseActivty;
import com.torsarel.bescom_css.Consumer.Model.NameChange_MasterValue;
import com.torsarel.bescom_css.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses drawer, navigationView and navHeader, which it inherits from BaseActivty, to place its own
 * layout inside the navigation drawer screen.
 */
public class NameChanges extends BaseActivty {

    /**
     * The first four fields show account data and are always disabled; the remaining fields hold
     * the request and stay editable only where the profile value is empty.
     */
    TextInputEditText txtAccountID, txtRRNumber, txtConsumerName, txtPermanentAddress, txtreasonnetershifting,
            txt_Coustumer_name, txt_email_request, txt_name_request, txt_mobile_request;
    TextInputEditText txt_dob_request;
    Button  btnSave;
    AutoCompleteTextView  txt_Reason_request;
    TextView lbl_status;
    MaterialAutoCompleteTextView txtDocumentList;
    /**
     * Arr_Reason_request holds the MasterName of each reason, in server order, and is rebuilt on
     * every successful load; DocumentList is a fixed list of four entries.
     */
    ArrayList<String> Arr_Reason_request,DocumentList;
    /**
     * adapter_Reason_request stays null until loadreasontype receives a non-empty reason list.
     */
    ArrayAdapter<String> adapter_Reason_request,adapter_DocumentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate the layout
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with no parent and then added to the drawer at index 0, so the form
        // sits before the drawer's other children.
        View contentView = inflater.inflate(R.layout.activity_consumer_name_changes, null, false);
        // Set layout content
        drawer.addView(contentView, 0);
        // Update navigation drawer
        navigationView.setCheckedItem(R.id.nav_nameChanges);
        getSupportActionBar().setTitle("Name Change");
        navHeader = navigationView.getHeaderView(0);

        txtDocumentList = findViewById(R.id.txtDocumentList);
        btnSave = findViewById(R.id.btnSave);
        txtAccountID = findViewById(R.id.txtAccountID);
        txtRRNumber = findViewById(R.id.txtRRNumber);
        txtConsumerName = findViewById(R.id.txtConsumerName);
        txtPermanentAddress = findViewById(R.id.txtPermanentAddress);
        txtreasonnetershifting = findViewById(R.id.txtreasonnetershifting);
        txt_Coustumer_name = findViewById(R.id.txt_Coustumer_name);
        txt_email_request = findViewById(R.id.txt_email_request);
        txt_name_request = findViewById(R.id.txt_name_request);
        txt_dob_request = findViewById(R.id.txt_dob_request);
        txt_mobile_request = findViewById(R.id.txt_mobile_request);

        txt_Reason_request = findViewById(R.id.txt_Reason_request);

        lbl_status = findViewById(R.id.lbl_status);

        // Must run after every findViewById above, because it writes into those views and decides
        // which request fields stay editable.
        addthedata();

        Arr_Reason_request = new ArrayList<>();

        DocumentList= new ArrayList<>();
        DocumentList.add("MUDA PLAN");
        DocumentList.add("TEST");
        DocumentList.add("TAX PAID CERTIFICATE");
        DocumentList.add("OTHERS");

        adapter_DocumentList  =  new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, DocumentList);

        // The document list is wired the same way as the reason list further down, except that its
        // entries are known here and never change.
        GlobalVariables.setautoCompltetxt(txtDocumentList, adapter_DocumentList, this);
        txtDocumentList.setThreshold(1);
        txtDocumentList.setAdapter(adapter_DocumentList);
        // TYPE_NULL stops the keyboard from typing into the field, so it acts only as a picker;
        // the touch listener below opens the full list.
        txtDocumentList.setInputType(InputType.TYPE_NULL);

        txtDocumentList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                txtDocumentList.showDropDown();
                GlobalVariables.hideSoftKeyboard(NameChanges.this);
                // Returning true consumes the touch, so the default handling does not run and only
                // the dropdown appears.
                return true;
            }
        });

        txt_mobile_request.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Pressing Next on the mobile field moves to the date of birth field; returning
                // false lets the default action handling still run.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    txt_dob_request.requestFocus();
                }
                return false;
            }
        });

        txt_Reason_request.setThreshold(1);
        // The reason adapter is still unset here; it is filled in once loadreasontype() returns
        txt_Reason_request.setAdapter(adapter_Reason_request);
        txt_Reason_request.setInputType(InputType.TYPE_NULL);
        txt_Reason_request.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                txt_Reason_request.showDropDown();
                GlobalVariables.hideSoftKeyboard(NameChanges.this);
                return true;
            }
        });
        txt_Reason_request.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Done on the reason field submits the form as if Save had been pressed, including
                // the connectivity check and validation.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btnSave.callOnClick();
                }
                return false;
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked before validation, so an offline user sees the
                // no-internet dialog even when fields are missing; nothing is sent unless
                // validation passes.
                if (GlobalVariables.checkConnectivity(NameChanges.this)) {
                    if(validation())
                        SavingNameChangeRequest();

                } else {
                    CustomDialog.shownointernet(NameChanges.this);
                }
            }
        });

        // With no focus, no key listener and no input type, the date can only change through the
        // calendar picker opened by the click listener below.
        txt_dob_request.setFocusable(false);
        txt_dob_request.setKeyListener(null);
        txt_dob_request.setInputType(InputType.TYPE_NULL);
        txt_dob_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A disabled view does not fire clicks, so the picker opens only while addthedata
                // or loadnamechangestatus has left the field enabled, meaning no date of birth was
                // found.
                GlobalVariables.getcalenderdate(NameChanges.this, txt_dob_request, true);
            }
        });
        // Both loads are queued one after the other, so their responses may arrive in either
        // order. Saving needs the reason list that loadreasontype fills.
        if (GlobalVariables.checkConnectivity(this)) {
           loadreasontype();
           loadnamechangestatus();
        } else {
            CustomDialog.shownointernet(this);
        }
    }

    /**
     * Checks the fields from top to bottom and stops at the first one that fails, showing a dialog
     * and moving focus there. Values are not trimmed, so a field holding only spaces passes, and
     * the email is only checked for being non-empty.
     */
    private boolean validation() {

        String text = txt_Coustumer_name.getText().toString();

        if (text.equals("")) {
            CustomDialog.showADBokdismiss(NameChanges.this, GlobalVariables.AppName, "Please Enter the New Customer Name ");
            txt_Coustumer_name.requestFocus();
            return false;
        }
        String text_email_request = txt_email_request.getText().toString();

        if (text_email_request.equals("")) {
            CustomDialog.showADBokdismiss(NameChanges.this, GlobalVariables.AppName, "Please Enter the Customer Email Id ");
            txt_email_request.requestFocus();
            return false;
        }
        String text_name_request = txt_name_request.getText().toString();

        if (text_name_request.equals("")) {
            CustomDialog.showADBokdismiss(NameChanges.this, GlobalVariables.AppName, "Please Enter the Customer Name ");
            txt_name_request.requestFocus();
            return false;
        }
        String text_mobile_request = txt_mobile_request.getText().toString();

        // The mobile number must be exactly 10 characters; for example "98765 4321" is 10
        // characters and passes, while "9876543" fails. An empty value fails the same test.
        if (text_mobile_request.equals("") || text_mobile_request.length() != 10) {
            CustomDialog.showADBokdismiss(NameChanges.this, GlobalVariables.AppName, "Please Enter the Customer Mobile ");
            txt_mobile_request.requestFocus();
            return false;
        }
        String text_dob_request = txt_dob_request.getText().toString();

        // The date field is also rejected while it holds the literal text "Date Of Birth".
        if (text_dob_request.equals("") || text_dob_request.equals("Date Of Birth")) {
            CustomDialog.showADBokdismiss(NameChanges.this, GlobalVariables.AppName, "Please Enter the Date Of Birth ");
            txt_dob_request.requestFocus();
            return false;
        }
        String text_reason = txt_Reason_request.getText().toString();
        // Typing is disabled on this field, so its text normally comes from a dropdown entry.
        if (text_reason.equals("")) {
            CustomDialog.showADBokdismiss(NameChanges.this, GlobalVariables.AppName, "Please Enter the Reason ");
            txt_Reason_request.requestFocus();
            return false;
        }

        return true;
    }


    /**
     * Loads the stored profile into GlobalVariables and copies it into the form. Any value the
     * profile already has is locked, and only empty values are left for the user to fill in.
     * EMAIL, NAME, DOB and PHONE are dereferenced here, so each must be non-null after
     * getUserDetails.
     */
    private void addthedata() {
        GlobalVariables.getUserDetails(NameChanges.this);
        txtAccountID.setText(GlobalVariables.ACC_ID);
        txtRRNumber.setText(GlobalVariables.RRNO);
        txtConsumerName.setText(GlobalVariables.NAME);
        txtPermanentAddress.setText(GlobalVariables.ADDRESS);

        txt_email_request.setText(GlobalVariables.EMAIL);
        txt_name_request.setText(GlobalVariables.NAME);
        txt_dob_request.setText(GlobalVariables.DOB);
        txt_mobile_request.setText(GlobalVariables.PHONE);

        txtAccountID.setEnabled(false);
        txtRRNumber.setEnabled(false);
        txtConsumerName.setEnabled(false);
        txtPermanentAddress.setEnabled(false);

        if (GlobalVariables.EMAIL.equals("")) {
            txt_email_request.setEnabled(true);
        } else {
            txt_email_request.setEnabled(false);
        }

        if (GlobalVariables.NAME.equals("")) {
            txt_name_request.setEnabled(true);
        } else {
            txt_name_request.setEnabled(false);
        }

        // The text "null" counts as a missing date of birth, as an empty value does, and the field
        // is cleared so validation asks for a date.
        if (GlobalVariables.DOB.equals("") || GlobalVariables.DOB.equals("null")) {
            txt_dob_request.setEnabled(true);
            txt_dob_request.setText("");
        } else {
            txt_dob_request.setEnabled(false);
        }

        if (GlobalVariables.PHONE.equals("")) {
            txt_mobile_request.setEnabled(true);
        } else {
            txt_mobile_request.setEnabled(false);
        }


    }
    @Override
    protected void onResume() {
        super.onResume();
        // Hides the keyboard each time the screen returns to the foreground.
        GlobalVariables.hideSoftKeyboard(this);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, a new Dashboard_Consumer screen is started explicitly.
        super.onBackPressed();
        Intent in=new Intent(NameChanges.this, Dashboard_Consumer.class);
        startActivity(in);
    }



    /**
     * Builds the request from the form and posts it to SavingNameRequest. Both status branches of
     * the reply show a dialog that redirects to the dashboard; a reply without the expected keys
     * only stops the loading dialog.
     */
    public void SavingNameChangeRequest() {
        try {
            String reason_id = "";
            // Relies on loadreasontype having filled the shared master list. The field text is
            // trimmed before the comparison, but the names in the list are not.
            for (int i = 0; i < GlobalVariables.Arr_NameChange_MasterValue.size(); i++) {
                String reason = GlobalVariables.Arr_NameChange_MasterValue.get(i).get_MasterName();
                if (txt_Reason_request.getText().toString().trim().equals(reason))
                {
                    // The reason is sent as its MasterValue. If the typed text matches no name,
                    // reason_id stays "", and if two names match, the later one wins.
                    reason_id = GlobalVariables.Arr_NameChange_MasterValue.get(i).get_MasterValue();
                }
            }

            CustomDialog.StartLoading(this);
            // The URL is cons_URL followed by "SavingNameRequest/", with every space replaced by
            // %20.
            String url = (GlobalVariables.cons_URL + "SavingNameRequest" + "/").replaceAll(" ", "%20");

            // A LinkedHashMap keeps the keys in insertion order, so the logged JSON lists them in
            // the order they are put here.
            Map<String, String> userMap = new LinkedHashMap<>();
            String imei = GlobalVariables.getDeviceIMEI(this);
            String versionname = GlobalVariables.getVersionName(this);
            userMap.put("simei", imei);
            userMap.put("sversion", versionname);

            userMap.put("sAccountID", GlobalVariables.ACC_ID);
            userMap.put("sNewConsName", txt_Coustumer_name.getText().toString());
            userMap.put("sEmailId", txt_email_request.getText().toString());
            userMap.put("sNewName", txt_name_request.getText().toString());
            userMap.put("sMobileNo", txt_mobile_request.getText().toString());
            // The same mobile number is sent under both sMobileNo and sPhoneNo.
            userMap.put("sPhoneNo", txt_mobile_request.getText().toString());
            userMap.put("sDateOfBirth", txt_dob_request.getText().toString());
            userMap.put("sReasonType", reason_id);
            // The reason text itself is always sent as sOtherReason, alongside its MasterValue in
            // sReasonType.
            userMap.put("sOtherReason", txt_Reason_request.getText().toString());
            // sEntryAuth and sReqType are fixed strings sent with every save.
            userMap.put("sEntryAuth", "0");
            userMap.put("sReqType","2");

            // This Gson string is only printed for logging; the body actually sent is the
            // JSONObject built from the same map.
            String requestBody = new Gson().toJson(userMap);

            System.out.println("SavingNameRequest : " + requestBody);

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url,
                    new JSONObject(userMap), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        String msg = response.getString("sMessage");
                        String status = response.getString("sStatus");
                        // A status of "1" shows a fixed success text; any other status shows the
                        // server's sMessage. Both lead back to the dashboard.
                        if (status.equals("1")) {
                            CustomDialog.showADBok_redirect(NameChanges.this, GlobalVariables.AppName,
                                    "Saved successful", Dashboard_Consumer.class);
                        } else {
                            CustomDialog.showADBok_redirect(NameChanges.this, GlobalVariables.AppName, msg, Dashboard_Consumer.class);
                        }
                        CustomDialog.StopLoading();
                    } catch (Exception e) {
                        // A getString failure, such as a missing sMessage or sStatus, lands here
                        // and the user sees no message.
                        CustomDialog.StopLoading();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CustomDialog.StopLoading();
                    GlobalVariables.handleVolleyError(error, NameChanges.this);

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Authorization", GlobalVariables.AuthorizationValue);
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            // The request goes through GlobalVariables.volleyJsonObjectRequest before it is added
            // to the app-wide queue, the same as the two load requests.
            GlobalVariables.volleyJsonObjectRequest(jsonObjReq);
            AppController.getInstance().addToRequestQueue(jsonObjReq);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Posts only the device identifier and app version to LoadReasonType, then rebuilds both the
     * shared master list and the dropdown entries from lstMasrterData.
     */
    public void loadreasontype() {
        try {
            CustomDialog.StartLoading(this);
            String url = (GlobalVariables.cons_URL + "LoadReasonType" + "/").replaceAll(" ", "%20");

            Map<String, String> userMap = new LinkedHashMap<>();
            String imei = GlobalVariables.getDeviceIMEI(this);
            String versionname = GlobalVariables.getVersionName(this);
            userMap.put("simei", imei);
            userMap.put("sversion", versionname);
            String requestBody = new Gson().toJson(userMap);

            System.out.println("LoadReasonType : " + requestBody);

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url,
                    new JSONObject(userMap), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {


                        String msg = response.getString("sMessage").trim();
                        String status = response.getString("sStatus");
                        // A status other than "1" shows the server message and redirects to the
                        // dashboard, so the form cannot be used without reasons.
                        if (status.equals("1")) {

                            JSONArray details = response.getJSONArray("lstMasrterData");
                            // An empty list leaves the earlier entries and adapter as they were.
                            if (details.length() > 0) {
                                // Both lists are cleared before refilling so that repeated loads
                                // do not add duplicates. For example, three server items leave
                                // exactly three entries in each list, at matching positions.
                                GlobalVariables.Arr_NameChange_MasterValue.clear();
                                Arr_Reason_request.clear();

                                for (int i = 0; i < details.length(); i++) {
                                    JSONObject jobj = details.getJSONObject(i);
                                    String MasterValue = jobj.getString("MasterValue");
                                    String MasterName = jobj.getString("MasterName");
                                    String Master_Type = jobj.getString("Master_Type");
                                    GlobalVariables.Arr_NameChange_MasterValue.add(new NameChange_MasterValue(MasterValue, MasterName, Master_Type));
                                    Arr_Reason_request.add(MasterName);

                                }
                                // A new adapter is built on every load and passed to
                                // GlobalVariables.setautoCompltetxt with the reason field, the
                                // same way the document list was set up.
                                adapter_Reason_request = new ArrayAdapter<String>(NameChanges.this,
                                        android.R.layout.simple_list_item_1, Arr_Reason_request);
                                GlobalVariables.setautoCompltetxt(txt_Reason_request, adapter_Reason_request, NameChanges.this);
                                adapter_Reason_request.notifyDataSetChanged();

                            }
                        } else {
                            CustomDialog.showADBok_redirect(NameChanges.this, GlobalVariables.AppName, msg, Dashboard_Consumer.class);
                        }
                        CustomDialog.StopLoading();
                    } catch (Exception e) {
                        CustomDialog.StopLoading();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CustomDialog.StopLoading();
                    GlobalVariables.handleVolleyError(error, NameChanges.this);

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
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

    /**
     * Posts the account ID to FetchNameChangeStatus, then updates the date of birth field and the
     * status label from the reply.
     */
    public void loadnamechangestatus() {
        try {
            CustomDialog.StartLoading(this);
            String url = (GlobalVariables.cons_URL + "FetchNameChangeStatus" + "/").replaceAll(" ", "%20");

            Map<String, String> userMap = new LinkedHashMap<>();
            String imei = GlobalVariables.getDeviceIMEI(this);
            String versionname = GlobalVariables.getVersionName(this);
            userMap.put("simei", imei);
            userMap.put("sversion", versionname);
            userMap.put("sAccountID", GlobalVariables.ACC_ID);
            String requestBody = new Gson().toJson(userMap);

            System.out.println("FetchNameChangeStatus : " + requestBody);

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url,
                    new JSONObject(userMap), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        String msg = response.getString("sMessage").trim();
                        String status = response.getString("sStatus");
                        if (status.equals("1")) {
                            String dob_data =  response.getString("sDateOfBirth");
                            String sfetchStatus =  response.getString("sNrStatus");
                                // The server's date overrides the one set by addthedata. An empty
                                // value or the text "null" clears the field and unlocks it for the
                                // picker; any other value fills it and locks it.
                                if (dob_data.equals("") || dob_data.equals("null")) {
                                    txt_dob_request.setText("");
                                    txt_dob_request.setEnabled(true);
                                } else {
                                    txt_dob_request.setText(dob_data);
                                    txt_dob_request.setEnabled(false);
                                }

                                // The label shows the raw sNrStatus value after the "Status : "
                                // prefix.
                                lbl_status.setText("Status : "+ sfetchStatus);

                        } else {
                            // A status other than "1" shows the server message and sends the user
                            // back to the dashboard.
                            CustomDialog.showADBok_redirect(NameChanges.this, GlobalVariables.AppName, msg, Dashboard_Consumer.class);
                        }
                        CustomDialog.StopLoading();
                    } catch (Exception e) {
                        CustomDialog.StopLoading();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CustomDialog.StopLoading();
                    GlobalVariables.handleVolleyError(error, NameChanges.this);

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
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
