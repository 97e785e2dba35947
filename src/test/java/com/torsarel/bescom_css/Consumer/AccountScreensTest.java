/*
 * Robolectric tests that log in as a consumer and drive the account screens. They cover the
 * dashboard, drawer navigation, profile loading, saving and validation, the latest bill, and the
 * bill, payment and deposit history. Expected bill numbers and month labels come from today's date
 * through month and billNo, so the fixture data must place bills relative to the current month.
 * Replies arrive asynchronously, so many checks poll with await instead of asserting at once. The
 * history checks read the shared lists in GlobalVariables, which requests from several screens
 * fill.
 */
package com.torsarel.bescom_css.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.torsarel.bescom_css.App.DbAdapter;
import com.torsarel.bescom_css.App.GlobalVariables;
import com.torsarel.bescom_css.Consumer.Activity.BillDetails.Bill_Payment_Deposit_Comsumer;
import com.torsarel.bescom_css.Consumer.Activity.BillDetails.Bill_Payment_Deposit_List;
import com.torsarel.bescom_css.Consumer.Activity.BillDetails.ViewBill_Consumer;
import com.torsarel.bescom_css.Consumer.Activity.ComplaintRegister.Bill_Complaints;
import com.torsarel.bescom_css.Consumer.Activity.Dashboard_Consumer;
import com.torsarel.bescom_css.Consumer.Activity.Profile_Consumer;
import com.torsarel.bescom_css.Consumer.Activity.service_request.LoadChangeRequest;
import com.torsarel.bescom_css.Consumer.Activity.service_request.MeterShiftRequest;
import com.torsarel.bescom_css.Consumer.Activity.service_request.NameChanges;
import com.torsarel.bescom_css.Consumer.Activity.service_request.RebateChange;
import com.torsarel.bescom_css.Consumer.Activity.service_request.ServiceTracker;
import com.torsarel.bescom_css.Consumer.Activity.service_request.StatementRequest;
import com.torsarel.bescom_css.Consumer.Activity.service_request.SurrenderRequest;
import com.torsarel.bescom_css.Consumer.Activity.service_request.TariffChanges;
import com.torsarel.bescom_css.R;
import com.torsarel.bescom_css.ScreenTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** Dashboard, drawer, profile and bills, after logging in as the data file's registered consumer. */
public class AccountScreensTest extends ScreenTest {

    /**
     * Formats the month that lies monthsAgo before today as MM-yyyy. minusMonths crosses year
     * boundaries, so in January, month(1) is December of the previous year.
     */
    private static String month(int monthsAgo) {
        return LocalDate.now().minusMonths(monthsAgo).format(DateTimeFormatter.ofPattern("MM-yyyy"));
    }

    /**
     * A bill number is the account id followed by the bill month as yyyyMM, so billNo(0) is
     * 1000000001 followed by six digits for the current year and month.
     */
    private static String billNo(int monthsAgo) {
        return "1000000001" + LocalDate.now().minusMonths(monthsAgo).format(DateTimeFormatter.ofPattern("yyyyMM"));
    }

    @Test
    public void dashboardShowsTheAccountBalanceAndThisMonthsBill() {
        Dashboard_Consumer dashboard = logIn("1000000001", "Ravi@1234");
        assertEquals("1000000001", text(dashboard, R.id.txtAccountID));
        assertEquals("Ravi Kumar", text(dashboard, R.id.txtConsumerName));
        // The balance appears only after the dashboard's request returns, so it is polled.
        await(() -> text(dashboard, R.id.txt_balence).equals("Current Balance : 925.58"));
        // The dashboard lists only this month's bill for this account.
        assertEquals(1, rows(dashboard, R.id.consumer_recycler));
        View bill = row(dashboard, R.id.consumer_recycler, 0);
        assertEquals(billNo(0), ((TextView) bill.findViewById(R.id.txt_bill_no)).getText().toString());
        assertEquals("925.58", ((TextView) bill.findViewById(R.id.txt_bill_amt)).getText().toString());

        bill.findViewById(R.id.btn_view_bill).performClick();
        ViewBill_Consumer view = next(dashboard, ViewBill_Consumer.class);
        await(() -> text(view, R.id.txtBillNo).equals(billNo(0)));
        assertEquals("925.58", text(view, R.id.txtNetAmount));
    }

    @Test
    public void firstBackShowsTheExitHint() {
        Dashboard_Consumer dashboard = logIn("1000000001", "Ravi@1234");
        dashboard.onBackPressed();
        assertEquals("Please Click again to exit the Application", ShadowToast.getTextOfLatestToast());
        assertFalse(dashboard.isFinishing());
    }

    @Test
    public void accountWithoutBillsShowsTheServiceMessage() {
        Dashboard_Consumer dashboard = logIn("1000000003", "Suresh@123");
        // The service message names the range it searched, here this month at both ends. The
        // dashboard shows it both in a dialog and in the no-data label.
        String message = "No Details Found for " + month(0) + " to " + month(0);
        assertEquals(message, dialogMessage());
        assertEquals(message, text(dashboard, R.id.txt_noData));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.txt_noData).getVisibility());
        assertEquals(0, rows(dashboard, R.id.consumer_recycler));
    }

    @Test
    public void drawerOpensEveryScreenAndEachMarksItsItem() {
        // Each row pairs a drawer item id with the screen it must open. The dashboard item comes
        // last, so it exercises the fall-through branch of the drawer.
        Object[][] items = {
                {R.id.nav_profile, Profile_Consumer.class},
                {R.id.nav_view_bill, ViewBill_Consumer.class},
                {R.id.nav_bill_pay_deposit, Bill_Payment_Deposit_Comsumer.class},
                {R.id.nav_ServiceTracker, ServiceTracker.class},
                {R.id.nav_SurrenderRequest, SurrenderRequest.class},
                {R.id.nav_MeterShiftRequest, MeterShiftRequest.class},
                {R.id.nav_load_change, LoadChangeRequest.class},
                {R.id.nav_rebatechange, RebateChange.class},
                {R.id.nav_nameChanges, NameChanges.class},
                {R.id.nav_StatementRequest, StatementRequest.class},
                {R.id.nav_tarrifChanges, TariffChanges.class},
                {R.id.nav_Bill_Complaints, Bill_Complaints.class},
                {R.id.nav_dashboard, Dashboard_Consumer.class},
        };
        Activity screen = logIn("1000000001", "Ravi@1234");
        for (Object[] item : items) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> target = (Class<? extends Activity>) item[1];
            // Each step opens the next item from the screen the previous step opened, so every
            // screen must itself carry the drawer.
            Activity from = screen;
            screen = openFromDrawer(from, (Integer) item[0], target);
            // The drawer finishes the screen it navigated away from.
            assertTrue(from.isFinishing());
            NavigationView navigation = screen.findViewById(R.id.nav_view);
            // The opened screen must have its own item checked. The simple name in the message
            // tells which screen failed.
            assertEquals(target.getSimpleName(), (int) item[0], navigation.getCheckedItem().getItemId());
        }
    }

    @Test
    public void profileLoadsTheDetailsAndSavesAChange() {
        Dashboard_Consumer dashboard = logIn("1000000001", "Ravi@1234");
        Profile_Consumer profile = openFromDrawer(dashboard, R.id.nav_profile, Profile_Consumer.class);
        await(() -> text(profile, R.id.txtName).equals("Ravi Kumar"));
        assertEquals("ravi.kumar@example.com", text(profile, R.id.txtEMail));
        assertEquals("VB-MOHULLA-O&M", text(profile, R.id.txtSubDivision));
        assertEquals("0821245678", text(profile, R.id.txtPhone));
        // The new values pass validation: a 10-digit phone, a 6-digit pin and an email with @ and
        // a dot.
        type(profile, R.id.txtPhone, "0821999999");
        type(profile, R.id.txtPinCode, "570009");
        type(profile, R.id.txtEMail, "ravi.k@example.com");
        click(profile, R.id.btnUpdate);
        awaitDialog("Profile Updated Successfully");

        // The saved change is read back from the local TBL_USER table, taking the last row.
        DbAdapter db = new DbAdapter(profile).open();
        Cursor user = db.query("SELECT PHONE, PIN_CODE, EMAIL FROM TBL_USER");
        user.moveToLast();
        assertEquals("0821999999", user.getString(0));
        assertEquals("570009", user.getString(1));
        assertEquals("ravi.k@example.com", user.getString(2));
        user.close();
        db.close();

        // OK leads back to the dashboard. Reopening the profile then shows the new email, so the
        // change outlives the screen that made it.
        pressOk();
        Dashboard_Consumer back = next(profile, Dashboard_Consumer.class);
        Profile_Consumer again = openFromDrawer(back, R.id.nav_profile, Profile_Consumer.class);
        await(() -> text(again, R.id.txtEMail).equals("ravi.k@example.com"));
    }

    @Test
    public void profileValidationRefusesEachFaultyField() {
        Profile_Consumer profile = openFromDrawer(logIn("1000000001", "Ravi@1234"), R.id.nav_profile, Profile_Consumer.class);
        await(() -> text(profile, R.id.txtName).equals("Ravi Kumar"));
        // Each row holds phone, pin and email, then the expected message. Each row breaks one
        // field: a 5-digit phone, a 4-digit pin, or an email without @.
        String[][] cases = {
                {"08212", "570001", "ravi@example.com", "Please Enter 10 Digit Mobile Number"},
                {"0821245678", "5700", "ravi@example.com", "Please Enter 6 Digit PIN Number"},
                {"0821245678", "570001", "ravi.example.com", "Please Enter Correct Email ID"},
        };
        refusesEachCase(profile, R.id.btnUpdate, new int[]{R.id.txtPhone, R.id.txtPinCode, R.id.txtEMail}, cases);
    }

    @Test
    public void latestBillShowsItsFiguresAndActions() {
        ViewBill_Consumer bill = openFromDrawer(logIn("1000000001", "Ravi@1234"), R.id.nav_view_bill, ViewBill_Consumer.class);
        await(() -> text(bill, R.id.txtNetAmount).equals("925.58"));
        assertEquals(billNo(0), text(bill, R.id.txtBillNo));
        // Readings 10669 and 10551 differ by the 118 units consumed.
        assertEquals("10669", text(bill, R.id.txtPresentReading));
        assertEquals("10551", text(bill, R.id.txtPreviousReading));
        assertEquals("118", text(bill, R.id.txtConsumption));
        // 865.20 plus tax 77.87 plus arrears of -17.49 gives the net amount 925.58.
        assertEquals("865.20", text(bill, R.id.txtCurrentBillAmount));
        assertEquals("77.87", text(bill, R.id.txtTax));
        assertEquals("-17.49", text(bill, R.id.txtArrears));
        assertEquals("VBM1001", text(bill, R.id.txtRRNumber));
        assertEquals("Ravi Kumar", text(bill, R.id.txtConsumerName));
        assertEquals("12, 4th Cross, Mohulla, Mysore", text(bill, R.id.txtPermanentAddress));
        assertEquals("1000000001", text(bill, R.id.txtAccountID));

        click(bill, R.id.txtviewbill);
        assertEquals("PDF File will open here", ShadowToast.getTextOfLatestToast());
        click(bill, R.id.txtpaybill);
        assertTrue(dialogMessage().startsWith("Payment Gateway integration is under construction"));
        pressOk();
        click(bill, R.id.txtPreviousBill);
        Bill_Payment_Deposit_Comsumer previous = next(bill, Bill_Payment_Deposit_Comsumer.class);
        // Opened from the bill, the history screen has no drawer. Opened from the drawer further
        // down, it has one.
        assertNull(previous.findViewById(R.id.nav_view));
        // the up arrow goes back to the bill, and the history opens again in the drawer
        shadowOf(previous).clickMenuItem(android.R.id.home);
        assertTrue(previous.isFinishing());
        Bill_Payment_Deposit_Comsumer fromDrawer = openFromDrawer(bill, R.id.nav_bill_pay_deposit, Bill_Payment_Deposit_Comsumer.class);
        assertNotNull(fromDrawer.findViewById(R.id.nav_view));
    }

    @Test
    public void latestBillOfAnAccountWithoutBillsEndsTheScreen() {
        ViewBill_Consumer bill = openFromDrawer(logIn("1000000003", "Suresh@123"), R.id.nav_view_bill, ViewBill_Consumer.class);
        awaitDialog("No Bill Found");
        pressOk();
        assertTrue(bill.isFinishing());
    }

    /**
     * Opens the history from the drawer, types the range from fromMonthsAgo to toMonthsAgo as
     * MM-yyyy into both month fields, and starts the load.
     */
    private static Bill_Payment_Deposit_Comsumer loadHistory(Activity from, int fromMonthsAgo, int toMonthsAgo) {
        Bill_Payment_Deposit_Comsumer history = openFromDrawer(from, R.id.nav_bill_pay_deposit, Bill_Payment_Deposit_Comsumer.class);
        type(history, R.id.txtFromMonth, month(fromMonthsAgo));
        type(history, R.id.txtToMonth, month(toMonthsAgo));
        click(history, R.id.btn_load);
        return history;
    }

    @Test
    public void historyShowsTheBillsPaymentsAndDepositsOfTheRange() {
        Bill_Payment_Deposit_Comsumer history = openFromDrawer(logIn("1000000001", "Ravi@1234"),
                R.id.nav_bill_pay_deposit, Bill_Payment_Deposit_Comsumer.class);
        // The list buttons stay disabled until a range has been loaded.
        assertFalse(history.findViewById(R.id.btn_bill).isEnabled());
        click(history, R.id.btn_load);
        assertEquals("Please select From Date", dialogMessage());
        pressOk();
        click(history, R.id.txtFromMonth);
        // Tapping the month field opens a Material date picker, found by its fragment tag.
        assertNotNull(history.getSupportFragmentManager().findFragmentByTag("MATERIAL_DATE_PICKER"));

        // The range is two months ago to last month, for which the fixtures hold two bills, two
        // payments and one deposit.
        Bill_Payment_Deposit_Comsumer loaded = loadHistory(history, 2, 1);
        String[][] lists = {{"Bill", "2"}, {"Pay", "2"}, {"Deposit", "1"}};
        int[] buttons = {R.id.btn_bill, R.id.btn_pay, R.id.btn_deposit};
        for (int i = 0; i < buttons.length; i++) {
            int count = Integer.parseInt(lists[i][1]);
            int button = buttons[i];
            // Waits for this button to be enabled and for all three shared lists to reach their
            // sizes, since the three requests complete independently.
            await(() -> loaded.findViewById(button).isEnabled()
                    && GlobalVariables.Bill_details.size() == 2
                    && GlobalVariables.consumer_Bill_pay.size() == 2
                    && GlobalVariables.consumer_Bill_deposit.size() == 1);
            click(loaded, button);
            Bill_Payment_Deposit_List list = next(loaded, Bill_Payment_Deposit_List.class);
            // The list screen titles itself after the kind of list that opened it.
            assertEquals(lists[i][0] + " Details", String.valueOf(list.getSupportActionBar().getTitle()));
            assertEquals(count, rows(list, R.id.consumer_recycler));
        }
        // three requests each started loading: none of their spinners is left on screen
        assertNoLoadingDialog();
    }

    @Test
    public void billFromTheListOpensThatBill() {
        // Loads last month only, which holds a single bill.
        Bill_Payment_Deposit_Comsumer history = loadHistory(logIn("1000000001", "Ravi@1234"), 1, 1);
        // the dashboard's bill of this month stood in the same shared list before
        await(() -> GlobalVariables.Bill_details.size() == 1 && GlobalVariables.Bill_details.get(0).getBill_no().equals(billNo(1)));
        click(history, R.id.btn_bill);
        Bill_Payment_Deposit_List list = next(history, Bill_Payment_Deposit_List.class);
        row(list, R.id.consumer_recycler, 0).findViewById(R.id.btn_view_bill).performClick();
        ViewBill_Consumer bill = next(list, ViewBill_Consumer.class);
        assertEquals("View Bill Details", String.valueOf(bill.getSupportActionBar().getTitle()));
        // 782.51 differs from this month's 925.58, so the screen shows the row's bill and not the
        // latest one.
        await(() -> text(bill, R.id.txtNetAmount).equals("782.51"));
        assertEquals(billNo(1), text(bill, R.id.txtBillNo));
        assertEquals("20.00", text(bill, R.id.txtAdjustment));
        assertEquals("Ravi Kumar", text(bill, R.id.txtConsumerName));
    }
}
