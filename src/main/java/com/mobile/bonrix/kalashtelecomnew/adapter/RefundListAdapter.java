/*
 * Binds RefundModel rows into crdrrow views for a RecyclerView. All fields go into the single
 * tv_info text view as newline-separated "Label : value" lines. The created date is parsed from
 * its "/Date(ms)/" string, as in the other statement adapters.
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
import com.mobile.bonrix.kalashtelecomnew.model.RefundModel;

import java.util.Date;
import java.util.List;

/**
 * One refunded recharge per row, every field in a single text block.
 */
public class RefundListAdapter extends RecyclerView.Adapter<RefundListAdapter.CreditHolder> {
    String TAG = "RefundListAdapter";
    List<RefundModel> refundList;
    Context context;

    public RefundListAdapter(List<RefundModel> refundList, Context context) {
        this.refundList = refundList;
        this.context = context;
    }

    @NonNull
    @Override
    public CreditHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent; onBindViewHolder sets the text's width and height itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.crdrrow, null);
        return new CreditHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CreditHolder holder, int position) {
        // The text starts with the row index in brackets, e.g. I "3" and Amount "50" give
        // "(3)\nAmount : 50".
        RefundModel usc = refundList.get(position);
        // Match-parent width and wrap-content height let the text block span the row and grow with
        // its nine lines. These params are set again on every bind.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.tv_info.setLayoutParams(lp);

        // "/Date(1700000000000)/" holds the epoch milliseconds at [6, 19).
        Date createddate = new Date(Long.parseLong(usc.getCreatedDate().substring(6, 19)));

        // RefundListFragment keeps the row's Remark in openingBal, its CurrentAmount in closingBal
        // and its CreditTypeName in rechargeType.
        holder.tv_info.setText(
                "(" + usc.getI() + ")\nAmount : " + usc.getAmount() +
                        "\nMobile No : " + usc.getMobileNo() +
                        "\nService Name : " + usc.getServiceName() +
                        "\nRemark : " + usc.getOpeningBal() +
                        "\nCurrent Balance : " + usc.getClosingBal() +
                        "\nDate-Time : " + createddate +
                        "\nType : " + usc.getRechargeType() +
                        "\nRefund of Recharge Id : " + usc.getRechargeId() + "\n");
    }

    /**
     * Holds the one text view that each bind fills.
     */
    public class CreditHolder extends RecyclerView.ViewHolder {
        private TextView tv_info;

        public CreditHolder(View v) {
            super(v);
            tv_info = (TextView) v.findViewById(R.id.tv_info);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return refundList != null ? refundList.size() : 0;
    }
}
