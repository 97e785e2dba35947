package com.torsarel.bescom_css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import com.torsarel.bescom_css.App.GlobalVariables;
import com.torsarel.bescom_css.Consumer.Activity.ConsumerLoginActivity;
import com.torsarel.bescom_css.Consumer.Activity.Dashboard_Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import utility.UtilityService;

/** Runs each test against a fresh stand-in of the utility's service, and drives screens as a user. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    protected UtilityService service;

    @Before
    public void startService() throws IOException {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        service = new UtilityService(UtilityService.DATA, port);
        GlobalVariables.cons_URL = service.url();
        GlobalVariables.camefromDashBoardList = false;
        GlobalVariables.camefromViewBill = false;
        // the lists the screens share start empty, as in a new process
        GlobalVariables.Bill_details.clear();
        GlobalVariables.consumer_Bill_pay.clear();
        GlobalVariables.consumer_Bill_deposit.clear();
        GlobalVariables.consumer_Track_details.clear();
        GlobalVariables.consumer_Req_data.clear();
        GlobalVariables.Complaints_List.clear();
        // the consumer has let the app read the phone state, as the login screen asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stopService() {
        service.stop();
    }

    /** Lets the main looper run, with Volley's answers, until the condition holds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Opens the screen that the given one started, as Android would; waits for it to be asked. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(expected.getName())) {
            fail("opened " + intent.getComponent().getClassName() + " instead of " + expected.getName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a message dialog and gives its text. */
    public static String dialogMessage() {
        await(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
        });
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Waits for a message dialog with this text. */
    public static void awaitDialog(String message) {
        await(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
        });
    }

    public static void assertNoLoadingDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    public static void pressOk() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowAlertDialog.reset();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * For each case, types its texts into the fields in order, presses the button and checks that
     * the case's last entry is the message that refuses it.
     */
    public static void refusesEachCase(Activity screen, int button, int[] fields, String[][] cases) {
        for (String[] c : cases) {
            for (int i = 0; i < fields.length; i++) {
                type(screen, fields[i], c[i]);
            }
            click(screen, button);
            assertEquals(c[fields.length], dialogMessage());
            pressOk();
        }
    }

    /** Opens a screen from the navigation drawer of another. */
    public static <T extends Activity> T openFromDrawer(Activity from, int item, Class<T> screen) {
        NavigationView navigation = from.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(item, 0);
        return next(from, screen);
    }

    /** The row at this position of a list, once the list holds it. */
    public static View row(Activity screen, int list, int position) {
        RecyclerView recycler = screen.findViewById(list);
        await(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() > position);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
        return recycler.getLayoutManager().findViewByPosition(position);
    }

    public static int rows(Activity screen, int list) {
        RecyclerView recycler = screen.findViewById(list);
        return recycler.getAdapter() == null ? 0 : recycler.getAdapter().getItemCount();
    }

    /** Logs in from the launcher screen and gives the dashboard that opens, once it has its bills. */
    public static Dashboard_Consumer logIn(String user, String password) {
        ConsumerLoginActivity login = start(ConsumerLoginActivity.class);
        type(login, R.id.txt_userName, user);
        type(login, R.id.txt_password, password);
        click(login, R.id.btn_submit);
        Dashboard_Consumer dashboard = next(login, Dashboard_Consumer.class);
        // its bills fill a list that other screens share: let that answer come first
        await(() -> !text(dashboard, R.id.txt_balence).isEmpty()
                || dashboard.findViewById(R.id.txt_noData).getVisibility() == View.VISIBLE);
        return dashboard;
    }
}
