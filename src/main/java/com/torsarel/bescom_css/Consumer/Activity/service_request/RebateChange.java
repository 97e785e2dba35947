/*
 * Shows a rebate-change form inside the drawer layout supplied by BaseActivty, with the logged-in
 * consumer's account details filled in from GlobalVariables. Six rebate check boxes each add or
 * remove a matching label in rebateList as they toggle. The request button checks connectivity,
 * then runs validation, which passes only when all six boxes are ticked, and then calls saveRebate.
 * saveRebate builds a JSON POST with the device IMEI, app version, user ID and rebateList, and
 * shows the server's Message in a dialog. The document type
 * is picked from a fixed dropdown that never opens the keyboard.
 */
package com.torsarel.bescom_css.Consumer.Activity.service_request;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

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
import com.torsarel.bescom_css.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class RebateChange extends BaseActivty {

    /**
     * Each box has a listener in onCreate that mirrors its ticked state into rebateList.
     */
    CheckBox cb_solar, cb_charitable, cb_freeLight, cb_handicap, cb_ipset, cb_power;
    Button btn_req;
    TextInputEditText txtAccountID, txtRRNumber, txtConsumerName, txtPermanentAddress;
    MaterialAutoCompleteTextView txtDocumentList;
    ArrayList<String> DocumentList;
    ArrayAdapter<String> adapter_DocumentList;
    String reb = "";
    /**
     * Labels of the ticked rebates, in the order they were ticked. For example, ticking Solar and
     * then Power gives [Solar, Power], and unticking Solar leaves [Power]. saveRebate sends this
     * list as srebate.
     */
    ArrayList<String> rebateList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // get The container Activity form Drawer SuperClass
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent and then inserted at index 0 of the drawer, so
        // it sits before any children the base layout already holds.
        View contentView = inflater.inflate(R.layout.activity_rebatechange, null, false);
        drawer.addView(contentView, 0);
        // Highlights this screen's entry in the shared navigation menu.
        navigationView.setCheckedItem(R.id.nav_rebatechange);
        getSupportActionBar().setTitle("Rebate Change");

        navHeader = navigationView.getHeaderView(0);
        txtDocumentList = findViewById(R.id.txtDocumentList);
        btn_req = findViewById(R.id.btn_req);
        cb_solar = findViewById(R.id.cb_solar);
        cb_charitable = findViewById(R.id.cb_charitable);
        cb_freeLight = findViewById(R.id.cb_freeLight);
        cb_handicap = findViewById(R.id.cb_handicap);
        cb_ipset = findViewById(R.id.cb_ipset);
        cb_power = findViewById(R.id.cb_power);

        txtAccountID = findViewById(R.id.txtAccountID);
        txtRRNumber = findViewById(R.id.txtRRNumber);
        txtConsumerName = findViewById(R.id.txtConsumerName);
        txtPermanentAddress = findViewById(R.id.txtPermanentAddress);


        // Document List
        DocumentList = new ArrayList<>();
        DocumentList.add("MUDA PLAN");
        DocumentList.add("TEST");
        DocumentList.add("TAX PAID CERTIFICATE");
        DocumentList.add("OTHERS");

        // The adapter is backed by the fixed DocumentList, so the dropdown offers exactly those
        // four entries.
        adapter_DocumentList = new ArrayAdapter<String>(RebateChange.this, android.R.layout.simple_list_item_1, DocumentList);
        GlobalVariables.setautoCompltetxt(txtDocumentList, adapter_DocumentList, this);

        // A threshold of 1 together with the null input type (no text input) turns the field into
        // a pick-only dropdown rather than a typed search box.
        txtDocumentList.setThreshold(1);
        txtDocumentList.setAdapter(adapter_DocumentList);
        txtDocumentList.setInputType(InputType.TYPE_NULL);
        // Returning true consumes every touch event, including down, move and up. Each touch
        // reopens the list and hides any keyboard, so the field never gets ordinary text editing.
        txtDocumentList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                txtDocumentList.showDropDown();
                GlobalVariables.hideSoftKeyboard(RebateChange.this);
                return true;
            }
        });


        btn_req.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, so an offline tap shows the no-internet dialog
                // and skips validation.
                if (GlobalVariables.checkConnectivity(RebateChange.this)) {
                    // The request is sent only after validation passes.
                    if (validation())
                    saveRebate();
                } else {
                    CustomDialog.shownointernet(RebateChange.this);
                }
            }
        });

        // Fills the account fields once; the check box listeners below do not depend on it.
        addthedata();


        // The listener reads isChecked() rather than the b parameter; both carry the new state.
        // Ticking appends "Solar", and unticking removes the first "Solar" entry. The five
        // listeners below follow the same pattern, each with its own label.
        cb_solar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (cb_solar.isChecked()) {
                    rebateList.add("Solar");
                } else {
                    rebateList.remove("Solar");
                }
            }
        });

        cb_charitable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (cb_charitable.isChecked()) {
                    rebateList.add("Charitable");
                } else {
                    rebateList.remove("Charitable");
                }
            }
        });

        cb_freeLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (cb_freeLight.isChecked()) {
                    rebateList.add("FreeLight");
                } else {
                    rebateList.remove("FreeLight");
                }
            }
        });

        cb_handicap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (cb_handicap.isChecked()) {
                    rebateList.add("Handicap");
                } else {
                    rebateList.remove("Handicap");
                }
            }
        });

        cb_ipset.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (cb_ipset.isChecked()) {
                    rebateList.add("Ipset");
                } else {
                    rebateList.remove("Ipset");
                }
            }
        });

        cb_power.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (cb_power.isChecked()) {
                    rebateList.add("Power");
                } else {
                    rebateList.remove("Power");
                }
            }
        });

    }

    /**
     * Checks the boxes in a fixed order and stops at the first unticked one, showing the same
     * message. It returns true only when all six are ticked. For example, if everything is ticked
     * except Handicap, the fourth branch shows the dialog and returns false.
     */
    private boolean validation() {

        if (!cb_solar.isChecked()) {
            CustomDialog.showADBokdismiss(RebateChange.this, "", "Please Select all Rebate");

            return false;
        } else if (!cb_charitable.isChecked()) {
            CustomDialog.showADBokdismiss(RebateChange.this, "", "Please Select all Rebate");

            return false;
        } else if (!cb_freeLight.isChecked()) {
            CustomDialog.showADBokdismiss(RebateChange.this, "", "Please Select all Rebate");

            return false;
        } else if (!cb_handicap.isChecked()) {
            CustomDialog.showADBokdismiss(RebateChange.this, "", "Please Select all Rebate");

            return false;
        } else if (!cb_ipset.isChecked()) {
            CustomDialog.showADBokdismiss(RebateChange.this, "", "Please Select all Rebate");

            return false;
        } else if (!cb_power.isChecked()) {
            CustomDialog.showADBokdismiss(RebateChange.this, "", "Please Select all Rebate");

            return false;
        }
        return true;
    }


    /**
     * getUserDetails is called before the GlobalVariables fields are read, so the four text fields
     * receive whatever values it leaves there.
     */
    private void addthedata() {
        GlobalVariables.getUserDetails(this);
        txtAccountID.setText(GlobalVariables.ACC_ID);
        txtRRNumber.setText(GlobalVariables.RRNO);
        txtConsumerName.setText(GlobalVariables.NAME);
        txtPermanentAddress.setText(GlobalVariables.ADDRESS);

        // enabled false
        txtRRNumber.setEnabled(false);
        txtConsumerName.setEnabled(false);
        txtPermanentAddress.setEnabled(false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the keyboard every time the screen returns to the foreground, not only on first
        // launch.
        GlobalVariables.hideSoftKeyboard(this);

    }

    @Override
    public void onBackPressed() {
        // The default back handling ends this screen first, and then the dashboard is started
        // explicitly.
        super.onBackPressed();
        Intent intent = new Intent(this, Dashboard_Consumer.class);
        startActivity(intent);
    }


    public void saveRebate() {
        try {

            // The loading dialog opens before the request is built. Both response callbacks close
            // it.
            CustomDialog.StartLoading(RebateChange.this);
            String url = GlobalVariables.cons_URL + "LoginUserPost/";
            // Any spaces in the base URL are replaced with %20 before the request is created.
            url = url.replaceAll(" ", "%20");


            Map<String, Object> jsonParamsinside = new LinkedHashMap<String, Object>();
            String sIMEI = GlobalVariables.getDeviceIMEI(this);
            String sVersion = GlobalVariables.getVersionName(this);
            jsonParamsinside.put("simei", sIMEI);
            jsonParamsinside.put("sversion", sVersion);
            jsonParamsinside.put("USR_ID", GlobalVariables.USR_ID);
            // The list goes in as a collection value; JSONObject turns it into a JSON array of the
            // ticked labels.
            jsonParamsinside.put("srebate", rebateList);


            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url,
                    new JSONObject(jsonParamsinside),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The response must carry Message and Status. If either key is
                                // missing, getString throws and the catch below runs.
                                String sMessage = response.getString("Message").trim();
                                String sStatus = response.getString("Status");
                                // Only the exact string "Success" counts as success and shows a
                                // dismissable dialog. Any other status shows a dialog through
                                // showADBokKill under the app name.
                                if (sStatus.equals("Success")) {
                                    CustomDialog.StopLoading();
                                    CustomDialog.showADBokdismiss(RebateChange.this, "", sMessage);
                                } else {
                                    CustomDialog.StopLoading();
                                    CustomDialog.showADBokKill(RebateChange.this, GlobalVariables.AppName, sMessage);
                                }
                            } catch (Exception e) {
                                // A malformed response only closes the loading dialog; no message
                                // is shown.
                                CustomDialog.StopLoading();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP failures close the loading dialog before handleVolleyError
                    // shows the problem.
                    CustomDialog.StopLoading();
                    GlobalVariables.handleVolleyError(error, RebateChange.this);
                }
            });
            // The request goes through volleyJsonObjectRequest before it is queued on the shared
            // AppController queue.
            GlobalVariables.volleyJsonObjectRequest(jsonObjReq);
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
