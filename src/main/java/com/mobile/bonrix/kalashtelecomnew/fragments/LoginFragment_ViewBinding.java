/*
 * Connects a LoginFragment to the views of its inflated layout under ButterKnife's Unbinder
 * contract. The constructor looks up each view by id, casts it to the field's type, and stores it
 * on the target. It gives four of those views a debouncing click listener that forwards to the
 * target's single onClick(View) handler. Those four views are also kept here so unbind can detach
 * their listeners. unbind then clears the target's fields and may run only once per binding.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mobile.bonrix.kalashtelecomnew.R;

public class LoginFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private LoginFragment target;

    /**
     * These four views are held only so unbind can remove the click listeners added in the
     * constructor.
     */
    private View checkboxRememberView;
    private View loginBtnView;
    private View loginForgetView;
    private View tvDemoView;

    public LoginFragment_ViewBinding(final LoginFragment target, View source) {
        this.target = target;

        // If the id is absent from source, ButterKnife throws IllegalStateException with the
        // quoted field description in its message. A view of another type makes the cast fail.
        target.loginImg = Utils.findRequiredViewAsType(source, R.id.login_img, "field 'loginImg'", ImageView.class);
        target.loginEmail = Utils.findRequiredViewAsType(source, R.id.login_Email, "field 'loginEmail'", TextInputEditText.class);
        target.inputEmail = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'inputEmail'", TextInputLayout.class);
        target.loginPassword = Utils.findRequiredViewAsType(source, R.id.login_Password, "field 'loginPassword'", TextInputEditText.class);
        target.inputPassword = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'inputPassword'", TextInputLayout.class);
        View view;
        // Lookup and cast are split here because the same view also gets a click listener below.
        view = Utils.findRequiredView(source, R.id.checkbox_remember, "field 'checkboxRemember' and method 'onClick'");
        target.checkboxRemember = Utils.castView(view, R.id.checkbox_remember, "field 'checkboxRemember'", CheckBox.class);
        checkboxRememberView = view;
        // ButterKnife's debouncing listener drops a click that arrives while an earlier one is
        // still pending, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All four views call the same target.onClick, which must tell them apart by the
                // id of p0.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.Login_btn, "field 'LoginBtn' and method 'onClick'");
        target.LoginBtn = Utils.castView(view, R.id.Login_btn, "field 'LoginBtn'", Button.class);
        loginBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        view = Utils.findRequiredView(source, R.id.login_forget, "field 'loginForget' and method 'onClick'");
        target.loginForget = Utils.castView(view, R.id.login_forget, "field 'loginForget'", TextView.class);
        loginForgetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_tv_demo, "field 'tv_demo' and method 'onClick'");
        target.tv_demo = Utils.castView(view, R.id.login_tv_demo, "field 'tv_demo'", Button.class);
        tvDemoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LoginFragment target = this.target;
        // A second call throws instead of clearing fields that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loginImg = null;
        target.loginEmail = null;
        target.inputEmail = null;
        target.loginPassword = null;
        target.inputPassword = null;
        target.checkboxRemember = null;
        target.LoginBtn = null;
        target.scrollView = null;
        target.loginForget = null;
        target.tv_demo = null;

        // The anonymous listeners hold the target, so removing them stops these views from keeping
        // the fragment reachable after unbind.
        checkboxRememberView.setOnClickListener(null);
        checkboxRememberView = null;

        loginBtnView.setOnClickListener(null);
        loginBtnView = null;

        loginForgetView.setOnClickListener(null);
        loginForgetView = null;

        tvDemoView.setOnClickListener(null);
        tvDemoView = null;

    }
}
