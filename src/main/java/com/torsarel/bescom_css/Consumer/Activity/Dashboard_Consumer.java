/*
 * Shows the consumer dashboard inside the drawer layout that BaseActivty provides. Account details
 * held in GlobalVariables fill read-only fields, and one POST fetches the bill list and current
 * balance for the current month. Each response refills GlobalVariables.Bill_details, a list shared
 * through that class, and attaches a new Bill_adpter over it. getData must run after the views are
 * bound, because it writes to them and its request reads GlobalVariables.ACC_ID as filled by
 * getUserDetails. Back must be pressed twice before the process exits.
 */
package com.torsarel.bescom_css.Consumer.Activity;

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
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.torsarel.bescom_css.App.AppController;
import com.torsarel.bescom_css.App.CustomDialog;
import com.torsarel.bescom_css.App.GlobalVariables;
import com.torsarel.bescom_css.Consumer.Activity.BillDetails.Bill_Payment_Deposit_Comsumer;
import com.torsarel.bescom_css.Consumer.BaseActivty;
import com.torsarel.bescom_css.Consumer.Model.Bill_details;
import com.torsarel.bescom_css.Consumer.adpater.Bill_adpter;
import com.torsarel.bescom_css.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Dashboard_Consumer extends BaseActivty {
    MaterialAutoCompleteTextView txtAccountID;
    TextInputEditText txtRRNumber,txtConsumerName,txtPermanentAddress;
    ArrayList<String> accountidList ;
    ArrayAdapter<String> adapter_accountid;
    Bill_adpter mRecyclerViewAdapter;
    RecyclerView.LayoutManager mRecyclerViewLayoutManeger;
    LinearLayout linearLayoutRecyclerView;
    RecyclerView consumer_recycler;
    TextView txt_noData,txt_balence;
    Button btn_prev;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The page layout is inflated without a parent and inserted at index 0 of the drawer from
        // BaseActivty, so it comes first among the drawer's children.
        View contentView = inflater.inflate(R.layout.activity_consumer_home_page, null, false);
        drawer.addView(contentView, 0);
        navigationView.setCheckedItem(R.id.nav_dashboard);
        getSupportActionBar().setTitle("Dashboard");

        navHeader = navigationView.getHeaderView(0);
        btn_prev = findViewById(R.id.btn_prev);
        txt_noData = findViewById(R.id.txt_noData);
        txt_balence = findViewById(R.id.txt_balence);
        consumer_recycler = findViewById(R.id.consumer_recycler);
        // Fixed size tells the RecyclerView that adapter changes do not alter its own size, so it
        // can skip re-measuring itself on updates.
        consumer_recycler.setHasFixedSize(true);
        linearLayoutRecyclerView = findViewById(R.id.LinearRecyclerView);
        mRecyclerViewLayoutManeger=new LinearLayoutManager(linearLayoutRecyclerView.getContext(), LinearLayoutManager.VERTICAL,false);
        consumer_recycler.setLayoutManager(mRecyclerViewLayoutManeger);

        txtAccountID = findViewById(R.id.txtAccountID);
        txtRRNumber = findViewById(R.id.txtRRNumber);
        txtConsumerName = findViewById(R.id.txtConsumerName);
        txtPermanentAddress = findViewById(R.id.txtPermanentAddress);
        accountidList = new ArrayList<>();
        // The dropdown list is seeded with one fixed entry. The text actually shown in the field
        // is set later in getData from GlobalVariables.ACC_ID.
        accountidList.add("1000000001");
        adapter_accountid = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,accountidList );
        GlobalVariables.setautoCompltetxt(txtAccountID,adapter_accountid,this);
        txtAccountID.setThreshold(1);
        txtAccountID.setAdapter(adapter_accountid);
        // With a null input type the field accepts no typing. Every touch opens the dropdown and
        // hides the keyboard, and returning true consumes the touch so the default touch handling
        // does not run.
        txtAccountID.setInputType(InputType.TYPE_NULL);
        txtAccountID.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                txtAccountID.showDropDown();
                GlobalVariables.hideSoftKeyboard(Dashboard_Consumer.this);
                return true;
            }
        });
       // The request that getData may start is asynchronous, so its response arrives after
       // onCreate has returned and the button listener below is set.
       getData();
        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared flag is set before the launch, so it is already true when the next
                // screen starts.
                GlobalVariables.camefromViewBill = true;
                startActivity(new Intent(Dashboard_Consumer.this,Bill_Payment_Deposit_Comsumer.class));
            }
        });
    }

    private void getData() {
        // This call must come first, because the fields below and LoadBilledDtls read the values
        // it places in GlobalVariables.
        GlobalVariables.getUserDetails(Dashboard_Consumer.this);
        txtAccountID.setText(GlobalVariables.ACC_ID);
        txtRRNumber.setText(GlobalVariables.RRNO);
        txtConsumerName.setText(GlobalVariables.NAME);
        txtPermanentAddress.setText(GlobalVariables.ADDRESS);
        if (GlobalVariables.checkConnectivity(Dashboard_Consumer.this)) {
            LoadBilledDtls();
        } else {
            CustomDialog.shownointernet(Dashboard_Consumer.this);
        }

        // The three detail fields are disabled so they only display data. This happens whether or
        // not the request was started.
        txtRRNumber.setEnabled(false);
        txtConsumerName.setEnabled(false);
        txtPermanentAddress.setEnabled(false);
    }
    @Override
    protected void onResume() {
        super.onResume();
        GlobalVariables.hideSoftKeyboard(Dashboard_Consumer.this);

    }
    /**
     * Counts the remaining exit warnings, starting at 1. The first back press drops it to 0 and
     * shows a toast. Any later press runs the default back handling and then ends the process with
     * System.exit(0). Nothing in this class resets it.
     */
    public int endCount = 1;
    @Override
    public void onBackPressed() {
        if (endCount == 1) {
            endCount--;
            Toast.makeText(this, "Please Click again to exit the Application", Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
            System.exit(0);
        }

    }
    /**
     * Requests bills for a single month: Frommonth and Tomonth both take
     * GlobalVariables.getCurrentMonthYear, and the account is GlobalVariables.ACC_ID.
     */
    public void LoadBilledDtls() {
        try {
            CustomDialog.StartLoading(Dashboard_Consumer.this);
            String URL = GlobalVariables.cons_URL + "LoadBilledDtls/";
            URL = URL.replaceAll(" ", "%20");
            Map<String, String> params = new LinkedHashMap<>();
            params.put("sversion", GlobalVariables.getVersionName(Dashboard_Consumer.this));
            params.put("simeino", GlobalVariables.getDeviceIMEI(Dashboard_Consumer.this));
            params.put("Frommonth", GlobalVariables.getCurrentMonthYear());
            params.put("Tomonth", GlobalVariables.getCurrentMonthYear());
            params.put("sAccountID",  GlobalVariables.ACC_ID);
            String reqparam = new Gson().toJson(params);
            System.out.println("LoadBilledDtls : "+reqparam);
            JsonObjectRequest jsonObjRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, URL, new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String sStatus = response.getString("sStatus");
                                String sMessage = response.getString("sMessage");
                                // The shared list is cleared before either branch runs. A failed
                                // status therefore leaves it empty, and the no-data text shows the
                                // server message.
                                GlobalVariables.Bill_details.clear();
                                if (sStatus.equals("1")) {
                                    // The balance is shown as the raw string the server sends, and
                                    // only on success.
                                    String dCurrBal = response.getString("dCurrBal");
                                    txt_balence.setText("Current Balance : "+dCurrBal);
                                    JSONArray lstBilledDtls = response.getJSONArray("lstBilledDtls");
                                    for (int i = 0; i < lstBilledDtls.length(); i++) {
                                        JSONObject jsonobject = lstBilledDtls.getJSONObject(i);
                                        GlobalVariables.Bill_details.add(new Bill_details(jsonobject.getString("sBillno"), jsonobject.getString("sBillDate"), jsonobject.getString("sNetAmt")));
                                    }
                                    // A successful response with an empty array also puts the
                                    // message in the no-data text. When rows exist, the no-data
                                    // text is left as it was.
                                    if (GlobalVariables.Bill_details.size() == 0) {
                                        txt_noData.setVisibility(View.VISIBLE);
                                        txt_noData.setText(sMessage);
                                    }
                                } else {
                                    if (GlobalVariables.Bill_details.size() == 0) {
                                        txt_noData.setVisibility(View.VISIBLE);
                                        txt_noData.setText(sMessage);
                                    }
                                    CustomDialog.showADBokdismiss(Dashboard_Consumer.this, GlobalVariables.AppName, sMessage);
                                }
                                // A new adapter is created over the shared list on every response
                                // instead of notifying the old one, so the view reflects the
                                // clear-and-fill just done.
                                mRecyclerViewAdapter = new Bill_adpter(GlobalVariables.Bill_details,Dashboard_Consumer.this);
                                consumer_recycler.setItemAnimator(new DefaultItemAnimator());
                                consumer_recycler.setAdapter(mRecyclerViewAdapter);
                                // Loading stops here on the normal path, or in the catch below if
                                // parsing throws.
                                CustomDialog.StopLoading();

                            }
                            catch (Exception e) {


                                CustomDialog.StopLoading();
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // hide the progress dialog

                    CustomDialog.StopLoading();
                    GlobalVariables.handleVolleyError(error,Dashboard_Consumer.this);
                }
            }) {

                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    HashMap<String, String> headers = new HashMap<String, String>();
                    // Headers carry the shared authorization value and a JSON content type, and
                    // they are rebuilt each time Volley asks for them.
                    headers.put("Authorization", GlobalVariables.AuthorizationValue);
                    headers.put("Content-Type", "application/json");

                    return headers;
                }
            };
            // Adding request to request queue

            GlobalVariables.volleyJsonObjectRequest(jsonObjRequest);
            AppController.getInstance().addToRequestQueue(jsonObjRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
