package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.activity.BaseNavigationActivity;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date Wise Report: the date field opens a date picker; the picked date (yyyy-MM-dd) goes into
 * AppUtils.date and the downline payments of that day are listed below it.
 */
public class DateWiseReportFragment extends BaseFragment {

    private EditText et_date;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_datewise_report, container, false);
        et_date = view.findViewById(R.id.et_date);
        et_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int day) {
                        // DatePicker months are 0-based.
                        AppUtils.date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
                        et_date.setText(AppUtils.date);
                        getChildFragmentManager().beginTransaction()
                                .replace(R.id.frame_report, MydownLinePaymentDateFragment.newInstance(AppUtils.date)).commit();
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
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
