/*
 * Holds one deposit row: an amount head, a receipt number, a date and an amount, all as unparsed
 * strings. Deposite_details_adapter puts each of the four into its own text view, so a null value
 * appears there as the text "null".
 */
package com.torsarel.bescom_css.Consumer.Model;

public class Deposit_details {
    String Amount_head;
    String Receipt_number;
    String Deposit_date;
    String Deposit_amount;

    public Deposit_details(String amount_head, String receipt_number, String deposit_date, String deposit_amount) {
        Amount_head = amount_head;
        Receipt_number = receipt_number;
        Deposit_date = deposit_date;
        // Amount and date stay strings, so summing or ordering deposits by date needs parsing
        // first.
        Deposit_amount = deposit_amount;
    }

    public String getAmount_head() {
        return Amount_head;
    }

    public void setAmount_head(String amount_head) {
        Amount_head = amount_head;
    }

    public String getReceipt_number() {
        return Receipt_number;
    }

    public void setReceipt_number(String receipt_number) {
        Receipt_number = receipt_number;
    }

    public String getDeposit_date() {
        return Deposit_date;
    }

    public void setDeposit_date(String deposit_date) {
        Deposit_date = deposit_date;
    }

    public String getDeposit_amount() {
        return Deposit_amount;
    }

    public void setDeposit_amount(String deposit_amount) {
        Deposit_amount = deposit_amount;
    }
}
