/*
 * Lists tracked requests in a RecyclerView with the adapter_request_trackerlist layout, showing
 * date, number, type and a status coloured by its value. Rows have no click handling. The list
 * from the constructor or from filterList is held by reference and is the source for both the
 * count and binding.
 */
package com.torsarel.bescom_css.Consumer.adpater;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsarel.bescom_css.Consumer.Model.Request_Tracker;
import com.torsarel.bescom_css.R;

import java.util.List;
import java.util.Set;

public class Request_Tracker_adapter extends RecyclerView.Adapter<Request_Tracker_adapter.MyRecyclerViewHolder> {

    List<Request_Tracker> data;
    Activity activity;
    private List<Request_Tracker> Request_TrackerList_List;
    private Set<Request_Tracker> arraylist;


    public static class MyRecyclerViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_req_date;
        public TextView txt_req_no;
        public TextView txt_req_type;
        public TextView txt_req_status;


        public MyRecyclerViewHolder(View itemView) {
            super(itemView);
            txt_req_date = itemView.findViewById(R.id.txt_req_date);
            txt_req_no = itemView.findViewById(R.id.txt_req_no);
            txt_req_type = itemView.findViewById(R.id.txt_req_type);
            txt_req_status = itemView.findViewById(R.id.txt_req_status);
        }
    }

    @Override
    public MyRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_request_trackerlist, parent, false);
        MyRecyclerViewHolder holder = new MyRecyclerViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyRecyclerViewHolder viewHolder, int position) {
        final Request_Tracker cl = Request_TrackerList_List.get(position);
        // "" + value prints a null date, number or type as "null".
        viewHolder.txt_req_date.setText("" + cl.getReq_date());
        viewHolder.txt_req_no.setText("" + cl.getReq_no());
        viewHolder.txt_req_type.setText("" + cl.getReq_Type());

        // The match is exact and case-sensitive: "Pending" shows red, and any other text such as
        // "Closed" or "pending" shows green. A null status throws NullPointerException before any
        // status text is set.
        if (cl.getReq_status().equals("Pending")) {
            viewHolder.txt_req_status.setTextColor(Color.RED);
        } else {
            // Setting a colour in both branches resets recycled holders, which would otherwise
            // keep the previous row's red.
            viewHolder.txt_req_status.setTextColor(Color.rgb(0, 150, 0));
        }

        viewHolder.txt_req_status.setText("" + cl.getReq_status());

    }

    @Override
    public int getItemCount() {
        return Request_TrackerList_List.size();
    }

    /**
     * Replaces the list by reference and redraws all rows; a null list fails at the next
     * getItemCount.
     */
    public void filterList(List<Request_Tracker> filterdNames) {
        this.Request_TrackerList_List = filterdNames;
        notifyDataSetChanged();
    }

    public Request_Tracker_adapter(List<Request_Tracker> Request_TrackerList_List, Activity activity) {
        this.Request_TrackerList_List = Request_TrackerList_List;
        this.activity = activity;
    }

}
