/*
 * Shows a list of bills in a RecyclerView, one adpater_bill_details row per Bill_details with its
 * amount, date and number. Each row's button opens ViewBill_Consumer, passing the bill's number,
 * date and amount as extras after setting the static flag GlobalVariables.camefromDashBoardList to
 * true. The list given to the constructor, or later to filterList, is held by reference and is the
 * one source for both the item count and binding.
 */
package com.torsarel.bescom_css.Consumer.adpater;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsarel.bescom_css.App.GlobalVariables;
import com.torsarel.bescom_css.Consumer.Activity.BillDetails.ViewBill_Consumer;
import com.torsarel.bescom_css.Consumer.Model.Bill_details;
import com.torsarel.bescom_css.R;

import java.util.List;
import java.util.Set;

public class Bill_adpter extends RecyclerView.Adapter<Bill_adpter.MyRecyclerViewHolder> {

    List<Bill_details> data;
    Activity activity;
    /**
     * Must not be null: getItemCount and onBindViewHolder read it directly.
     */
    private List<Bill_details> bill_List;
    private Set<Bill_details> arraylist;


    public static class MyRecyclerViewHolder extends RecyclerView.ViewHolder {
        Button btn_view_bill;
        public TextView txt_bill_date;
        public TextView txt_bill_amt;
        public TextView txt_bill_no;


        public MyRecyclerViewHolder(View itemView) {
            super(itemView);
            txt_bill_amt = itemView.findViewById(R.id.txt_bill_amt);
            txt_bill_date = itemView.findViewById(R.id.txt_bill_date);
            txt_bill_no = itemView.findViewById(R.id.txt_bill_no);
            btn_view_bill = itemView.findViewById(R.id.btn_view_bill);
        }
    }

    @Override
    public MyRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adpater_bill_details, parent, false);
        MyRecyclerViewHolder holder = new MyRecyclerViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyRecyclerViewHolder viewHolder, int position) {

        // cl is final so the click listener below captures this row's bill; a recycled holder gets
        // a fresh listener on every bind, so it opens the bill it now shows.
        final Bill_details cl = bill_List.get(position);
        // Concatenating with "" turns a null getter value into the text "null" instead of
        // throwing.
        viewHolder.txt_bill_amt.setText("" + cl.getBill_amount());
        viewHolder.txt_bill_date.setText("" + cl.getBill_date());
        viewHolder.txt_bill_no.setText("" + cl.getBill_no());

        viewHolder.btn_view_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ViewBill_Consumer.class);
                // Set before startActivity, so the flag is already true when the new screen is
                // created.
                GlobalVariables.camefromDashBoardList = true;
                intent.putExtra("sBillno",cl.getBill_no());
                intent.putExtra("sBillDate",cl.getBill_date());
                intent.putExtra("sNetAmt",cl.getBill_amount());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bill_List.size();
    }

    /**
     * Replaces the list by reference, without copying, and redraws every row; a null list fails at
     * the next getItemCount.
     */
    public void filterList(List<Bill_details> filterdNames) {
        this.bill_List = filterdNames;
        notifyDataSetChanged();
    }

    public Bill_adpter(List<Bill_details> bill_List, Activity activity) {
        this.bill_List = bill_List;
        this.activity = activity;
    }


}
