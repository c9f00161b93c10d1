/*
 * Shows one day's downline payments under a date field. The callback given to
 * DatePickerField.attach stores the field's text in the shared AppUtils.date. It then swaps a new
 * MydownLinePaymentDateFragment for that date into the frame_report area.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.activity.BaseNavigationActivity;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;
import com.mobile.bonrix.kalashtelecomnew.utils.DatePickerField;

/**
 * Date Wise Report: the date field opens a date picker; the picked date (yyyy-MM-dd) goes into
 * AppUtils.date and the downline payments of that day are listed below it.
 */
public class DateWiseReportFragment extends BaseFragment {

    private EditText et_date;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_datewise_report, container, false);
        AppUtils.position = 17;
        et_date = view.findViewById(R.id.et_date);
        DatePickerField.attach(et_date, new Runnable() {
            @Override
            public void run() {
                AppUtils.date = et_date.getText().toString();
                // Uses the child fragment manager, so the list lives inside this page. The replace
                // adds no back-stack entry, so each new date swaps out the previous list and Back
                // leaves the whole page.
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.frame_report, MydownLinePaymentDateFragment.newInstance(AppUtils.date)).commit();
            }
        });
        return view;
    }

    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.datewise_report));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }
}
