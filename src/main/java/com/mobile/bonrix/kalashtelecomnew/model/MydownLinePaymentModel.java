package com.mobile.bonrix.kalashtelecomnew.model;

/**
 * One payment to a downline user (MydownLinePayment): a balance movement of the same shape as a
 * credit, its type the debit type, plus the invoice the backend may attach.
 */
public class MydownLinePaymentModel extends CreditListModel {
    private String invoiceName;
    private String invoiceUrl;

    public void setDebitTypeName(String debitTypeName) {
        setCreditTypeName(debitTypeName);
    }

    public void setInvoiceName(String invoiceName) {
        this.invoiceName = invoiceName;
    }

    public void setInvoiceUrl(String invoiceUrl) {
        this.invoiceUrl = invoiceUrl;
    }
}
