/*
 * Binds statement rows into the credit_row layout that CreditListAdapter also uses, so its view
 * ids carry credit-list names. The username slot shows the service name, and the type slot shows
 * the CR/DR value from getRechargeType. The remark and current-amount slots show the opening and
 * closing balances. The created date is parsed from "/Date(ms)/".
 */
package com.mobile.bonrix.kalashtelecomnew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.model.TranscationModel;

import java.util.Date;
import java.util.List;

/**
 * One balance movement of the account statement per row: what it was, CR or DR, the amount and
 * the balance before and after it.
 */
public class StatementAdapter extends RecyclerView.Adapter<StatementAdapter.CreditHolder> {
    String TAG = "StatementAdapter";
    List<TranscationModel> statementList;
    Context context;

    public StatementAdapter(List<TranscationModel> statementList, Context context) {
        this.statementList = statementList;
        this.context = context;
    }

    @Override
    public CreditHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.credit_row, null);
        return new CreditHolder(view);
    }

    @Override
    public void onBindViewHolder(CreditHolder holder, int position) {
        // A date string shorter than 19 characters, or one with non-digits at [6, 19), throws and
        // fails the bind.
        TranscationModel model = statementList.get(position);
        // "/Date(1700000000000)/" holds the epoch milliseconds at [6, 19).
        Date createdDate = new Date(Long.parseLong(model.getCreatedDate().substring(6, 19)));

        holder.tv_i.setText(model.getI());
        holder.tv_particulars.setText(model.getServiceName());
        holder.tv_crdr.setText(model.getRechargeType());
        holder.tv_amount.setText(model.getAmount());
        // For example, getOpeningBal "120" shows as "Opening Balance : 120" in the slot the credit
        // list uses for its remark.
        holder.tv_opening.setText("Opening Balance : " + model.getOpeningBal());
        holder.tv_closing.setText("Closing Balance : " + model.getClosingBal());
        holder.tv_txnid.setText("Txn Id : " + model.getRechargeId());
        // Date.toString formats in the device's default time zone.
        holder.tv_date.setText(String.valueOf(createdDate));
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return statementList != null ? statementList.size() : 0;
    }

    public class CreditHolder extends RecyclerView.ViewHolder {
        private TextView tv_i, tv_particulars, tv_crdr, tv_amount, tv_opening, tv_closing, tv_txnid, tv_date;

        public CreditHolder(View itemView) {
            super(itemView);
            tv_i = (TextView) itemView.findViewById(R.id.tv_i);
            // credit_row ids are reused. Opening goes in tv_remark1 and closing in
            // tv_currentamount1, so the layout's order decides where each balance appears.
            tv_particulars = (TextView) itemView.findViewById(R.id.tv_username1);
            tv_crdr = (TextView) itemView.findViewById(R.id.tv_type1);
            tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
            tv_opening = (TextView) itemView.findViewById(R.id.tv_remark1);
            tv_closing = (TextView) itemView.findViewById(R.id.tv_currentamount1);
            tv_txnid = (TextView) itemView.findViewById(R.id.tv_txn1);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date1);
        }
    }
}
