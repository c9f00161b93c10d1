/*
 * Twenty-three String fields, none initialised, so every getter returns null until its setter
 * runs. Setters store values as given. RefundModel extends this class without adding members, so
 * refund rows use exactly these fields. Nothing is computed from one field to another.
 */
package com.mobile.bonrix.kalashtelecomnew.model;

/**
 * One recharge row of a last-transactions list, as the backend sends it.
 */
public class TranscationModel {
    private String i;
    private String rechargeId;
    private String serviceName;
    /**
     * Held as text, so leading zeros survive.
     */
    private String mobileNo;
    /**
     * Amount as text; parse it before arithmetic, and expect null if it was never set.
     */
    private String amount;
    /**
     * status and sStatus are two separate fields with their own setters; nothing here links or
     * reconciles them.
     */
    private String status;
    private String iPAddress;
    private String operatorId;
    /**
     * surcharge, personalSurcharge, incentive and commission are separate text amounts; none of
     * them is combined or parsed here.
     */
    private String surcharge;
    private String personalSurcharge;
    private String incentive;
    /**
     * Raw text; no date parsing happens here.
     */
    private String createdDate;
    private String circle;
    /**
     * source, reason and rechargeType stay text; nothing here maps them to fixed values.
     */
    private String source;
    private String reason;
    private String rechargeType;
    private String gateWayName;
    /**
     * openingBal and closingBal are stored as sent. closingBal is not derived here from openingBal
     * and amount, so a row carries whatever the backend reported.
     */
    private String openingBal;
    private String closingBal;
    private String commission;
    private String sStatus;
    private String category;
    /**
     * A single String, unlike the list of ModelPlanSub that ModelPlanMain holds under the same
     * name.
     */
    private String plandetails;

    public String getI() {
        return i;
    }

    public void setI(String i) {
        this.i = i;
    }

    public String getRechargeId() {
        return rechargeId;
    }

    public void setRechargeId(String rechargeId) {
        this.rechargeId = rechargeId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setIPAddress(String iPAddress) {
        this.iPAddress = iPAddress;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getSurcharge() {
        return surcharge;
    }

    public void setSurcharge(String surcharge) {
        this.surcharge = surcharge;
    }

    public void setPersonalSurcharge(String personalSurcharge) {
        this.personalSurcharge = personalSurcharge;
    }

    public void setIncentive(String incentive) {
        this.incentive = incentive;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getCircle() {
        return circle;
    }

    public void setCircle(String circle) {
        this.circle = circle;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getRechargeType() {
        return rechargeType;
    }

    public void setRechargeType(String rechargeType) {
        this.rechargeType = rechargeType;
    }

    public void setGateWayName(String gateWayName) {
        this.gateWayName = gateWayName;
    }

    public String getOpeningBal() {
        return openingBal;
    }

    public void setOpeningBal(String openingBal) {
        this.openingBal = openingBal;
    }

    public String getClosingBal() {
        return closingBal;
    }

    public void setClosingBal(String closingBal) {
        this.closingBal = closingBal;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public void setsStatus(String sStatus) {
        this.sStatus = sStatus;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPlandetails(String plandetails) {
        this.plandetails = plandetails;
    }
}
