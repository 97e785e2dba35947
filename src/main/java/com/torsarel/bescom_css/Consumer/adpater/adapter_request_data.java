/*
 * Lists Request_data rows with the adapter_req_data layout, printing each value after a ": "
 * prefix and colouring the status by whether it mentions pending. The list from the constructor or
 * from filterList is held by reference and is the source for both the count and binding.
 */
package com.torsarel.bescom_css.Consumer.adpater;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsarel.bescom_css.Consumer.Model.Request_data;
import com.torsarel.bescom_css.R;

import java.util.List;
import java.util.Set;

public class adapter_request_data extends RecyclerView.Adapter<adapter_request_data.MyRecyclerViewHolder> {

    List<Request_data> data;
    Activity activity;
    private List<Request_data> req_data_list;
    private Set<Request_data> arraylist;


    public static class MyRecyclerViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_req_date;
        public TextView txt_status;
        public TextView txt_BillNumber;


        public MyRecyclerViewHolder(View itemView) {
            super(itemView);
            txt_req_date = itemView.findViewById(R.id.txt_req_date);
            txt_status = itemView.findViewById(R.id.txt_status);
            txt_BillNumber = itemView.findViewById(R.id.txt_BillNumber);
        }
    }

    @Override
    public MyRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_req_data, parent, false);
        MyRecyclerViewHolder holder = new MyRecyclerViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyRecyclerViewHolder viewHolder, int position) {
        final Request_data cl = req_data_list.get(position);
        // The prefix is concatenated, so a null field shows as ": null".
        viewHolder.txt_req_date.setText(": "+cl.getsRequestDate());
        viewHolder.txt_status.setText(": "+cl.getsStatus());
        viewHolder.txt_BillNumber.setText(": "+cl.getsBillNumber());

        // Uses contains, not equals: any status with "Pending" inside, such as "Pending Approval",
        // is red, while "PENDING" or "pending" is green. A null status throws NullPointerException
        // after its text was already set above.
        if (cl.getsStatus().contains("Pending")) {
            viewHolder.txt_status.setTextColor(Color.RED);
        } else {
            // Setting a colour in both branches resets recycled holders, which would otherwise
            // keep the previous row's red.
            viewHolder.txt_status.setTextColor(Color.rgb(0, 150, 0));
        }

    }

    @Override
    public int getItemCount() {
        return req_data_list.size();
    }

    /**
     * Replaces the list by reference and redraws all rows; a null list fails at the next
     * getItemCount.
     */
    public void filterList(List<Request_data> filterdNames) {
        this.req_data_list = filterdNames;
        notifyDataSetChanged();
    }

    public adapter_request_data(List<Request_data> req_data_list, Activity activity) {
        this.req_data_list = req_data_list;
        this.activity = activity;
    }

}
