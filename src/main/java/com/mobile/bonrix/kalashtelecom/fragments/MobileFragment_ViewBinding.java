/*
 * Connects MobileFragment's view fields to the views of an inflated layout and sends clicks on
 * eleven of those views to the fragment's single onClick(View). The constructor looks up each id
 * under source and casts the view into the matching field on target. For clickable views it also
 * keeps the view in a private field and installs a debouncing click listener. unbind() undoes all
 * of this and may run only once; after it, every field set here is null and none of the stored
 * views keeps a listener.
 */
package com.mobile.bonrix.kalashtelecom.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mobile.bonrix.kalashtelecom.R;

public class MobileFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in. Nulling it in unbind() marks the binding as cleared,
   * so a second unbind() throws instead of running again.
   */
  private MobileFragment target;

  /**
   * Each private View field below keeps a view that got a click listener, so unbind() can detach
   * it later. Views that are only assigned to fragment fields, with no listener, are not stored
   * here.
   */
  private View radioprepaidView;

  private View radiopostpaidsView;

  private View radiostvView;

  private View rechargeButtonView;

  private View btnPhonebookView;

  private View btnCalllogView;

  private View rechbtprepaidofferView;

  private View rechbtprepaidplanView;

  private View jionameView;

  private View bsnlinfoView;

  private View vodafoneinfoView;

  /**
   * Runs on the UI thread because it touches views. Every lookup is required: an id missing from
   * source, or a view of the wrong class, makes ButterKnife's Utils throw, and the fragment is
   * left partly bound.
   */
  @UiThread
  public MobileFragment_ViewBinding(final MobileFragment target, View source) {
    this.target = target;

    View view;
    // The description string appears only in the exception message when the id is not found. It
    // names both the field and the method so a failure points at the right binding.
    view = Utils.findRequiredView(source, R.id.radioprepaid, "field 'radioprepaid' and method 'onClick'");
    target.radioprepaid = Utils.castView(view, R.id.radioprepaid, "field 'radioprepaid'", RadioButton.class);
    radioprepaidView = view;
    // The listener captures target, so the fragment stays reachable from this view until unbind()
    // replaces the listener with null. DebouncingOnClickListener filters rapid repeat clicks
    // before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eleven listeners call the same onClick, so the fragment has to tell the controls
        // apart by the view it receives.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radiopostpaids, "field 'radiopostpaids' and method 'onClick'");
    target.radiopostpaids = Utils.castView(view, R.id.radiopostpaids, "field 'radiopostpaids'", RadioButton.class);
    radiopostpaidsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radiostv, "field 'radiostv' and method 'onClick'");
    target.radiostv = Utils.castView(view, R.id.radiostv, "field 'radiostv'", RadioButton.class);
    radiostvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handling use findRequiredViewAsType, which does the lookup and the cast
    // in one call, and they keep no reference here.
    target.rechargegroup = Utils.findRequiredViewAsType(source, R.id.rechargegroup, "field 'rechargegroup'", RadioGroup.class);
    target.loginMobile = Utils.findRequiredViewAsType(source, R.id.login_mobile, "field 'loginMobile'", TextInputEditText.class);
    target.inputEmail = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'inputEmail'", TextInputLayout.class);
    target.spinnerRechargeOperator = Utils.findRequiredViewAsType(source, R.id.spinner_recharge_operator, "field 'spinnerRechargeOperator'", Spinner.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextInputEditText.class);
    target.inputAmount = Utils.findRequiredViewAsType(source, R.id.input_amount, "field 'inputAmount'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.rechargebutton, "field 'btn_phonebook' and method 'onClick'");
    target.btn_phonebook = Utils.castView(view, R.id.rechargebutton, "field 'btn_phonebook'", Button.class);
    rechargeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phonebook, "field 'rechargebutton' and method 'onClick'");
    target.rechargebutton = Utils.castView(view, R.id.btn_phonebook, "field 'rechargebutton'", Button.class);
    btnPhonebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.linearMobile = Utils.findRequiredViewAsType(source, R.id.linear_mobile, "field 'linearMobile'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_calllog, "field 'btn_calllog' and method 'onClick'");
    target.btn_calllog = Utils.castView(view, R.id.btn_calllog, "field 'btn_calllog'", Button.class);
    btnCalllogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rechbtprepaidroffer, "field 'rechbtprepaidroffer' and method 'onClick'");
    target.rechbtprepaidroffer = Utils.castView(view, R.id.rechbtprepaidroffer, "field 'rechbtprepaidroffer'", Button.class);
    rechbtprepaidofferView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rechbtprepaidplan, "field 'rechbtprepaidplan' and method 'onClick'");
    target.rechbtprepaidplan = Utils.castView(view, R.id.rechbtprepaidplan, "field 'rechbtprepaidplan'", Button.class);
    rechbtprepaidplanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.jioname, "field 'jioname' and method 'onClick'");
    target.jioname = Utils.castView(view, R.id.jioname, "field 'jioname'", Button.class);
    jionameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tableRowjio = Utils.findRequiredViewAsType(source, R.id.tableRowjio, "field 'tableRowjio'", LinearLayout.class);
    target.tableRowbsnl = Utils.findRequiredViewAsType(source, R.id.tableRowbsnl, "field 'tableRowbsnl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bsnlinfo, "field 'bsnlinfo' and method 'onClick'");
    target.bsnlinfo = Utils.castView(view, R.id.bsnlinfo, "field 'bsnlinfo'", Button.class);
    bsnlinfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tableRowvodafone = Utils.findRequiredViewAsType(source, R.id.tableRowvodafone, "field 'tableRowvodafone'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.vodafoneinfo, "field 'vodafoneinfo' and method 'onClick'");
    target.vodafoneinfo = Utils.castView(view, R.id.vodafoneinfo, "field 'vodafoneinfo'", Button.class);
    vodafoneinfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileFragment target = this.target;
    // Guards against double unbinding. A second call would otherwise hit the view fields, which
    // are null by then, and fail with a NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fragment fields are nulled, so the "already cleared" state holds even if
    // a later line throws.
    this.target = null;

    // Nulls every field the constructor assigned, so the fragment holds no views from the
    // destroyed layout.
    target.radioprepaid = null;
    target.radiopostpaids = null;
    target.radiostv = null;
    target.rechargegroup = null;
    target.loginMobile = null;
    target.inputEmail = null;
    target.spinnerRechargeOperator = null;
    target.amount = null;
    target.inputAmount = null;
    target.btn_phonebook = null;
    target.rechargebutton = null;
    target.linearMobile = null;
    target.btn_calllog = null;
    target.rechbtprepaidroffer = null;
    target.rechbtprepaidplan = null;
    target.jioname = null;
    target.tableRowjio = null;
    target.tableRowbsnl = null;
    target.bsnlinfo = null;
    target.tableRowvodafone = null;
    target.vodafoneinfo = null;

    // Removing each listener drops the view's reference back to the fragment through the captured
    // target. Nulling the field then drops this object's reference to the view.
    radioprepaidView.setOnClickListener(null);
    radioprepaidView = null;
    radiopostpaidsView.setOnClickListener(null);
    radiopostpaidsView = null;
    radiostvView.setOnClickListener(null);
    radiostvView = null;
    rechargeButtonView.setOnClickListener(null);
    rechargeButtonView = null;
    btnPhonebookView.setOnClickListener(null);
    btnPhonebookView = null;
    btnCalllogView.setOnClickListener(null);
    btnCalllogView = null;
    rechbtprepaidofferView.setOnClickListener(null);
    rechbtprepaidofferView = null;
    rechbtprepaidplanView.setOnClickListener(null);
    rechbtprepaidplanView = null;
    jionameView.setOnClickListener(null);
    jionameView = null;
    bsnlinfoView.setOnClickListener(null);
    bsnlinfoView = null;
    vodafoneinfoView.setOnClickListener(null);
    vodafoneinfoView = null;
  }
}
