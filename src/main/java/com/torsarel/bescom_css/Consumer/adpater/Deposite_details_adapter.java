/*
 * Binds Deposit_details rows to the deposit_details layout, filling the receipt number, deposit
 * date, amount and account head into four text views. The list from the constructor or from
 * filterList is held by reference and read for both the row count and each bind, so changes the
 * caller makes to that list appear after the next notify call.
 */
package com.torsarel.bescom_css.Consumer.adpater;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsarel.bescom_css.Consumer.Model.Deposit_details;
import com.torsarel.bescom_css.R;

import java.util.List;
import java.util.Set;

/**
 * Read-only list of deposits with no click handling. The field deposit_List holds
 * Deposit_details rows; data and arraylist are unused.
 */
public class Deposite_details_adapter extends RecyclerView.Adapter<Deposite_details_adapter.MyRecyclerViewHolder> {

    List<Deposit_details> data;
    Activity activity;
    private List<Deposit_details> deposit_List;
    private Set<Deposit_details> arraylist;


    public static class MyRecyclerViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_deposit_date;
        public TextView txt_deposit_amt;
        public TextView txt_recpt_no;
        public TextView txt_acc_head;


        public MyRecyclerViewHolder(View itemView) {
            super(itemView);
            txt_deposit_amt = itemView.findViewById(R.id.txt_deposit_amt);
            txt_deposit_date = itemView.findViewById(R.id.txt_deposit_date);
            txt_recpt_no = itemView.findViewById(R.id.txt_recpt_no);
            txt_acc_head = itemView.findViewById(R.id.txt_acc_head);
        }
    }

    @Override
    public MyRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deposit_details, parent, false);
        MyRecyclerViewHolder holder = new MyRecyclerViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyRecyclerViewHolder viewHolder, int position) {
        // No state needs resetting per row, since every text view is overwritten on each bind and
        // no colour or listener is set.
        final Deposit_details cl = deposit_List.get(position);
        // Values are shown exactly as stored, with no formatting of amount or date; a null field
        // shows as the text "null".
        viewHolder.txt_deposit_amt.setText("" + cl.getDeposit_amount());
        viewHolder.txt_deposit_date.setText("" + cl.getDeposit_date());
        viewHolder.txt_recpt_no.setText("" + cl.getReceipt_number());
        viewHolder.txt_acc_head.setText("" + cl.getAmount_head());
    }

    @Override
    public int getItemCount() {
        return deposit_List.size();
    }

    /**
     * Replaces the list reference and redraws every row through notifyDataSetChanged, so no
     * per-item animations run; a null list fails at the next getItemCount.
     */
    public void filterList(List<Deposit_details> filterdNames) {
        this.deposit_List = filterdNames;
        notifyDataSetChanged();
    }

    public Deposite_details_adapter(List<Deposit_details> deposit_List, Activity activity) {
        this.deposit_List = deposit_List;
        this.activity = activity;
    }

}
