/*
 * Binds credit rows into credit_row views for a RecyclerView. Each holder looks up its eight text
 * views once and keeps them. The only per-subclass setting is otherSide, the prefix put before the
 * counterpart's user name. It is passed by the protected constructor, and the public constructor
 * uses "From : ". The created date arrives as a "/Date(ms)/" string and is turned into a
 * java.util.Date for display.
 */
package com.mobile.bonrix.kalashtelecomnew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.model.CreditListModel;

import java.util.Date;
import java.util.List;

/**
 * Shows the balance credits of the account, one row each, with who sent them (or, for
 * MydownLinePaymentAdapter, the payments to the downline with who received them).
 */
public class CreditListAdapter extends RecyclerView.Adapter<CreditListAdapter.CreditHolder> {
    String TAG = "CreditListAdapter";
    /**
     * The wildcard lets a subclass pass a list of a CreditListModel subtype; this adapter only
     * reads from it.
     */
    List<? extends CreditListModel> creditList;
    Context context;
    /**
     * Prefix before the user name, e.g. "To : " plus the name gives "To : " followed by that name.
     */
    private final String otherSide;

    public CreditListAdapter(List<CreditListModel> creditList, Context context) {
        this(creditList, context, "From : ");
    }

    /**
     * Subclasses use this constructor to pick their own prefix.
     */
    protected CreditListAdapter(List<? extends CreditListModel> creditList, Context context, String otherSide) {
        this.creditList = creditList;
        this.context = context;
        this.otherSide = otherSide;
    }

    @Override
    public CreditHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.credit_row, null);
        return new CreditHolder(view);
    }

    @Override
    public void onBindViewHolder(CreditHolder holder, int position) {
        // A date string shorter than 19 characters throws StringIndexOutOfBoundsException.
        // Non-digits in that range throw NumberFormatException. Either one fails the bind.
        CreditListModel creditModel = creditList.get(position);
        // "/Date(1700000000000)/" holds the epoch milliseconds at [6, 19).
        Date createdDate = new Date(Long.parseLong(creditModel.getCreatedDate().substring(6, 19)));

        holder.tv_i.setText(creditModel.getI());
        // Only this line depends on otherSide. Every other field is labelled the same way for
        // credits and downline payments.
        holder.tv_username.setText(otherSide + creditModel.getUserName());
        holder.tv_type.setText(creditModel.getCreditTypeName());
        holder.tv_amount.setText(creditModel.getAmount());
        holder.tv_currentamount.setText("Balance : " + creditModel.getCurrentAmount());
        holder.tv_remark.setText("Remark : " + creditModel.getRemark());
        holder.tv_txnid.setText("Txn Id : " + creditModel.getPayTrfId());
        // String.valueOf uses Date.toString, which formats in the device's default time zone.
        holder.tv_date.setText(String.valueOf(createdDate));
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return creditList != null ? creditList.size() : 0;
    }

    /**
     * Holds the row's text views so that each bind skips findViewById.
     */
    public class CreditHolder extends RecyclerView.ViewHolder {
        private TextView tv_i, tv_username, tv_type, tv_amount, tv_currentamount, tv_remark, tv_txnid, tv_date;

        public CreditHolder(View itemView) {
            super(itemView);
            tv_i = (TextView) itemView.findViewById(R.id.tv_i);
            tv_username = (TextView) itemView.findViewById(R.id.tv_username1);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type1);
            tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
            tv_currentamount = (TextView) itemView.findViewById(R.id.tv_currentamount1);
            tv_remark = (TextView) itemView.findViewById(R.id.tv_remark1);
            tv_txnid = (TextView) itemView.findViewById(R.id.tv_txn1);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date1);
        }
    }
}
