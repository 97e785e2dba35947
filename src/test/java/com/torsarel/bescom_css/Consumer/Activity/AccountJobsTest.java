/*
 * Robolectric tests of the jobs reachable from the login screen. They cover a login that stores
 * the user and opens the dashboard, the login, registration and reset validation, service error
 * messages, a login with the service stopped, password reset by OTP, and the version check.
 * Validation tests pass rows of field texts with the expected message to refusesEachCase, and each
 * row breaks one rule. The reset test reads the OTP back from the test service for the registered
 * mobile 9876543210 instead of fixing it in advance.
 */
package com.torsarel.bescom_css.Consumer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;

import com.torsarel.bescom_css.App.DbAdapter;
import com.torsarel.bescom_css.R;
import com.torsarel.bescom_css.ScreenTest;

import org.junit.Test;

/**
 * Extends ScreenTest, whose helpers and service field these tests use.
 */
public class AccountJobsTest extends ScreenTest {

    @Test
    public void loginStoresTheUserAndOpensTheDashboard() {
        Dashboard_Consumer dashboard = logIn("1000000001", "Ravi@1234");
        DbAdapter db = new DbAdapter(dashboard).open();
        // After login the user row is in the local TBL_USER table, and moveToLast reads the last
        // row.
        Cursor user = db.query("SELECT ACC_ID, NAME, PHONE, USR_ID FROM TBL_USER");
        user.moveToLast();
        assertEquals("1000000001", user.getString(0));
        assertEquals("Ravi Kumar", user.getString(1));
        assertEquals("9876543210", user.getString(2));
        assertEquals("101", user.getString(3));
        user.close();
        db.close();
        assertEquals("1000000001", text(dashboard, R.id.txtAccountID));
    }

    @Test
    public void wrongPasswordShowsTheServiceMessageAndStays() {
        ConsumerLoginActivity login = start(ConsumerLoginActivity.class);
        type(login, R.id.txt_userName, "1000000001");
        type(login, R.id.txt_password, "Ravi@9999");
        click(login, R.id.btn_submit);
        assertEquals("Invalid User Name or Password", dialogMessage());
        // A refused login starts no screen and keeps the typed password.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("Ravi@9999", text(login, R.id.txt_password));
    }

    @Test
    public void loginValidationRefusesEachFaultyField() {
        ConsumerLoginActivity login = start(ConsumerLoginActivity.class);
        // Rows are user name, password and expected message. The 4-character name fails the over-5
        // rule. Each password breaks one rule: fewer than 8 characters, or no uppercase,
        // lowercase, special character or digit.
        String[][] cases = {
                {"1000", "Ravi@1234", "User Name Must be > 5 Characters"},
                {"1000000001", "Ra@12", "Password Should at least Contain 8 Characters"},
                {"1000000001", "ravi@1234", "Password Must have an uppercase Character"},
                {"1000000001", "RAVI@1234", "Password Must have an Lowercase Character"},
                {"1000000001", "Ravi12345", "Password Must have an Special Character"},
                {"1000000001", "Ravi@abcd", "Password Must have an number"},
        };
        refusesEachCase(login, R.id.btn_submit, new int[]{R.id.txt_userName, R.id.txt_password}, cases);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Opens registration from the login link and checks that the screen titles itself Register and
     * hides the login card.
     */
    private static ConsumerRegisterActivity registerScreen() {
        ConsumerLoginActivity login = start(ConsumerLoginActivity.class);
        click(login, R.id.lbl_reg_login);
        ConsumerRegisterActivity register = next(login, ConsumerRegisterActivity.class);
        assertEquals("Register", text(register, R.id.lbl_header));
        assertEquals(View.GONE, register.findViewById(R.id.cardView_consumer_login).getVisibility());
        return register;
    }

    /** Account, mobile, email, pin code, password and its confirmation. */
    private static final int[] REGISTRATION_FIELDS = {R.id.txt_accid, R.id.txt_mobile, R.id.txt_email, R.id.txt_pincode,
            R.id.txt_reg_password, R.id.txt_confirmPass};

    /**
     * Types the texts in REGISTRATION_FIELDS order. Fewer than six texts throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void fillRegistration(Activity register, String... texts) {
        for (int i = 0; i < REGISTRATION_FIELDS.length; i++) {
            type(register, REGISTRATION_FIELDS[i], texts[i]);
        }
    }

    @Test
    public void registeredConsumerCanLogIn() {
        ConsumerRegisterActivity register = registerScreen();
        // Account 1000000002 is not yet registered, so registration succeeds and its new password
        // then logs in.
        fillRegistration(register, "1000000002", "9900112233", "lakshmi@example.com", "570002", "Laks@2024", "Laks@2024");
        click(register, R.id.btn_register);
        awaitDialog("Registered Successfully, Please Log In");
        pressOk();
        next(register, ConsumerLoginActivity.class);
        logIn("1000000002", "Laks@2024");
    }

    @Test
    public void registrationFailsWithTheServiceMessage() {
        ConsumerRegisterActivity register = registerScreen();
        // The service refuses 1999999999 as unknown and 1000000001 as already registered, one
        // message each.
        fillRegistration(register, "1999999999", "9900112233", "x@example.com", "570002", "Laks@2024", "Laks@2024");
        click(register, R.id.btn_register);
        assertEquals("Invalid Account ID", dialogMessage());
        pressOk();
        fillRegistration(register, "1000000001", "9900112233", "x@example.com", "570002", "Laks@2024", "Laks@2024");
        click(register, R.id.btn_register);
        assertEquals("Account ID 1000000001 is already registered", dialogMessage());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void registrationValidationRefusesEachFaultyField() {
        ConsumerRegisterActivity register = registerScreen();
        // Each row breaks one rule in turn: a 9-digit account, a 9-digit mobile, an email with no
        // dot after @, a 5-digit pin, a 7-character password, a mismatched confirmation, then each
        // missing character class.
        String[][] cases = {
                {"100000000", "9900112233", "a@example.com", "570002", "Laks@2024", "Laks@2024", "Enter 10 Digit AccountId"},
                {"1000000002", "990011223", "a@example.com", "570002", "Laks@2024", "Laks@2024", "Enter 10 Digit Mobile Number"},
                {"1000000002", "9900112233", "a@example", "570002", "Laks@2024", "Laks@2024", "Enter Valid Email Id"},
                {"1000000002", "9900112233", "a@example.com", "57000", "Laks@2024", "Laks@2024", "Enter 6 digit PinCode"},
                {"1000000002", "9900112233", "a@example.com", "570002", "La@2024", "La@2024", "Registration Password Should at least Contain 8 Characters"},
                {"1000000002", "9900112233", "a@example.com", "570002", "Laks@2024", "Laks@2025", "Password and Confirm Password is incorrect"},
                {"1000000002", "9900112233", "a@example.com", "570002", "laks@2024", "laks@2024", "Password Must have an uppercase Character"},
                {"1000000002", "9900112233", "a@example.com", "570002", "LAKS@2024", "LAKS@2024", "Password Must have an Lowercase Character"},
                {"1000000002", "9900112233", "a@example.com", "570002", "Laks12024", "Laks12024", "Password Must have an Special Character"},
                {"1000000002", "9900112233", "a@example.com", "570002", "Laks@abcd", "Laks@abcd", "Password Must have an number"},
        };
        refusesEachCase(register, R.id.btn_register, REGISTRATION_FIELDS, cases);
    }

    @Test
    public void loginWithoutAConnectionSaysSo() {
        // With the service stopped, the login reports no network connection.
        service.stop();
        ConsumerLoginActivity login = start(ConsumerLoginActivity.class);
        type(login, R.id.txt_userName, "1000000001");
        type(login, R.id.txt_password, "Ravi@1234");
        click(login, R.id.btn_submit);
        assertEquals("No Network Connection!", dialogMessage());
    }

    private static ForgotPasswordActivity forgotPasswordScreen() {
        ConsumerLoginActivity login = start(ConsumerLoginActivity.class);
        click(login, R.id.lbl_Forgot_password);
        return next(login, ForgotPasswordActivity.class);
    }

    @Test
    public void passwordResetWithTheServiceOtpChangesThePassword() {
        ForgotPasswordActivity forgot = forgotPasswordScreen();
        type(forgot, R.id.txt_mobile, "9876543210");
        click(forgot, R.id.btn_submit);
        await(() -> text(forgot, R.id.btn_submit).equals("Verify"));
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.input_otp).getVisibility());
        // The OTP the service sent to this mobile is read back, so the test needs no fixed value.
        type(forgot, R.id.txt_OTP, service.otpSentTo("9876543210"));
        click(forgot, R.id.btn_submit);
        // The button text moves from Continue to Verify to submit as the reset advances.
        await(() -> text(forgot, R.id.btn_submit).equals("submit"));
        assertNoLoadingDialog();
        type(forgot, R.id.txt_new_password, "Newpass@77");
        type(forgot, R.id.txt_confirmPass, "Newpass@77");
        click(forgot, R.id.btn_submit);
        awaitDialog("Password Changed Successfully");

        // After the reset the new password logs in and the old one is refused.
        logIn("1000000001", "Newpass@77");
        ConsumerLoginActivity login = start(ConsumerLoginActivity.class);
        type(login, R.id.txt_userName, "1000000001");
        type(login, R.id.txt_password, "Ravi@1234");
        click(login, R.id.btn_submit);
        assertEquals("Invalid User Name or Password", dialogMessage());
    }

    @Test
    public void passwordResetRefusesEachFaultyStep() {
        ForgotPasswordActivity forgot = forgotPasswordScreen();
        type(forgot, R.id.txt_mobile, "98765");
        click(forgot, R.id.btn_submit);
        assertEquals("Please Enter 10 Digit Mobile Number", dialogMessage());
        pressOk();
        type(forgot, R.id.txt_mobile, "9000000000");
        click(forgot, R.id.btn_submit);
        assertEquals("Mobile Number 9000000000 is not registered", dialogMessage());
        pressOk();
        assertEquals("Continue", text(forgot, R.id.btn_submit));

        type(forgot, R.id.txt_mobile, "9876543210");
        click(forgot, R.id.btn_submit);
        await(() -> text(forgot, R.id.btn_submit).equals("Verify"));
        click(forgot, R.id.btn_submit);
        assertEquals("Please Enter OTP", dialogMessage());
        pressOk();
        String otp = service.otpSentTo("9876543210");
        // Picks whichever of two values is not the real OTP, so this entry is always wrong.
        type(forgot, R.id.txt_OTP, otp.equals("11111") ? "22222" : "11111");
        click(forgot, R.id.btn_submit);
        assertEquals("Please Enter Correct OTP", dialogMessage());
        pressOk();
        // A wrong OTP keeps the screen at the Verify step.
        assertEquals("Verify", text(forgot, R.id.btn_submit));

        type(forgot, R.id.txt_OTP, otp);
        click(forgot, R.id.btn_submit);
        await(() -> text(forgot, R.id.btn_submit).equals("submit"));
        // The first row is too short, the second lacks an uppercase letter and a digit, and the
        // third's confirmation differs.
        String[][] cases = {
                {"New@7", "New@7", "Password Should at least Contain 8 Characters"},
                {"newpass@77", "newpass@77", "Password Must contain\n 1 uppercase Character,\n1 Lowercase Character,\n1 Special Character,\n1 number"},
                {"Newpass@77", "Newpass@78", "New Password and Confirm Password must be Same"},
        };
        refusesEachCase(forgot, R.id.btn_submit, new int[]{R.id.txt_new_password, R.id.txt_confirmPass}, cases);
    }

    @Test
    public void updateLinkShowsTheVersionAndTheServiceAnswer() {
        ConsumerLoginActivity login = start(ConsumerLoginActivity.class);
        click(login, R.id.lbl_update);
        ApkUpdate_consumer update = next(login, ApkUpdate_consumer.class);
        // The label prefixes the installed version name, and the service answer names the same
        // version.
        assertEquals("Installed Version : 1.0", text(update, R.id.lblversion));
        await(() -> text(update, R.id.lbl_status).equals("You are using the latest version 1.0"));
    }
}
