/*
 * Shows the pre-login pages in R.id.container: a fresh start adds LoginFragment, and
 * openForgetPage replaces it with ForgetPinFragment on the back stack, so Back returns to login.
 * Firebase is initialised and the FCM token is saved before the first page is added.
 */
package com.mobile.bonrix.kalashtelecomnew.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.FirebaseApp;
import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.fragments.ForgetPinFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.LoginFragment;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;

/**
 * The launcher: shows the login page, and the forgotten-PIN page from it.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Set in onCreate and handed out by getAppbarLayout.
     */
    private View appbarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        appbarLayout = findViewById(R.id.appbar);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The login request sends the FCM token saved here.
        FirebaseApp.initializeApp(this);
        AppUtils.saveFcmToken(this);
        // Only on a fresh start. After recreation the fragment manager restores whatever page was
        // showing, and replacing it here would drop the forgot-PIN page and its back-stack entry.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new LoginFragment())
                    .commit();
        }
    }

    public View getAppbarLayout() {
        return appbarLayout;
    }

    /**
     * The back-stack entry makes Back pop the forgot-PIN page and show the login page again.
     */
    public void openForgetPage() {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.container, new ForgetPinFragment())
                .addToBackStack(ForgetPinFragment.class.getName())
                .commit();
    }
}
