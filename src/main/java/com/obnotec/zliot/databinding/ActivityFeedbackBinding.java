/*
 * Gives typed access to the views of the feedback layout so callers skip repeated id lookups.
 * Either inflate inflates R.layout.activity_feedback and hands the root to bind, or a caller
 * passes an already inflated root to bind directly. bind resolves thirteen child ids in a fixed
 * order and stops at the first one not found, reporting it by resource name. The constructor is
 * private, so every instance comes from bind with all fields filled.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.button.LoadingButton;
import com.obnotec.zliot.widget.layout.TitleBar;
import com.google.android.flexbox.FlexboxLayout;

public final class ActivityFeedbackBinding implements ViewBinding {
  /**
   * Set from the view given to bind, which is cast to LinearLayout, so a root of another class
   * fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnAddImage;

  @NonNull
  public final LoadingButton btnSubmit;

  @NonNull
  public final EditText etAddress;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final FlexboxLayout flexboxImages;

  @NonNull
  public final FlexboxLayout flexboxTypes;

  @NonNull
  public final ProgressBar progressTypesLoad;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final ImageView tvAddImageIcon;

  @NonNull
  public final ImageView tvLocation;

  @NonNull
  public final TextView tvTypesError;

  @NonNull
  public final TextView tvWordCount;

  private ActivityFeedbackBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btnAddImage,
      @NonNull LoadingButton btnSubmit, @NonNull EditText etAddress, @NonNull EditText etContent,
      @NonNull EditText etPhone, @NonNull FlexboxLayout flexboxImages,
      @NonNull FlexboxLayout flexboxTypes, @NonNull ProgressBar progressTypesLoad,
      @NonNull TitleBar titleBar, @NonNull ImageView tvAddImageIcon, @NonNull ImageView tvLocation,
      @NonNull TextView tvTypesError, @NonNull TextView tvWordCount) {
    this.rootView = rootView;
    this.btnAddImage = btnAddImage;
    this.btnSubmit = btnSubmit;
    this.etAddress = etAddress;
    this.etContent = etContent;
    this.etPhone = etPhone;
    this.flexboxImages = flexboxImages;
    this.flexboxTypes = flexboxTypes;
    this.progressTypesLoad = progressTypesLoad;
    this.titleBar = titleBar;
    this.tvAddImageIcon = tvAddImageIcon;
    this.tvLocation = tvLocation;
    this.tvTypesError = tvTypesError;
    this.tvWordCount = tvWordCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attachment, so the root gets no layout params from a parent.
   */
  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the inflated root rather than the
    // parent. The parent only supplies layout params, and the addView below does any attaching.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup searches only beneath rootView. The labelled block lets any null result jump
   * straight to the error path, with id still holding the id that failed.
   */
  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    // Declared outside the block so its last value survives the break and names the missing view.
    int id;
    missingId: {
      // Lookup order decides what is reported: if btn_add_image and btn_submit are both absent,
      // only btn_add_image is named.
      id = R.id.btn_add_image;
      // The lookup has a generic return type, so a view of the wrong class throws
      // ClassCastException at this assignment instead of yielding null.
      LinearLayout btnAddImage = ViewBindings.findChildViewById(rootView, id);
      if (btnAddImage == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      LoadingButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.et_address;
      EditText etAddress = ViewBindings.findChildViewById(rootView, id);
      if (etAddress == null) {
        break missingId;
      }

      id = R.id.et_content;
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.et_phone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.flexbox_images;
      FlexboxLayout flexboxImages = ViewBindings.findChildViewById(rootView, id);
      if (flexboxImages == null) {
        break missingId;
      }

      id = R.id.flexbox_types;
      FlexboxLayout flexboxTypes = ViewBindings.findChildViewById(rootView, id);
      if (flexboxTypes == null) {
        break missingId;
      }

      id = R.id.progress_types_load;
      ProgressBar progressTypesLoad = ViewBindings.findChildViewById(rootView, id);
      if (progressTypesLoad == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_add_image_icon;
      ImageView tvAddImageIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvAddImageIcon == null) {
        break missingId;
      }

      id = R.id.tv_location;
      ImageView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tv_types_error;
      TextView tvTypesError = ViewBindings.findChildViewById(rootView, id);
      if (tvTypesError == null) {
        break missingId;
      }

      id = R.id.tv_word_count;
      TextView tvWordCount = ViewBindings.findChildViewById(rootView, id);
      if (tvWordCount == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded. The root cast happens here, after the
      // child checks.
      return new ActivityFeedbackBinding((LinearLayout) rootView, btnAddImage, btnSubmit, etAddress,
          etContent, etPhone, flexboxImages, flexboxTypes, progressTypesLoad, titleBar,
          tvAddImageIcon, tvLocation, tvTypesError, tvWordCount);
    }
    // Turns the numeric id into its full resource name for the message, so the failure names a
    // layout id rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
