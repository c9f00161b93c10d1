/*
 * Holds one UPI wallet-load status reply as nine plain strings, each with its own getter and
 * setter. Nothing is parsed, checked or defaulted here, so a field that was never set reads back
 * as null.
 */
package com.mobile.bonrix.kalashtelecomnew.model;

/**
 * The result of a UPI wallet load's status check, shown in the result dialog and the receipt.
 */
public class UPIResponseBean {
    /**
     * Amount and balance are kept as text, exactly as they were set. A caller that compares or
     * adds them must parse them first.
     */
    private String amount;
    private String balance;
    private String bankrrn;
    private String date;
    private String icicirefno;
    private String payername;
    private String payerva;
    private String status;
    private String txnid;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBankrrn() {
        return bankrrn;
    }

    public void setBankrrn(String bankrrn) {
        this.bankrrn = bankrrn;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIcicirefno() {
        return icicirefno;
    }

    public void setIcicirefno(String icicirefno) {
        this.icicirefno = icicirefno;
    }

    public String getPayername() {
        return payername;
    }

    public void setPayername(String payername) {
        this.payername = payername;
    }

    public String getPayerva() {
        return payerva;
    }

    public void setPayerva(String payerva) {
        this.payerva = payerva;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTxnid() {
        return txnid;
    }

    public void setTxnid(String txnid) {
        this.txnid = txnid;
    }
}
