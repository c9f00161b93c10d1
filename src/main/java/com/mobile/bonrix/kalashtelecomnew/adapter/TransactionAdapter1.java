/*
 * Lists transactions in a RecyclerView, where each row is one TextView holding a multi-line
 * summary of a TranscationModel, built in a single string on each bind.
 */
package com.mobile.bonrix.kalashtelecomnew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.model.TranscationModel;

import java.util.Date;
import java.util.List;

public class TransactionAdapter1 extends RecyclerView.Adapter<TransactionAdapter1.CreditHolder> {
    String TAG = "TransactionAdapter1";
    List<TranscationModel> transactionList;
    Context context;
    public TransactionAdapter1(List<TranscationModel> transactionList, Context context) {
        this.transactionList = transactionList;
        this.context = context;
    }

    @NonNull
    @Override
    public CreditHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.crdrrow, null);
        return new CreditHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CreditHolder holder, int position) {
        TranscationModel usc = transactionList.get(position);
        // Fresh layout params on every bind make the text view fill the row's width and grow with
        // its lines, whatever crdrrow declares.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.tv_info.setLayoutParams(lp);

        // Each getter is dereferenced, so a null field throws NullPointerException; col1 becomes
        // the first line, wrapped in parentheses.
        String col1 = usc.getI().toString();
        String col2 = usc.getServiceName().toString();
        String col3 = usc.getMobileNo().toString();
        String col4 = usc.getCircle().toString();
        String col5 = usc.getSource().toString();
        String col6 = usc.getCreatedDate().toString();
        // extract the millisecond timestamp from the date string
        col6 = col6.substring(6, 19);
        // The date string needs at least 19 characters, with digits at indexes 6 to 18, or parsing
        // throws.
        Date createddate = new Date(Long.parseLong(col6));

        String col7 = usc.getOpeningBal().toString();
        String col8 = usc.getClosingBal().toString();
        String col9 = usc.getAmount().toString();
        String col10 = usc.getRechargeType().toString();
        String col11 = usc.getRechargeId().toString();

        // col9 appears twice, labelled Amount and Recharge Amount, and the Date prints through its
        // default toString in the device time zone.
        holder.tv_info.setText(
                "(" + col1 + ")\nAmount : " + col9 +
                        "\nMobile No : " + col3 +
                        "\nService Name : " + col2 +
                        "\nCircle : " + col4 +
                        "\nSource : " + col5 +
                        "\nOpening Balance : " + col7 +
                        "\nClosing Balance : " + col8 +
                        "\nDate-Time : " + createddate +
                        "\nRecharge Type : " + col10 +
                        "\nRecharge Amount : " + col9 +
                        "\nRefund of Recharge Id : " + col11 + "\n");
    }

    public class CreditHolder extends RecyclerView.ViewHolder {
        private TextView tv_info;

        public CreditHolder(View v) {
            super(v);
            tv_info = (TextView) v.findViewById(R.id.tv_info);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (transactionList!=null)
        {
            return transactionList.size();
        }else
        {
            return 0;
        }
    }
}
