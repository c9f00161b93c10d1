package com.mobile.bonrix.kalashtelecomnew.model;

/**
 * One payment to a downline user (MydownLinePayment): who received it, the amount and the balance after it.
 */
public class MydownLinePaymentModel {
    private String i;
    private String paymentTypeId;
    private String amount;
    private String currentAmount;
    private String remark;
    private String userName;
    private String rechargeId;
    private String payTrfId;
    private String debitTypeName;
    private String paymentTypeName;
    private String creditType;
    private String createdDate;
    private String invoiceName;
    private String invoiceUrl;

    public String getI() {
        return i;
    }

    public void setI(String i) {
        this.i = i;
    }

    public void setPaymentTypeId(String paymentTypeId) {
        this.paymentTypeId = paymentTypeId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrentAmount() {
        return currentAmount;
    }

    public void setCurrentAmount(String currentAmount) {
        this.currentAmount = currentAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setRechargeId(String rechargeId) {
        this.rechargeId = rechargeId;
    }

    public String getPayTrfId() {
        return payTrfId;
    }

    public void setPayTrfId(String payTrfId) {
        this.payTrfId = payTrfId;
    }

    public String getDebitTypeName() {
        return debitTypeName;
    }

    public void setDebitTypeName(String debitTypeName) {
        this.debitTypeName = debitTypeName;
    }

    public void setPaymentTypeName(String paymentTypeName) {
        this.paymentTypeName = paymentTypeName;
    }

    public void setCreditType(String creditType) {
        this.creditType = creditType;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setInvoiceName(String invoiceName) {
        this.invoiceName = invoiceName;
    }

    public void setInvoiceUrl(String invoiceUrl) {
        this.invoiceUrl = invoiceUrl;
    }
}
