/*
 * Binds the views of the fragment_html_shadow_debug layout, whose root is a LinearLayout, to typed
 * final fields. The layout holds a title bar, three buttons, six seek bars, eight text views, a
 * switch, a shadow preview layout and two plain views. Either inflate overload inflates the layout
 * and passes the root to bind. bind looks up each required id in turn and builds the binding only
 * when every view is found; otherwise it throws with the resource name of the first missing id.
 * The constructor is private and is reached only from bind, so every public field holds a non-null
 * view once an instance exists.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.MyHtmlShadowFrameLayout;
import com.obnotec.zliot.widget.layout.TitleBar;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot. It keeps no state
 * beyond the final view references, so one instance stays tied to the view tree it was bound to.
 */
public final class FragmentHtmlShadowDebugBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, which returns it with its concrete LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCopyXml;

  @NonNull
  public final Button btnPresetDevice;

  @NonNull
  public final Button btnPresetMyCenter;

  @NonNull
  public final SeekBar seekAlpha;

  @NonNull
  public final SeekBar seekBlur;

  @NonNull
  public final SeekBar seekCorner;

  @NonNull
  public final SeekBar seekDx;

  @NonNull
  public final SeekBar seekDy;

  @NonNull
  public final SeekBar seekTopInset;

  /**
   * Typed as MyHtmlShadowFrameLayout, so the view under R.id.shadowPreview must be that class or a
   * subclass. A view of another class makes bind throw ClassCastException rather than the
   * missing-view exception.
   */
  @NonNull
  public final MyHtmlShadowFrameLayout shadowPreview;

  @NonNull
  public final SwitchCompat switchSuppressTopGlow;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvAlphaLabel;

  @NonNull
  public final TextView tvBlurLabel;

  @NonNull
  public final TextView tvCornerLabel;

  @NonNull
  public final TextView tvDxLabel;

  @NonNull
  public final TextView tvDyLabel;

  @NonNull
  public final TextView tvParamOutput;

  @NonNull
  public final TextView tvShadowColorHex;

  @NonNull
  public final TextView tvTopInsetLabel;

  /**
   * Typed as plain View, so a view of any class under this id passes bind.
   */
  @NonNull
  public final View viewShadowColorPreview;

  @NonNull
  public final View viewShadowColorSample;

  /**
   * Only bind calls this, after each argument has been checked for null. Many parameters share a
   * type (six SeekBars, eight TextViews), so swapping two arguments in the call in bind still
   * compiles and silently binds the wrong view to a field.
   */
  private FragmentHtmlShadowDebugBinding(@NonNull LinearLayout rootView, @NonNull Button btnCopyXml,
      @NonNull Button btnPresetDevice, @NonNull Button btnPresetMyCenter,
      @NonNull SeekBar seekAlpha, @NonNull SeekBar seekBlur, @NonNull SeekBar seekCorner,
      @NonNull SeekBar seekDx, @NonNull SeekBar seekDy, @NonNull SeekBar seekTopInset,
      @NonNull MyHtmlShadowFrameLayout shadowPreview, @NonNull SwitchCompat switchSuppressTopGlow,
      @NonNull TitleBar titleBar, @NonNull TextView tvAlphaLabel, @NonNull TextView tvBlurLabel,
      @NonNull TextView tvCornerLabel, @NonNull TextView tvDxLabel, @NonNull TextView tvDyLabel,
      @NonNull TextView tvParamOutput, @NonNull TextView tvShadowColorHex,
      @NonNull TextView tvTopInsetLabel, @NonNull View viewShadowColorPreview,
      @NonNull View viewShadowColorSample) {
    this.rootView = rootView;
    this.btnCopyXml = btnCopyXml;
    this.btnPresetDevice = btnPresetDevice;
    this.btnPresetMyCenter = btnPresetMyCenter;
    this.seekAlpha = seekAlpha;
    this.seekBlur = seekBlur;
    this.seekCorner = seekCorner;
    this.seekDx = seekDx;
    this.seekDy = seekDy;
    this.seekTopInset = seekTopInset;
    this.shadowPreview = shadowPreview;
    this.switchSuppressTopGlow = switchSuppressTopGlow;
    this.titleBar = titleBar;
    this.tvAlphaLabel = tvAlphaLabel;
    this.tvBlurLabel = tvBlurLabel;
    this.tvCornerLabel = tvCornerLabel;
    this.tvDxLabel = tvDxLabel;
    this.tvDyLabel = tvDyLabel;
    this.tvParamOutput = tvParamOutput;
    this.tvShadowColorHex = tvShadowColorHex;
    this.tvTopInsetLabel = tvTopInsetLabel;
    this.viewShadowColorPreview = viewShadowColorPreview;
    this.viewShadowColorSample = viewShadowColorSample;
  }

  /**
   * The covariant LinearLayout return lets callers holding this binding type use the root as a
   * LinearLayout without a cast; every call returns the same object.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has nothing to build LayoutParams from, so the root's layout_*
   * attributes are not applied and the caller attaches the result itself.
   */
  @NonNull
  public static FragmentHtmlShadowDebugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching and adds the root by hand afterwards. A given parent therefore only
   * supplies LayoutParams for the root, and attachToParent set to true requires a non-null parent,
   * because parent.addView is called on it directly.
   */
  @NonNull
  public static FragmentHtmlShadowDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_html_shadow_debug, parent, false);
    if (attachToParent) {
      // Runs before bind, so if bind then throws for a missing view, the root has already been
      // added to the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view tree carrying this layout's ids, including one inflated elsewhere; rootView
   * itself must be a LinearLayout because of the cast in the final step.
   */
  @NonNull
  public static FragmentHtmlShadowDebugBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Ids are checked in alphabetical order of their names, and only the first missing one is
    // reported. If both seekDx and tvTitle-style later ids such as tvParamOutput are absent, the
    // message names seekDx.
    missingId: {
      // id is set before each lookup so that a break leaves it holding the id that failed;
      // assigning it after the lookup would report the previous view's id.
      id = R.id.btnCopyXml;
      // findChildViewById is generic, so the cast to the variable's type happens at this
      // assignment. A view of the wrong class under the id throws ClassCastException here, not the
      // exception at the end.
      Button btnCopyXml = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyXml == null) {
        break missingId;
      }

      id = R.id.btnPresetDevice;
      Button btnPresetDevice = ViewBindings.findChildViewById(rootView, id);
      if (btnPresetDevice == null) {
        break missingId;
      }

      id = R.id.btnPresetMyCenter;
      Button btnPresetMyCenter = ViewBindings.findChildViewById(rootView, id);
      if (btnPresetMyCenter == null) {
        break missingId;
      }

      id = R.id.seekAlpha;
      SeekBar seekAlpha = ViewBindings.findChildViewById(rootView, id);
      if (seekAlpha == null) {
        break missingId;
      }

      id = R.id.seekBlur;
      SeekBar seekBlur = ViewBindings.findChildViewById(rootView, id);
      if (seekBlur == null) {
        break missingId;
      }

      id = R.id.seekCorner;
      SeekBar seekCorner = ViewBindings.findChildViewById(rootView, id);
      if (seekCorner == null) {
        break missingId;
      }

      id = R.id.seekDx;
      SeekBar seekDx = ViewBindings.findChildViewById(rootView, id);
      if (seekDx == null) {
        break missingId;
      }

      id = R.id.seekDy;
      SeekBar seekDy = ViewBindings.findChildViewById(rootView, id);
      if (seekDy == null) {
        break missingId;
      }

      id = R.id.seekTopInset;
      SeekBar seekTopInset = ViewBindings.findChildViewById(rootView, id);
      if (seekTopInset == null) {
        break missingId;
      }

      id = R.id.shadowPreview;
      MyHtmlShadowFrameLayout shadowPreview = ViewBindings.findChildViewById(rootView, id);
      if (shadowPreview == null) {
        break missingId;
      }

      id = R.id.switchSuppressTopGlow;
      SwitchCompat switchSuppressTopGlow = ViewBindings.findChildViewById(rootView, id);
      if (switchSuppressTopGlow == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvAlphaLabel;
      TextView tvAlphaLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAlphaLabel == null) {
        break missingId;
      }

      id = R.id.tvBlurLabel;
      TextView tvBlurLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvBlurLabel == null) {
        break missingId;
      }

      id = R.id.tvCornerLabel;
      TextView tvCornerLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCornerLabel == null) {
        break missingId;
      }

      id = R.id.tvDxLabel;
      TextView tvDxLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDxLabel == null) {
        break missingId;
      }

      id = R.id.tvDyLabel;
      TextView tvDyLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDyLabel == null) {
        break missingId;
      }

      id = R.id.tvParamOutput;
      TextView tvParamOutput = ViewBindings.findChildViewById(rootView, id);
      if (tvParamOutput == null) {
        break missingId;
      }

      id = R.id.tvShadowColorHex;
      TextView tvShadowColorHex = ViewBindings.findChildViewById(rootView, id);
      if (tvShadowColorHex == null) {
        break missingId;
      }

      id = R.id.tvTopInsetLabel;
      TextView tvTopInsetLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTopInsetLabel == null) {
        break missingId;
      }

      id = R.id.viewShadowColorPreview;
      View viewShadowColorPreview = ViewBindings.findChildViewById(rootView, id);
      if (viewShadowColorPreview == null) {
        break missingId;
      }

      id = R.id.viewShadowColorSample;
      View viewShadowColorSample = ViewBindings.findChildViewById(rootView, id);
      if (viewShadowColorSample == null) {
        break missingId;
      }

      // The cast throws ClassCastException when rootView is not a LinearLayout, even though every
      // child was found.
      return new FragmentHtmlShadowDebugBinding((LinearLayout) rootView, btnCopyXml,
          btnPresetDevice, btnPresetMyCenter, seekAlpha, seekBlur, seekCorner, seekDx, seekDy,
          seekTopInset, shadowPreview, switchSuppressTopGlow, titleBar, tvAlphaLabel, tvBlurLabel,
          tvCornerLabel, tvDxLabel, tvDyLabel, tvParamOutput, tvShadowColorHex, tvTopInsetLabel,
          viewShadowColorPreview, viewShadowColorSample);
    }
    // getResourceName gives the full resource name in the form package:type/entry, so a missing
    // seekBlur is reported as "Missing required view with ID: com.obnotec.zliot:id/seekBlur".
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so the signature needs no throws clause and callers are not
    // forced to handle it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
