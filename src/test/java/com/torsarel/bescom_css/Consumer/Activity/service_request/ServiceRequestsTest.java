/*
 * Drives each consumer service-request screen, the request tracker, the statement request and bill
 * complaints as a logged-in consumer would, against the local UtilityService that ScreenTest
 * builds afresh before every test. Most tests open a screen from the dashboard drawer and wait for
 * its status answer. They then walk the form's refusal messages in order, save, follow OK back to
 * the dashboard and reopen the screen to see the new request. Each test gets a new service whose
 * request counter starts at 100, so the first request saved in any test is number 100. The shared
 * GlobalVariables lists are cleared before each test, so counts read from them reflect only the
 * current test.
 */
package com.torsarel.bescom_css.Consumer.Activity.service_request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsarel.bescom_css.App.GlobalVariables;
import com.torsarel.bescom_css.Consumer.Activity.ComplaintRegister.Bill_Complaints;
import com.torsarel.bescom_css.Consumer.Activity.Dashboard_Consumer;
import com.torsarel.bescom_css.R;
import com.torsarel.bescom_css.ScreenTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** The service requests, the tracker and the complaints, filed as the data file's registered consumer. */
public class ServiceRequestsTest extends ScreenTest {

    /**
     * Logs in as account 1000000001, which the service matches by account ID before trying mobile
     * numbers, then opens the given drawer item; every test except the date-picker one starts this
     * way.
     */
    private static <T extends Activity> T open(int item, Class<T> screen) {
        return openFromDrawer(logIn("1000000001", "Ravi@1234"), item, screen);
    }

    /** Saves the form, checks the service's answer, and follows OK back to the dashboard. */
    private static Dashboard_Consumer save(Activity screen, int button, String message) {
        click(screen, button);
        // awaitDialog matches the exact text, so a refusal or a different request number fails by
        // timing out after eight seconds rather than by a mismatch.
        awaitDialog(message);
        // Checked once the answer is showing, so a progress dialog left open behind the answer
        // fails the test.
        assertNoLoadingDialog();
        pressOk();
        // next fails unless the activity that OK started is Dashboard_Consumer.
        return next(screen, Dashboard_Consumer.class);
    }

    /** Each check in turn: fill what the case sets, press the button, see the message. */
    private static void refuses(Activity screen, int button, Object[][] cases) {
        // Fields keep what earlier cases typed, so the cases build on each other: each fills one
        // more field and expects the message for the next missing one, which means their order
        // must follow the order in which the screen checks its fields.
        for (Object[] c : cases) {
            type(screen, (Integer) c[0], (String) c[1]);
            click(screen, button);
            // dialogMessage ignores progress dialogs; pressOk then resets the latest alert, so the
            // next case's dialog is not mistaken for this one.
            assertEquals((String) c[2], dialogMessage());
            pressOk();
        }
    }

    /**
     * setText with filtering off sets the text without opening the dropdown and without calling
     * the item-click listener, so screens that load more data on a selection are driven through
     * that listener directly instead.
     */
    private static void pick(Activity screen, int field, String choice) {
        ((AutoCompleteTextView) screen.findViewById(field)).setText(choice, false);
    }

    @Test
    public void trackerListsTheFiledRequestsByStatus() {
        ServiceTracker before = open(R.id.nav_ServiceTracker, ServiceTracker.class);
        // The account starts with one request, request 31, which is Approved as the CLOSED filter
        // later shows, so the OPEN filter empties the list.
        await(() -> rows(before, R.id.trackRecyclerView) == 1);
        pick(before, R.id.txtrequestStatus, "OPEN");
        click(before, R.id.txt_load);
        await(() -> rows(before, R.id.trackRecyclerView) == 0);

        MeterShiftRequest shift = openFromDrawer(before, R.id.nav_MeterShiftRequest, MeterShiftRequest.class);
        type(shift, R.id.txtreasonnetershifting, "House rebuilt");
        // The service builds this message from the type "METER SHIFT": its first letter, the rest
        // lower-cased, then the counter's number, 100.
        Dashboard_Consumer dashboard = save(shift, R.id.btn_req, "Meter shift Request Saved, Request No : 100");

        ServiceTracker tracker = openFromDrawer(dashboard, R.id.nav_ServiceTracker, ServiceTracker.class);
        // The unfiltered list now holds the approved request 31 and the new pending request 100.
        await(() -> rows(tracker, R.id.trackRecyclerView) == 2);
        // Each entry is the filter text, the expected request number and the expected status; the
        // service counts only "Pending" as open, so OPEN finds 100 and CLOSED finds 31.
        String[][] filters = {{"OPEN", "100", "Pending"}, {"CLOSED", "31", "Approved"}};
        for (String[] filter : filters) {
            pick(tracker, R.id.txtrequestStatus, filter[0]);
            click(tracker, R.id.txt_load);
            // In the second pass the count alone is not enough, because the list already holds one
            // row from the OPEN filter; the request number shows that the CLOSED answer has
            // arrived.
            await(() -> rows(tracker, R.id.trackRecyclerView) == 1
                    && GlobalVariables.consumer_Track_details.get(0).getReq_no().equals(filter[1]));
            // row measures and lays out the list at a fixed size, so the view at position 0 exists
            // before its texts are read.
            View row = row(tracker, R.id.trackRecyclerView, 0);
            assertEquals("METER SHIFT", ((TextView) row.findViewById(R.id.txt_req_type)).getText().toString());
            assertEquals(filter[2], ((TextView) row.findViewById(R.id.txt_req_status)).getText().toString());
        }
    }

    @Test
    public void surrenderShowsItsStatusAndIsSaved() {
        SurrenderRequest surrender = open(R.id.nav_SurrenderRequest, SurrenderRequest.class);
        // The surrender and name change screens show the status after a "Status : " prefix; the
        // meter shift, load change and tariff screens show it bare.
        await(() -> text(surrender, R.id.lbl_status).equals("Status : No Request Found"));
        refuses(surrender, R.id.btnSave, new Object[][]{{R.id.txtreasonnetershifting, "", "Please Enter the Reason"}});
        type(surrender, R.id.txtreasonnetershifting, "House vacated");
        Dashboard_Consumer dashboard = save(surrender, R.id.btnSave, "Surrender Request Saved, Request No : 100");
        SurrenderRequest again = openFromDrawer(dashboard, R.id.nav_SurrenderRequest, SurrenderRequest.class);
        await(() -> text(again, R.id.lbl_status).equals("Status : Pending (Request No 100)"));
    }

    @Test
    public void meterShiftShowsItsStatusAndIsSaved() {
        MeterShiftRequest shift = open(R.id.nav_MeterShiftRequest, MeterShiftRequest.class);
        // Request 31 is a meter shift, and it is the account's latest of that type.
        await(() -> text(shift, R.id.lbl_status).equals("Approved (Request No 31)"));
        refuses(shift, R.id.btn_req, new Object[][]{{R.id.txtreasonnetershifting, "", "Please enter Reason"}});
        type(shift, R.id.txtreasonnetershifting, "Meter behind the gate");
        Dashboard_Consumer dashboard = save(shift, R.id.btn_req, "Meter shift Request Saved, Request No : 100");
        MeterShiftRequest again = openFromDrawer(dashboard, R.id.nav_MeterShiftRequest, MeterShiftRequest.class);
        // The service reports the last request of the type in the account's list, so the new
        // request 100 now takes the place of 31.
        await(() -> text(again, R.id.lbl_status).equals("Pending (Request No 100)"));
    }

    @Test
    public void loadChangeShowsTheLoadAndIsSaved() {
        LoadChangeRequest load = open(R.id.nav_load_change, LoadChangeRequest.class);
        await(() -> text(load, R.id.lbl_status).equals("No Request Found"));
        // The account's load is 2 kW and 2.68 HP; the cases below type 4 kW and 5.36 HP, the same
        // 1.34 HP per kW.
        assertEquals("2", text(load, R.id.lblKwH));
        assertEquals("2.68", text(load, R.id.lblhp));
        // Empty kW is refused first; with 4 kW typed, the missing HP is refused; with 5.36 HP
        // typed, the missing reason is refused. Typing the reason next lets the save go through.
        refuses(load, R.id.btnSave, new Object[][]{
                {R.id.txtloadKHW, "", "Please Enter Load Kw"},
                {R.id.txtloadKHW, "4", "Please Enter Load HP"},
                {R.id.txtLoadhp, "5.36", "Please Enter Reason"}});
        type(load, R.id.txtreason, "Air conditioner");
        Dashboard_Consumer dashboard = save(load, R.id.btnSave, "Load change Request Saved, Request No : 100");
        LoadChangeRequest again = openFromDrawer(dashboard, R.id.nav_load_change, LoadChangeRequest.class);
        await(() -> text(again, R.id.lbl_status).equals("Pending (Request No 100)"));
    }

    @Test
    public void nameChangeLoadsTheReasonsAndIsSaved() {
        NameChanges names = open(R.id.nav_nameChanges, NameChanges.class);
        await(() -> text(names, R.id.lbl_status).equals("Status : No Request Found"));
        AutoCompleteTextView reason = names.findViewById(R.id.txt_Reason_request);
        // The reasons come in a separate answer, so the test waits for the adapter to exist and to
        // hold all three before reading it.
        await(() -> reason.getAdapter() != null && reason.getAdapter().getCount() == 3);
        assertEquals("Sale of Property", reason.getAdapter().getItem(0));
        assertEquals("Ravi Kumar", text(names, R.id.txt_name_request));
        // The date of birth is shown in day/month/year order.
        assertEquals("14/02/1985", text(names, R.id.txt_dob_request));
        // These messages end with a space, and assertEquals needs them exact.
        refuses(names, R.id.btnSave, new Object[][]{
                {R.id.txt_Coustumer_name, "", "Please Enter the New Customer Name "},
                {R.id.txt_Coustumer_name, "Ravi Kumar Gowda", "Please Enter the Customer Email Id "},
                {R.id.txt_email_request, "ravi@example.com", "Please Enter the Reason "}});
        pick(names, R.id.txt_Reason_request, "Sale of Property");
        // Unlike the other screens, this one is expected to show a fixed text rather than the
        // service's message with its request number.
        Dashboard_Consumer dashboard = save(names, R.id.btnSave, "Saved successful");
        NameChanges again = openFromDrawer(dashboard, R.id.nav_nameChanges, NameChanges.class);
        await(() -> text(again, R.id.lbl_status).equals("Status : Pending (Request No 100)"));
    }

    @Test
    public void nameChangeDateGoesToTheScreenWhereItWasPicked() {
        // A second account, 1000000003, and a second NameChanges started directly, so two
        // instances of the screen are alive at once.
        NameChanges first = openFromDrawer(logIn("1000000003", "Suresh@123"), R.id.nav_nameChanges, NameChanges.class);
        NameChanges second = start(NameChanges.class);
        // Both screens must finish loading their status before the picker opens.
        await(() -> text(first, R.id.lbl_status).startsWith("Status") && text(second, R.id.lbl_status).startsWith("Status"));
        click(first, R.id.txt_dob_request);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 0 is January and the field should read
        // 05/01/1990.
        picker.updateDate(1990, 0, 5);
        // Pressing the positive button by hand runs the date-set callback, which is what fills the
        // field.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("05/01/1990", text(first, R.id.txt_dob_request));
        // The second screen's field stays empty, so the date goes only to the screen that opened
        // the picker.
        assertEquals("", text(second, R.id.txt_dob_request));
    }

    @Test
    public void tariffChangeOffersTheGroupsTariffsAndPurposesAndIsSaved() {
        TariffChanges tariff = open(R.id.nav_tarrifChanges, TariffChanges.class);
        // The existing tariff and the status come in separate answers, so the test waits for both.
        await(() -> text(tariff, R.id.lbl_existingtariff).equals("LT-2A") && text(tariff, R.id.lbl_status).equals("No Request Found"));
        AutoCompleteTextView newTariff = tariff.findViewById(R.id.autotxtLoadTarrif);
        // The three tariffs offered are those the service lists for the existing tariff's group.
        await(() -> newTariff.getAdapter() != null && newTariff.getAdapter().getCount() == 3);
        // This case only retypes an empty reason; what it checks is that no new tariff has been
        // chosen yet.
        refuses(tariff, R.id.btnSave, new Object[][]{{R.id.txtreason_tarrif, "", "Please select New Tariff"}});

        newTariff.setText("LT-3", false);
        // setText does not select an item; calling the listener at position 1 makes the screen
        // take LT-3, fill its description and ask for its purposes. The test pairs positions 0, 1
        // and 2 with LT-2A, LT-3 and LT-5.
        newTariff.getOnItemClickListener().onItemClick(null, null, 1, 1);
        assertEquals("Commercial lighting and power", text(tariff, R.id.txt_tarrif_desc));
        AutoCompleteTextView purpose = tariff.findViewById(R.id.autotxtNatureOfPurpose);
        await(() -> purpose.getAdapter() != null && purpose.getAdapter().getCount() == 2);
        assertEquals("Shop", purpose.getAdapter().getItem(0));
        // The screen checks the purpose before the reason, so the purpose is refused first and the
        // reason after it is picked.
        refuses(tariff, R.id.btnSave, new Object[][]{{R.id.txtreason_tarrif, "", "Please select Nature Of Purpose"}});
        pick(tariff, R.id.autotxtNatureOfPurpose, "Shop");
        refuses(tariff, R.id.btnSave, new Object[][]{{R.id.txtreason_tarrif, "", "Please Enter Reason"}});
        type(tariff, R.id.txtreason_tarrif, "Opened a shop");

        newTariff.setText("LT-5", false);
        // Switching to LT-5 reloads the purposes, whose first becomes Workshop. The earlier Shop
        // no longer counts, so the save is refused for the purpose even with the reason typed.
        newTariff.getOnItemClickListener().onItemClick(null, null, 2, 2);
        await(() -> "Workshop".equals(purpose.getAdapter().getItem(0)));
        refuses(tariff, R.id.btnSave, new Object[][]{{R.id.txtreason_tarrif, "Opened a shop", "Please select Nature Of Purpose"}});

        newTariff.setText("LT-2A", false);
        // Choosing the existing LT-2A with a valid purpose is refused by the screen's check that
        // the old and new tariffs differ.
        newTariff.getOnItemClickListener().onItemClick(null, null, 0, 0);
        await(() -> "Residence".equals(purpose.getAdapter().getItem(0)));
        pick(tariff, R.id.autotxtNatureOfPurpose, "Residence");
        click(tariff, R.id.btnSave);
        assertEquals("Existing and New Tariff Must be Diferent", dialogMessage());
        pressOk();

        newTariff.setText("LT-3", false);
        // Back to LT-3 with Shop, the save passes; the service also checks that the purpose
        // belongs to the chosen tariff.
        newTariff.getOnItemClickListener().onItemClick(null, null, 1, 1);
        await(() -> "Shop".equals(purpose.getAdapter().getItem(0)));
        pick(tariff, R.id.autotxtNatureOfPurpose, "Shop");
        Dashboard_Consumer dashboard = save(tariff, R.id.btnSave, "Tariff change Request Saved, Request No : 100");
        TariffChanges again = openFromDrawer(dashboard, R.id.nav_tarrifChanges, TariffChanges.class);
        await(() -> text(again, R.id.lbl_status).equals("Pending (Request No 100)"));
    }

    @Test
    public void rebateChangeWithAllRebatesTickedIsSent() {
        RebateChange rebate = open(R.id.nav_rebatechange, RebateChange.class);
        // The loop presses Save before ticking each box, so it sees the refusal six times, the
        // last with five boxes ticked.
        int[] boxes = {R.id.cb_solar, R.id.cb_charitable, R.id.cb_freeLight, R.id.cb_handicap, R.id.cb_ipset, R.id.cb_power};
        for (int box : boxes) {
            click(rebate, R.id.btn_req);
            assertEquals("Please Select all Rebate", dialogMessage());
            pressOk();
            ((CheckBox) rebate.findViewById(box)).setChecked(true);
        }
        // With all six ticked, the request goes to LoginUserPost with the user id, which saves it
        // as request number 100.
        click(rebate, R.id.btn_req);
        awaitDialog("Rebate Change Request Saved, Request No : 100");
        pressOk();
        // Unlike the other saves, OK here starts no screen, and the rebate screen stays open.
        assertNull(shadowOf(rebate).getNextStartedActivity());
    }

    /**
     * Opens the history dialog and reads its row count. It checks that the no-data label shows
     * exactly when the list is empty, then dismisses the dialog so that later lookups find the
     * next one.
     */
    private static int historyRows(Activity screen) {
        click(screen, R.id.btn_view_history);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView list = dialog.findViewById(R.id.consumer_recycler);
        int rows = list.getAdapter().getItemCount();
        assertEquals(rows == 0 ? View.VISIBLE : View.GONE, dialog.findViewById(R.id.tv_noData).getVisibility());
        dialog.dismiss();
        return rows;
    }

    @Test
    public void statementRequestIsSavedAndShowsInItsHistory() {
        StatementRequest statement = open(R.id.nav_StatementRequest, StatementRequest.class);
        assertEquals(0, historyRows(statement));
        // A month three months back, written as a two-digit month, a dash and a four-digit year;
        // both the from and to months get it.
        String month = LocalDate.now().minusMonths(3).format(DateTimeFormatter.ofPattern("MM-yyyy"));
        // The first case types an empty description only to press Save with nothing filled, and
        // the from date is the first field checked.
        refuses(statement, R.id.btnSave, new Object[][]{
                {R.id.txtDescription, "", "Please Select From date"},
                {R.id.txtFromMonth, month, "Please Select TO date"},
                {R.id.txtToMonth, month, "Please Select Mode of Communication"}});
        pick(statement, R.id.txtModeOfCommunication, "Email");
        refuses(statement, R.id.btnSave, new Object[][]{{R.id.txtDescription, "", "Please Enter the Description"}});
        type(statement, R.id.txtDescription, "For the housing loan");
        Dashboard_Consumer dashboard = save(statement, R.id.btnSave, "Statement Request Saved, Request No : 100");

        StatementRequest again = openFromDrawer(dashboard, R.id.nav_StatementRequest, StatementRequest.class);
        // Waiting for the shared list to hold the service's answer makes sure the history has
        // loaded before the dialog is opened.
        await(() -> GlobalVariables.consumer_Req_data.size() == 1);
        assertEquals(1, historyRows(again));
        // The service's history rows carry the request number under sBillNumber.
        assertEquals("100", GlobalVariables.consumer_Req_data.get(0).getsBillNumber());
        assertEquals("Pending", GlobalVariables.consumer_Req_data.get(0).getsStatus());
    }

    @Test
    public void complaintOnTheAccountsBillIsSavedAndOthersAreRefused() {
        Bill_Complaints complaints = open(R.id.nav_Bill_Complaints, Bill_Complaints.class);
        // The account starts with one complaint, already RESOLVED.
        await(() -> GlobalVariables.Complaints_List.size() == 1);
        assertEquals(1, historyRows(complaints));
        assertEquals("RESOLVED", GlobalVariables.Complaints_List.get(0).getsStatus());
        // The second case types a bill number of account 1000000002. The screen accepts it, and
        // only the service refuses it, once the description and mode are filled.
        refuses(complaints, R.id.btn_reg, new Object[][]{
                {R.id.txtBillNumber, "", "Please enter Bill Number"},
                {R.id.txtBillNumber, "1000000002" + "209901", "Please enter Description"},
                {R.id.txtDescription, "Reading is wrong", "Please Select Mode of Communication"}});
        pick(complaints, R.id.txtModeOfCommunication, "SMS");
        click(complaints, R.id.btn_reg);
        // The service compares the number with the bills it works out for the account, each
        // numbered with the account ID plus year and month, and finds no match.
        assertEquals("Bill Number 1000000002209901 does not belong to Account ID 1000000001", dialogMessage());
        pressOk();

        // Built the same way as the service's bill numbers, for the current month; the service
        // accepts it only if the account has a bill of this month.
        String billNo = "1000000001" + LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMM"));
        type(complaints, R.id.txtBillNumber, billNo);
        Dashboard_Consumer dashboard = save(complaints, R.id.btn_reg, "Complaint Registered against Bill No " + billNo);
        Bill_Complaints again = openFromDrawer(dashboard, R.id.nav_Bill_Complaints, Bill_Complaints.class);
        await(() -> GlobalVariables.Complaints_List.size() == 2);
        // The service appends new complaints with status PENDING, so the new complaint is the
        // second entry.
        assertEquals("PENDING", GlobalVariables.Complaints_List.get(1).getsStatus());
    }
}
