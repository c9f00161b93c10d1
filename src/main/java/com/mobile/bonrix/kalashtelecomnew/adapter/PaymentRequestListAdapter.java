/*
 * Binds a list of payment requests to rows showing bank details, payment type, transfer id,
 * remark, amount, serial number, created time and a status icon. Each bind converts the model's
 * fields to strings, turns the created-date text into a Date from its embedded milliseconds, and
 * picks an icon from the status code.
 */
package com.mobile.bonrix.kalashtelecomnew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.model.PaymentRequestListModel;

import java.util.Date;
import java.util.List;

public class PaymentRequestListAdapter extends RecyclerView.Adapter<PaymentRequestListAdapter.CreditHolder> {
    String TAG = "CreditListAdapter";
    List<PaymentRequestListModel> requestList;
    Context context;

    public PaymentRequestListAdapter(List<PaymentRequestListModel> requestList, Context context) {
        this.requestList = requestList;
        this.context = context;
    }


    @Override
    public CreditHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Inflated with no parent; RecyclerView attaches the row when it places it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.request_row, null);

        CreditHolder myHolder = new CreditHolder(view);
        return myHolder;

    }

    @Override
    public void onBindViewHolder(CreditHolder holder, int position) {

        PaymentRequestListModel creditModel = requestList.get(position);

        String serialNo = creditModel.getI().toString();
        String txnid = creditModel.getPaymentType().toString();
        String childiban = creditModel.getChildAccountNo().toString();
        String childbankname = creditModel.getChildBankName().toString();
        String parentBankDetails = creditModel.getParentBankDetails().toString();
        String payment_type = creditModel.getPaymentType().toString();
        String remarks = creditModel.getRemark().toString();

        // Takes the 13 characters at indexes 6 to 18 and parses them as epoch milliseconds, so the
        // text must be at least 19 characters long with digits in that span. For example
        // "/Date(1234567890123)/" gives "1234567890123".
        String currentDate = creditModel.getCreatedDate().toString().substring(6, 19);
        Date requestTime = new Date(Long.parseLong(currentDate));


        String amount = creditModel.getAmount().toString();
        String transId = creditModel.getTransferId().toString();
        String payment_status = creditModel.getPaymetStatus().toString();

        holder.tv_username.setText(parentBankDetails.toUpperCase());
        holder.tv_payment_type.setText(payment_type.toUpperCase());
        holder.tv_rechargeId.setText(transId);
        holder.tv_txn.setText(txnid);
        holder.tv_remark.setText(remarks);
        holder.tv_amount.setText(amount);
        holder.tv_i.setText(serialNo);
        // Date's default toString is used, which formats in the device time zone.
        holder.tv_date.setText(String.valueOf(requestTime));
        holder.tv_childbankacc.setText(childiban);
        holder.tv_childbankname.setText(childbankname);

        // Status "0", "1" and "2" select the pending, fail and success drawables. Any other value
        // sets nothing, so a reused holder keeps the icon from its earlier row.
        if (payment_status.equals("0")) {
            holder.imageView.setBackgroundResource(R.drawable.pending);
        } else if (payment_status.equals("1")) {
            holder.imageView.setBackgroundResource(R.drawable.fail);
        } else if (payment_status.equals("2")) {
            holder.imageView.setBackgroundResource(R.drawable.success);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (requestList != null)
            return requestList.size();
        else
            return 0;
    }

    /**
     * Finds each row's views once per inflated row so that binds only set text and background.
     */
    public class CreditHolder extends RecyclerView.ViewHolder {

        private TextView tv_username, tv_payment_type, tv_childbankname, tv_childbankacc, tv_rechargeId,
                tv_txn, tv_remark, tv_amount,
                tv_i, tv_date;
        private ImageView imageView;

        public CreditHolder(View itemView) {
            super(itemView);

            tv_username = (TextView) itemView.findViewById(R.id.tv_username1);
            tv_payment_type = (TextView) itemView.findViewById(R.id.tv_payment_type1);
            tv_childbankname = (TextView) itemView.findViewById(R.id.tv_childbanknm1);
            tv_childbankacc = (TextView) itemView.findViewById(R.id.tv_childbankacc1);
            tv_rechargeId = (TextView) itemView.findViewById(R.id.tv_rechargeId1);
            tv_txn = (TextView) itemView.findViewById(R.id.tv_txn1);
            tv_remark = (TextView) itemView.findViewById(R.id.tv_remark1);
            tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
            tv_i = (TextView) itemView.findViewById(R.id.tv_i);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date1);
            imageView = (ImageView) itemView.findViewById(R.id.iv_status);
        }
    }
}
