/*
 * Holds one bill row for the consumer dashboard: bill date, amount, due date and status as
 * strings. DashBoard_Adapter shows the four and colours the status red when it equals "Pending".
 */
package com.torsarel.bescom_css.Consumer.Model;

public class consumer_bill_details {
    String Bill_date;
    String Bill_Amount;
    String Due_date;
    String Status;
    String View_Bill;

    /**
     * The status passed here must not be null, since DashBoard_Adapter calls equals on it for
     * every bound row.
     */
    public consumer_bill_details(String bill_date, String bill_Amount, String due_date, String status) {
        Bill_date = bill_date;
        Bill_Amount = bill_Amount;
        Due_date = due_date;
        Status = status;
    }

    public String getBill_date() {
        return Bill_date;
    }

    public void setBill_date(String bill_date) {
        Bill_date = bill_date;
    }

    public String getBill_Amount() {
        return Bill_Amount;
    }

    public void setBill_Amount(String bill_Amount) {
        Bill_Amount = bill_Amount;
    }

    public String getDue_date() {
        return Due_date;
    }

    public void setDue_date(String due_date) {
        Due_date = due_date;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

}
