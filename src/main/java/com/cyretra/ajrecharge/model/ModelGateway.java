/*
 * Plain mutable holder of payment settings (Url, Flat, Perc, Surc, Comm, ValueAmount, PaymentMode,
 * Payment_Type and Payment_Gateway_Id), each kept as a String behind a getter and setter that only
 * read or assign the field. Nothing is parsed, checked or defaulted, so numeric-looking values
 * stay text and callers must convert them.
 */
package com.cyretra.ajrecharge.model;

public class ModelGateway
{
    /**
     * Every field stays null until its setter runs, so getters return null rather than an empty
     * string for unset values.
     */
    private String Url;
    private String Flat;
    private String Perc;
    private String Surc;
    private String Comm;
    private String ValueAmount;
    private String PaymentMode;
    private String Payment_Type;
    private String Payment_Gateway_Id;

    public String getFlat() {
        return Flat;
    }

    public void setFlat(String flat) {
        Flat = flat;
    }

    public String getPerc() {
        return Perc;
    }

    public void setPerc(String perc) {
        Perc = perc;
    }

    public String getSurc() {
        return Surc;
    }

    public void setSurc(String surc) {
        Surc = surc;
    }

    public String getComm() {
        return Comm;
    }

    public void setComm(String comm) {
        Comm = comm;
    }

    public String getValueAmount() {
        return ValueAmount;
    }

    public void setValueAmount(String valueAmount) {
        ValueAmount = valueAmount;
    }

    public String getPaymentMode() {
        return PaymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        PaymentMode = paymentMode;
    }

    public String getPayment_Type() {
        return Payment_Type;
    }

    public void setPayment_Type(String payment_Type) {
        Payment_Type = payment_Type;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getPayment_Gateway_Id() {
        return Payment_Gateway_Id;
    }

    public void setPayment_Gateway_Id(String payment_Gateway_Id) {
        Payment_Gateway_Id = payment_Gateway_Id;
    }
}
