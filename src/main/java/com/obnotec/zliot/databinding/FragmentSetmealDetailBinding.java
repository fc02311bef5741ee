/*
 * Gives typed access to the views of the fragment_setmeal_detail layout, so callers don't have to
 * look them up again. An instance comes from inflate, which inflates the layout and passes the new
 * tree to bind, or from bind directly when the tree already exists. bind resolves each required
 * child id in a fixed order and hands the results to the private constructor, which only stores
 * them. All fields are final, so an instance keeps the same view objects for its whole life. If
 * any child is absent, no instance is built and bind throws a NullPointerException naming the
 * first missing id.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.TitleBar;

/**
 * The constructor is private, so bind is the only way to create an instance, and every instance
 * has passed its null checks.
 */
public final class FragmentSetmealDetailBinding implements ViewBinding {
  /**
   * Top-level view of the layout. bind casts the view it is given to LinearLayout, so a root of
   * any other class fails with a ClassCastException before anything is stored.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnBuyNow;

  @NonNull
  public final ImageView ivRightsImage;

  @NonNull
  public final LinearLayout llCompareCard;

  @NonNull
  public final LinearLayout llCompareRow;

  @NonNull
  public final LinearLayout llRightsSection;

  @NonNull
  public final LinearLayout llSaveBar;

  @NonNull
  public final LinearLayout llSaveMonthAmount;

  @NonNull
  public final LinearLayout llSaveYearAmount;

  @NonNull
  public final ScrollView svContent;

  /**
   * Typed as the project's TitleBar class. The view under this id must be that class or a subclass
   * for the cast in bind to succeed.
   */
  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvSaveLabelMonth;

  @NonNull
  public final TextView tvSaveLabelYear;

  @NonNull
  public final TextView tvSaveMonthAmount;

  @NonNull
  public final TextView tvSaveYearAmount;

  @NonNull
  public final TextView tvSourcePriceInt;

  @NonNull
  public final TextView tvSourcePriceSuffix;

  @NonNull
  public final TextView tvSourceSpec;

  @NonNull
  public final TextView tvTargetPriceInt;

  @NonNull
  public final TextView tvTargetPriceSuffix;

  @NonNull
  public final TextView tvTargetSpec;

  private FragmentSetmealDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView btnBuyNow,
      @NonNull ImageView ivRightsImage, @NonNull LinearLayout llCompareCard,
      @NonNull LinearLayout llCompareRow, @NonNull LinearLayout llRightsSection,
      @NonNull LinearLayout llSaveBar, @NonNull LinearLayout llSaveMonthAmount,
      @NonNull LinearLayout llSaveYearAmount, @NonNull ScrollView svContent,
      @NonNull TitleBar titleBar, @NonNull TextView tvSaveLabelMonth,
      @NonNull TextView tvSaveLabelYear, @NonNull TextView tvSaveMonthAmount,
      @NonNull TextView tvSaveYearAmount, @NonNull TextView tvSourcePriceInt,
      @NonNull TextView tvSourcePriceSuffix, @NonNull TextView tvSourceSpec,
      @NonNull TextView tvTargetPriceInt, @NonNull TextView tvTargetPriceSuffix,
      @NonNull TextView tvTargetSpec) {
    this.rootView = rootView;
    this.btnBuyNow = btnBuyNow;
    this.ivRightsImage = ivRightsImage;
    this.llCompareCard = llCompareCard;
    this.llCompareRow = llCompareRow;
    this.llRightsSection = llRightsSection;
    this.llSaveBar = llSaveBar;
    this.llSaveMonthAmount = llSaveMonthAmount;
    this.llSaveYearAmount = llSaveYearAmount;
    this.svContent = svContent;
    this.titleBar = titleBar;
    this.tvSaveLabelMonth = tvSaveLabelMonth;
    this.tvSaveLabelYear = tvSaveLabelYear;
    this.tvSaveMonthAmount = tvSaveMonthAmount;
    this.tvSaveYearAmount = tvSaveYearAmount;
    this.tvSourcePriceInt = tvSourcePriceInt;
    this.tvSourcePriceSuffix = tvSourcePriceSuffix;
    this.tvSourceSpec = tvSourceSpec;
    this.tvTargetPriceInt = tvTargetPriceInt;
    this.tvTargetPriceSuffix = tvTargetPriceSuffix;
    this.tvTargetSpec = tvTargetSpec;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetmealDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetmealDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout root itself rather
    // than the parent. When a parent is given, it still supplies layout params for that root.
    View root = inflater.inflate(R.layout.fragment_setmeal_detail, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetmealDetailBinding bind(@NonNull View rootView) {
    // Holds the id being looked up at each step, so after a break it still names the view that was
    // not found.
    int id;
    // Each failed lookup breaks out of this labelled block. Only the return at its end yields an
    // instance, and every path out of the block ends in the throw below.
    missingId: {
      id = R.id.btnBuyNow;
      // findChildViewById searches the children of rootView, not rootView itself. Its result is
      // cast to the local's type, so a view of another class under this id throws a
      // ClassCastException instead of the missing-view error.
      TextView btnBuyNow = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyNow == null) {
        break missingId;
      }

      id = R.id.ivRightsImage;
      ImageView ivRightsImage = ViewBindings.findChildViewById(rootView, id);
      if (ivRightsImage == null) {
        break missingId;
      }

      id = R.id.llCompareCard;
      LinearLayout llCompareCard = ViewBindings.findChildViewById(rootView, id);
      if (llCompareCard == null) {
        break missingId;
      }

      id = R.id.llCompareRow;
      LinearLayout llCompareRow = ViewBindings.findChildViewById(rootView, id);
      if (llCompareRow == null) {
        break missingId;
      }

      id = R.id.llRightsSection;
      LinearLayout llRightsSection = ViewBindings.findChildViewById(rootView, id);
      if (llRightsSection == null) {
        break missingId;
      }

      id = R.id.llSaveBar;
      LinearLayout llSaveBar = ViewBindings.findChildViewById(rootView, id);
      if (llSaveBar == null) {
        break missingId;
      }

      id = R.id.llSaveMonthAmount;
      LinearLayout llSaveMonthAmount = ViewBindings.findChildViewById(rootView, id);
      if (llSaveMonthAmount == null) {
        break missingId;
      }

      id = R.id.llSaveYearAmount;
      LinearLayout llSaveYearAmount = ViewBindings.findChildViewById(rootView, id);
      if (llSaveYearAmount == null) {
        break missingId;
      }

      id = R.id.svContent;
      ScrollView svContent = ViewBindings.findChildViewById(rootView, id);
      if (svContent == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvSaveLabelMonth;
      TextView tvSaveLabelMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveLabelMonth == null) {
        break missingId;
      }

      id = R.id.tvSaveLabelYear;
      TextView tvSaveLabelYear = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveLabelYear == null) {
        break missingId;
      }

      id = R.id.tvSaveMonthAmount;
      TextView tvSaveMonthAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveMonthAmount == null) {
        break missingId;
      }

      id = R.id.tvSaveYearAmount;
      TextView tvSaveYearAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveYearAmount == null) {
        break missingId;
      }

      id = R.id.tvSourcePriceInt;
      TextView tvSourcePriceInt = ViewBindings.findChildViewById(rootView, id);
      if (tvSourcePriceInt == null) {
        break missingId;
      }

      id = R.id.tvSourcePriceSuffix;
      TextView tvSourcePriceSuffix = ViewBindings.findChildViewById(rootView, id);
      if (tvSourcePriceSuffix == null) {
        break missingId;
      }

      id = R.id.tvSourceSpec;
      TextView tvSourceSpec = ViewBindings.findChildViewById(rootView, id);
      if (tvSourceSpec == null) {
        break missingId;
      }

      id = R.id.tvTargetPriceInt;
      TextView tvTargetPriceInt = ViewBindings.findChildViewById(rootView, id);
      if (tvTargetPriceInt == null) {
        break missingId;
      }

      id = R.id.tvTargetPriceSuffix;
      TextView tvTargetPriceSuffix = ViewBindings.findChildViewById(rootView, id);
      if (tvTargetPriceSuffix == null) {
        break missingId;
      }

      id = R.id.tvTargetSpec;
      TextView tvTargetSpec = ViewBindings.findChildViewById(rootView, id);
      if (tvTargetSpec == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeed. The argument order must match the
      // constructor's parameter order; many neighbours are TextViews, so a swap would still
      // compile but store the wrong view in a field.
      return new FragmentSetmealDetailBinding((LinearLayout) rootView, btnBuyNow, ivRightsImage,
          llCompareCard, llCompareRow, llRightsSection, llSaveBar, llSaveMonthAmount,
          llSaveYearAmount, svContent, titleBar, tvSaveLabelMonth, tvSaveLabelYear,
          tvSaveMonthAmount, tvSaveYearAmount, tvSourcePriceInt, tvSourcePriceSuffix, tvSourceSpec,
          tvTargetPriceInt, tvTargetPriceSuffix, tvTargetSpec);
    }
    // Turns the numeric id into its resource name in package:type/entry form for the message. This
    // String shares the label's name, which Java allows because labels and variables are separate
    // namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups run in declaration order, so the message names only the first absent view. For
    // example, with btnBuyNow present and ivRightsImage missing, it names ivRightsImage even if
    // later ids are missing too.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
