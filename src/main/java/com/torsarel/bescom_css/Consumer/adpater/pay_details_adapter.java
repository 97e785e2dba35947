/*
 * Shows payment receipts in a RecyclerView, one row per PayDetails with its amount, date and
 * receipt number as text. The constructor stores the first list, and filterList later swaps in
 * another list and redraws every row.
 */
package com.torsarel.bescom_css.Consumer.adpater;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsarel.bescom_css.Consumer.Model.PayDetails;
import com.torsarel.bescom_css.R;

import java.util.List;
import java.util.Set;

public class pay_details_adapter extends RecyclerView.Adapter<pay_details_adapter.MyRecyclerViewHolder> {
    private List<PayDetails> pay_List;
    List<PayDetails> data;
    Activity activity;
    private Set<PayDetails> arraylist;

    @Override
    public MyRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pay_details,parent,false);
        return new MyRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder( MyRecyclerViewHolder holder, int position) {
        // Reads from pay_List, which filterList may replace; the count from getItemCount
        // must come from the same list or get(position) can go out of range.
        PayDetails c= pay_List.get(position);
        // Appending "" turns each value into text, so a null value shows as "null".
        holder.txt_recpt_amt.setText(c.getReceipt_ammount()+"");
        holder.txt_recpt_date.setText(c.getReceipt_date()+"");
        holder.txt_recpt_no.setText(c.getReceipt_number()+"");

    }

    @Override
    public int getItemCount() {
        return pay_List.size();
    }
    /**
     * Keeps the caller's list itself, not a copy, and it must not be null because getItemCount
     * calls size on it.
     */
    public void filterList(List<PayDetails> pay_List) {
        this.pay_List = pay_List;
        notifyDataSetChanged();
    }

    public  pay_details_adapter(List<PayDetails> pay_List, Activity activity) {
        this.pay_List = pay_List;
        this.activity = activity;
    }

    public static class MyRecyclerViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_recpt_amt,txt_recpt_date,txt_recpt_no;

        public MyRecyclerViewHolder(View v) {
            super(v);
            // Looking up the three views once per holder means binding only sets their text.
            txt_recpt_amt = v.findViewById(R.id.txt_recpt_amt);
            txt_recpt_date = v.findViewById(R.id.txt_recpt_date);
            txt_recpt_no = v.findViewById(R.id.txt_recpt_no);
        }
    }
}
