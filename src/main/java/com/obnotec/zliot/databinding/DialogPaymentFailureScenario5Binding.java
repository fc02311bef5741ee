/*
 * Holds typed references to the views of the dialog_payment_failure_scenario_5 layout so callers
 * can reach them without repeated ID lookups. Both inflate overloads end in bind. bind looks up
 * each required view by ID beneath the root and throws on the first one that is absent, so the
 * private constructor runs only when every field can be filled. The root FrameLayout doubles as
 * llScenario5Root, so getRoot() and that field return the same object. The class keeps no other
 * state, and all fields are final once set.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class DialogPaymentFailureScenario5Binding implements ViewBinding {
  /**
   * Returned by getRoot(); bind stores the same object in llScenario5Root as well.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnPrimary;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivGuaranteeInstant;

  @NonNull
  public final ImageView ivGuaranteeOfficial;

  @NonNull
  public final ImageView ivGuaranteeSupport;

  @NonNull
  public final LinearLayout llGuaranteeInstant;

  @NonNull
  public final LinearLayout llGuaranteeOfficial;

  @NonNull
  public final LinearLayout llGuaranteeRow;

  @NonNull
  public final LinearLayout llGuaranteeSupport;

  /**
   * Not found by ID: bind fills it with the root view itself, cast to FrameLayout, so it never
   * differs from rootView.
   */
  @NonNull
  public final FrameLayout llScenario5Root;

  @NonNull
  public final TextView tvGuaranteeInstantSub;

  @NonNull
  public final TextView tvGuaranteeInstantTitle;

  @NonNull
  public final TextView tvGuaranteeOfficialSub;

  @NonNull
  public final TextView tvGuaranteeOfficialTitle;

  @NonNull
  public final TextView tvGuaranteeSupportSub;

  @NonNull
  public final TextView tvGuaranteeSupportTitle;

  @NonNull
  public final TextView tvScenarioTitle;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private DialogPaymentFailureScenario5Binding(@NonNull FrameLayout rootView,
      @NonNull TextView btnPrimary, @NonNull ImageView ivClose, @NonNull ImageView ivGuaranteeInstant,
      @NonNull ImageView ivGuaranteeOfficial, @NonNull ImageView ivGuaranteeSupport,
      @NonNull LinearLayout llGuaranteeInstant, @NonNull LinearLayout llGuaranteeOfficial,
      @NonNull LinearLayout llGuaranteeRow, @NonNull LinearLayout llGuaranteeSupport,
      @NonNull FrameLayout llScenario5Root, @NonNull TextView tvGuaranteeInstantSub,
      @NonNull TextView tvGuaranteeInstantTitle, @NonNull TextView tvGuaranteeOfficialSub,
      @NonNull TextView tvGuaranteeOfficialTitle, @NonNull TextView tvGuaranteeSupportSub,
      @NonNull TextView tvGuaranteeSupportTitle, @NonNull TextView tvScenarioTitle) {
    this.rootView = rootView;
    this.btnPrimary = btnPrimary;
    this.ivClose = ivClose;
    this.ivGuaranteeInstant = ivGuaranteeInstant;
    this.ivGuaranteeOfficial = ivGuaranteeOfficial;
    this.ivGuaranteeSupport = ivGuaranteeSupport;
    this.llGuaranteeInstant = llGuaranteeInstant;
    this.llGuaranteeOfficial = llGuaranteeOfficial;
    this.llGuaranteeRow = llGuaranteeRow;
    this.llGuaranteeSupport = llGuaranteeSupport;
    this.llScenario5Root = llScenario5Root;
    this.tvGuaranteeInstantSub = tvGuaranteeInstantSub;
    this.tvGuaranteeInstantTitle = tvGuaranteeInstantTitle;
    this.tvGuaranteeOfficialSub = tvGuaranteeOfficialSub;
    this.tvGuaranteeOfficialTitle = tvGuaranteeOfficialTitle;
    this.tvGuaranteeSupportSub = tvGuaranteeSupportSub;
    this.tvGuaranteeSupportTitle = tvGuaranteeSupportTitle;
    this.tvScenarioTitle = tvScenarioTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false); with no parent, LayoutInflater has nothing to build
   * the root's layout params from, so the root's layout_ attributes are not applied.
   */
  @NonNull
  public static DialogPaymentFailureScenario5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPaymentFailureScenario5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false: the parent is still passed so the root gets layout params
    // from it, and attaching is done by hand below so that bind receives the layout's own root
    // rather than the parent that an attached inflate would return.
    View root = inflater.inflate(R.layout.dialog_payment_failure_scenario_5, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Wraps an already inflated tree whose root must be a FrameLayout holding every listed ID;
   * otherwise it throws instead of returning.
   */
  @NonNull
  public static DialogPaymentFailureScenario5Binding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Each step writes the ID into id before its lookup, so breaking out of the block leaves id
    // holding the view that came back null. If ivClose and tvScenarioTitle are both absent, the
    // break happens at ivClose and only that name is reported.
    missingId: {
      id = R.id.btnPrimary;
      // findChildViewById searches the root's children and their descendants rather than the root
      // itself, so the root's own view is never matched here.
      TextView btnPrimary = ViewBindings.findChildViewById(rootView, id);
      if (btnPrimary == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivGuaranteeInstant;
      ImageView ivGuaranteeInstant = ViewBindings.findChildViewById(rootView, id);
      if (ivGuaranteeInstant == null) {
        break missingId;
      }

      id = R.id.ivGuaranteeOfficial;
      ImageView ivGuaranteeOfficial = ViewBindings.findChildViewById(rootView, id);
      if (ivGuaranteeOfficial == null) {
        break missingId;
      }

      id = R.id.ivGuaranteeSupport;
      ImageView ivGuaranteeSupport = ViewBindings.findChildViewById(rootView, id);
      if (ivGuaranteeSupport == null) {
        break missingId;
      }

      id = R.id.llGuaranteeInstant;
      LinearLayout llGuaranteeInstant = ViewBindings.findChildViewById(rootView, id);
      if (llGuaranteeInstant == null) {
        break missingId;
      }

      id = R.id.llGuaranteeOfficial;
      LinearLayout llGuaranteeOfficial = ViewBindings.findChildViewById(rootView, id);
      if (llGuaranteeOfficial == null) {
        break missingId;
      }

      id = R.id.llGuaranteeRow;
      LinearLayout llGuaranteeRow = ViewBindings.findChildViewById(rootView, id);
      if (llGuaranteeRow == null) {
        break missingId;
      }

      id = R.id.llGuaranteeSupport;
      LinearLayout llGuaranteeSupport = ViewBindings.findChildViewById(rootView, id);
      if (llGuaranteeSupport == null) {
        break missingId;
      }

      // Taken by cast instead of lookup. A root that is not a FrameLayout throws
      // ClassCastException here, after the nine lookups above have succeeded, rather than
      // producing the missing-view message.
      FrameLayout llScenario5Root = (FrameLayout) rootView;

      id = R.id.tvGuaranteeInstantSub;
      TextView tvGuaranteeInstantSub = ViewBindings.findChildViewById(rootView, id);
      if (tvGuaranteeInstantSub == null) {
        break missingId;
      }

      id = R.id.tvGuaranteeInstantTitle;
      TextView tvGuaranteeInstantTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGuaranteeInstantTitle == null) {
        break missingId;
      }

      id = R.id.tvGuaranteeOfficialSub;
      TextView tvGuaranteeOfficialSub = ViewBindings.findChildViewById(rootView, id);
      if (tvGuaranteeOfficialSub == null) {
        break missingId;
      }

      id = R.id.tvGuaranteeOfficialTitle;
      TextView tvGuaranteeOfficialTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGuaranteeOfficialTitle == null) {
        break missingId;
      }

      id = R.id.tvGuaranteeSupportSub;
      TextView tvGuaranteeSupportSub = ViewBindings.findChildViewById(rootView, id);
      if (tvGuaranteeSupportSub == null) {
        break missingId;
      }

      id = R.id.tvGuaranteeSupportTitle;
      TextView tvGuaranteeSupportTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGuaranteeSupportTitle == null) {
        break missingId;
      }

      id = R.id.tvScenarioTitle;
      TextView tvScenarioTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvScenarioTitle == null) {
        break missingId;
      }

      // Reached only when no lookup returned null, so every NonNull field of the new instance is
      // set.
      return new DialogPaymentFailureScenario5Binding((FrameLayout) rootView, btnPrimary, ivClose,
          ivGuaranteeInstant, ivGuaranteeOfficial, ivGuaranteeSupport, llGuaranteeInstant,
          llGuaranteeOfficial, llGuaranteeRow, llGuaranteeSupport, llScenario5Root,
          tvGuaranteeInstantSub, tvGuaranteeInstantTitle, tvGuaranteeOfficialSub,
          tvGuaranteeOfficialTitle, tvGuaranteeSupportSub, tvGuaranteeSupportTitle,
          tvScenarioTitle);
    }
    // Reached only through a break. getResourceName turns the int ID into its package:type/name
    // text for the message, and throws Resources.NotFoundException for an ID these resources do
    // not know.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException carrying the resource name, never as a
    // null return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
