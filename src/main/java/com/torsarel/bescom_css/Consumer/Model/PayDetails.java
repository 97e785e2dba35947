/*
 * Holds one payment receipt's number, date and amount as strings, set by the constructor and read
 * or replaced through getters and setters.
 */
package com.torsarel.bescom_css.Consumer.Model;

public class PayDetails {
    String Receipt_number;
    String Receipt_date;
    String Receipt_ammount;

    /**
     * All three parameters are strings in the order number, date, amount, so a caller that mixes
     * up the order still compiles and only shows wrong text.
     */
    public PayDetails(String receipt_number, String receipt_date, String receipt_ammount) {
        Receipt_number = receipt_number;
        Receipt_date = receipt_date;
        Receipt_ammount = receipt_ammount;
    }

    public String getReceipt_number() {
        return Receipt_number;
    }

    public void setReceipt_number(String receipt_number) {
        Receipt_number = receipt_number;
    }

    public String getReceipt_date() {
        return Receipt_date;
    }

    public void setReceipt_date(String receipt_date) {
        Receipt_date = receipt_date;
    }

    public String getReceipt_ammount() {
        return Receipt_ammount;
    }

    public void setReceipt_ammount(String receipt_ammount) {
        Receipt_ammount = receipt_ammount;
    }
}
