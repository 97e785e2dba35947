/*
 * Runs a three-step password reset: the user enters a mobile number to request an OTP, enters that
 * OTP to verify it, then sets a new password. The submit button's label is the only stage state.
 * onCreate starts it at "Continue". A successful callOTP switches it to "Verify" and reveals the
 * OTP field. A successful verifyOTP switches it to "submit" and reveals the password fields and
 * the show-password box. Each stage posts a JSON body to the same LoginUserPost endpoint,
 * differing only in which keys it carries, and each response path closes the loading dialog its
 * request method opened.
 */
package com.torsarel.bescom_css.Consumer.Activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.torsarel.bescom_css.App.AppController;
import com.torsarel.bescom_css.App.CustomDialog;
import com.torsarel.bescom_css.App.GlobalVariables;
import com.torsarel.bescom_css.R;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity {
    TextInputEditText txt_mobile,txt_OTP,txt_new_password,txt_confirmPass;
    AppCompatCheckBox check_show;
    Button btn_submit;
    TextView lbl_update,lbl_login,lblcopyright,lblversion;
    TextInputLayout input_otp,input_pass,input_confirm_pass;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        txt_mobile = findViewById(R.id.txt_mobile);
        txt_OTP = findViewById(R.id.txt_OTP);
        txt_new_password = findViewById(R.id.txt_new_password);
        txt_confirmPass = findViewById(R.id.txt_confirmPass);
        check_show = findViewById(R.id.check_show);
        btn_submit = findViewById(R.id.btn_submit);
        lbl_update = findViewById(R.id.lbl_update);
        lbl_login = findViewById(R.id.lbl_login);
        lblcopyright = findViewById(R.id.lblcopyright);
        lblversion = findViewById(R.id.lblversion);
        input_otp = findViewById(R.id.input_otp);
        input_pass = findViewById(R.id.input_pass);
        input_confirm_pass = findViewById(R.id.input_confirm_pass);
        // The click handler compares the button text against this exact string, so changing the
        // label here means changing the string checks in onClick as well.
        btn_submit.setText("Continue");
        lbl_update.setPaintFlags(lbl_update.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Only the mobile field is visible at first; later stages make the OTP and password
        // layouts visible on a server success, and nothing in this screen hides them again.
        input_otp.setVisibility(View.GONE);
        input_pass.setVisibility(View.GONE);
        input_confirm_pass.setVisibility(View.GONE);
        check_show.setVisibility(View.GONE);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalVariables.checkConnectivity(ForgotPasswordActivity.this)) {
                    // Dispatch on the button label; any label other than "Continue" or "Verify",
                    // which in this flow is the "submit" set by verifyOTP, falls through to the
                    // password-change branch.
                    if (btn_submit.getText().toString().equals("Continue")) {
                        // Only the length is checked here, so a 9-character entry is rejected
                        // while any 10-character entry is sent on to callOTP.
                        if (txt_mobile.getText().toString().length() != 10) {
                            CustomDialog.showADBokdismiss(ForgotPasswordActivity.this, "", "Please Enter 10 Digit Mobile Number");
                        } else {
                            callOTP();
                        }
                    } else if (btn_submit.getText().toString().equals("Verify")) {
                        if (txt_OTP.getText().toString().equals("")) {
                            CustomDialog.showADBokdismiss(ForgotPasswordActivity.this, "", "Please Enter OTP");
                        } else {
                            // the service checks the OTP that it sent to the mobile
                            verifyOTP();
                        }
                    } else {
                        // passwordValidation shows its own dialog and moves focus when it fails,
                        // so a false result needs no further handling here.
                        if (passwordValidation()){
                            changePassword();
                        }

                    }
                } else {
                    CustomDialog.shownointernet(ForgotPasswordActivity.this);
                }

            }


        });
        check_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Plain TYPE_CLASS_TEXT shows the typed characters, and adding
                // TYPE_TEXT_VARIATION_PASSWORD masks them again; both password fields always
                // switch together.
                if (check_show.isChecked()){
                    txt_confirmPass.setInputType(InputType.TYPE_CLASS_TEXT);
                    txt_new_password.setInputType(InputType.TYPE_CLASS_TEXT);
                }else {
                    txt_new_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    txt_confirmPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        Calendar calendar = Calendar.getInstance();

        int currentYear = calendar.get(Calendar.YEAR);
        lblcopyright.setText("© " + currentYear + " Acme Softworks Inc. All Rights Reserved.");
        lblversion.setText("Version : " + GlobalVariables.getVersionName(this));

    }

    /**
     * Second stage: sends the IMEI, app version and entered OTP. On Status "Success" it reveals
     * the new and confirm password fields and relabels the button "submit", which routes the next
     * tap to passwordValidation and changePassword. Any other status shows the server's Message
     * and leaves the button at "Verify" so the user can retry.
     */
    private void verifyOTP() {
        try{
            CustomDialog.StartLoading(this);
            String url = GlobalVariables.cons_URL + "LoginUserPost/";
            // Spaces in the base URL become %20; replaceAll takes a regex, but a single space
            // matches itself literally.
            url = url.replaceAll(" ", "%20");
            Map<String,String> input= new LinkedHashMap<>();
            String imei = GlobalVariables.getDeviceIMEI(ForgotPasswordActivity.this);
            String version = GlobalVariables.getVersionName(ForgotPasswordActivity.this);
            input.put("simei",imei);
            input.put("sversion",version);
            input.put("sOTP",txt_OTP.getText().toString());

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(input),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // getString throws if Message or Status is absent; the catch below
                                // then only closes the loading dialog, so the user sees no
                                // message.
                                String message = response.getString("Message").trim();
                                String Status = response.getString("Status");
                                // The comparison is case-sensitive, so only the exact text
                                // "Success" advances the stage.
                                if (Status.equals("Success")) {
                                    CustomDialog.StopLoading();
                                    input_confirm_pass.setVisibility(View.VISIBLE);
                                    input_pass.setVisibility(View.VISIBLE);
                                    check_show.setVisibility(View.VISIBLE);
                                    btn_submit.setText("submit");
                                    txt_new_password.requestFocus();
                                } else {
                                    CustomDialog.StopLoading();
                                    CustomDialog.showADBokdismiss(ForgotPasswordActivity.this, GlobalVariables.AppName, message);
                                }
                            } catch (Exception e) {
                                CustomDialog.StopLoading();

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CustomDialog.StopLoading();
                    GlobalVariables.handleVolleyError(error, ForgotPasswordActivity.this);
                }
            });
            // The request is passed to GlobalVariables.volleyJsonObjectRequest before
            // AppController queues it. Volley delivers both listeners on the main thread, which
            // lets them change views directly.
            GlobalVariables.volleyJsonObjectRequest(jsonObjReq);
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
        catch (Exception ex)
        {
            // Only exceptions thrown while building or queuing the request land here; network and
            // response failures arrive through the listeners instead.
            ex.printStackTrace();
        }
    }
    /**
     * Final stage: sends the mobile number and the confirm-password text, which passwordValidation
     * has already required to equal the new password. Whatever the Status, the response's Message
     * is shown in a dialog, and the screen stays on this stage afterward.
     */
    private void changePassword() {
        try{
            CustomDialog.StartLoading(this);
            String url = GlobalVariables.cons_URL + "LoginUserPost/";
            url = url.replaceAll(" ", "%20");
            Map<String,String> input= new LinkedHashMap<>();
            String imei = GlobalVariables.getDeviceIMEI(ForgotPasswordActivity.this);
            String version = GlobalVariables.getVersionName(ForgotPasswordActivity.this);
            input.put("simei",imei);
            input.put("sversion",version);
            input.put("smobile",txt_mobile.getText().toString());
            input.put("spass",txt_confirmPass.getText().toString());
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(input),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String message = response.getString("Message").trim();
                                String Status = response.getString("Status");
                                CustomDialog.StopLoading();
                                CustomDialog.showADBokdismiss(ForgotPasswordActivity.this,"",message);
                            } catch (Exception e) {
                                CustomDialog.StopLoading();

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CustomDialog.StopLoading();
                    GlobalVariables.handleVolleyError(error, ForgotPasswordActivity.this);
                }
            });
            GlobalVariables.volleyJsonObjectRequest(jsonObjReq);
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Returns true only when the new password has at least 8 characters, an uppercase letter, a
     * lowercase letter, a special character and a digit, and equals the confirm field. On each
     * failure it shows a dialog and focuses the field to fix.
     */
    private boolean passwordValidation(){
        // A string differs from its lowercase form only if it holds an uppercase letter: "Abc1!"
        // lowercases to "abc1!", so upperCase is true. The next line is the mirror test for
        // lowercase.
        boolean upperCase = !txt_new_password.getText().toString().equals(txt_new_password.getText().toString().toLowerCase());
        boolean lowerCase = !txt_new_password.getText().toString().equals(txt_new_password.getText().toString().toUpperCase());
        // Any character other than an ASCII letter, digit or space counts as special. "abc 123"
        // fits the class, so the flag is false, while "abc_123" does not fit, so it is true.
        boolean special_Charecter = !txt_new_password.getText().toString().matches("[A-Za-z0-9 ]*");
        // no_Number is true when no digit is found, which is why the combined check below negates
        // it.
        boolean no_Number = !Pattern.compile("[0-9]").matcher(txt_new_password.getText().toString()).find();
        // Length is tested first, so "Ab1!" gets only the 8-character message even though it meets
        // every other rule.
        if (txt_new_password.getText().toString().length()<8){
            CustomDialog.showADBokdismiss(this,"","Password Should at least Contain 8 Characters");
            txt_new_password.requestFocus();
            return  false;

        }else {
            if (upperCase && lowerCase && special_Charecter && !no_Number) {
                // The match with the confirm field is tested only after every content rule passes,
                // and on a mismatch focus goes to the confirm field rather than the new one.
                if (!txt_new_password.getText().toString().equals(txt_confirmPass.getText().toString())){
                    CustomDialog.showADBokdismiss(this,"","New Password and Confirm Password must be Same");
                    txt_confirmPass.requestFocus();
                    return false;
                }else {
                  return true;
                }

            } else {
                CustomDialog.showADBokdismiss(this, "", "Password Must contain\n 1 uppercase Character,\n1 Lowercase Character,\n1 Special Character,\n1 number");
                txt_new_password.requestFocus();
                return false;
            }
        }
    }

    /**
     * First stage: sends the IMEI, app version and mobile number. On Success it shows the OTP
     * field and relabels the button "Verify"; otherwise it shows the server's Message and stays at
     * "Continue". The mobile field stays visible and editable, and changePassword reads it again
     * later.
     */
    private void callOTP() {
        try{
            CustomDialog.StartLoading(this);
            String url = GlobalVariables.cons_URL + "LoginUserPost/";
            url = url.replaceAll(" ", "%20");
            Map<String,String> input= new LinkedHashMap<>();
            String imei = GlobalVariables.getDeviceIMEI(ForgotPasswordActivity.this);
            String version = GlobalVariables.getVersionName(ForgotPasswordActivity.this);
            input.put("simei",imei);
            input.put("sversion",version);
            input.put("smobile",txt_mobile.getText().toString());
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(input),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String message = response.getString("Message").trim();
                                String Status = response.getString("Status");
                                if (Status.equals("Success")) {
                                    CustomDialog.StopLoading();
                                    input_otp.setVisibility(View.VISIBLE);
                                    txt_OTP.requestFocus();
                                    btn_submit.setText("Verify");
                                } else {
                                    CustomDialog.StopLoading();
                                    CustomDialog.showADBokdismiss(ForgotPasswordActivity.this, GlobalVariables.AppName, message);
                                }
                            } catch (Exception e) {
                                CustomDialog.StopLoading();

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CustomDialog.StopLoading();
                    GlobalVariables.handleVolleyError(error, ForgotPasswordActivity.this);
                }
            });
            GlobalVariables.volleyJsonObjectRequest(jsonObjReq);
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The soft keyboard is hidden every time the screen resumes, including the first time it
        // is shown.
        GlobalVariables.hideSoftKeyboard(this);
    }
    @Override
    public void onBackPressed() {
        // After the default back handling, this opens ConsumerLoginActivity with slide animations
        // and finishes this screen, so pressing back always lands on the login screen.
        super.onBackPressed();
        Intent in = new Intent(ForgotPasswordActivity.this, ConsumerLoginActivity.class);
        startActivity(in);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();
    }
}
