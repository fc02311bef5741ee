/*
 * Binds the views of the include_no_worries_logistics_body layout to typed, final fields, so
 * callers reach each view without repeated lookups. A binding comes either from inflate, which
 * inflates the layout and hands the new root to bind, or from bind called on a root that is
 * already inflated. bind looks up every required child id in a fixed order and builds the instance
 * only when all are present. The first absent id aborts with a NullPointerException that names it.
 * An instance holds view references only and keeps no other state.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

/**
 * Immutable holder: every field is assigned once in the private constructor, so an instance can
 * only come from bind, either directly or through inflate.
 */
public final class IncludeNoWorriesLogisticsBodyBinding implements ViewBinding {
  /**
   * Root of the inflated layout, cast to LinearLayout by bind; it is the same object as
   * llLogisticsContent, so getRoot() and that field return one view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnCustomer;

  @NonNull
  public final TextView btnModifyLogistics;

  @NonNull
  public final TextView btnSubmit;

  /**
   * dot1, dot2 and dot3, like line1 and line2, are typed as plain View, so only View methods are
   * available on them without a cast.
   */
  @NonNull
  public final View dot1;

  @NonNull
  public final View dot2;

  @NonNull
  public final View dot3;

  @NonNull
  public final EditText etTrackingNumber;

  @NonNull
  public final ImageView ivLogisticsIcon;

  @NonNull
  public final ImageView ivNoLogistics;

  @NonNull
  public final ImageView ivSelectLogisticsArrow;

  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final LinearLayout llButtonGroup;

  @NonNull
  public final LinearLayout llHasLogistics;

  @NonNull
  public final LinearLayout llLabelRow;

  @NonNull
  public final LinearLayout llLogisticsCompany;

  /**
   * Not looked up by id: bind stores the root itself here, so this field never refers to a
   * separate child of rootView.
   */
  @NonNull
  public final LinearLayout llLogisticsContent;

  @NonNull
  public final LinearLayout llLogisticsInput;

  @NonNull
  public final LinearLayout llNoLogistics;

  @NonNull
  public final LinearLayout llProgressBox;

  @NonNull
  public final LinearLayout llProgressDots;

  @NonNull
  public final LinearLayout llRow1;

  @NonNull
  public final LinearLayout llRow2;

  @NonNull
  public final LinearLayout llSelectLogistics;

  /**
   * Only the reference is held; this class sets no adapter or layout manager on it, so the caller
   * must supply both.
   */
  @NonNull
  public final RecyclerView rvLogistics;

  @NonNull
  public final TextView tvLabel1;

  @NonNull
  public final TextView tvLabel2;

  @NonNull
  public final TextView tvLabel3;

  @NonNull
  public final TextView tvLabelCompany;

  @NonNull
  public final TextView tvLabelNumber;

  @NonNull
  public final TextView tvLogisticsInfo;

  @NonNull
  public final TextView tvLogisticsTitle;

  @NonNull
  public final TextView tvNoLogisticsResult;

  @NonNull
  public final TextView tvSelectLogistics;

  @NonNull
  public final TextView tvSelectLogisticsLabel;

  @NonNull
  public final TextView tvTrackingNumberLabel;

  @NonNull
  public final TextView tvValueCompany;

  @NonNull
  public final TextView tvValueNumber;

  /**
   * Private; it only stores views that bind has already found and null-checked. Many parameters
   * share the TextView or LinearLayout type, so a reordered argument in bind would still compile
   * and wire the wrong view to a field; keep the argument list in bind aligned with this
   * signature.
   */
  private IncludeNoWorriesLogisticsBodyBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnCancel, @NonNull TextView btnCustomer, @NonNull TextView btnModifyLogistics,
      @NonNull TextView btnSubmit, @NonNull View dot1, @NonNull View dot2, @NonNull View dot3,
      @NonNull EditText etTrackingNumber, @NonNull ImageView ivLogisticsIcon,
      @NonNull ImageView ivNoLogistics, @NonNull ImageView ivSelectLogisticsArrow,
      @NonNull View line1, @NonNull View line2, @NonNull LinearLayout llButtonGroup,
      @NonNull LinearLayout llHasLogistics, @NonNull LinearLayout llLabelRow,
      @NonNull LinearLayout llLogisticsCompany, @NonNull LinearLayout llLogisticsContent,
      @NonNull LinearLayout llLogisticsInput, @NonNull LinearLayout llNoLogistics,
      @NonNull LinearLayout llProgressBox, @NonNull LinearLayout llProgressDots,
      @NonNull LinearLayout llRow1, @NonNull LinearLayout llRow2,
      @NonNull LinearLayout llSelectLogistics, @NonNull RecyclerView rvLogistics,
      @NonNull TextView tvLabel1, @NonNull TextView tvLabel2, @NonNull TextView tvLabel3,
      @NonNull TextView tvLabelCompany, @NonNull TextView tvLabelNumber,
      @NonNull TextView tvLogisticsInfo, @NonNull TextView tvLogisticsTitle,
      @NonNull TextView tvNoLogisticsResult, @NonNull TextView tvSelectLogistics,
      @NonNull TextView tvSelectLogisticsLabel, @NonNull TextView tvTrackingNumberLabel,
      @NonNull TextView tvValueCompany, @NonNull TextView tvValueNumber) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnCustomer = btnCustomer;
    this.btnModifyLogistics = btnModifyLogistics;
    this.btnSubmit = btnSubmit;
    this.dot1 = dot1;
    this.dot2 = dot2;
    this.dot3 = dot3;
    this.etTrackingNumber = etTrackingNumber;
    this.ivLogisticsIcon = ivLogisticsIcon;
    this.ivNoLogistics = ivNoLogistics;
    this.ivSelectLogisticsArrow = ivSelectLogisticsArrow;
    this.line1 = line1;
    this.line2 = line2;
    this.llButtonGroup = llButtonGroup;
    this.llHasLogistics = llHasLogistics;
    this.llLabelRow = llLabelRow;
    this.llLogisticsCompany = llLogisticsCompany;
    this.llLogisticsContent = llLogisticsContent;
    this.llLogisticsInput = llLogisticsInput;
    this.llNoLogistics = llNoLogistics;
    this.llProgressBox = llProgressBox;
    this.llProgressDots = llProgressDots;
    this.llRow1 = llRow1;
    this.llRow2 = llRow2;
    this.llSelectLogistics = llSelectLogistics;
    this.rvLogistics = rvLogistics;
    this.tvLabel1 = tvLabel1;
    this.tvLabel2 = tvLabel2;
    this.tvLabel3 = tvLabel3;
    this.tvLabelCompany = tvLabelCompany;
    this.tvLabelNumber = tvLabelNumber;
    this.tvLogisticsInfo = tvLogisticsInfo;
    this.tvLogisticsTitle = tvLogisticsTitle;
    this.tvNoLogisticsResult = tvNoLogisticsResult;
    this.tvSelectLogistics = tvSelectLogistics;
    this.tvSelectLogisticsLabel = tvSelectLogisticsLabel;
    this.tvTrackingNumberLabel = tvTrackingNumberLabel;
    this.tvValueCompany = tvValueCompany;
    this.tvValueNumber = tvValueNumber;
  }

  /**
   * Satisfies ViewBinding; the LinearLayout return type lets callers use the root as a
   * LinearLayout without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attachment, so the root's layout attributes are not turned
   * into LayoutParams; the caller adds getRoot() to a container itself.
   */
  @NonNull
  public static IncludeNoWorriesLogisticsBodyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is passed to LayoutInflater.inflate only so that the root gets LayoutParams for that
   * container; attachToRoot is always false there, and attaching is done separately below.
   */
  @NonNull
  public static IncludeNoWorriesLogisticsBodyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_no_worries_logistics_body, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly; a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so when a child id is missing, the exception is thrown after
    // the root has already been added to parent.
    return bind(root);
  }

  /**
   * The root must be a LinearLayout. The cast that takes the root as llLogisticsContent sits in
   * the middle of the lookups, so a root of another class throws ClassCastException once the first
   * seventeen ids are found, before the remaining ones are checked.
   */
  @NonNull
  public static IncludeNoWorriesLogisticsBodyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Labeled block used as a single exit: any break skips the return and falls through to the
    // error path, with id still holding the lookup that failed.
    missingId: {
      // Lookups run in field order and stop at the first absent view, so when several are missing
      // only the earliest is reported. For example, if both tvLabel1 and tvValueNumber are absent,
      // the message names tvLabel1.
      id = R.id.btnCancel;
      // ViewBindings.findChildViewById searches below rootView, skipping rootView itself, and the
      // result is assigned to the declared type without a check. A view that has this id but a
      // different class throws ClassCastException at the assignment instead of reaching the break.
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnCustomer;
      TextView btnCustomer = ViewBindings.findChildViewById(rootView, id);
      if (btnCustomer == null) {
        break missingId;
      }

      id = R.id.btnModifyLogistics;
      TextView btnModifyLogistics = ViewBindings.findChildViewById(rootView, id);
      if (btnModifyLogistics == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.dot1;
      // Declared as View, so a view of any class under this id is accepted; only its absence
      // fails.
      View dot1 = ViewBindings.findChildViewById(rootView, id);
      if (dot1 == null) {
        break missingId;
      }

      id = R.id.dot2;
      View dot2 = ViewBindings.findChildViewById(rootView, id);
      if (dot2 == null) {
        break missingId;
      }

      id = R.id.dot3;
      View dot3 = ViewBindings.findChildViewById(rootView, id);
      if (dot3 == null) {
        break missingId;
      }

      id = R.id.etTrackingNumber;
      EditText etTrackingNumber = ViewBindings.findChildViewById(rootView, id);
      if (etTrackingNumber == null) {
        break missingId;
      }

      id = R.id.ivLogisticsIcon;
      ImageView ivLogisticsIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLogisticsIcon == null) {
        break missingId;
      }

      id = R.id.ivNoLogistics;
      ImageView ivNoLogistics = ViewBindings.findChildViewById(rootView, id);
      if (ivNoLogistics == null) {
        break missingId;
      }

      id = R.id.ivSelectLogisticsArrow;
      ImageView ivSelectLogisticsArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectLogisticsArrow == null) {
        break missingId;
      }

      id = R.id.line1;
      View line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.llButtonGroup;
      LinearLayout llButtonGroup = ViewBindings.findChildViewById(rootView, id);
      if (llButtonGroup == null) {
        break missingId;
      }

      id = R.id.llHasLogistics;
      LinearLayout llHasLogistics = ViewBindings.findChildViewById(rootView, id);
      if (llHasLogistics == null) {
        break missingId;
      }

      id = R.id.llLabelRow;
      LinearLayout llLabelRow = ViewBindings.findChildViewById(rootView, id);
      if (llLabelRow == null) {
        break missingId;
      }

      id = R.id.llLogisticsCompany;
      LinearLayout llLogisticsCompany = ViewBindings.findChildViewById(rootView, id);
      if (llLogisticsCompany == null) {
        break missingId;
      }

      // The layout's root view is the content container itself.
      LinearLayout llLogisticsContent = (LinearLayout) rootView;

      id = R.id.llLogisticsInput;
      LinearLayout llLogisticsInput = ViewBindings.findChildViewById(rootView, id);
      if (llLogisticsInput == null) {
        break missingId;
      }

      id = R.id.llNoLogistics;
      LinearLayout llNoLogistics = ViewBindings.findChildViewById(rootView, id);
      if (llNoLogistics == null) {
        break missingId;
      }

      id = R.id.llProgressBox;
      LinearLayout llProgressBox = ViewBindings.findChildViewById(rootView, id);
      if (llProgressBox == null) {
        break missingId;
      }

      id = R.id.llProgressDots;
      LinearLayout llProgressDots = ViewBindings.findChildViewById(rootView, id);
      if (llProgressDots == null) {
        break missingId;
      }

      id = R.id.llRow1;
      LinearLayout llRow1 = ViewBindings.findChildViewById(rootView, id);
      if (llRow1 == null) {
        break missingId;
      }

      id = R.id.llRow2;
      LinearLayout llRow2 = ViewBindings.findChildViewById(rootView, id);
      if (llRow2 == null) {
        break missingId;
      }

      id = R.id.llSelectLogistics;
      LinearLayout llSelectLogistics = ViewBindings.findChildViewById(rootView, id);
      if (llSelectLogistics == null) {
        break missingId;
      }

      id = R.id.rvLogistics;
      RecyclerView rvLogistics = ViewBindings.findChildViewById(rootView, id);
      if (rvLogistics == null) {
        break missingId;
      }

      id = R.id.tvLabel1;
      TextView tvLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel1 == null) {
        break missingId;
      }

      id = R.id.tvLabel2;
      TextView tvLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel2 == null) {
        break missingId;
      }

      id = R.id.tvLabel3;
      TextView tvLabel3 = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel3 == null) {
        break missingId;
      }

      id = R.id.tvLabelCompany;
      TextView tvLabelCompany = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelCompany == null) {
        break missingId;
      }

      id = R.id.tvLabelNumber;
      TextView tvLabelNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelNumber == null) {
        break missingId;
      }

      id = R.id.tvLogisticsInfo;
      TextView tvLogisticsInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvLogisticsInfo == null) {
        break missingId;
      }

      id = R.id.tvLogisticsTitle;
      TextView tvLogisticsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLogisticsTitle == null) {
        break missingId;
      }

      id = R.id.tvNoLogisticsResult;
      TextView tvNoLogisticsResult = ViewBindings.findChildViewById(rootView, id);
      if (tvNoLogisticsResult == null) {
        break missingId;
      }

      id = R.id.tvSelectLogistics;
      TextView tvSelectLogistics = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectLogistics == null) {
        break missingId;
      }

      id = R.id.tvSelectLogisticsLabel;
      TextView tvSelectLogisticsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectLogisticsLabel == null) {
        break missingId;
      }

      id = R.id.tvTrackingNumberLabel;
      TextView tvTrackingNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTrackingNumberLabel == null) {
        break missingId;
      }

      id = R.id.tvValueCompany;
      TextView tvValueCompany = ViewBindings.findChildViewById(rootView, id);
      if (tvValueCompany == null) {
        break missingId;
      }

      id = R.id.tvValueNumber;
      TextView tvValueNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvValueNumber == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null. The root is cast again here and is
      // also passed as llLogisticsContent, so those two fields refer to the same view.
      return new IncludeNoWorriesLogisticsBodyBinding((LinearLayout) rootView, btnCancel,
          btnCustomer, btnModifyLogistics, btnSubmit, dot1, dot2, dot3, etTrackingNumber,
          ivLogisticsIcon, ivNoLogistics, ivSelectLogisticsArrow, line1, line2, llButtonGroup,
          llHasLogistics, llLabelRow, llLogisticsCompany, llLogisticsContent, llLogisticsInput,
          llNoLogistics, llProgressBox, llProgressDots, llRow1, llRow2, llSelectLogistics,
          rvLogistics, tvLabel1, tvLabel2, tvLabel3, tvLabelCompany, tvLabelNumber, tvLogisticsInfo,
          tvLogisticsTitle, tvNoLogisticsResult, tvSelectLogistics, tvSelectLogisticsLabel,
          tvTrackingNumberLabel, tvValueCompany, tvValueNumber);
    }
    // id always comes from R.id, so it resolves to the package:type/name form, for example
    // com.obnotec.zliot:id/btnCancel.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers are not forced to handle it; the message joins
    // the fixed prefix with the full resource name from the line above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
