/*
 * Runs a consumer sign-up screen. onCreate shows the register card and hides the login card on a
 * shared layout, then wires the date field, the links and the show-password box. The register
 * button goes through a connectivity check, then registrationValidation, then
 * SaveRegistationDetails. Validation stops at the first failing field, shows a dialog and focuses
 * that field. The request posts the form as JSON with header values from GlobalVariables, and the
 * response status chooses between a dialog that redirects to the login screen and a plain
 * dismissable one. Back, the login link and the forgot-password link each start another screen and
 * finish this one.
 */
package com.torsarel.bescom_css.Consumer.Activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.torsarel.bescom_css.App.AppController;
import com.torsarel.bescom_css.App.CustomDialog;
import com.torsarel.bescom_css.App.GlobalVariables;
import com.torsarel.bescom_css.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ConsumerRegisterActivity extends AppCompatActivity {
    TextInputEditText txt_mobile, txt_email, txt_pincode, txt_dob, txt_reg_password, txt_confirmPass, txt_accid;
    TextView lblAppName, lbl_update, lbl_header, lbl_reg_login, lbl_Forgot_password, lblcopyright, lblversion;
    Button btn_register;
    CardView cardView_consumer_login, cardView_register;
    AppCompatCheckBox check_show_register;
    ImageView imgtrmbill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumer_register);
        lblcopyright = findViewById(R.id.lblcopyright);
        lblversion = findViewById(R.id.lblversion);
        lbl_update = findViewById(R.id.lbl_update);
        lbl_header = findViewById(R.id.lbl_header);
        lbl_reg_login = findViewById(R.id.lbl_reg_login);
        cardView_register = findViewById(R.id.cardView_register);
        check_show_register = findViewById(R.id.check_show_register);
        cardView_consumer_login = findViewById(R.id.cardView_consumer_login);
        lbl_Forgot_password = findViewById(R.id.lbl_Forgot_password);
        txt_mobile = findViewById(R.id.txt_mobile);
        txt_email = findViewById(R.id.txt_email);
        txt_pincode = findViewById(R.id.txt_pincode);
        txt_dob = findViewById(R.id.txt_dob);
        txt_reg_password = findViewById(R.id.txt_reg_password);
        txt_confirmPass = findViewById(R.id.txt_confirmPass);
        txt_accid = findViewById(R.id.txt_accid);
        imgtrmbill = findViewById(R.id.imgtrmbill);
        lblAppName = findViewById(R.id.lblAppName);
        // The layout holds both a login card and a register card. This screen uses only the
        // register one, so the login card is hidden here and the register card made visible below.
        cardView_consumer_login.setVisibility(View.GONE);
        btn_register = findViewById(R.id.btn_register);
        cardView_register.setVisibility(View.VISIBLE);
        lbl_reg_login.setText("Log In Here");
        lbl_header.setText("Register");
        // The logo depends on GlobalVariables.RELEASEDIVISION: only an exact, case-sensitive match
        // on this one value picks the first drawable, and any other value picks the second. The
        // app name label shows the raw value either way.
        if(GlobalVariables.RELEASEDIVISION.equals("BESCOM")) {
            imgtrmbill.setImageResource(R.drawable.bescom);
            lblAppName.setText(GlobalVariables.RELEASEDIVISION);
        }else {
            imgtrmbill.setImageResource(R.drawable.cescom_logoo);
            lblAppName.setText(GlobalVariables.RELEASEDIVISION);
        }
        // The date field takes no typing: it cannot gain focus by itself, has no key listener and
        // no input type. Its text can only change through the GlobalVariables.getcalenderdate call
        // made on click.
        txt_dob.setFocusable(false);
        txt_dob.setKeyListener(null);
        txt_dob.setInputType(InputType.TYPE_NULL);
        txt_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalVariables.getcalenderdate(ConsumerRegisterActivity.this, txt_dob,true);
            }
        });
        lbl_update.setPaintFlags(lbl_update.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        lbl_update.setPaintFlags(lbl_update.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        lbl_Forgot_password.setPaintFlags(lbl_Forgot_password.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        lbl_reg_login.setPaintFlags(lbl_reg_login.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        lbl_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GlobalVariables.checkConnectivity(ConsumerRegisterActivity.this)) {
                    Intent intent_apiupdate = new Intent(ConsumerRegisterActivity.this, ApkUpdate_consumer.class);
                    startActivity(intent_apiupdate);
                } else {
                    CustomDialog.shownointernet(ConsumerRegisterActivity.this);
                }

            }
        });
        // The keyboard's done action on the confirm field runs the same path as tapping Register.
        // Returning false leaves the event to the default handling as well.
        txt_confirmPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btn_register.callOnClick();
                }
                return false;
            }
        });
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked before validation, so with no network the user sees the
                // no-internet dialog even while fields are still invalid.
                if (GlobalVariables.checkConnectivity(ConsumerRegisterActivity.this)) {
                    if (registrationValidation()) {
                        SaveRegistationDetails();
                    }
                } else {
                    CustomDialog.shownointernet(ConsumerRegisterActivity.this);
                }
            }
        });
        lbl_reg_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_loginform = new Intent(ConsumerRegisterActivity.this, ConsumerLoginActivity.class);
                startActivity(intent_loginform);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                // finish removes this screen, so going back from the login screen does not return
                // here.
                finish();
            }
        });

        lbl_Forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_forgotform = new Intent(ConsumerRegisterActivity.this, ForgotPasswordActivity.class);
                startActivity(intent_forgotform);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
            }
        });
        // Toggling switches both password fields between plain text and the masked password
        // variation. The class-text bit is kept in both cases, so the input stays a text input.
        check_show_register.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (check_show_register.isChecked()) {
                    txt_confirmPass.setInputType(InputType.TYPE_CLASS_TEXT);
                    txt_reg_password.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    txt_reg_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    txt_confirmPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                }
            }
        });
        int cyear = Calendar.getInstance().get(Calendar.YEAR);//it gives current year int value
        lblcopyright.setText("© "+cyear+" Example Vendor. All Rights Reserved.");
        lblversion.setText("Version : " + GlobalVariables.getVersionName(ConsumerRegisterActivity.this));

    }

    /**
     * Returns true only when every check passes. The order is account id, mobile, email, pin code,
     * password length, confirm match, then the password character classes. The first failure shows
     * its message, moves focus to that field and returns false. Length checks are minimums only,
     * so an 11-digit account id passes, and the empty-string tests are already covered by the
     * length tests.
     */
    private boolean registrationValidation() {
        if (txt_accid.getText().toString().equals("") || txt_accid.getText().toString().length() < 10) {
            CustomDialog.showADBokdismiss(ConsumerRegisterActivity.this, "", "Enter 10 Digit AccountId");
            txt_accid.requestFocus();
            return false;
        } else if (txt_mobile.getText().toString().equals("") || txt_mobile.getText().toString().length() < 10) {
            CustomDialog.showADBokdismiss(ConsumerRegisterActivity.this, "", "Enter 10 Digit Mobile Number");
            txt_mobile.requestFocus();
            return false;
        } else if (!GlobalVariables.isValidEmail(txt_email.getText().toString())) {
            CustomDialog.showADBokdismiss(ConsumerRegisterActivity.this, "", "Enter Valid Email Id");
            txt_email.requestFocus();
            return false;

        } else if (txt_pincode.getText().toString().length() < 6) {
            CustomDialog.showADBokdismiss(ConsumerRegisterActivity.this, "", "Enter 6 digit PinCode");
            txt_pincode.requestFocus();
            return false;
        } else if (txt_reg_password.getText().toString().length() < 8) {
            CustomDialog.showADBokdismiss(ConsumerRegisterActivity.this, "", "Registration Password Should at least Contain 8 Characters");
            txt_reg_password.requestFocus();
            return false;
        } else if (!txt_confirmPass.getText().toString().equals(txt_reg_password.getText().toString())) {
            CustomDialog.showADBokdismiss(ConsumerRegisterActivity.this, "", "Password and Confirm Password is incorrect");
            txt_confirmPass.requestFocus();
            return false;

        } else {
            // uppercase is true when lowercasing changes the text, meaning the password holds an
            // uppercase letter. lowercase is likewise true when it holds a lowercase letter.
            // Example: "abcdef1!" lowercases to itself, so uppercase is false and the uppercase
            // message shows.
            boolean uppercase = !txt_reg_password.getText().toString().equals(txt_reg_password.getText().toString().toLowerCase());
            boolean lowercase = !txt_reg_password.getText().toString().equals(txt_reg_password.getText().toString().toUpperCase());
            // special is true when any character falls outside letters, digits and space. Every
            // character of "Abcdefg1" fits that class, so it fails here, while "Abcdef1!" passes.
            boolean special = !txt_reg_password.getText().toString().matches("[A-Za-z0-9 ]*");
            if (!uppercase) {
                CustomDialog.showADBokdismiss(ConsumerRegisterActivity.this, "", "Password Must have an uppercase Character");
                txt_reg_password.requestFocus();
                return false;
            } else if (!lowercase) {
                CustomDialog.showADBokdismiss(ConsumerRegisterActivity.this, "", "Password Must have an Lowercase Character");
                txt_reg_password.requestFocus();
                return false;
            } else if (!special) {
                CustomDialog.showADBokdismiss(ConsumerRegisterActivity.this, "", "Password Must have an Special Character");
                txt_reg_password.requestFocus();
                return false;
            } else {
                // find looks for a digit anywhere in the text, so "Abcdefg!" fails and "Abcdef1!"
                // passes. This is the last rule before the method returns true.
                Pattern pattern1 = Pattern.compile("[0-9]");
                Matcher m1 = pattern1.matcher(txt_reg_password.getText().toString());
                if (!m1.find()) {
                    CustomDialog.showADBokdismiss(ConsumerRegisterActivity.this, "", "Password Must have an number");
                    txt_reg_password.requestFocus();
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        GlobalVariables.hideSoftKeyboard(ConsumerRegisterActivity.this);
    }

    /**
     * The default back handling runs first. Then the login screen is started with the slide
     * animation and this screen is finished, so back leads to login rather than to whatever came
     * before.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent log_form = new Intent(ConsumerRegisterActivity.this, ConsumerLoginActivity.class);
        startActivity(log_form);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();

    }

    /**
     * Posts the form to GlobalVariables.cons_URL plus the endpoint name, with spaces in the URL
     * turned into %20 before the request is built. The loading dialog started here is stopped in
     * the success handler, in its parse-failure branch, or in the error handler.
     */
    public void SaveRegistationDetails() {
        try {
            CustomDialog.StartLoading(ConsumerRegisterActivity.this);
            String URL = GlobalVariables.cons_URL + "SaveRegistationDetails/";
            URL = URL.replaceAll(" ", "%20");
            Map<String, String> params = new LinkedHashMap<>();
            params.put("sversion", GlobalVariables.getVersionName(ConsumerRegisterActivity.this));
            params.put("simeino", GlobalVariables.getDeviceIMEI(ConsumerRegisterActivity.this));
            // UserID is fixed at "0" and PhoneNo is empty for a new registration. The password
            // sent is the confirm field's text, which validation has already made equal to the
            // password field.
            params.put("UserID", "0");
            params.put("AccountID", txt_accid.getText().toString());
            params.put("MobileNo", txt_mobile.getText().toString());
            params.put("PhoneNo", "");
            params.put("EmailId", txt_email.getText().toString());
            params.put("DateOfBirth", txt_dob.getText().toString());
            params.put("PinCode", txt_pincode.getText().toString());
            params.put("Password", txt_confirmPass.getText().toString());
            // the password is masked in the logged copy of the request
            Map<String, String> logParams = new LinkedHashMap<>(params);
            logParams.put("Password", "****");
            // Only the masked copy is turned into the console line. The request body built next
            // comes from params, which still holds the entered password.
            String reqparam = new Gson().toJson(logParams);
            System.out.println("SaveRegistationDetails : "+reqparam);
            // The JSON body is built from the LinkedHashMap. Volley delivers both listeners on the
            // main thread, so they can show dialogs directly.
            JsonObjectRequest jsonObjRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, URL, new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Both keys must be present: getString throws if either is
                                // missing. That lands in the catch, which only stops loading and
                                // prints the trace, so no dialog appears.
                                String sStatus = response.getString("sStatus");
                                String sMessage = response.getString("sMessage");
                                CustomDialog.StopLoading();
                                // Only the string "1" counts as success and leads to a dialog that
                                // redirects to the login screen. Any other status shows the server
                                // message and stays on this screen.
                                if (sStatus.equals("1")) {
                                    CustomDialog.showADBok_redirect(ConsumerRegisterActivity.this, "Registration", sMessage, ConsumerLoginActivity.class);
                                } else {
                                    CustomDialog.showADBokdismiss(ConsumerRegisterActivity.this, "Registration", sMessage);
                                }
                            } catch (Exception e) {
                                CustomDialog.StopLoading();
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // hide the progress dialog
                    CustomDialog.StopLoading();
                    GlobalVariables.handleVolleyError(error, ConsumerRegisterActivity.this);
                }
            }) {

                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // Headers are built on each call, so the current
                    // GlobalVariables.AuthorizationValue is read when Volley sends the request.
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
