/*
 * Holds the progress bar and web view of the activity_customer_service_web layout, which sits
 * under a FrameLayout root. inflate() inflates the layout, attaches it if asked, and passes the
 * root to bind(). bind() looks up progress_bar and then web_view, throws with the resource name of
 * the first one missing, and otherwise returns a holder whose fields never change.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.tencent.smtt.sdk.WebView;

public final class ActivityCustomerServiceWebBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * This field's type is the WebView imported from com.tencent.smtt.sdk, not
   * android.webkit.WebView. The web_view element must be an instance of that class, or the
   * assignment in bind() throws ClassCastException.
   */
  @NonNull
  public final WebView webView;

  private ActivityCustomerServiceWebBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull WebView webView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomerServiceWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomerServiceWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params. Attaching is done by the addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_customer_service_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomerServiceWebBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    // A failed lookup breaks straight to the error path with id unchanged, skipping any lookup
    // after it and the return.
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only here, after both lookups. A root of another type
      // therefore fails at this point, not before the lookups.
      return new ActivityCustomerServiceWebBinding((FrameLayout) rootView, progressBar, webView);
    }
    // If progress_bar is absent, id still holds R.id.progress_bar and web_view is never looked up.
    // The message then names progress_bar only.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
