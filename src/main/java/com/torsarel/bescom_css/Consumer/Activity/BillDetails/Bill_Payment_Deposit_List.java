/*
 * Shows one of the three shared lists filled by the loading screen: payments, bills or deposits,
 * chosen by the "type" intent extra. The chosen GlobalVariables list is handed to its adapter and
 * set on a vertical RecyclerView, and a no-data label appears when that list is empty. The data
 * comes only from whatever the loading screen last stored, and this screen makes no requests of
 * its own.
 */
package com.torsarel.bescom_css.Consumer.Activity.BillDetails;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsarel.bescom_css.App.GlobalVariables;
import com.torsarel.bescom_css.Consumer.adpater.Bill_adpter;
import com.torsarel.bescom_css.Consumer.adpater.Deposite_details_adapter;
import com.torsarel.bescom_css.Consumer.adpater.pay_details_adapter;
import com.torsarel.bescom_css.R;

public class Bill_Payment_Deposit_List extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView consumer_recycler;
    /**
     * Built from the LinearRecyclerView container's context as a vertical, non-reversed linear
     * layout.
     */
    RecyclerView.LayoutManager mRecyclerViewLayoutManeger;

    LinearLayout linearLayoutRecyclerView;
    pay_details_adapter mRecyclerViewAdapter_pay ;
    Bill_adpter mRecyclerViewAdapter_bill;
    Deposite_details_adapter mRecyclerViewAdapter_deposite;
    /**
     * Visible only when the list selected by type has no rows.
     */
    TextView txt_noData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bill_payment_deposit_list);

        // type must be non-null, because equals is called on it below. The title becomes type plus
        // " Details", for example "Pay Details".
        String type = getIntent().getStringExtra("type");

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(type+" Details");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        txt_noData = findViewById(R.id.txt_noData);
        // Hidden by default. A type other than the three handled values leaves it hidden and the
        // RecyclerView without an adapter.
        txt_noData.setVisibility(View.GONE);

        consumer_recycler = findViewById(R.id.consumer_recycler);
        // Tells the RecyclerView that adapter content changes don't alter its own size, so it can
        // skip relayout for them.
        consumer_recycler.setHasFixedSize(true);
        linearLayoutRecyclerView = findViewById(R.id.LinearRecyclerView);
        mRecyclerViewLayoutManeger = new LinearLayoutManager(linearLayoutRecyclerView.getContext(), LinearLayoutManager.VERTICAL,false);
        //set layout Manager to recycler view
        consumer_recycler.setLayoutManager(mRecyclerViewLayoutManeger);
        consumer_recycler.setItemAnimator(new DefaultItemAnimator());


        if (type.equals("Pay"))
        {
            // The adapter is built from consumer_Bill_pay as filled by the loading screen's
            // receipt response.
            mRecyclerViewAdapter_pay = new pay_details_adapter(GlobalVariables.consumer_Bill_pay,this);
            if (GlobalVariables.consumer_Bill_pay.size()==0)
            {
                txt_noData.setVisibility(View.VISIBLE);
            }
            consumer_recycler.setAdapter(mRecyclerViewAdapter_pay);
        }
        else if (type.equals("Bill"))
        {
            // The adapter is built from Bill_details as filled by the loading screen's bill
            // response.
            mRecyclerViewAdapter_bill = new Bill_adpter(GlobalVariables.Bill_details,this);
            if (GlobalVariables.Bill_details.size()==0)
            {
                txt_noData.setVisibility(View.VISIBLE);
            }
            consumer_recycler.setAdapter(mRecyclerViewAdapter_bill);
        }
        else if (type.equals("Deposit"))
        {
            // The adapter is built from consumer_Bill_deposit as filled by the loading screen's
            // deposit response.
            mRecyclerViewAdapter_deposite = new Deposite_details_adapter(GlobalVariables.consumer_Bill_deposit,this);
            if (GlobalVariables.consumer_Bill_deposit.size()==0)
            {
                txt_noData.setVisibility(View.VISIBLE);
            }
            consumer_recycler.setAdapter(mRecyclerViewAdapter_deposite);
        }



    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The up arrow is handled as a back press through the dispatcher. This closes the
            // screen and returns to the loading screen, which stayed open beneath it.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Keeps the default back behaviour, which finishes this screen and reveals the loading
        // screen that started it.
        super.onBackPressed();
    }
}
