/*
 * Holds one tracked request's date, number, type and status as strings. Request_Tracker_adapter
 * shows all four and colours the status red only when it equals "Pending" exactly.
 */
package com.torsarel.bescom_css.Consumer.Model;

public class Request_Tracker {
    String Req_date,Req_no,Req_Type,Req_status;

    /**
     * The status given here must not be null, because the adapter calls equals on it each time the
     * row is bound.
     */
    public Request_Tracker(String req_date, String req_no, String req_Type, String req_status) {
        Req_date = req_date;
        Req_no = req_no;
        Req_Type = req_Type;
        Req_status = req_status;
    }

    public String getReq_date() {
        return Req_date;
    }

    public void setReq_date(String req_date) {
        Req_date = req_date;
    }

    public String getReq_no() {
        return Req_no;
    }

    public void setReq_no(String req_no) {
        Req_no = req_no;
    }

    public String getReq_Type() {
        return Req_Type;
    }

    public void setReq_Type(String req_Type) {
        Req_Type = req_Type;
    }

    public String getReq_status() {
        return Req_status;
    }

    public void setReq_status(String req_status) {
        Req_status = req_status;
    }
}
