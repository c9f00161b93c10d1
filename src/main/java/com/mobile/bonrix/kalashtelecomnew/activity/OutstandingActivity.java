package com.mobile.bonrix.kalashtelecomnew.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.fragments.outstanding.OutstandingAdminFragment;

/**
 * Host of the outstanding screens: shows the downline outstanding list in R.id.rootLayout, which
 * the list, add and statement screens replace into. The app theme has no action bar, so the list
 * sets its own toolbar as the action bar.
 */
public class OutstandingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outstanding);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.rootLayout, new OutstandingAdminFragment()).commit();
        }
    }
}
