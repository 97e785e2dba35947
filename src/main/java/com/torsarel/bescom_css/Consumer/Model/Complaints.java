/*
 * Holds one complaint's bill number, request date and status as strings. adapeter_Complaints shows
 * all three and compares the status to "PENDING" exactly, so the status must not be null and its
 * letter case decides the red colour.
 */
package com.torsarel.bescom_css.Consumer.Model;

public class Complaints {
    String sBillNumber;
    String sRequestDate;
    String sStatus;

    public String getsBillNumber() {
        return sBillNumber;
    }

    public void setsBillNumber(String sBillNumber) {
        this.sBillNumber = sBillNumber;
    }

    public String getsRequestDate() {
        return sRequestDate;
    }

    public void setsRequestDate(String sRequestDate) {
        this.sRequestDate = sRequestDate;
    }

    public String getsStatus() {
        return sStatus;
    }

    public void setsStatus(String sStatus) {
        this.sStatus = sStatus;
    }

    public Complaints(String sBillNumber, String sRequestDate, String sStatus) {
        this.sBillNumber = sBillNumber;
        this.sRequestDate = sRequestDate;
        this.sStatus = sStatus;
    }
}
