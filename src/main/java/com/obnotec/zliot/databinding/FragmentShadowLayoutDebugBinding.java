/*
 * Gives typed access to the controls of the fragment_shadow_layout_debug layout (buttons, seek
 * bars, switches, labels, a ShadowLayout preview and two plain views), all under a LinearLayout
 * root. Callers either use inflate, which creates the tree and optionally adds it to a parent
 * before binding, or call bind directly on an existing root. bind resolves every child id in a set
 * sequence and either returns a fully populated instance through the private constructor or throws
 * a NullPointerException that names the first id it could not find. The fields are final, so a
 * binding always reflects the views found at bind time.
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
import com.obnotec.zliot.widget.layout.TitleBar;

import net.orandja.shadowlayout.ShadowLayout;

/**
 * View binding for the fragment_shadow_layout_debug layout.
 */
public final class FragmentShadowLayoutDebugBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; it is the view handed to bind, after the LinearLayout
   * cast.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below comes from one successful lookup in bind, so none of them is null on a
   * constructed instance.
   */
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
  public final SeekBar seekDownscale;

  @NonNull
  public final SeekBar seekDx;

  @NonNull
  public final SeekBar seekDy;

  /**
   * Typed as the library's ShadowLayout; a view with this id but of another class would fail the
   * assignment in bind with a ClassCastException, not with the missing-view error.
   */
  @NonNull
  public final ShadowLayout shadowPreview;

  @NonNull
  public final SwitchCompat switchCastOnlyBackground;

  @NonNull
  public final SwitchCompat switchWithColor;

  @NonNull
  public final SwitchCompat switchWithContent;

  @NonNull
  public final SwitchCompat switchWithCssScale;

  @NonNull
  public final SwitchCompat switchWithDpiScale;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvAlphaLabel;

  @NonNull
  public final TextView tvBlurLabel;

  @NonNull
  public final TextView tvDownscaleLabel;

  @NonNull
  public final TextView tvDxLabel;

  @NonNull
  public final TextView tvDyLabel;

  @NonNull
  public final TextView tvParamOutput;

  @NonNull
  public final TextView tvShadowColorHex;

  @NonNull
  public final View viewShadowColorPreview;

  @NonNull
  public final View viewShadowColorSample;

  /**
   * Only bind calls this private constructor, after checking every argument, so it simply stores
   * the references without validation.
   */
  private FragmentShadowLayoutDebugBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCopyXml, @NonNull Button btnPresetDevice,
      @NonNull Button btnPresetMyCenter, @NonNull SeekBar seekAlpha, @NonNull SeekBar seekBlur,
      @NonNull SeekBar seekDownscale, @NonNull SeekBar seekDx, @NonNull SeekBar seekDy,
      @NonNull ShadowLayout shadowPreview, @NonNull SwitchCompat switchCastOnlyBackground,
      @NonNull SwitchCompat switchWithColor, @NonNull SwitchCompat switchWithContent,
      @NonNull SwitchCompat switchWithCssScale, @NonNull SwitchCompat switchWithDpiScale,
      @NonNull TitleBar titleBar, @NonNull TextView tvAlphaLabel, @NonNull TextView tvBlurLabel,
      @NonNull TextView tvDownscaleLabel, @NonNull TextView tvDxLabel, @NonNull TextView tvDyLabel,
      @NonNull TextView tvParamOutput, @NonNull TextView tvShadowColorHex,
      @NonNull View viewShadowColorPreview, @NonNull View viewShadowColorSample) {
    this.rootView = rootView;
    this.btnCopyXml = btnCopyXml;
    this.btnPresetDevice = btnPresetDevice;
    this.btnPresetMyCenter = btnPresetMyCenter;
    this.seekAlpha = seekAlpha;
    this.seekBlur = seekBlur;
    this.seekDownscale = seekDownscale;
    this.seekDx = seekDx;
    this.seekDy = seekDy;
    this.shadowPreview = shadowPreview;
    this.switchCastOnlyBackground = switchCastOnlyBackground;
    this.switchWithColor = switchWithColor;
    this.switchWithContent = switchWithContent;
    this.switchWithCssScale = switchWithCssScale;
    this.switchWithDpiScale = switchWithDpiScale;
    this.titleBar = titleBar;
    this.tvAlphaLabel = tvAlphaLabel;
    this.tvBlurLabel = tvBlurLabel;
    this.tvDownscaleLabel = tvDownscaleLabel;
    this.tvDxLabel = tvDxLabel;
    this.tvDyLabel = tvDyLabel;
    this.tvParamOutput = tvParamOutput;
    this.tvShadowColorHex = tvShadowColorHex;
    this.viewShadowColorPreview = viewShadowColorPreview;
    this.viewShadowColorSample = viewShadowColorSample;
  }

  /**
   * Returns the root typed as LinearLayout, matching the cast that bind performed.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attachment, leaving the returned root without parent-derived
   * layout parameters until the caller adds it somewhere.
   */
  @NonNull
  public static FragmentShadowLayoutDebugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent is allowed only with attachToParent false, because the attach step calls addView
   * on it.
   */
  @NonNull
  public static FragmentShadowLayoutDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that it returns the layout's own root; attaching here
    // would return parent and make bind look inside the wrong view.
    View root = inflater.inflate(R.layout.fragment_shadow_layout_debug, parent, false);
    if (attachToParent) {
      // Done by hand after inflation so that parent still receives the view when asked to.
      parent.addView(root);
    }
    // bind either returns the complete binding or throws; if it throws with attachToParent true,
    // the view remains added to parent.
    return bind(root);
  }

  /**
   * Works on any already inflated tree; the cast to LinearLayout happens only after every lookup
   * succeeds, so a wrong root type surfaces as ClassCastException rather than as a missing-view
   * error.
   */
  @NonNull
  public static FragmentShadowLayoutDebugBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Every failed lookup breaks to the code after this block with id still set to the id just
    // searched.
    missingId: {
      // Order matters only for reporting: if seekDx and tvParamOutput were both absent, the
      // message would name seekDx because its lookup comes first.
      id = R.id.btnCopyXml;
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

      id = R.id.seekDownscale;
      SeekBar seekDownscale = ViewBindings.findChildViewById(rootView, id);
      if (seekDownscale == null) {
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

      id = R.id.shadowPreview;
      ShadowLayout shadowPreview = ViewBindings.findChildViewById(rootView, id);
      if (shadowPreview == null) {
        break missingId;
      }

      id = R.id.switchCastOnlyBackground;
      SwitchCompat switchCastOnlyBackground = ViewBindings.findChildViewById(rootView, id);
      if (switchCastOnlyBackground == null) {
        break missingId;
      }

      id = R.id.switchWithColor;
      SwitchCompat switchWithColor = ViewBindings.findChildViewById(rootView, id);
      if (switchWithColor == null) {
        break missingId;
      }

      id = R.id.switchWithContent;
      SwitchCompat switchWithContent = ViewBindings.findChildViewById(rootView, id);
      if (switchWithContent == null) {
        break missingId;
      }

      id = R.id.switchWithCssScale;
      SwitchCompat switchWithCssScale = ViewBindings.findChildViewById(rootView, id);
      if (switchWithCssScale == null) {
        break missingId;
      }

      id = R.id.switchWithDpiScale;
      SwitchCompat switchWithDpiScale = ViewBindings.findChildViewById(rootView, id);
      if (switchWithDpiScale == null) {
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

      id = R.id.tvDownscaleLabel;
      TextView tvDownscaleLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDownscaleLabel == null) {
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

      // Reached once all lookups have succeeded.
      return new FragmentShadowLayoutDebugBinding((LinearLayout) rootView, btnCopyXml,
          btnPresetDevice, btnPresetMyCenter, seekAlpha, seekBlur, seekDownscale, seekDx, seekDy,
          shadowPreview, switchCastOnlyBackground, switchWithColor, switchWithContent,
          switchWithCssScale, switchWithDpiScale, titleBar, tvAlphaLabel, tvBlurLabel,
          tvDownscaleLabel, tvDxLabel, tvDyLabel, tvParamOutput, tvShadowColorHex,
          viewShadowColorPreview, viewShadowColorSample);
    }
    // Only a break leads here; getResourceName converts the numeric id into its package:type/entry
    // name for the message, for example one whose entry is btnCopyXml.
    String missingId = rootView.getResources().getResourceName(id);
    // A thrown exception instead of a null result keeps callers from ever seeing a partial
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
