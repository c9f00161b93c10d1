/*
 * Ten String fields declared in one statement, all null until set. Setters store values as given
 * and getters return them.
 */
package com.mobile.bonrix.kalashtelecomnew.model;

/**
 * One payment request the user sent: the bank paid into, the user's own bank and account, the
 * transfer id, type, remark, amount, date ("/Date(ms)/") and status ("0" pending, "1" fail,
 * "2" success).
 */
public class PaymentRequestListModel {
    /**
     * Every value stays text, so the caller must decode the date and the status.
     */
    private String i, parentBankDetails, childBankName, childAccountNo, transferId, paymentType, remark,
            amount, createdDate, paymetStatus;

    public String getI() {
        return i;
    }

    public void setI(String i) {
        this.i = i;
    }

    /**
     * One string; no bank name or account is split out of it here.
     */
    public String getParentBankDetails() {
        return parentBankDetails;
    }

    public void setParentBankDetails(String parentBankDetails) {
        this.parentBankDetails = parentBankDetails;
    }

    public String getChildBankName() {
        return childBankName;
    }

    public void setChildBankName(String childBankName) {
        this.childBankName = childBankName;
    }

    public String getChildAccountNo() {
        return childAccountNo;
    }

    public void setChildAccountNo(String childAccountNo) {
        this.childAccountNo = childAccountNo;
    }

    public String getTransferId() {
        return transferId;
    }

    public void setTransferId(String transferId) {
        this.transferId = transferId;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Amount as text; parse it before summing.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Returns the raw text. The statement screen decodes the same form by keeping only digits, so
     * "/Date(1500000000000)/" gives 1500000000000 milliseconds.
     */
    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * Compare as text, e.g. "2".equals(getPaymetStatus()). A status never set is null and matches
     * none of the three codes.
     */
    public String getPaymetStatus() {
        return paymetStatus;
    }

    public void setPaymetStatus(String paymetStatus) {
        this.paymetStatus = paymetStatus;
    }
}
