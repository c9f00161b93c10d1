/*
 * Builds a plain vertical layout in onCreate from title and message views made in the constructor,
 * so text set before showing still appears; OK calls the confirm listener, or with none set just
 * dismisses, without the library's fade.
 */
package com.kinda.alert;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the KAlertDialog library (not served by any registry): an alert with a title, a
 * text and an OK button that calls the confirm listener. Only the members the app calls.
 */
public class KAlertDialog extends Dialog {
    private final TextView title;
    private final TextView content;
    private OnSweetClickListener confirmListener;

    public interface OnSweetClickListener {
        void onClick(KAlertDialog kAlertDialog);
    }

    public KAlertDialog(Context context) {
        super(context);
        title = new TextView(context);
        title.setId(android.R.id.title);
        title.setTextSize(20);
        content = new TextView(context);
        content.setId(android.R.id.message);
        content.setTextSize(16);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (24 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(title);
        layout.addView(content);
        Button confirm = new Button(getContext());
        confirm.setId(android.R.id.button1);
        confirm.setText("OK");
        confirm.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onClick(this);
            } else {
                dismiss();
            }
        });
        layout.addView(confirm);
        setContentView(layout);
    }

    public KAlertDialog setTitleText(String text) {
        title.setText(text);
        return this;
    }

    public KAlertDialog setContentText(String text) {
        content.setText(text);
        return this;
    }

    public KAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    /** Closes the alert (the library fades it out first). */
    public void dismissWithAnimation() {
        dismiss();
    }
}
