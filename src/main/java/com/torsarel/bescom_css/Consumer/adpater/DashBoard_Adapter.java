/*
 * Shows consumer bill rows from consumer_bill_details in a RecyclerView using the
 * adapter_consumer_dashboard layout: amount, bill date, due date and a coloured status. A row's
 * button sets the static GlobalVariables.camefromDashBoardList flag and opens ViewBill_Consumer
 * with no extras, so that screen receives no bill data through this intent. The list given to the
 * constructor or to filterList is kept by reference and drives both the item count and binding.
 */
package com.torsarel.bescom_css.Consumer.adpater;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsarel.bescom_css.App.GlobalVariables;
import com.torsarel.bescom_css.Consumer.Activity.BillDetails.ViewBill_Consumer;
import com.torsarel.bescom_css.Consumer.Model.consumer_bill_details;
import com.torsarel.bescom_css.R;

import java.util.List;
import java.util.Set;

public class DashBoard_Adapter extends RecyclerView.Adapter<DashBoard_Adapter.MyRecyclerViewHolder> {

    List<consumer_bill_details> data;
    Activity activity;
    /**
     * Read on every count and bind, so it must be non-null.
     */
    private List<consumer_bill_details> consumer_bill_List;
    private Set<consumer_bill_details> arraylist;


    public static class MyRecyclerViewHolder extends RecyclerView.ViewHolder {
        Button btn_view_bill;
        public TextView txt_bill_date;
        public TextView txt_bill_amt;
        public TextView txt_due_date;
        public TextView txt_status;


        public MyRecyclerViewHolder(View itemView) {
            super(itemView);
            txt_bill_amt = itemView.findViewById(R.id.txt_bill_amt);
            txt_bill_date = itemView.findViewById(R.id.txt_bill_date);
            txt_due_date = itemView.findViewById(R.id.txt_due_date);
            txt_status = itemView.findViewById(R.id.txt_status);
            btn_view_bill = itemView.findViewById(R.id.btn_view_bill);
        }
    }

    @Override
    public MyRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the inflated row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_consumer_dashboard, parent, false);
        MyRecyclerViewHolder holder = new MyRecyclerViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyRecyclerViewHolder viewHolder, int position) {
        final consumer_bill_details cl = consumer_bill_List.get(position);
        // "" + value shows a null field as the text "null" rather than throwing.
        viewHolder.txt_bill_amt.setText("" + cl.getBill_Amount());
        viewHolder.txt_bill_date.setText("" + cl.getBill_date());
        viewHolder.txt_due_date.setText("" + cl.getDue_date());
        // The match is exact and case-sensitive: "Pending" shows red, while "pending", "PENDING"
        // or any other text such as "Paid" shows green. A null status throws NullPointerException
        // here.
        if (cl.getStatus().equals("Pending")) {
            viewHolder.txt_status.setTextColor(Color.RED);
        } else {
            // Both branches set a colour, so a recycled holder never keeps the previous row's red.
            viewHolder.txt_status.setTextColor(Color.rgb(0, 150, 0));
        }
        viewHolder.txt_status.setText("" + cl.getStatus());
        viewHolder.btn_view_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are put on this intent, unlike the one in Bill_adpter; only the static
                // flag above is set before the start.
                Intent intent = new Intent(activity, ViewBill_Consumer.class);
                GlobalVariables.camefromDashBoardList = true;
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return consumer_bill_List.size();
    }

    /**
     * Swaps in the given list by reference and redraws all rows; an empty list shows nothing, and
     * a null one fails at the next getItemCount.
     */
    public void filterList(List<consumer_bill_details> filterdNames) {
        this.consumer_bill_List = filterdNames;
        notifyDataSetChanged();
    }

    public DashBoard_Adapter(List<consumer_bill_details> consumer_bill_List, Activity activity) {
        this.consumer_bill_List = consumer_bill_List;
        this.activity = activity;
    }

}
