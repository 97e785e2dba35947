/*
 * Base activity for the account screens. It sets the drawer layout, makes the toolbar the action
 * bar and ties a drawer toggle to the toolbar. It also maps each navigation item to a screen.
 * Picking an item closes the drawer, starts that screen and finishes the current one, so moving
 * through the drawer leaves only one account screen on the back stack. Back closes an open drawer
 * before doing anything else. Subclasses must let this onCreate run first, because selection and
 * back both use drawer.
 */
package com.torsarel.bescom_css.Consumer;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.torsarel.bescom_css.Consumer.Activity.BillDetails.Bill_Payment_Deposit_Comsumer;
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

/**
 * The drawer around every account screen. A screen adds its page to drawer at index 0; the toolbar
 * is the action bar, and each navigation item opens its screen in place of the current one.
 */
public class BaseActivty extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned in onCreate; onBackPressed and onNavigationItemSelected dereference it.
     */
    protected DrawerLayout drawer;
    protected NavigationView navigationView;
    protected View navHeader;
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The toggle puts the drawer icon on the toolbar and opens or closes the drawer. Once the
        // toggle is added as a listener, syncState matches the icon to the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Any id not matched below, including the dashboard item, falls through to the dashboard
        // screen.
        Class<?> screen;
        if (id == R.id.nav_profile) {
            screen = Profile_Consumer.class;
        } else if (id == R.id.nav_view_bill) {
            screen = ViewBill_Consumer.class;
        } else if (id == R.id.nav_bill_pay_deposit) {
            screen = Bill_Payment_Deposit_Comsumer.class;
        } else if (id == R.id.nav_ServiceTracker) {
            screen = ServiceTracker.class;
        } else if (id == R.id.nav_SurrenderRequest) {
            screen = SurrenderRequest.class;
        } else if (id == R.id.nav_MeterShiftRequest) {
            screen = MeterShiftRequest.class;
        } else if (id == R.id.nav_load_change) {
            screen = LoadChangeRequest.class;
        } else if (id == R.id.nav_rebatechange) {
            screen = RebateChange.class;
        } else if (id == R.id.nav_nameChanges) {
            screen = NameChanges.class;
        } else if (id == R.id.nav_StatementRequest) {
            screen = StatementRequest.class;
        } else if (id == R.id.nav_tarrifChanges) {
            screen = TariffChanges.class;
        } else if (id == R.id.nav_Bill_Complaints) {
            screen = Bill_Complaints.class;
        } else {
            screen = Dashboard_Consumer.class;
        }
        // Closed without animation, since this activity finishes right after starting the next
        // screen.
        drawer.closeDrawer(GravityCompat.START, false);
        startActivity(new Intent(this, screen));
        // Finishing here keeps drawer navigation from stacking screens. The drawer test checks
        // that the screen it left is finishing.
        finish();
        // Returning true shows the item as the selected one.
        return true;
    }

    @Override
    public void onBackPressed() {
        // When the drawer is open, the first back press only closes it.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
