/*
 * Holds one bill's number, date and amount as plain strings, set in the constructor and read or
 * replaced through getters and setters. Bill_adpter reads all three to fill a list row and to pass
 * them to the bill viewer.
 */
package com.torsarel.bescom_css.Consumer.Model;

public class Bill_details {
    String Bill_no;
    String Bill_date;
    String Bill_amount;

    public Bill_details(String bill_no, String bill_date, String bill_amount) {
        Bill_no = bill_no;
        Bill_date = bill_date;
        Bill_amount = bill_amount;
    }

    public String getBill_no() {
        return Bill_no;
    }

    public void setBill_no(String bill_no) {
        Bill_no = bill_no;
    }

    public String getBill_date() {
        return Bill_date;
    }

    public void setBill_date(String bill_date) {
        Bill_date = bill_date;
    }

    public String getBill_amount() {
        return Bill_amount;
    }

    public void setBill_amount(String bill_amount) {
        Bill_amount = bill_amount;
    }
}
