/*
 * Shows complaints in card_user_compaints cards with bill number, request date and status,
 * colouring the status by its value. The holder also looks up tv_desc and tv_comm, but binding
 * never writes to them, so they keep the layout's own text. The list from the constructor or from
 * filterList is held by reference and drives both the count and binding.
 */
package com.torsarel.bescom_css.Consumer.adpater;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsarel.bescom_css.Consumer.Model.Complaints;
import com.torsarel.bescom_css.R;

import java.util.List;
import java.util.Set;

public class adapeter_Complaints extends RecyclerView.Adapter<adapeter_Complaints.MyRecyclerViewHolder> {

    List<Complaints> data;
    Activity activity;
    private List<Complaints> complaints_List;
    private Set<Complaints> arraylist;


    public static class MyRecyclerViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_status;
        public TextView tv_req_date;
        public TextView tv_desc;
        public TextView tv_comm;
        public TextView tv_bill_no;


        public MyRecyclerViewHolder(View itemView) {
            super(itemView);
            tv_bill_no = itemView.findViewById(R.id.tv_bill_no);
            tv_comm = itemView.findViewById(R.id.tv_comm);
            tv_req_date= itemView.findViewById(R.id.tv_req_date);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_status = itemView.findViewById(R.id.tv_status);
        }
    }

    @Override
    public MyRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the card to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_user_compaints, parent, false);
        MyRecyclerViewHolder holder = new MyRecyclerViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyRecyclerViewHolder viewHolder, int position) {
        final Complaints cl = complaints_List.get(position);
        // "" + value shows a null field as the text "null".
        viewHolder.tv_bill_no.setText(""+cl.getsBillNumber());
        viewHolder.tv_req_date .setText(""+cl.getsRequestDate());
        viewHolder.tv_status.setText(""+cl.getsStatus());
        // Compared with upper-case "PENDING", unlike the "Pending" used by the other status
        // adapters, so a status of "Pending" shows green here. A null status has already been
        // printed as "null" on the line above and then throws here.
        if (cl.getsStatus().equals("PENDING")) {
            viewHolder.tv_status.setTextColor(Color.RED);
        } else {
            // Both branches set a colour, so a recycled card never keeps the previous row's red.
            viewHolder.tv_status.setTextColor(Color.rgb(0, 150, 0));
        }
    }

    @Override
    public int getItemCount() {
        return complaints_List.size();
    }

    /**
     * Replaces the list by reference and redraws every card; a null list fails at the next
     * getItemCount.
     */
    public void filterList(List<Complaints> filterdNames) {
        this.complaints_List = filterdNames;
        notifyDataSetChanged();
    }

    public adapeter_Complaints(List<Complaints> complaints_List, Activity activity) {
        this.complaints_List = complaints_List;
        this.activity = activity;
    }

}
