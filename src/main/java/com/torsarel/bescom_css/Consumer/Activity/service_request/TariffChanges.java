/*
 * Lets a consumer ask for a tariff change by showing the account details, the current tariff and
 * the server's tariff-change status, offering new tariffs and their purposes to pick, and posting
 * the request. onCreate starts FetchExistingTariif and TariffChangeStatus, and only the
 * existing-tariff reply, once stored in ExistingTariff, starts FetchNewTariffDDwn, which sends
 * that value. Picking a new tariff shows its description and calls FetchPurposeDtls; Save
 * validates the form and posts SavingTariffDetils, turning shown names back into IDs through
 * index-aligned lists. Every request method POSTs a JSON body with simei, sversion and an
 * Authorization header, and treats sStatus "1" as success and anything else as a message plus a
 * redirect to the dashboard.
 */
package com.torsarel.bescom_css.Consumer.Activity.service_request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.torsarel.bescom_css.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen state lives in the fields below: the views, the lists filled from server replies, and
 * ExistingTariff, which carries the first reply into the next request.
 */
public class TariffChanges extends BaseActivty {

    TextInputEditText txtAccountID, txtConsumerName, txtPermanentAddress, txtRRNumber;
    MaterialAutoCompleteTextView txtDocumentList;
    Button btnSave;
    TextInputEditText txtreason_tarrif, txt_tarrif_desc;
    TextView lbl_existingtariff, txt_desc, lbl_status;
    MaterialAutoCompleteTextView autotxtLoadTariff, autotxtNatureOfPurpose;
    /**
     * Arr_TariffID, Arr_TariffDesc and Arr_NewTariff are filled together, so one index names the
     * same tariff in all three; Arr_PurposeID and Arr_PuposeName pair up the same way. Every
     * lookup from shown text to ID relies on this alignment.
     */
    ArrayList<String> DocumentList, Arr_NewTariff, Model_NatureOfPurpose, Arr_TariffID, Arr_TariffDesc, Arr_PurposeID, Arr_PuposeName;
    ArrayAdapter<String> adapter_DocumentList, adapter_newTarrif, adapter_NatureOfPurpose;
    /**
     * Current tariff from the FetchExistingTariif reply; a blank value or the text "null" is reset
     * to an empty string. getFetchNewTariffDDwn sends it, so it must be set before that request is
     * built.
     */
    String ExistingTariff;

    /**
     * Builds the form inside the inherited drawer, wires the three pick-only dropdowns and the
     * save button, then, when online, starts the existing-tariff and status requests. When offline
     * only the no-internet dialog is shown, and the tariff and purpose lists stay empty.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and then added as the first child of the inherited drawer, so
        // the form sits inside the shared navigation shell.
        @SuppressLint("InflateParams") View contentView = inflater.inflate(R.layout.activity_tariff_changes, null, false);
        drawer.addView(contentView, 0);
        navigationView.setCheckedItem(R.id.nav_tarrifChanges);
        getSupportActionBar().setTitle("Tariff Change");
        navHeader = navigationView.getHeaderView(0);

        txtAccountID = findViewById(R.id.txtAccountID);
        txtRRNumber = findViewById(R.id.txtRRNumber);
        txtConsumerName = findViewById(R.id.txtConsumerName);
        txtPermanentAddress = findViewById(R.id.txtPermanentAddress);
        btnSave = findViewById(R.id.btnSave);
        txtreason_tarrif = findViewById(R.id.txtreason_tarrif);

        lbl_existingtariff = findViewById(R.id.lbl_existingtariff);

        autotxtLoadTariff = findViewById(R.id.autotxtLoadTarrif);

        txt_tarrif_desc = findViewById(R.id.txt_tarrif_desc);

        autotxtNatureOfPurpose = findViewById(R.id.autotxtNatureOfPurpose);
        txt_desc = findViewById(R.id.txt_desc);

        txtDocumentList = findViewById(R.id.txtDocumentList);

        lbl_status = findViewById(R.id.lbl_status);

        // The tariff description is disabled because it is only filled when a new tariff is
        // picked; validation later requires it to be non-empty, which in effect requires a pick.
        txt_desc.setText("");
        txt_tarrif_desc.setEnabled(false);

        // The lists start empty and are filled only by fetch replies; until then the ID lookups in
        // getFetchPurposeDtls and getSavingTariffDetils find no match and send empty IDs.
        Arr_TariffID = new ArrayList<>();
        Arr_TariffDesc = new ArrayList<>();
        Arr_NewTariff = new ArrayList<>();

        Arr_PurposeID = new ArrayList<>();
        Arr_PuposeName = new ArrayList<>();

        autotxtLoadTariff.setThreshold(1);
        // adapter_newTarrif has not been assigned yet at this point; getFetchNewTariffDDwn builds
        // it once the tariff list arrives and passes it to GlobalVariables.setautoCompltetxt.
        autotxtLoadTariff.setAdapter(adapter_newTarrif);
        // TYPE_NULL stops the soft keyboard from typing into the field, and the touch listener
        // returns true to consume each touch after opening the list, so a value can only come from
        // the dropdown.
        autotxtLoadTariff.setInputType(InputType.TYPE_NULL);
        autotxtLoadTariff.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                autotxtLoadTariff.showDropDown();
                GlobalVariables.hideSoftKeyboard(TariffChanges.this);
                return true;
            }
        });

        autotxtNatureOfPurpose.setThreshold(1);
        // As with the tariff field, adapter_NatureOfPurpose is still unassigned here;
        // getFetchPurposeDtls supplies it after a tariff is chosen, so the purpose list is empty
        // until then.
        autotxtNatureOfPurpose.setAdapter(adapter_NatureOfPurpose);
        autotxtNatureOfPurpose.setInputType(InputType.TYPE_NULL);
        autotxtNatureOfPurpose.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                autotxtNatureOfPurpose.showDropDown();
                GlobalVariables.hideSoftKeyboard(TariffChanges.this);
                return true;
            }
        });

        // Choosing a new tariff shows its description and reloads the purposes that belong to it.
        autotxtLoadTariff.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The description is copied only if the shown text equals Arr_NewTariff at the
                // tapped position. For Arr_NewTariff = [A, B] and a tap on position 1 showing B,
                // Arr_TariffDesc.get(1) is shown. The purpose fetch below runs whether or not this
                // matched.
                if (autotxtLoadTariff.getText().toString().equals(Arr_NewTariff.get(position))){
                    txt_tarrif_desc.setText(Arr_TariffDesc.get(position));
                }
                // The purpose fetch reads the field's text to find the tariff ID, so it has to run
                // after the selection has been written into the field, as it is here.
                if (GlobalVariables.checkConnectivity(TariffChanges.this)) {
                    getFetchPurposeDtls();
                } else {
                    CustomDialog.shownointernet(TariffChanges.this);
                }
            }
        });


        // Document types are a fixed local list rather than a server reply, and the save request
        // does not send the chosen document.
        DocumentList = new ArrayList<>();
        DocumentList.add("MUDA PLAN");
        DocumentList.add("TEST");
        DocumentList.add("TAX PAID CERTIFICATE");
        DocumentList.add("OTHERS");
        adapter_DocumentList = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, DocumentList);
        GlobalVariables.setautoCompltetxt(txtDocumentList, adapter_DocumentList, TariffChanges.this);
        txtDocumentList.setThreshold(1);
        txtDocumentList.setAdapter(adapter_DocumentList);
        txtDocumentList.setInputType(InputType.TYPE_NULL);
        txtDocumentList.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                txtDocumentList.showDropDown();
                GlobalVariables.hideSoftKeyboard(TariffChanges.this);
                return true;
            }
        });

        // Fills the account fields before the requests below, which also send
        // GlobalVariables.ACC_ID.
        addthedata();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked before validation, so an offline tap shows the
                // no-internet dialog even when the form is incomplete; online, nothing is sent
                // unless every check in validation passes.
                if (GlobalVariables.checkConnectivity(TariffChanges.this)) {
                    if (validation()) {
                        getSavingTariffDetils();
                    }
                } else {
                    CustomDialog.shownointernet(TariffChanges.this);
                }
            }
        });
        // Both requests go out together and do not depend on each other; the new-tariff list is
        // requested later, from inside the existing-tariff reply.
        if (GlobalVariables.checkConnectivity(TariffChanges.this)) {
            getFetchExistingTariif();
            getTariffChangeStatus();
        } else {
            CustomDialog.shownointernet(TariffChanges.this);
        }

    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing its message and
     * moving focus to that field. Only the reason is trimmed before its check; the other texts are
     * compared exactly as shown.
     */
    private boolean validation() {

        if (autotxtLoadTariff.getText().toString().equals("")) {
            CustomDialog.showADBokdismiss(TariffChanges.this, GlobalVariables.AppName, "Please select New Tariff");
            autotxtLoadTariff.requestFocus();
            return false;
        }
        // An empty field and the text "-- Select --" both count as no purpose chosen.
        if (autotxtNatureOfPurpose.getText().toString().equals("-- Select --") || autotxtNatureOfPurpose.getText().toString().equals("")) {
            CustomDialog.showADBokdismiss(TariffChanges.this, GlobalVariables.AppName, "Please select Nature Of Purpose");
            autotxtNatureOfPurpose.requestFocus();
            return false;
        }
        if (txt_tarrif_desc.getText().toString().equals("")) {
            CustomDialog.showADBokdismiss(TariffChanges.this, GlobalVariables.AppName, "Please Enter Description");
            txt_tarrif_desc.requestFocus();
            return false;
        }
        if (txtreason_tarrif.getText().toString().trim().equals("")) {
            CustomDialog.showADBokdismiss(TariffChanges.this, GlobalVariables.AppName, "Please Enter Reason");
            txtreason_tarrif.requestFocus();
            return false;
        }

        // Exact text comparison with the existing-tariff label: if the label shows X and X is
        // picked as the new tariff, this returns false with the must-be-different message.
        if (autotxtLoadTariff.getText().toString().equals(lbl_existingtariff.getText().toString())) {
            CustomDialog.showADBokdismiss(TariffChanges.this, GlobalVariables.AppName, "Existing and New Tariff Must be Diferent");
            autotxtLoadTariff.requestFocus();
            return false;
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dropdown fields take no typed input, so the keyboard is hidden each time the screen
        // comes back to the front.
        GlobalVariables.hideSoftKeyboard(TariffChanges.this);
    }


    @Override
    public void onBackPressed() {

        // After the inherited back handling, Dashboard_Consumer is started explicitly, so pressing
        // back on this screen opens the dashboard.
        super.onBackPressed();
        startActivity(new Intent(TariffChanges.this, Dashboard_Consumer.class));
    }


    /**
     * Copies the consumer details held in static GlobalVariables fields into the form, calling
     * getUserDetails before the fields are read. The RR number, name and address fields are then
     * locked against editing.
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
     * Asks the server for the account's current tariff and starts the dropdown chain: a non-blank
     * value is shown in lbl_existingtariff, stored in ExistingTariff and then passed on by calling
     * getFetchNewTariffDDwn.
     */
    public void getFetchExistingTariif() {
        try {
            final String METHOD_NAME = "FetchExistingTariif/";
            CustomDialog.StartLoading(this);
            // Spaces in the base URL plus method name are encoded as %20 before the request is
            // built.
            String url = (GlobalVariables.cons_URL + METHOD_NAME).replaceAll(" ", "%20");
            // LinkedHashMap keeps the keys in insertion order, so the logged string lists them in
            // the order they are put.
            final Map<String, Object> jsonValues = new LinkedHashMap<>();
            String imei = GlobalVariables.getDeviceIMEI(this);
            String sVersion = GlobalVariables.getVersionName(this);
            jsonValues.put("simei", imei);
            jsonValues.put("sversion", sVersion);
            jsonValues.put("sAccountID", GlobalVariables.ACC_ID);

            // This Gson string is only printed to standard output; the request body is built
            // separately from the same map as a JSONObject.
            String data = new Gson().toJson(jsonValues);
            System.out.println("FetchExistingTariif : " + data);
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url, new JSONObject(jsonValues),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            String Message = "";
                            try {
                                // sMessage is read first so the failure branch can show it.
                                // getString throws on a missing key, which lands in the catch
                                // below and only closes the loading dialog, with no message to the
                                // user.
                                Message = response.getString("sMessage");
                                if (response.getString("sStatus").equals("1")) {
                                    ExistingTariff = response.getString("ExistingTariff");
                                    // JSONObject.getString renders a JSON null as the text "null",
                                    // so that case and an empty value are both treated as no
                                    // tariff: ExistingTariff is cleared and the user is sent to
                                    // the dashboard with a server-error message.
                                    if ((ExistingTariff == null) || ExistingTariff.equals("null") || (ExistingTariff.equals(""))) {
                                        ExistingTariff = "";
                                        CustomDialog.showADBok_redirect(TariffChanges.this, GlobalVariables.AppName,
                                                "Sever Error", Dashboard_Consumer.class);
                                        return;
                                    } else {
                                        lbl_existingtariff.setText(ExistingTariff);
                                        // Started only here because the new-tariff request sends
                                        // ExistingTariff, which has just been set.
                                        getFetchNewTariffDDwn();
                                    }
                                } else {
                                    // Any status other than "1" shows the server's message and
                                    // redirects to the dashboard.
                                    CustomDialog.showADBok_redirect(TariffChanges.this, GlobalVariables.AppName,
                                            Message, Dashboard_Consumer.class);
                                }
                                CustomDialog.StopLoading();
                            } catch (Exception e) {
                                CustomDialog.StopLoading();
                            }
                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network and HTTP failures close the loading dialog and pass the
                            // error to GlobalVariables.handleVolleyError.
                            CustomDialog.StopLoading();
                            GlobalVariables.handleVolleyError(error, TariffChanges.this);
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Volley asks for the headers when it sends the request, so the value of
                    // GlobalVariables.AuthorizationValue at that point is used.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", GlobalVariables.AuthorizationValue);
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            GlobalVariables.volleyJsonObjectRequest(jsonObjReq);

            // Queued on the app-wide AppController queue; the reply callbacks run later, after
            // this method has returned.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } catch (Exception e) {
            // Exceptions thrown while building or queueing the request are only printed.
            e.printStackTrace();
        }
    }

    /**
     * Loads the tariffs that can replace ExistingTariff into the three tariff lists and the
     * new-tariff dropdown.
     */
    public void getFetchNewTariffDDwn() {
        try {
            final String METHOD_NAME = "FetchNewTariffDDwn/";
            CustomDialog.StartLoading(this);
            String url = (GlobalVariables.cons_URL + METHOD_NAME).replaceAll(" ", "%20");

            final Map<String, Object> jsonValues = new LinkedHashMap<>();
            String imei = GlobalVariables.getDeviceIMEI(this);
            String sVersion = GlobalVariables.getVersionName(this);
            jsonValues.put("simei", imei);
            jsonValues.put("sversion", sVersion);
            jsonValues.put("ExistingTariff", ExistingTariff);

            String data = new Gson().toJson(jsonValues);
            System.out.println("FetchNewTariffDDwn : " + data);
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url, new JSONObject(jsonValues),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            String Message = "";
                            try {
                                Message = response.getString("sMessage");
                                if (response.getString("sStatus").equals("1")) {
                                    JSONArray arr = response.getJSONArray("lsTariffChangedd");
                                    // The lists are cleared and refilled only when at least one
                                    // tariff came back; an empty array leaves the earlier entries
                                    // and adapter in place.
                                    if (arr.length() > 0) {
                                        Arr_TariffID.clear();
                                        Arr_TariffDesc.clear();
                                        Arr_NewTariff.clear();
                                        // Each entry is added to all three lists at the same
                                        // index. For entries {TariffID 7, TariffDesc D7, NewTariff
                                        // N7} and {9, D9, N9}, index 1 holds 9, D9 and N9.
                                        for (int i = 0; i < arr.length(); i++) {
                                            JSONObject obj = arr.getJSONObject(i);

                                            String TariffID = obj.getString("TariffID");
                                            String TariffDesc = obj.getString("TariffDesc");
                                            String NewTariff = obj.getString("NewTariff");

                                            Arr_TariffID.add(TariffID);
                                            Arr_TariffDesc.add(TariffDesc);
                                            Arr_NewTariff.add(NewTariff);

                                        }
                                        // A fresh adapter wraps Arr_NewTariff and is attached
                                        // through GlobalVariables.setautoCompltetxt; the
                                        // new-tariff dropdown has nothing to show before this
                                        // runs.
                                        adapter_newTarrif = new ArrayAdapter<>
                                                (TariffChanges.this, android.R.layout.simple_list_item_1, Arr_NewTariff);
                                        GlobalVariables.setautoCompltetxt(autotxtLoadTariff, adapter_newTarrif, TariffChanges.this);
                                        adapter_newTarrif.notifyDataSetChanged();
                                    }
                                } else {
                                    CustomDialog.showADBok_redirect(TariffChanges.this, GlobalVariables.AppName,
                                            Message, Dashboard_Consumer.class);
                                }
                                CustomDialog.StopLoading();
                            } catch (Exception e) {
                                CustomDialog.StopLoading();
                            }
                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            CustomDialog.StopLoading();
                            GlobalVariables.handleVolleyError(error, TariffChanges.this);
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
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
     * Finds the ID of the tariff shown in the new-tariff field, asks the server for the purposes
     * allowed for it, and replaces the purpose lists and dropdown with the reply.
     */
    public void getFetchPurposeDtls() {
        try {
            String sReviseTariff = "";
            // The trimmed field text is matched against Arr_NewTariff and the ID taken from
            // Arr_TariffID at the same index. No match sends an empty ID, and with duplicate names
            // the last match wins. Example: names [N7, N9], IDs [7, 9] and text N9 give 9.
            if (Arr_NewTariff.size() > 0) {

                for (int i = 0; i < Arr_NewTariff.size(); i++) {
                    if (autotxtLoadTariff.getText().toString().trim().equals(Arr_NewTariff.get(i))) {
                        sReviseTariff = Arr_TariffID.get(i);
                    }
                }
            }
            final String METHOD_NAME = "FetchPurposeDtls/";
            CustomDialog.StartLoading(this);
            String url = (GlobalVariables.cons_URL + METHOD_NAME).replaceAll(" ", "%20");

            final Map<String, Object> jsonValues = new LinkedHashMap<>();
            String imei = GlobalVariables.getDeviceIMEI(this);
            String sVersion = GlobalVariables.getVersionName(this);
            jsonValues.put("simei", imei);
            jsonValues.put("sversion", sVersion);
            jsonValues.put("ReviseTariff", sReviseTariff);

            String data = new Gson().toJson(jsonValues);
            System.out.println("FetchPurposeDtls : " + data);
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url, new JSONObject(jsonValues),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            String Message = "";
                            try {
                                Message = response.getString("sMessage");
                                if (response.getString("sStatus").equals("1")) {
                                    JSONArray arr = response.getJSONArray("lsPurpose");
                                    // The purposes and the chosen one belong to the tariff picked
                                    // before, so they are replaced even by an empty array.
                                    Arr_PuposeName.clear();
                                    Arr_PurposeID.clear();
                                    // Passing false to setText clears the chosen purpose without
                                    // starting the adapter's filter.
                                    autotxtNatureOfPurpose.setText("", false);
                                    if (arr.length() > 0) {
                                        for (int i = 0; i < arr.length(); i++) {
                                            JSONObject obj = arr.getJSONObject(i);

                                            String PurposeID = obj.getString("PurposeID");
                                            String PuposeName = obj.getString("PuposeName");

                                            // IDs and names are added at the same index so
                                            // getSavingTariffDetils can map a chosen name back to
                                            // its ID.
                                            Arr_PurposeID.add(PurposeID);
                                            Arr_PuposeName.add(PuposeName);

                                        }
                                    }
                                    // A new adapter is built even when the array was empty; the
                                    // dropdown then lists nothing, and validation refuses to save
                                    // because the purpose field has just been cleared.
                                    adapter_NatureOfPurpose = new ArrayAdapter<>
                                            (TariffChanges.this, android.R.layout.simple_list_item_1, Arr_PuposeName);
                                    GlobalVariables.setautoCompltetxt(autotxtNatureOfPurpose, adapter_NatureOfPurpose, TariffChanges.this);
                                    adapter_NatureOfPurpose.notifyDataSetChanged();
                                } else {
                                    CustomDialog.showADBok_redirect(TariffChanges.this, GlobalVariables.AppName,
                                            Message, Dashboard_Consumer.class);
                                }
                                CustomDialog.StopLoading();
                            } catch (Exception e) {
                                CustomDialog.StopLoading();
                            }
                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            CustomDialog.StopLoading();
                            GlobalVariables.handleVolleyError(error, TariffChanges.this);
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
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
     * Requests a description with an empty ReviseTariff and shows the returned TariffDesc in
     * txt_desc; any status other than "1" redirects to the dashboard.
     */
    public void getFetchDescription() {
        try {

            final String METHOD_NAME = "FetchDescription/";
            CustomDialog.StartLoading(this);
            String url = (GlobalVariables.cons_URL + METHOD_NAME).replaceAll(" ", "%20");

            final Map<String, Object> jsonValues = new LinkedHashMap<>();
            String imei = GlobalVariables.getDeviceIMEI(this);
            String sVersion = GlobalVariables.getVersionName(this);
            jsonValues.put("simei", imei);
            jsonValues.put("sversion", sVersion);
            jsonValues.put("ReviseTariff", "");

            String data = new Gson().toJson(jsonValues);
            System.out.println("FetchDescription : " + data);
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url, new JSONObject(jsonValues),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            String Message = "";
                            try {
                                Message = response.getString("sMessage");
                                if (response.getString("sStatus").equals("1")) {
                                    String TariffDesc = response.getString("TariffDesc");
                                    txt_desc.setText(TariffDesc);
                                } else {
                                    CustomDialog.showADBok_redirect(TariffChanges.this, GlobalVariables.AppName,
                                            Message, Dashboard_Consumer.class);
                                }
                                CustomDialog.StopLoading();
                            } catch (Exception e) {
                                CustomDialog.StopLoading();
                            }
                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            CustomDialog.StopLoading();
                            GlobalVariables.handleVolleyError(error, TariffChanges.this);
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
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
     * Fetches the account's tariff-change status and shows the returned Status text in lbl_status.
     * It runs alongside getFetchExistingTariif, and a status other than "1" here also sends the
     * user to the dashboard.
     */
    public void getTariffChangeStatus() {
        try {
            final String METHOD_NAME = "TariffChangeStatus/";
            CustomDialog.StartLoading(this);
            String url = (GlobalVariables.cons_URL + METHOD_NAME).replaceAll(" ", "%20");
            final Map<String, Object> jsonValues = new LinkedHashMap<>();
            String imei = GlobalVariables.getDeviceIMEI(this);
            String sVersion = GlobalVariables.getVersionName(this);
            jsonValues.put("simei", imei);
            jsonValues.put("sversion", sVersion);
            jsonValues.put("sAccountID", GlobalVariables.ACC_ID);

            String data = new Gson().toJson(jsonValues);
            System.out.println("TariffChangeStatus : " + data);
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url, new JSONObject(jsonValues),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            String Message = "";
                            try {
                                Message = response.getString("sMessage");
                                if (response.getString("sStatus").equals("1")) {

                                    String Status = response.getString("Status");

                                    lbl_status.setText(Status);

                                } else {
                                    CustomDialog.showADBok_redirect(TariffChanges.this, GlobalVariables.AppName,
                                            Message, Dashboard_Consumer.class);
                                }
                                CustomDialog.StopLoading();
                            } catch (Exception e) {
                                CustomDialog.StopLoading();
                            }
                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            CustomDialog.StopLoading();
                            GlobalVariables.handleVolleyError(error, TariffChanges.this);
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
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
     * Turns the chosen tariff and purpose names back into IDs, then posts them with the account,
     * the trimmed reason and both tariff texts. The save button calls it only after validation has
     * passed.
     */
    public void getSavingTariffDetils() {

        String NewTariff = "";
        String NatureofPurpose = "";
        // Same lookup as in getFetchPurposeDtls: the last Arr_NewTariff entry equal to the trimmed
        // field text gives the ID, or an empty string if none matches.
        if (Arr_NewTariff.size() > 0) {
            for (int i = 0; i < Arr_NewTariff.size(); i++) {
                if (autotxtLoadTariff.getText().toString().trim().equals(Arr_NewTariff.get(i))) {
                    NewTariff = Arr_TariffID.get(i);
                }
            }
        }
        if (Arr_PurposeID.size() > 0) {
            // The loop runs over Arr_PurposeID but reads names from Arr_PuposeName at the same
            // index; both hold the same number of entries because getFetchPurposeDtls fills them
            // together.
            for (int i = 0; i < Arr_PurposeID.size(); i++) {
                if (autotxtNatureOfPurpose.getText().toString().trim().equals(Arr_PuposeName.get(i))) {
                    NatureofPurpose = Arr_PurposeID.get(i);
                }
            }
        }

        try {
            final String METHOD_NAME = "SavingTariffDetils/";
            CustomDialog.StartLoading(this);
            String url = (GlobalVariables.cons_URL + METHOD_NAME).replaceAll(" ", "%20");

            final Map<String, Object> jsonValues = new LinkedHashMap<>();
            String imei = GlobalVariables.getDeviceIMEI(this);
            String sVersion = GlobalVariables.getVersionName(this);
            jsonValues.put("simei", imei);
            jsonValues.put("sversion", sVersion);
            jsonValues.put("sAccountID", GlobalVariables.ACC_ID);
            jsonValues.put("NewTariff", NewTariff);
            jsonValues.put("NatureofPurpose", NatureofPurpose);
            // The reason is trimmed, as validation checked it.
            jsonValues.put("TariffChangeReason", txtreason_tarrif.getText().toString().trim());
            // UserID is sent as the fixed text "0".
            jsonValues.put("UserID", "0");
            // The existing tariff is read back from the label, not from ExistingTariff, and the
            // new tariff is sent both as its ID above and as its shown text here.
            jsonValues.put("ExistingTariff", lbl_existingtariff.getText().toString().trim());
            jsonValues.put("sNewTariffVal", autotxtLoadTariff.getText().toString().trim());

            String data = new Gson().toJson(jsonValues);
            System.out.println("SavingTariffDetils : " + data);
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url, new JSONObject(jsonValues),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            String Message = "";
                            try {
                                Message = response.getString("sMessage");
                                // Success and failure lead to the same result: the server's
                                // message is shown and the user is taken to the dashboard.
                                if (response.getString("sStatus").equals("1")) {
                                    CustomDialog.showADBok_redirect(TariffChanges.this, GlobalVariables.AppName,
                                            Message, Dashboard_Consumer.class);
                                } else {
                                    CustomDialog.showADBok_redirect(TariffChanges.this, GlobalVariables.AppName,
                                            Message, Dashboard_Consumer.class);
                                }
                                CustomDialog.StopLoading();
                            } catch (Exception e) {
                                CustomDialog.StopLoading();
                            }
                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            CustomDialog.StopLoading();
                            GlobalVariables.handleVolleyError(error, TariffChanges.this);
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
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
