/*
 * Binds the fragment_purchase_notice layout, a LinearLayout root with a title bar, a loading
 * block, two NestedScrollView sections and an agreement web view, to public final fields. Both
 * inflate overloads inflate without attaching, optionally add the root to the parent, and then
 * call bind. bind checks the eight children in a fixed order, and the first absent one becomes a
 * NullPointerException carrying its resource name. Only when all are present does the private
 * constructor store them.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.TitleBar;
import com.tencent.smtt.sdk.WebView;

public final class FragmentPurchaseNoticeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutBalanceRules;

  @NonNull
  public final LinearLayout layoutLoading;

  @NonNull
  public final NestedScrollView layoutPurchaseNotice;

  @NonNull
  public final NestedScrollView scrollBalanceRules;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvConfirmNotice;

  @NonNull
  public final TextView tvContactService;

  /**
   * Typed as the WebView from the imported com.tencent.smtt.sdk package, not
   * android.webkit.WebView. The layout element must be that class for this field's type to match.
   */
  @NonNull
  public final WebView wvAgreement;

  private FragmentPurchaseNoticeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutBalanceRules, @NonNull LinearLayout layoutLoading,
      @NonNull NestedScrollView layoutPurchaseNotice,
      @NonNull NestedScrollView scrollBalanceRules, @NonNull TitleBar titleBar,
      @NonNull TextView tvConfirmNotice, @NonNull TextView tvContactService,
      @NonNull WebView wvAgreement) {
    this.rootView = rootView;
    this.layoutBalanceRules = layoutBalanceRules;
    this.layoutLoading = layoutLoading;
    this.layoutPurchaseNotice = layoutPurchaseNotice;
    this.scrollBalanceRules = scrollBalanceRules;
    this.titleBar = titleBar;
    this.tvConfirmNotice = tvConfirmNotice;
    this.tvContactService = tvContactService;
    this.wvAgreement = wvAgreement;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPurchaseNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPurchaseNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater size the root for that parent, while the
    // add below stays under this method's control. A null parent with attachToParent true throws
    // NullPointerException at the add.
    View root = inflater.inflate(R.layout.fragment_purchase_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPurchaseNoticeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // id is updated before every search, so a break leaves the id of the first view that was not
    // found. Later views in the order go unchecked.
    missingId: {
      id = R.id.layoutBalanceRules;
      LinearLayout layoutBalanceRules = ViewBindings.findChildViewById(rootView, id);
      if (layoutBalanceRules == null) {
        break missingId;
      }

      id = R.id.layoutLoading;
      LinearLayout layoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoading == null) {
        break missingId;
      }

      id = R.id.layoutPurchaseNotice;
      NestedScrollView layoutPurchaseNotice = ViewBindings.findChildViewById(rootView, id);
      if (layoutPurchaseNotice == null) {
        break missingId;
      }

      id = R.id.scrollBalanceRules;
      NestedScrollView scrollBalanceRules = ViewBindings.findChildViewById(rootView, id);
      if (scrollBalanceRules == null) {
        break missingId;
      }

      // This layout's title bar id is titleBar, while fragment_package_upgrade uses title_bar.
      // Each binding has to keep its own spelling.
      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvConfirmNotice;
      TextView tvConfirmNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmNotice == null) {
        break missingId;
      }

      id = R.id.tvContactService;
      TextView tvContactService = ViewBindings.findChildViewById(rootView, id);
      if (tvContactService == null) {
        break missingId;
      }

      id = R.id.wvAgreement;
      WebView wvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (wvAgreement == null) {
        break missingId;
      }

      // The root cast happens after all eight lookups succeed, so a root that is not a
      // LinearLayout throws ClassCastException here.
      return new FragmentPurchaseNoticeBinding((LinearLayout) rootView, layoutBalanceRules,
          layoutLoading, layoutPurchaseNotice, scrollBalanceRules, titleBar, tvConfirmNotice,
          tvContactService, wvAgreement);
    }
    // For example, if only wvAgreement were missing, the seven earlier lookups succeed and id
    // holds R.id.wvAgreement. The message then ends with a name of the form
    // package:id/wvAgreement.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
