/*
 * Carries a service name with its Commission and Surcharge values, all unparsed Strings that start
 * as null; the setters assign directly, with no validation or conversion.
 */
package com.cyretra.ajrecharge.model;

public class ModelSerComm {
    private String ServiceName;
    private String Commission;
    private String Surcharge;

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        this.ServiceName = serviceName;
    }

    public String getCommission() {
        return Commission;
    }

    public void setCommission(String commission) {
        this.Commission = commission;
    }

    public String getSurcharge() {
        return Surcharge;
    }

    public void setSurcharge(String surcharge) {
        this.Surcharge = surcharge;
    }
}
