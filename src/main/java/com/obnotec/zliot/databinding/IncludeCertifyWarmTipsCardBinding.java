/*
 * Gives typed access to the include_certify_warm_tips_card layout. Its LinearLayout root holds a
 * group of four numbered tip TextViews, a title TextView and a WebView from the
 * com.tencent.smtt.sdk package rather than android.webkit. inflate creates the tree and defers to
 * bind, which looks up the seven child ids in declaration order. An instance is built only when
 * all seven exist. The first absent id stops the lookups and is reported through a
 * NullPointerException carrying its resource name.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.tencent.smtt.sdk.WebView;

public final class IncludeCertifyWarmTipsCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llWarmTipsLocal;

  /**
   * bind requires each of the four numbered tip views separately, so removing any one of them from
   * the layout makes bind throw.
   */
  @NonNull
  public final TextView tvWarmTip1;

  @NonNull
  public final TextView tvWarmTip2;

  @NonNull
  public final TextView tvWarmTip3;

  @NonNull
  public final TextView tvWarmTip4;

  @NonNull
  public final TextView tvWarmTipsTitle;

  /**
   * Declared as com.tencent.smtt.sdk.WebView, so the view under this id must be an instance of
   * that class for the cast in bind to succeed.
   */
  @NonNull
  public final WebView wvWarmTipsBackend;

  /**
   * Only stores references. bind supplies every argument after its null checks.
   */
  private IncludeCertifyWarmTipsCardBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llWarmTipsLocal, @NonNull TextView tvWarmTip1,
      @NonNull TextView tvWarmTip2, @NonNull TextView tvWarmTip3, @NonNull TextView tvWarmTip4,
      @NonNull TextView tvWarmTipsTitle, @NonNull WebView wvWarmTipsBackend) {
    this.rootView = rootView;
    this.llWarmTipsLocal = llWarmTipsLocal;
    this.tvWarmTip1 = tvWarmTip1;
    this.tvWarmTip2 = tvWarmTip2;
    this.tvWarmTip3 = tvWarmTip3;
    this.tvWarmTip4 = tvWarmTip4;
    this.tvWarmTipsTitle = tvWarmTipsTitle;
    this.wvWarmTipsBackend = wvWarmTipsBackend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeCertifyWarmTipsCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeCertifyWarmTipsCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so root is the layout's own LinearLayout. Any attachment
    // happens just below, and then parent must not be null.
    View root = inflater.inflate(R.layout.include_certify_warm_tips_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeCertifyWarmTipsCardBinding bind(@NonNull View rootView) {
    int id;
    // The checks run in this order: llWarmTipsLocal, the four tips, the title, then the WebView.
    // An error reports the earliest missing view in that order.
    missingId: {
      id = R.id.llWarmTipsLocal;
      LinearLayout llWarmTipsLocal = ViewBindings.findChildViewById(rootView, id);
      if (llWarmTipsLocal == null) {
        break missingId;
      }

      id = R.id.tvWarmTip1;
      TextView tvWarmTip1 = ViewBindings.findChildViewById(rootView, id);
      if (tvWarmTip1 == null) {
        break missingId;
      }

      id = R.id.tvWarmTip2;
      TextView tvWarmTip2 = ViewBindings.findChildViewById(rootView, id);
      if (tvWarmTip2 == null) {
        break missingId;
      }

      id = R.id.tvWarmTip3;
      TextView tvWarmTip3 = ViewBindings.findChildViewById(rootView, id);
      if (tvWarmTip3 == null) {
        break missingId;
      }

      id = R.id.tvWarmTip4;
      TextView tvWarmTip4 = ViewBindings.findChildViewById(rootView, id);
      if (tvWarmTip4 == null) {
        break missingId;
      }

      id = R.id.tvWarmTipsTitle;
      TextView tvWarmTipsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWarmTipsTitle == null) {
        break missingId;
      }

      id = R.id.wvWarmTipsBackend;
      WebView wvWarmTipsBackend = ViewBindings.findChildViewById(rootView, id);
      if (wvWarmTipsBackend == null) {
        break missingId;
      }

      return new IncludeCertifyWarmTipsCardBinding((LinearLayout) rootView, llWarmTipsLocal,
          tvWarmTip1, tvWarmTip2, tvWarmTip3, tvWarmTip4, tvWarmTipsTitle, wvWarmTipsBackend);
    }
    // getResourceName resolves the id to its package:type/entry name, which becomes the suffix of
    // the exception message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
