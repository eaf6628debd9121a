/*
 * Holds one account statement row as String fields, each with a plain getter and setter and no
 * logic between them. Nothing here checks that related values agree, for example that
 * Closing_Balance follows from Opening_Balance and Amount, or that Total_Amount reflects the
 * surcharge and commission amounts. Any such consistency comes from whoever fills the object.
 * Every unset field reads back as null.
 */
package com.cyretra.ajrecharge.model;

public class ModelStatement {

    private String AutoNo;
    private String UserName;

    private String PaymentMode;
    private String Type;
    private String TransType;
    /**
     * Amount and Total_Amount are text, so arithmetic needs parsing first, and parsing a null or
     * non-numeric value throws.
     */
    private String Amount;
    private String Total_Amount;
    /**
     * CurrentBalance is stored separately from the opening and closing balances; no method derives
     * one from another.
     */
    private String CurrentBalance;

    private String Opening_Balance;
    private String Closing_Balance;

    /**
     * Surcharge and Surcharge_Amount are independent fields; nothing here computes the amount from
     * the other value or from Amount.
     */
    private String Surcharge;
    private String Surcharge_Amount;

    /**
     * Commission and Commission_Amount are likewise independent, so a change to one leaves the
     * other as it was.
     */
    private String Commission;
    private String Commission_Amount;
    private String Remark;
    private String RechargeId;
    /**
     * CreatedDate is text rather than a Date, so sorting or parsing depends on whatever format the
     * caller stored.
     */
    private String CreatedDate;
    private String CrDrId;

    public String getAutoNo() {
        return AutoNo;
    }

    public void setAutoNo(String autoNo) {
        AutoNo = autoNo;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPaymentMode() {
        return PaymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        PaymentMode = paymentMode;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getTransType() {
        return TransType;
    }

    public void setTransType(String transType) {
        TransType = transType;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getTotal_Amount() {
        return Total_Amount;
    }

    public void setTotal_Amount(String total_Amount) {
        Total_Amount = total_Amount;
    }

    public String getCurrentBalance() {
        return CurrentBalance;
    }

    public void setCurrentBalance(String currentBalance) {
        CurrentBalance = currentBalance;
    }

    public String getOpening_Balance() {
        return Opening_Balance;
    }

    public void setOpening_Balance(String opening_Balance) {
        Opening_Balance = opening_Balance;
    }

    public String getClosing_Balance() {
        return Closing_Balance;
    }

    public void setClosing_Balance(String closing_Balance) {
        Closing_Balance = closing_Balance;
    }

    public String getSurcharge() {
        return Surcharge;
    }

    public void setSurcharge(String surcharge) {
        Surcharge = surcharge;
    }

    public String getSurcharge_Amount() {
        return Surcharge_Amount;
    }

    public void setSurcharge_Amount(String surcharge_Amount) {
        Surcharge_Amount = surcharge_Amount;
    }

    public String getCommission() {
        return Commission;
    }

    public void setCommission(String commission) {
        Commission = commission;
    }

    public String getCommission_Amount() {
        return Commission_Amount;
    }

    public void setCommission_Amount(String commission_Amount) {
        Commission_Amount = commission_Amount;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getRechargeId() {
        return RechargeId;
    }

    public void setRechargeId(String rechargeId) {
        RechargeId = rechargeId;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getCrDrId() {
        return CrDrId;
    }

    public void setCrDrId(String crDrId) {
        CrDrId = crDrId;
    }
}
