/*
 * Lists the consumer's service requests, filtered by status (ALL, OPEN or CLOSED), in a
 * RecyclerView, with the account fields filled in from GlobalVariables. The status dropdown starts
 * at ALL, and the screen fetches right away in onCreate. The Load button fetches again after
 * checking connectivity and that a status is set. getservicetrackerdata posts the account ID and
 * the index of the chosen status to GetRequestStatus. On success it refills
 * GlobalVariables.consumer_Track_details in place, which is the same list object the adapter was
 * given, and then tells the adapter to redraw.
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
import android.widget.LinearLayout;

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
import com.google.gson.Gson;
import com.torsarel.bescom_css.App.AppController;
import com.torsarel.bescom_css.App.CustomDialog;
import com.torsarel.bescom_css.App.GlobalVariables;
import com.torsarel.bescom_css.Consumer.Activity.Dashboard_Consumer;
import com.torsarel.bescom_css.Consumer.BaseActivty;
import com.torsarel.bescom_css.Consumer.Model.Request_Tracker;
import com.torsarel.bescom_css.Consumer.adpater.Request_Tracker_adapter;
import com.torsarel.bescom_css.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceTracker extends BaseActivty {

    TextInputEditText txtAccountID, txtRRNumber, txtConsumerName, txtPermanentAddress;

    ArrayList<String> requestStatus;
    ArrayAdapter<String> adapter_requestStatus;
    LinearLayout linearLayoutRecyclerView;
    MaterialAutoCompleteTextView txtrequestStatus;
    Button txt_load;

    RecyclerView trackRecyclerView;
    /**
     * The adapter is built on the shared global list, so this screen changes its rows only by
     * changing that list.
     */
    Request_Tracker_adapter mRecyclerViewAdapter;
    RecyclerView.LayoutManager mRecyclerViewLayoutManeger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // get The container Activity form Drawer SuperClass
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_servicetracker, null, false);
        drawer.addView(contentView, 0);
        navigationView.setCheckedItem(R.id.nav_ServiceTracker);
        getSupportActionBar().setTitle("Service Tracker");

        navHeader = navigationView.getHeaderView(0);
        txtrequestStatus = findViewById(R.id.txtrequestStatus);
        trackRecyclerView = findViewById(R.id.trackRecyclerView);
        linearLayoutRecyclerView = findViewById(R.id.LinearRecyclerView);
        txt_load = findViewById(R.id.txt_load);


        // Tells the RecyclerView that changes to its items never alter its own size.
        trackRecyclerView.setHasFixedSize(true);

        // A vertical list, not reversed, built with the context of the wrapping LinearLayout.
        mRecyclerViewLayoutManeger = new LinearLayoutManager(linearLayoutRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
        trackRecyclerView.setLayoutManager(mRecyclerViewLayoutManeger);

        // The response handler clears and refills this same list object rather than replacing it,
        // so after notifyDataSetChanged the adapter shows the new rows.
        mRecyclerViewAdapter = new Request_Tracker_adapter(GlobalVariables.consumer_Track_details, ServiceTracker.this);
        trackRecyclerView.setItemAnimator(new DefaultItemAnimator());
        trackRecyclerView.setAdapter(mRecyclerViewAdapter);

        txtAccountID = findViewById(R.id.txtAccountID);
        txtRRNumber = findViewById(R.id.txtRRNumber);
        txtConsumerName = findViewById(R.id.txtConsumerName);
        txtPermanentAddress = findViewById(R.id.txtPermanentAddress);


        // set data
        addthedata();

        // The order of this list defines the StatusType codes: ALL is 0, OPEN is 1 and CLOSED is
        // 2. Reordering it changes what the server receives.
        requestStatus = new ArrayList<>();
        requestStatus.add("ALL");
        requestStatus.add("OPEN");
        requestStatus.add("CLOSED");

        adapter_requestStatus = new ArrayAdapter<String>(ServiceTracker.this, android.R.layout.simple_list_item_1, requestStatus);
        GlobalVariables.setautoCompltetxt(txtrequestStatus, adapter_requestStatus, this);

        // The same pick-only setup as a dropdown: a threshold of 1 and no text input type.
        txtrequestStatus.setThreshold(1);
        txtrequestStatus.setAdapter(adapter_requestStatus);
        txtrequestStatus.setInputType(InputType.TYPE_NULL);
        // Consuming every touch reopens the status list and keeps the keyboard hidden.
        txtrequestStatus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                txtrequestStatus.showDropDown();
                GlobalVariables.hideSoftKeyboard(ServiceTracker.this);
                return true;
            }
        });

        txt_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An offline tap shows the no-internet dialog and skips both validation and the
                // fetch.
                if (GlobalVariables.checkConnectivity(ServiceTracker.this)) {
                    if (validation())
                        getservicetrackerdata();
                } else {
                    CustomDialog.shownointernet(ServiceTracker.this);

                }

            }
        });

        // Preselects ALL, and the false argument stops filtering so the dropdown does not pop
        // open. This must come before the initial fetch below so that the first request sends
        // StatusType "0".
        txtrequestStatus.setText(requestStatus.get(0), false);


        // Fetches once on creation, so the list appears without pressing Load.
        if (GlobalVariables.checkConnectivity(ServiceTracker.this)) {
            getservicetrackerdata();
        } else {
            CustomDialog.shownointernet(ServiceTracker.this);
        }

    }


    /**
     * Rejects only blank text after trimming. It shows a dialog and moves focus back to the status
     * field.
     */
    private boolean validation() {

        if (txtrequestStatus.getText().toString().trim().equals("")) {
            CustomDialog.showADBokdismiss(this, GlobalVariables.AppName, "Select the Request Status");
            txtrequestStatus.requestFocus();
            return false;
        }
        return true;
    }

    private void addthedata() {
        // getUserDetails is called first, and then the four fields are copied from
        // GlobalVariables. The RR number, name and address are locked, while the account ID stays
        // enabled.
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
        // Hides the keyboard whenever the screen resumes.
        GlobalVariables.hideSoftKeyboard(this);

    }

    @Override
    public void onBackPressed() {
        // The default back handling ends this screen, and then the dashboard is opened explicitly.
        super.onBackPressed();
        Intent intent = new Intent(this, Dashboard_Consumer.class);
        startActivity(intent);
    }

    public void getservicetrackerdata() {
        try {
            // the index of the selected status is sent as StatusType
            String strRequestStatus = "";
            // Compares the field text with every status and keeps the last matching index. For
            // example, "OPEN" matches at i=1 and gives "1". Text that matches no entry leaves an
            // empty string.
            for (int i = 0; i < requestStatus.size(); i++) {

                if (txtrequestStatus.getText().toString().trim().equals(requestStatus.get(i))) {
                    strRequestStatus = String.valueOf(i);
                }
            }
            // The loading dialog opens here and is closed by both callbacks.
            CustomDialog.StartLoading(ServiceTracker.this);
            String url = GlobalVariables.cons_URL + "GetRequestStatus/";
            url = url.replaceAll(" ", "%20");

            Map<String, Object> jsonParamsinside = new LinkedHashMap<String, Object>();
            String sIMEI = GlobalVariables.getDeviceIMEI(this);
            String sVersion = GlobalVariables.getVersionName(this);
            jsonParamsinside.put("simei", sIMEI);
            jsonParamsinside.put("sversion", sVersion);
            jsonParamsinside.put("sAccountID", GlobalVariables.ACC_ID);
            jsonParamsinside.put("StatusType", strRequestStatus);

            // The Gson string is used only for the console print. The request body is built
            // separately from the same map.
            String json = new Gson().toJson(jsonParamsinside);

            System.out.println("GetRequestStatus : " + json);


            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url,
                    new JSONObject(jsonParamsinside),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                // The response must have sMessage and sStatus. A status of "1"
                                // means success; any other value shows sMessage in a dialog that
                                // redirects to the dashboard.
                                String sMessage = response.getString("sMessage").trim();
                                String sStatus = response.getString("sStatus");
                                if (sStatus.equals("1")) {
                                    JSONArray jsonArray = response.getJSONArray("lstRequestStatus");
                                    // The old rows are cleared on every answer, so an empty array
                                    // empties the list on screen.
                                    GlobalVariables.consumer_Track_details.clear();
                                    if (jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            // Each row needs all four string keys. A missing key
                                            // throws, and the catch below then only closes the
                                            // loading dialog.
                                            String sReqDate = jsonObject.getString("sReqDate");
                                            String sReqNo = jsonObject.getString("sReqNo");
                                            String sReqForm = jsonObject.getString("sReqForm");
                                            String sTrackerStatus = jsonObject.getString("sTrackerStatus");

                                            GlobalVariables.consumer_Track_details.add(new Request_Tracker(sReqDate, sReqNo, sReqForm, sTrackerStatus));
                                        }
                                    }
                                    // Redraws once after the whole list has been rebuilt, not
                                    // once per row.
                                    mRecyclerViewAdapter.notifyDataSetChanged();
                                } else {
                                    CustomDialog.showADBok_redirect(ServiceTracker.this, GlobalVariables.AppName, sMessage, Dashboard_Consumer.class);
                                }
                                // Runs after both the success and the non-success branch, so the
                                // loading dialog closes in either case.
                                CustomDialog.StopLoading();
                            } catch (Exception e) {
                                CustomDialog.StopLoading();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP failures close the loading dialog and are handed to
                    // handleVolleyError.
                    CustomDialog.StopLoading();
                    GlobalVariables.handleVolleyError(error, ServiceTracker.this);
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
            // The request is set up through volleyJsonObjectRequest and then queued on the shared
            // AppController queue.
            GlobalVariables.volleyJsonObjectRequest(jsonObjReq);
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
