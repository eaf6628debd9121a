/*
 * Holds one credit record (AutoNo, payment mode and type, credit type, Amount, Status, TransId and
 * CreatedDate), all as Strings with getters and setters that only assign or return the field.
 * Values are not parsed or validated, and unset ones read back as null.
 */
package com.cyretra.ajrecharge.model;

public class ModelTopup
{
    private String AutoNo;
    private String PaymentMode;
    private String CreditType;
    private String PaymentType;
    private String Amount;
    /**
     * Status is free text; no set of allowed values is enforced here.
     */
    private String Status;
    private String TransId;
    /**
     * CreatedDate is kept as text, so its format is whatever the caller supplied.
     */
    private String CreatedDate;

    public String getAutoNo() {
        return AutoNo;
    }

    public void setAutoNo(String autoNo) {
        AutoNo = autoNo;
    }

    public String getPaymentMode() {
        return PaymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        PaymentMode = paymentMode;
    }

    public String getCreditType() {
        return CreditType;
    }

    public void setCreditType(String creditType) {
        CreditType = creditType;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(String paymentType) {
        PaymentType = paymentType;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getTransId() {
        return TransId;
    }

    public void setTransId(String transId) {
        TransId = transId;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }
}
