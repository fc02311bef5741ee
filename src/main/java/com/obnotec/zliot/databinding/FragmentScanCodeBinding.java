/*
 * Maps the scan-code layout R.layout.fragment_scan_code onto twenty public view fields rooted at a
 * ConstraintLayout, among them a CameraX PreviewView. inflate builds the tree and passes it to
 * bind. bind looks up nineteen children by id in a fixed order, takes the root itself as rootScan,
 * and builds the binding only when none is missing. The first absent id stops the lookups and is
 * reported in a NullPointerException. The fields are final and are set once in the private
 * constructor.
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
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class FragmentScanCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The btn fields are typed FrameLayout, ImageView and LinearLayout, not Button, so code using
   * them gets only those classes' methods without a cast.
   */
  @NonNull
  public final FrameLayout btnAlbum;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final LinearLayout btnManualInput;

  @NonNull
  public final FrameLayout btnTorch;

  @NonNull
  public final LinearLayout btnTutorial;

  /**
   * The four dim fields are plain View, so any view type carrying those ids satisfies bind.
   */
  @NonNull
  public final View dimBottom;

  @NonNull
  public final View dimLeft;

  @NonNull
  public final View dimRight;

  @NonNull
  public final View dimTop;

  @NonNull
  public final ImageView ivAlbum;

  @NonNull
  public final ImageView ivManualInputIcon;

  @NonNull
  public final ImageView ivTorch;

  @NonNull
  public final ImageView ivTutorialArrow;

  @NonNull
  public final ImageView ivTutorialIcon;

  /**
   * Same object as rootView and getRoot(), taken by cast in bind rather than by id lookup.
   */
  @NonNull
  public final ConstraintLayout rootScan;

  @NonNull
  public final View scanFrame;

  @NonNull
  public final TextView tvScanHint;

  @NonNull
  public final TextView tvTutorialGray;

  @NonNull
  public final TextView tvTutorialLink;

  /**
   * CameraX PreviewView; bind rejects the layout if it has no view with R.id.viewFinder.
   */
  @NonNull
  public final PreviewView viewFinder;

  /**
   * Private, so a binding can be made only through bind, which checks every view first; it stores
   * the references without further checks.
   */
  private FragmentScanCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout btnAlbum, @NonNull ImageView btnClose,
      @NonNull LinearLayout btnManualInput, @NonNull FrameLayout btnTorch,
      @NonNull LinearLayout btnTutorial, @NonNull View dimBottom, @NonNull View dimLeft,
      @NonNull View dimRight, @NonNull View dimTop, @NonNull ImageView ivAlbum,
      @NonNull ImageView ivManualInputIcon, @NonNull ImageView ivTorch,
      @NonNull ImageView ivTutorialArrow, @NonNull ImageView ivTutorialIcon,
      @NonNull ConstraintLayout rootScan, @NonNull View scanFrame, @NonNull TextView tvScanHint,
      @NonNull TextView tvTutorialGray, @NonNull TextView tvTutorialLink,
      @NonNull PreviewView viewFinder) {
    this.rootView = rootView;
    this.btnAlbum = btnAlbum;
    this.btnClose = btnClose;
    this.btnManualInput = btnManualInput;
    this.btnTorch = btnTorch;
    this.btnTutorial = btnTutorial;
    this.dimBottom = dimBottom;
    this.dimLeft = dimLeft;
    this.dimRight = dimRight;
    this.dimTop = dimTop;
    this.ivAlbum = ivAlbum;
    this.ivManualInputIcon = ivManualInputIcon;
    this.ivTorch = ivTorch;
    this.ivTutorialArrow = ivTutorialArrow;
    this.ivTutorialIcon = ivTutorialIcon;
    this.rootScan = rootScan;
    this.scanFrame = scanFrame;
    this.tvScanHint = tvScanHint;
    this.tvTutorialGray = tvTutorialGray;
    this.tvTutorialLink = tvTutorialLink;
    this.viewFinder = viewFinder;
  }

  /**
   * Returns the same ConstraintLayout exposed as rootScan.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the returned view is the layout root that bind casts to
    // ConstraintLayout. When attachToParent is true, addView below does the attaching and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_scan_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScanCodeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // These ids use the same camelCase as the fields, e.g. R.id.btnAlbum feeds btnAlbum, and
      // lookups stop at the first null.
      id = R.id.btnAlbum;
      FrameLayout btnAlbum = ViewBindings.findChildViewById(rootView, id);
      if (btnAlbum == null) {
        break missingId;
      }

      // btnClose is an ImageView itself, while btnAlbum and btnTorch are FrameLayouts whose
      // ivAlbum and ivTorch images are found later.
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnManualInput;
      LinearLayout btnManualInput = ViewBindings.findChildViewById(rootView, id);
      if (btnManualInput == null) {
        break missingId;
      }

      id = R.id.btnTorch;
      FrameLayout btnTorch = ViewBindings.findChildViewById(rootView, id);
      if (btnTorch == null) {
        break missingId;
      }

      id = R.id.btnTutorial;
      LinearLayout btnTutorial = ViewBindings.findChildViewById(rootView, id);
      if (btnTutorial == null) {
        break missingId;
      }

      id = R.id.dimBottom;
      View dimBottom = ViewBindings.findChildViewById(rootView, id);
      if (dimBottom == null) {
        break missingId;
      }

      id = R.id.dimLeft;
      View dimLeft = ViewBindings.findChildViewById(rootView, id);
      if (dimLeft == null) {
        break missingId;
      }

      id = R.id.dimRight;
      View dimRight = ViewBindings.findChildViewById(rootView, id);
      if (dimRight == null) {
        break missingId;
      }

      id = R.id.dimTop;
      View dimTop = ViewBindings.findChildViewById(rootView, id);
      if (dimTop == null) {
        break missingId;
      }

      id = R.id.ivAlbum;
      ImageView ivAlbum = ViewBindings.findChildViewById(rootView, id);
      if (ivAlbum == null) {
        break missingId;
      }

      id = R.id.ivManualInputIcon;
      ImageView ivManualInputIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivManualInputIcon == null) {
        break missingId;
      }

      id = R.id.ivTorch;
      ImageView ivTorch = ViewBindings.findChildViewById(rootView, id);
      if (ivTorch == null) {
        break missingId;
      }

      id = R.id.ivTutorialArrow;
      ImageView ivTutorialArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivTutorialArrow == null) {
        break missingId;
      }

      id = R.id.ivTutorialIcon;
      ImageView ivTutorialIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTutorialIcon == null) {
        break missingId;
      }

      // The root's cast sits between the lookups. A root that is not a ConstraintLayout throws
      // ClassCastException here, after fourteen lookups succeed and before scanFrame and the four
      // views after it are checked.
      ConstraintLayout rootScan = (ConstraintLayout) rootView;

      id = R.id.scanFrame;
      View scanFrame = ViewBindings.findChildViewById(rootView, id);
      if (scanFrame == null) {
        break missingId;
      }

      id = R.id.tvScanHint;
      TextView tvScanHint = ViewBindings.findChildViewById(rootView, id);
      if (tvScanHint == null) {
        break missingId;
      }

      id = R.id.tvTutorialGray;
      TextView tvTutorialGray = ViewBindings.findChildViewById(rootView, id);
      if (tvTutorialGray == null) {
        break missingId;
      }

      id = R.id.tvTutorialLink;
      TextView tvTutorialLink = ViewBindings.findChildViewById(rootView, id);
      if (tvTutorialLink == null) {
        break missingId;
      }

      id = R.id.viewFinder;
      PreviewView viewFinder = ViewBindings.findChildViewById(rootView, id);
      if (viewFinder == null) {
        break missingId;
      }

      // rootView is passed twice: once as the private root and once, already cast, as rootScan.
      // The argument order must match the constructor's twenty-one parameters.
      return new FragmentScanCodeBinding((ConstraintLayout) rootView, btnAlbum, btnClose,
          btnManualInput, btnTorch, btnTutorial, dimBottom, dimLeft, dimRight, dimTop, ivAlbum,
          ivManualInputIcon, ivTorch, ivTutorialArrow, ivTutorialIcon, rootScan, scanFrame,
          tvScanHint, tvTutorialGray, tvTutorialLink, viewFinder);
    }
    // If, say, btnTorch and viewFinder were both missing, id still holds R.id.btnTorch from the
    // earlier break, so the message ends in :id/btnTorch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
