/*
 * Shows the installed version name, then posts the device identifier and version name as JSON to
 * the LoginUserPost path. The trimmed Message field of the reply goes into the status label. A
 * loading dialog covers the wait and is stopped in both the success and the error callback. Errors
 * go to the shared Volley error handler.
 */
package com.torsarel.bescom_css.Consumer.Activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.torsarel.bescom_css.App.AppController;
import com.torsarel.bescom_css.App.CustomDialog;
import com.torsarel.bescom_css.App.GlobalVariables;
import com.torsarel.bescom_css.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows the installed version and the service's answer to the version check (LoginUserPost with
 * the device identifier and the version). Opened from the update link while online.
 */
public class ApkUpdate_consumer extends AppCompatActivity {
    TextView lblversion, lbl_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apk_update);
        lblversion = findViewById(R.id.lblversion);
        lbl_status = findViewById(R.id.lbl_status);
        lblversion.setText("Installed Version : " + GlobalVariables.getVersionName(this));

        // Started before the request is queued, so it is already showing when either callback
        // stops it.
        CustomDialog.StartLoading(this);
        Map<String, String> jsonParams = new LinkedHashMap<>();
        // The keys simei and sversion form the JSON request body.
        jsonParams.put("simei", GlobalVariables.getDeviceIMEI(this));
        jsonParams.put("sversion", GlobalVariables.getVersionName(this));
        // Spaces in the URL become %20. replaceAll takes a regex, and a single space matches
        // itself.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                (GlobalVariables.cons_URL + "LoginUserPost/").replaceAll(" ", "%20"), new JSONObject(jsonParams),
                response -> {
                    CustomDialog.StopLoading();
                    // optString yields an empty string when Message is absent, so the label is
                    // blanked rather than the callback throwing.
                    lbl_status.setText(response.optString("Message").trim());
                }, error -> {
                    CustomDialog.StopLoading();
                    GlobalVariables.handleVolleyError(error, ApkUpdate_consumer.this);
                });
        GlobalVariables.volleyJsonObjectRequest(request);
        AppController.getInstance().addToRequestQueue(request);
    }
}
