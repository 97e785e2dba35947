/*
 * Shows a login screen, checks the typed user name and password on the device, then posts them
 * with the device identifier and app version to a login endpoint. onCreate binds every view and
 * wires every listener, so all the click handlers rely on the fields it fills. Submitting runs a
 * connectivity check, then loginValidation, then CheckLoginDetails. A success status stores the
 * returned account fields as a row in the local user table and opens the dashboard in a fresh
 * task. Any other status only shows the server message. A loading dialog is started before each
 * request and stopped on every response, error and parse-failure path.
 */
package com.torsarel.bescom_css.Consumer.Activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.torsarel.bescom_css.App.AppController;
import com.torsarel.bescom_css.App.CustomDialog;
import com.torsarel.bescom_css.App.DbAdapter;
import com.torsarel.bescom_css.App.GlobalVariables;
import com.torsarel.bescom_css.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ConsumerLoginActivity extends AppCompatActivity
{
    /**
     * Read by loginValidation and CheckLoginDetails; both assume onCreate has already bound them.
     */
    TextInputEditText txt_userName,txt_password;
    Button btn_submit;
    AppCompatCheckBox check_show_login,check_show_register;
    TextView lblversion,lblcopyright,lbl_header,lblAppName,lbl_update,lbl_reg_login,lbl_Forgot_password;
    CardView cardView_register,cardView_consumer_login;
    ImageView imgtrmbill;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumer_login);
        btn_submit = findViewById(R.id.btn_submit);
        check_show_login = findViewById(R.id.check_show_login);
        txt_userName = findViewById(R.id.txt_userName);
        txt_password = findViewById(R.id.txt_password);
        lblversion = findViewById(R.id.lblversion);
        lblcopyright = findViewById(R.id.lblcopyright);
        lbl_header=findViewById(R.id.lbl_header);
        imgtrmbill=findViewById(R.id.imgtrmbill);
        lblAppName=findViewById(R.id.lblAppName);
        cardView_consumer_login=findViewById(R.id.cardView_consumer_login);
        cardView_register  =findViewById(R.id.cardView_register);

        // Only the login card is shown on this screen; the registration card stays hidden.
        cardView_register.setVisibility(View.GONE);
        cardView_consumer_login.setVisibility(View.VISIBLE);

        lbl_update=findViewById(R.id.lbl_update);
        lbl_reg_login=findViewById(R.id.lbl_reg_login);
        lbl_Forgot_password=findViewById(R.id.lbl_Forgot_password);

        lbl_header.setText("Log In");

        // Only an exact match with this one division name gets the first logo, and any other value
        // falls to the second logo; both branches show the division string as the app name.
        if(GlobalVariables.RELEASEDIVISION.equals("BESCOM"))
        {
            imgtrmbill.setImageResource(R.drawable.bescom);
            lblAppName.setText(GlobalVariables.RELEASEDIVISION);
        }else
            {
                imgtrmbill.setImageResource(R.drawable.cescom_logoo);
                lblAppName.setText(GlobalVariables.RELEASEDIVISION);
            }


        check_show_register=findViewById(R.id.check_show_register);
        lbl_reg_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The login screen finishes after starting registration, so pressing back there
                // does not return here.
                Intent i = new Intent(ConsumerLoginActivity.this,ConsumerRegisterActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
            }
        });

        lbl_Forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Finishes the same way as the registration link, so this screen is gone from the
                // back stack while the password is being reset.
                Intent i = new Intent(ConsumerLoginActivity.this,ForgotPasswordActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
            }
        });
        check_show_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Reads the checkbox itself rather than the isChecked argument, which holds the
                // same value. Switching the input type between plain text and the password
                // variation shows or masks the typed characters.
                if(check_show_login.isChecked())
                {
                    txt_password.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                else
                {
                    txt_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        // The phone-state permission is requested only when a connection exists; offline, just the
        // no-internet dialog appears and nothing is asked. The answer comes back through
        // onRequestPermissionsResult.
        if (GlobalVariables.checkConnectivity(ConsumerLoginActivity.this))
        {

            if (!GlobalVariables.CheckingPermissionPhoneState(ConsumerLoginActivity.this)) {
                GlobalVariables.RequestPermissionPhoneState(ConsumerLoginActivity.this);
            }

        } else {
            CustomDialog.shownointernet(ConsumerLoginActivity.this);
        }
        // OR-ing the underline flag into the current flags keeps the label's existing paint flags.
        lbl_update.setPaintFlags(lbl_update.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        lbl_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (GlobalVariables.checkConnectivity(ConsumerLoginActivity.this)) {
                    // The update screen opens on top without finishing this one, so back returns
                    // to the login form.
                    Intent i = new Intent(ConsumerLoginActivity.this, ApkUpdate_consumer.class);
                    startActivity(i);
                } else {
                    CustomDialog.shownointernet(ConsumerLoginActivity.this);
                }
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (GlobalVariables.checkConnectivity(ConsumerLoginActivity.this))
                {
                     // Validation runs only after connectivity passes; a failed check shows its
                     // own dialog and sends no request.
                     if(loginValidation())
                    {
                        CheckLoginDetails();
                    }
                }
                else
                    {
                    CustomDialog.shownointernet(ConsumerLoginActivity.this);
                }
            }
        });
        // The year comes from the device clock each time the screen is created.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        lblcopyright.setText("© " + year + " Northwind Software Company. All Rights Reserved.");
        lblversion.setText("Version : " +  GlobalVariables.getVersionName(this));

        txt_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's done action reuses the submit button's handler, so it passes
                // through the same connectivity and validation steps. Returning false lets the
                // editor's default handling of the action run as well.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btn_submit.callOnClick();
                }
                return false;
            }
        });
    }
    // Password needs 8+ chars with upper, lower, special and numeric characters
    private boolean loginValidation() {
        // The checks stop at the first failure, which shows a dialog, focuses the failing field
        // and returns false. The length test lets a 5-character name pass and rejects 4
        // characters; an empty name fails the same way.
        if (txt_userName.getText().toString().equals("") || txt_userName.getText().toString().length() < 5) {
            CustomDialog.showADBokdismiss(this, "", "User Name Must be > 5 Characters");
            txt_userName.requestFocus();
            return false;
        } else if (txt_password.getText().toString().length() < 8) {
            CustomDialog.showADBokdismiss(this, "", "Password Should at least Contain 8 Characters");
            txt_password.requestFocus();
            return false;
        } else {
            // An uppercase letter is detected by comparing the password with its lowercased copy:
            // "abcdefg1!" equals its copy and fails, while "Abcdefg1!" differs and passes. The
            // lowercase check mirrors this with the uppercased copy.
            boolean checkuppercase = !txt_password.getText().toString().equals(txt_password.getText().toString().toLowerCase());
            boolean checlowercase = !txt_password.getText().toString().equals(txt_password.getText().toString().toUpperCase());
            // A special character means any character outside letters, digits and space.
            // "Abcdefg1" matches the class completely and is flagged, while "Abcdef1!" does not
            // match and passes.
            boolean checkspclcharacter = !txt_password.getText().toString().matches("[A-Za-z0-9 ]*");
            if (!checkuppercase) {
                CustomDialog.showADBokdismiss(this, "", "Password Must have an uppercase Character");
                txt_password.requestFocus();
                return false;
            }
            if (!checlowercase) {
                CustomDialog.showADBokdismiss(this, "", "Password Must have an Lowercase Character");
                txt_password.requestFocus();
                return false;
            }
            if (!checkspclcharacter) {
                CustomDialog.showADBokdismiss(this, "", "Password Must have an Special Character");
                txt_password.requestFocus();
                return false;
            }
            // find() succeeds on the first digit anywhere in the password, so a single digit at
            // any position is enough.
            Pattern pattern = Pattern.compile("[0-9]");
            Matcher matcher = pattern.matcher(txt_password.getText().toString());

            if (!matcher.find()) {
                CustomDialog.showADBokdismiss(this, "", "Password Must have an number");
                txt_password.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * Posts the device identifier and app version to the LoginUserPost endpoint. A "Success"
     * status shows the server message in a dismissable dialog; any other status shows it through
     * showADBokKill with the app name as title. Unlike CheckLoginDetails, no custom headers are
     * added here.
     */
    public void getMasterData() {
        try {

            CustomDialog.StartLoading(this);

            String url = GlobalVariables.cons_URL + "LoginUserPost/";
            // Spaces in the base URL become %20 so the request URL stays valid.
            url = url.replaceAll(" ", "%20");

            // A LinkedHashMap keeps the keys in insertion order in the JSON body.
            Map<String, String> jsonParams = new LinkedHashMap<>();

            String simei = GlobalVariables.getDeviceIMEI(this);
            String sversion = GlobalVariables.getVersionName(this);

            jsonParams.put("simei", simei);
            jsonParams.put("sversion", sversion);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(jsonParams),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {

                                String message = jsonObject.getString("Message").trim();
                                String status = jsonObject.getString("Status");

                                if(status.equals("Success"))
                                {
                                    CustomDialog.StopLoading();
                                    CustomDialog.showADBokdismiss(ConsumerLoginActivity.this, "", message);
                                }else{
                                    CustomDialog.StopLoading();
                                    CustomDialog.showADBokKill(ConsumerLoginActivity.this, GlobalVariables.AppName, message);
                                }
                            } catch (Exception e) {
                                // A missing "Message" or "Status" key lands here, which only
                                // closes the loading dialog and shows nothing to the user.
                                CustomDialog.StopLoading();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    CustomDialog.StopLoading();
                    GlobalVariables.handleVolleyError(error,ConsumerLoginActivity.this);
                }
            });

            // Every request goes through volleyJsonObjectRequest before it is added to the shared
            // queue from AppController.
            GlobalVariables.volleyJsonObjectRequest(request);
            AppController.getInstance().addToRequestQueue(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the keyboard is hidden on each return and not
        // only on first display.
        GlobalVariables.hideSoftKeyboard(this);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The first result counts as granted only if the array is non-empty. A denial under
        // the phone-state request code closes the screen. An empty array, as from a cancelled
        // dialog, or any other request code leaves it open.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

        if (requestCode == GlobalVariables.PermissionCode_Call && grantResults.length > 0 && !granted) {
            Toast.makeText(this, "PLease allow the app to access Phone!", Toast.LENGTH_LONG).show();
            finish();
        }
    }
    /**
     * Sends the app version, device identifier and typed credentials to CheckLoginDetails with an
     * authorization header. It runs only after loginValidation has passed, and it talks to the
     * user only through dialogs and the dashboard navigation in its callbacks.
     */
    public void CheckLoginDetails() {
        try {

            CustomDialog.StartLoading(this);

            String url = GlobalVariables.cons_URL + "CheckLoginDetails/";
            url = url.replaceAll(" ", "%20");

            Map<String, String> jsonParams = new LinkedHashMap<>();
            jsonParams.put("sversion", GlobalVariables.getVersionName(this));
            jsonParams.put("simeino", GlobalVariables.getDeviceIMEI(this));
            jsonParams.put("LoginName", txt_userName.getText().toString());
            jsonParams.put("LoginPassword", txt_password.getText().toString());
            // password is masked in the log
            Map<String, String> logParams = new LinkedHashMap<>(jsonParams);
            logParams.put("LoginPassword", "****");
            String json = new Gson().toJson(logParams);
            System.out.println("CheckLoginDetails : " + json);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(jsonParams),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                // Both fields are read before anything else, so a response missing
                                // either key throws into the outer catch, which closes the loader
                                // without any dialog.
                                String status = jsonObject.getString("sStatus");
                                String message = jsonObject.getString("sMessage");
                                // Stopping the loader before the branch covers both the success
                                // path and the server-message path.
                                CustomDialog.StopLoading();
                                // Only the string "1" counts as success; every other status shows
                                // the server message and leaves the form filled in.
                                if (status.equals("1"))
                                {
                                    // All five account fields are read before any database work; a
                                    // missing key skips both the insert and the navigation.
                                    String AccountID = jsonObject.getString("AccountID");
                                    String MobileNo = jsonObject.getString("MobileNo");
                                    String Sdoname = jsonObject.getString("Sdoname");
                                    String Consumername = jsonObject.getString("Consumername");
                                    String UserID = jsonObject.getString("UserID");
                                    try
                                    {
                                                Date dt = Calendar.getInstance().getTime();
                                                // The adapter is opened for a single insert and
                                                // closed right after. If the insert throws, the
                                                // inner catch only prints the trace, so the
                                                // dashboard is not opened and the user stays on this
                                                // screen.
                                                DbAdapter mDbAdapter = new DbAdapter(ConsumerLoginActivity.this);
                                                mDbAdapter.open();

                                                ContentValues values = new ContentValues();
                                                values.put("ACC_ID", AccountID);
                                                // Columns this response does not carry are stored as
                                                // empty strings.
                                                values.put("PIN_CODE", "");
                                                values.put("PHONE", MobileNo);
                                                values.put("NAME", Consumername);
                                                values.put("USR_ID", UserID);
                                                values.put("EMAIL", "");
                                                values.put("ADDRESS", "");
                                                values.put("DOB", "");
                                                values.put("RRNO", "");
                                                // The timestamp comes from the time captured when
                                                // the success response was handled, formatted by
                                                // dateformatter.
                                                values.put("LAST_UPDATED", GlobalVariables.dateformatter(dt));

                                                mDbAdapter.Insert(values, "TBL_USER");
                                                mDbAdapter.close();

                                                Intent i = new Intent(ConsumerLoginActivity.this, Dashboard_Consumer.class);
                                                // CLEAR_TASK together with NEW_TASK makes the
                                                // dashboard the root of a fresh task. The login
                                                // screen leaves the back stack, so back from the
                                                // dashboard does not return here.
                                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(i);

                                                ConsumerLoginActivity.this.finish();
                                            }catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }
                                }
                                else
                                    {
                                    CustomDialog.showADBokdismiss(ConsumerLoginActivity.this, GlobalVariables.AppName, message);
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
                    GlobalVariables.handleVolleyError(error,ConsumerLoginActivity.this);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", GlobalVariables.AuthorizationValue);
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            GlobalVariables.volleyJsonObjectRequest(request);
            // Queued the same way as getMasterData, after passing through volleyJsonObjectRequest.
            AppController.getInstance().addToRequestQueue(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void saveConsumer()
    {
    }
}
