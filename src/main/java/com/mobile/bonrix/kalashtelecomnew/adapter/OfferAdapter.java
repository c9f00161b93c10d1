/*
 * Shows a list of offers as cards and lets the user book one. Each bind fills a card from its
 * OfferModel and loads its image with Glide from a path built off the model's image field. The
 * card's first button opens a full-screen detail dialog whose book button leads to the quantity
 * dialog; the second button opens that quantity dialog directly. The quantity dialog keeps a live
 * total and checks the minimum quantity, then posts an OFFERBOOK request on a worker thread and
 * hands the reply to a Handler created on the UI thread. Any reply but "Error" becomes an order
 * text from createOrderMessage, passed to AppUtils.shareViaWhatsApp; an "Error" reply is shown in
 * getInfoDialog.
 */
package com.mobile.bonrix.kalashtelecomnew.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.fragments.DownloadImageTask;
import com.mobile.bonrix.kalashtelecomnew.model.OfferModel;
import com.mobile.bonrix.kalashtelecomnew.prefrence.PrefManager;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;
import com.mobile.bonrix.kalashtelecomnew.utils.CustomHttpClient;
import com.mobile.bonrix.kalashtelecomnew.utils.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.MyHolder> {


    /**
     * Used for every dialog, toast, Glide load and preference read in this adapter, so it must be
     * a context that can host dialogs.
     */
    Context mContext;
    /**
     * Overwritten with the file name of the image in each bind; the click handlers compute their
     * own local name rather than reading this.
     */
    String imgnm;
    private List<OfferModel> plist;
    /**
     * Written by every bind, so it holds whichever row was bound last. The btn00 and btn11
     * handlers read their own row into a local copy instead.
     */
    private OfferModel offerModel;
    ProgressBar progressBar;

    /**
     * Keeps the caller's list itself, so later changes to it show up once the adapter is notified;
     * a null list gives an empty adapter through getItemCount.
     */
    public OfferAdapter(List<OfferModel> olist, Context mContext) {
        this.plist = olist;
        this.mContext = mContext;
    }

    @Override
    public OfferAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent; RecyclerView attaches the view itself when it places the
        // holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offer_new1, null);
        OfferAdapter.MyHolder myHolder = new MyHolder(view);

        return myHolder;
    }

    @Override
    public void onBindViewHolder(final OfferAdapter.MyHolder holder, final int position) {
        offerModel = plist.get(position);
        holder.row00.setText(offerModel.getItemName());
        holder.row11.setText(offerModel.getItemDescription());
        holder.row22.setText("Rs. " + offerModel.getPrice());
        // The first character of the image path is dropped and the rest is appended to the server
        // base. For example "~/Offers/tv.png" gives "/Offers/tv.png" for the URL and "tv.png" as
        // the cached file name, the text after the last slash.
        String imgname = offerModel.getItemImage().toString();
        String substr = imgname.substring(1);
        imgnm = substr.substring(substr.lastIndexOf("/") + 1).trim();
        Log.e("Offer Adapter", "offer img url :" + ""+"https://telecom-shop.example/Recharge" + "" + substr);


        // The placeholder drawable shows until the download finishes, and it stays there if the
        // load fails.
        Glide.with(mContext)
                .load("" + "https://telecom-shop.example/Recharge" + "" + substr)
                .placeholder(R.drawable.edtphoto)
                .into(holder.iv_offer);

        // The position is captured when the row is bound, and the handler reads the list at that
        // index when it is clicked.
        holder.btn00.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A local copy of this row, so the dialogs show and book it even if another row
                // is bound while they are open.
                final OfferModel offerModel = plist.get(position);
                final Dialog alertDialog = new Dialog(mContext);
                // Dims the list behind the dialog, and the no-title feature is requested before
                // setContentView, which the platform requires.
                alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater alertInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = alertInflater.inflate(R.layout.offer_details, null);

                alertDialog.setContentView(layout);
                // Sizing is set after setContentView so that it applies to the inflated content;
                // the detail dialog fills the whole screen.
                alertDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                alertDialog.show();
                TextView textname22 = (TextView) layout.findViewById(R.id.textname22);
                TextView textdisc22 = (TextView) layout.findViewById(R.id.textdisc22);
                TextView textprice22 = (TextView) layout.findViewById(R.id.textprice22);
                Button btnbook22 = (Button) layout.findViewById(R.id.btnbook22);
                ImageView imageitem22 = (ImageView) layout.findViewById(R.id.imageitem22);


                Log.e("TAG", "name...." + offerModel.getItemName());
                textname22.setText(offerModel.getItemName());
                textdisc22.setText(offerModel.getItemDescription());
                textprice22.setText("Rs. " + offerModel.getPrice());

                // Repeats the bind's path handling on this row's own copy, so the name and URL
                // match this card even if the shared fields have since changed.
                String imgname = offerModel.getItemImage().toString();
                String substr = imgname.substring(1);

                String imgnm = substr.substring(substr.lastIndexOf("/") + 1).trim();
                // Use the cached copy on external storage when present, otherwise download it
                if (listValidFiles(imgnm).size() > 0) {

                    // Reads the cached file from the same folder that listValidFiles scans, so the
                    // two paths must stay in step.
                    Bitmap myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/AppMedia/DownloadImages/" + imgnm);

                    imageitem22.setImageBitmap(myBitmap);

                } else {

                    // The full image URL is stored as the view's tag before the view is passed to
                    // DownloadImageTask.
                    imageitem22.setTag(new String("" + "https://telecom-shop.example/Recharge" + "" + substr));

                    DownloadImageTask task = new DownloadImageTask();
                    task.execute(imageitem22);

                }

                btnbook22.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This booking dialog is a second dialog opened on top of the detail
                        // dialog, which stays open behind it.
                        final Dialog alertDialog = new Dialog(mContext);
                        alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        LayoutInflater alertInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View layout = alertInflater.inflate(R.layout.offer_registration, null);

                        alertDialog.setContentView(layout);
                        // Full width but only as tall as its content, unlike the detail dialog.
                        alertDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        alertDialog.show();
                        final Button btnBookOrder = (Button) alertDialog.findViewById(R.id.btnBookOrder);
                        final TextView txtPrice = (TextView) alertDialog.findViewById(R.id.txtPrice);
                        final TextView textqtymin = (TextView) alertDialog.findViewById(R.id.textqtymin);
                        final TextView txtTotalPrice = (TextView) alertDialog.findViewById(R.id.txtTotalPrice);
                        final EditText edtQty = (EditText) alertDialog.findViewById(R.id.edtQty);
                        // Price, id, minimum quantity and name are read once into finals so the
                        // watcher, the button and the worker thread all use the values from when
                        // the dialog opened.
                        final String price = offerModel.getPrice();

                        TextView txtheader = (TextView) alertDialog.findViewById(R.id.txtHeader);
                        txtheader.setText("" + offerModel.getItemName());

                        final String prid = offerModel.getId();
                        final String prqt = offerModel.getMinQty();
                        final String prnm = offerModel.getItemName();
                        textqtymin.setText("Min Quantity : " + prqt);
                        txtPrice.setText("" + price);
                        // The field starts at the minimum quantity, so an untouched dialog books
                        // exactly the minimum.
                        edtQty.setText(prqt);
                        try {
                            // Initial total is quantity times price, built as a double. For
                            // example minimum "2" and price "150" give "Rs. 300.0". If either
                            // value does not parse, the exception is caught and the total text is
                            // left as the layout set it.
                            txtTotalPrice.setText("Rs. " + (Integer.parseInt(edtQty.getText().toString().trim()) * Double.parseDouble(price)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The total is recomputed on each edit. Empty or non-numeric input throws
                        // inside the try, so the last good total stays on screen until the text
                        // parses again.
                        edtQty.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                                try {
                                    double totlPrice = (Integer.parseInt(edtQty.getText().toString().trim()) * Double.parseDouble(price));
                                    txtTotalPrice.setText("Rs. " + totlPrice);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });

                        btnBookOrder.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Removes the "Rs." prefix so the amount sent is the bare number,
                                // for example "300.0".
                                String ttlprice = txtTotalPrice.getText().toString().replace("Rs.", "").trim();
                                String prqty = edtQty.getText().toString().trim();
                                // Expects the model's minimum quantity to be an integer string;
                                // this parse sits outside any try.
                                int actualQty = Integer.parseInt(prqt);

                                // Checks run in order: an empty quantity first, then an empty
                                // total, and only then the minimum.
                                if (prqty.length() <= 0)
                                    Toast.makeText(mContext, "Quantity must be grater or equal Minimum Quantity.", Toast.LENGTH_LONG).show();
                                else if (ttlprice.length() <= 0)
                                    Toast.makeText(mContext, "Invalid Amount.", Toast.LENGTH_LONG).show();
                                else {

                                    // A quantity that does not parse as an int stays 0 and so
                                    // fails the minimum check below, for example "2a" against a
                                    // minimum of 2.
                                    int actualPrcQty = 0;
                                    try {
                                        actualPrcQty = Integer.parseInt(prqty);
                                    } catch (Exception e) {
                                    }
                                    if (actualPrcQty < actualQty)
                                        Toast.makeText(mContext, "Quantity must be grater or equal Minimum Quantity.", Toast.LENGTH_LONG).show();
                                    else {
                                        // The booking dialog closes before the progress dialog
                                        // opens, so a second tap cannot start another request.
                                        alertDialog.dismiss();


                                        // Shown here and dismissed only in the handler after the
                                        // reply arrives, so it covers the whole network call.
                                        final ProgressDialog progressDialog = ProgressDialog.show(mContext, "Sending Request!!!", "Please Wait...");


                                        // The post blocks, so it runs on this thread rather than
                                        // the UI thread.
                                        Thread thread = new Thread() {
                                            @Override
                                            public void run() {

                                                // what is 2 to match the handler's only case; a
                                                // message with any other value would only dismiss
                                                // the progress dialog.
                                                Message message = Message.obtain();
                                                message.what = 2;



                                                try {

                                                    // Request fields are the account number and pin from
                                                    // AppUtils, the OFFERBOOK command, and this order's
                                                    // item id, name, amount and quantity as the user
                                                    // entered them.
                                                    List<NameValuePair> params = new ArrayList<NameValuePair>(1);
                                                    params.add(new BasicNameValuePair("Mob", AppUtils.RECHARGE_REQUEST_MOBILENO));
                                                    params.add(new BasicNameValuePair("pin", AppUtils.RECHARGE_REQUEST_PIN));

                                                    params.add(new BasicNameValuePair("Cmd", "OFFERBOOK"));

                                                    params.add(new BasicNameValuePair("ItemId", "" + prid));
                                                    params.add(new BasicNameValuePair("ItemName", prnm));
                                                    params.add(new BasicNameValuePair("Amount", ttlprice));
                                                    params.add(new BasicNameValuePair("Qty", prqty));
                                                    params.add(new BasicNameValuePair("source", "ANDROID"));

                                                    String url = "https://telecom-shop.example/ReCharge/APIAndroid.aspx?";
                                                    // The reply is taken as plain text; no part of it is
                                                    // parsed here.
                                                    String responseString = CustomHttpClient.executeHttpPost(url, params);
                                                    System.out.println("url----" + url);
                                                    Bundle bundle = new Bundle();
                                                    // The order fields travel in the bundle so the
                                                    // UI-thread handler can build the share text without
                                                    // reading the dialog's views.
                                                    bundle.putString("text", responseString);
                                                    bundle.putString("itemName", prnm);
                                                    bundle.putString("itemId", "" + prid);
                                                    bundle.putString("quantity", prqty);
                                                    bundle.putString("totalPrice", ttlprice);
                                                    message.setData(bundle);
                                                } catch (Exception e) {
                                                    // Any exception, including a network failure, is
                                                    // reported as the text "Error", which sends the
                                                    // handler to the info dialog.
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("text", "Error");
                                                    message.setData(bundle);
                                                    e.printStackTrace();

                                                }
                                                // Sent on both paths, so the handler always runs and
                                                // the progress dialog is always dismissed.
                                                messageHandler.sendMessage(message);
                                            }

                                            // This field is set while the Thread object is built
                                            // inside the click handler, so the no-argument Handler
                                            // binds to the UI thread's looper and handleMessage
                                            // runs there rather than on the worker.
                                            private Handler messageHandler = new Handler() {
                                                @Override
                                                public void handleMessage(Message message) {
                                                    super.handleMessage(message);
                                                    switch (message.what) {

                                                        case 2:
                                                            String response = message.getData().getString("text").trim();
                                                            // Any reply other than "Error" in any letter case
                                                            // counts as success; the server's wording is not
                                                            // checked further.
                                                            if (!response.equalsIgnoreCase("Error")) {
                                                                String itemName = message.getData().getString("itemName");
                                                                String itemId = message.getData().getString("itemId");
                                                                String quantity = message.getData().getString("quantity");
                                                                String totalPrice = message.getData().getString("totalPrice");

                                                                String whatsappMessage = createOrderMessage(itemName, itemId, quantity, totalPrice);

                                                                // Open WhatsApp with pre-filled message and phone number
                                                                AppUtils.shareViaWhatsApp(whatsappMessage, "9000000000", mContext);

                                                            } else {
                                                                // Only reached when the reply is "Error", so the
                                                                // dialog shows that word as its message.
                                                                getInfoDialog(response);
                                                            }

                                                            break;
                                                    }
                                                    // Runs after the switch for every message, whichever
                                                    // branch was taken.
                                                    progressDialog.dismiss();
                                                }
                                            };
                                        };
                                        thread.start();

                                    }
                                }
                            }
                        });

                    }
                });

            }
        });
        // Same booking flow as the detail dialog's book button, from a local final copy of the
        // row's model too.
        holder.btn11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads this row afresh, as the detail flow does, so this dialog books the card
                // that was tapped.
                final OfferModel offerModel = plist.get(position);
                final Dialog alertDialog = new Dialog(mContext);
                alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater alertInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = alertInflater.inflate(R.layout.offer_registration, null);

                alertDialog.setContentView(layout);
                alertDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // From here the steps match the detail dialog's booking flow, so any change to one
                // must be made to the other as well.
                alertDialog.show();
                final Button btnBookOrder = (Button) alertDialog.findViewById(R.id.btnBookOrder);
                final TextView txtPrice = (TextView) alertDialog.findViewById(R.id.txtPrice);
                final TextView textqtymin = (TextView) alertDialog.findViewById(R.id.textqtymin);
                final TextView txtTotalPrice = (TextView) alertDialog.findViewById(R.id.txtTotalPrice);
                final EditText edtQty = (EditText) alertDialog.findViewById(R.id.edtQty);
                final String price = offerModel.getPrice();
                TextView txtheader = (TextView) alertDialog.findViewById(R.id.txtHeader);
                txtheader.setText("" + offerModel.getItemName());
                final String prid = offerModel.getId();
                final String prqt = offerModel.getMinQty();
                final String prnm = offerModel.getItemName();
                textqtymin.setText("Min Quantity : " + prqt);
                txtPrice.setText("" + price);
                // Prefilled with the minimum quantity, and the total below is computed from it in
                // the same way as the live total.
                edtQty.setText(prqt);
                try {
                    txtTotalPrice.setText("Rs. " + (Integer.parseInt(edtQty.getText().toString().trim()) * Double.parseDouble(price)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                edtQty.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        try {
                            double totlPrice = (Integer.parseInt(edtQty.getText().toString().trim()) * Double.parseDouble(price));
                            txtTotalPrice.setText("Rs. " + totlPrice);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });


                btnBookOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String ttlprice = txtTotalPrice.getText().toString().replace("Rs.", "").trim();
                        String prqty = edtQty.getText().toString().trim();
                        // Same checks as the other flow: an empty quantity, then an empty total,
                        // then a quantity below this minimum.
                        int actualQty = Integer.parseInt(prqt);

                        if (prqty.length() <= 0)
                            Toast.makeText(mContext, "Quantity must be grater or equal Minimum Quantity.", Toast.LENGTH_LONG).show();
                        else if (ttlprice.length() <= 0)
                            Toast.makeText(mContext, "Invalid Amount.", Toast.LENGTH_LONG).show();
                        else {

                            int actualPrcQty = 0;
                            try {
                                actualPrcQty = Integer.parseInt(prqty);
                            } catch (Exception e) {
                            }
                            if (actualPrcQty < actualQty)
                                Toast.makeText(mContext, "Quantity must be grater or equal Minimum Quantity.", Toast.LENGTH_LONG).show();
                            else {
                                alertDialog.dismiss();


                                // The progress dialog is modal until the handler dismisses it.
                                final ProgressDialog progressDialog = ProgressDialog.show(mContext, "Sending Request!!!", "Please Wait...");


                                // The worker posts the request and sends one message with what set
                                // to 2 to a handler bound to the UI thread.
                                Thread thread = new Thread() {
                                    @Override
                                    public void run() {

                                        Message message = Message.obtain();
                                        message.what = 2;



                                        try {

                                            List<NameValuePair> params = new ArrayList<NameValuePair>(1);
                                            params.add(new BasicNameValuePair("Mob", AppUtils.RECHARGE_REQUEST_MOBILENO));
                                            params.add(new BasicNameValuePair("pin", AppUtils.RECHARGE_REQUEST_PIN));

                                            params.add(new BasicNameValuePair("Cmd", "OFFERBOOK"));

                                            params.add(new BasicNameValuePair("ItemId", "" + prid));
                                            params.add(new BasicNameValuePair("ItemName", prnm));
                                            params.add(new BasicNameValuePair("Amount", ttlprice));
                                            params.add(new BasicNameValuePair("Qty", prqty));
                                            params.add(new BasicNameValuePair("source", "ANDROID"));

                                            String url = "https://telecom-shop.example/ReCharge/APIAndroid.aspx?";
                                            String responseString = CustomHttpClient.executeHttpPost(url, params);
                                            System.out.println("url----" + url);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("text", responseString);
                                            bundle.putString("itemName", prnm);
                                            bundle.putString("itemId", "" + prid);
                                            bundle.putString("quantity", prqty);
                                            bundle.putString("totalPrice", ttlprice);
                                            message.setData(bundle);
                                        } catch (Exception e) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("text", "Error");
                                            message.setData(bundle);
                                            e.printStackTrace();

                                        }
                                        messageHandler.sendMessage(message);
                                    }

                                    // Created during the click on the UI thread, so the share call
                                    // and dialogs run on that thread.
                                    private Handler messageHandler = new Handler() {
                                        @Override
                                        public void handleMessage(Message message) {
                                            super.handleMessage(message);
                                            switch (message.what) {

                                                case 2:
                                                    String response = message.getData().getString("text").trim();
                                                    if (!response.equalsIgnoreCase("Error")) {
                                                        String itemName = message.getData().getString("itemName");
                                                        String itemId = message.getData().getString("itemId");
                                                        String quantity = message.getData().getString("quantity");
                                                        String totalPrice = message.getData().getString("totalPrice");

                                                        String whatsappMessage = createOrderMessage(itemName, itemId, quantity, totalPrice);

                                                        // Open WhatsApp with pre-filled message and phone number
                                                        AppUtils.shareViaWhatsApp(whatsappMessage, "9000000000", mContext);

                                                    } else {
                                                        getInfoDialog(response);
                                                    }

                                                    break;
                                            }
                                            // Dismissed for every message, whether it was a
                                            // success or "Error".
                                            progressDialog.dismiss();
                                        }
                                    };
                                };
                                thread.start();
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * Builds the shared order text from the values carried in the message bundle. Headings are
     * wrapped in asterisks and lines end with newlines. Name, quantity and total are appended as
     * given, with no formatting or null checks.
     */
    private String createOrderMessage(String itemName, String itemId, String quantity, String totalPrice) {
        StringBuilder message = new StringBuilder();

        message.append("\ud83d\uded2 *New Order Details:*\n\n");
        message.append("\ud83d\udce6 *Item Details:*\n");
        message.append("Product: ").append(itemName).append("\n");
        message.append("Quantity: ").append(quantity).append("\n");
        message.append("\ud83d\udcb0 Total Amount: \u20b9").append(totalPrice).append("\n");
        message.append("\n\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\n");

        // The user number is read from preferences when the message is built, not from the
        // AppUtils value sent with the request.
        message.append("\ud83d\udd12 *User Number:* ").append(PrefManager.getPref(mContext, PrefManager.RECHARGE_REQUEST_MOBILENO)).append("\n");

        return message.toString();
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        if (plist != null)
            return plist.size();
        else
            return 0;
    }

    /**
     * Shows a title and a scrollable message in a custom layout. It cannot be cancelled with back
     * or an outside touch, and both of its buttons only close it.
     */
    private void getInfoDialog(String msg) {
        final Dialog dialog = new Dialog(mContext);
        final Window window = dialog.getWindow();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);

        dialog.getWindow().setLayout(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        String modeltitle = "Info";
        final TextView TextViewTitle = (TextView) dialog
                .findViewById(R.id.textViewtitle1);
        TextViewTitle.setText(modeltitle);

        final TextView TextViewMsg = (TextView) dialog
                .findViewById(R.id.textViewmsg1);
        TextViewMsg.setText(msg);
        // Lets a long message scroll inside its view instead of stretching the dialog.
        TextViewMsg.setMovementMethod(new ScrollingMovementMethod());

        dialog.setCancelable(false);
        final Button BTN_OK = (Button) dialog.findViewById(R.id.BTN_OK1);
        BTN_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        final Button BTN_CANCEL = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
        BTN_CANCEL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }


    /**
     * Returns a list holding fname when that file is in the download folder, otherwise an empty
     * list. Names in one folder are unique, so the list has at most one entry. When external
     * storage is not mounted it returns an empty list, which makes callers download the image.
     */
    private List<String> listValidFiles(final String fname) {
        final List<String> tFileList = new ArrayList<String>();
        final String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            String createDirPath = Environment.getExternalStorageDirectory().toString();
            File dir = new File(createDirPath + "/AppMedia");
            // mkdir makes only one level, so the parent folder has to be created before the child;
            // it returns false without harm when the folder already exists.
            dir.mkdir();
            createDirPath = Environment.getExternalStorageDirectory().toString() + "/AppMedia";
            dir = new File(createDirPath + "/DownloadImages");
            dir.mkdir();
            final String filePath = Environment.getExternalStorageDirectory().toString() + "/AppMedia/DownloadImages";
            final File path = new File(filePath);

            // Collects matching names as a side effect; the filter itself never accepts
            final FilenameFilter filefilter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    if (name.equals(fname)) {
                        tFileList.add(name);
                    }
                    return false;
                }
            };

            // Run only for the filter's side effect on tFileList; the returned array is ignored,
            // so a missing folder that makes list return null does no harm here.
            path.list(filefilter);

        }
        return tFileList;
    }

    /**
     * Looks up each row's views once when a row is inflated, so binds only set their values.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        TextView row00;
        TextView row11;
        TextView row22;
        Button btn00, btn11;
        ImageView iv_offer;

        public MyHolder(View itemView) {
            super(itemView);

            row00 = (TextView) itemView.findViewById(R.id.tv_mobilenum);
            row11 = (TextView) itemView.findViewById(R.id.tv_servicename);
            row22 = (TextView) itemView.findViewById(R.id.tv_seemore);
            btn00 = (Button) itemView.findViewById(R.id.btnweb);
            btn11 = (Button) itemView.findViewById(R.id.btnbook);
            iv_offer = (ImageView) itemView.findViewById(R.id.productImage);
        }
    }
}
