/*
 * Holds one request's bill number, request date and status as strings. adapter_request_data prints
 * each after a ": " prefix and colours the status red when it contains "Pending" anywhere, so the
 * status must not be null.
 */
package com.torsarel.bescom_css.Consumer.Model;

public class Request_data {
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

    public Request_data(String sBillNumber, String sRequestDate, String sStatus) {
        this.sBillNumber = sBillNumber;
        this.sRequestDate = sRequestDate;
        this.sStatus = sStatus;
    }
}
