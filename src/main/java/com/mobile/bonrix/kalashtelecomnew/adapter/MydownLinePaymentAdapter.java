package com.mobile.bonrix.kalashtelecomnew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.model.MydownLinePaymentModel;

import java.util.Date;
import java.util.List;

/**
 * Shows the payments made to downline users, one row each, with who received them.
 */
public class MydownLinePaymentAdapter extends RecyclerView.Adapter<MydownLinePaymentAdapter.CreditHolder> {
    String TAG = "MydownLinePaymentAdapter";
    List<MydownLinePaymentModel> paymentList;
    Context context;

    public MydownLinePaymentAdapter(List<MydownLinePaymentModel> paymentList, Context context) {
        this.paymentList = paymentList;
        this.context = context;
    }

    @Override
    public CreditHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.credit_row, null);
        return new CreditHolder(view);
    }

    @Override
    public void onBindViewHolder(CreditHolder holder, int position) {
        MydownLinePaymentModel paymentModel = paymentList.get(position);
        // "/Date(1700000000000)/" holds the epoch milliseconds at [6, 19).
        Date createdDate = new Date(Long.parseLong(paymentModel.getCreatedDate().substring(6, 19)));

        holder.tv_i.setText(paymentModel.getI());
        holder.tv_username.setText("To : " + paymentModel.getUserName());
        holder.tv_type.setText(paymentModel.getDebitTypeName());
        holder.tv_amount.setText(paymentModel.getAmount());
        holder.tv_currentamount.setText("Balance : " + paymentModel.getCurrentAmount());
        holder.tv_remark.setText("Remark : " + paymentModel.getRemark());
        holder.tv_txnid.setText("Txn Id : " + paymentModel.getPayTrfId());
        holder.tv_date.setText(String.valueOf(createdDate));
    }

    @Override
    public int getItemCount() {
        return paymentList != null ? paymentList.size() : 0;
    }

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
