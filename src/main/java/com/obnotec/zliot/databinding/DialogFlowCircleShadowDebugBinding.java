/*
 * Wraps the view tree of the dialog_flow_circle_shadow_debug layout: four buttons, five seek bars,
 * four switches, seven text views and one plain View, all held in final fields. The inflate
 * overloads build the tree from that layout and pass its root to bind. bind resolves each child by
 * id in a fixed order and either throws on the first missing one or hands all of them to the
 * private constructor. Unlike a layout whose root has an id, the LinearLayout root has no field of
 * its own and is reached only through getRoot.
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

/**
 * Holds references only; it sets no listener, range, text or checked state, so all behaviour of
 * these controls comes from the layout or from the code that uses the binding.
 */
public final class DialogFlowCircleShadowDebugBinding implements ViewBinding {
    /**
     * The inflated LinearLayout itself, obtained by casting the view passed to bind.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The four buttons are found as Button, so a view with the same id but a class outside
     * Button's hierarchy fails the cast in bind.
     */
    @NonNull
    public final Button btnCopyXml;

    @NonNull
    public final Button btnPresetDefault;

    @NonNull
    public final Button btnPresetLowFlow;

    @NonNull
    public final Button btnPresetStrong;

    /**
     * Five SeekBar controls; their min, max and progress are whatever the layout declares, because
     * nothing here changes them.
     */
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
     * Typed as the appcompat SwitchCompat, so the layout must use that class or a subclass for
     * these four ids.
     */
    @NonNull
    public final SwitchCompat switchCastOnlyBackground;

    @NonNull
    public final SwitchCompat switchWithContent;

    @NonNull
    public final SwitchCompat switchWithCssScale;

    @NonNull
    public final SwitchCompat switchWithDpiScale;

    /**
     * Five label views that sit alongside the seek bars; the binding only exposes them and never
     * writes text into them.
     */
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

    /**
     * Looked up as a plain View, so any widget class with this id passes the cast; it is the one
     * child here with no narrower type check.
     */
    @NonNull
    public final View viewShadowColorPreview;

    /**
     * Twenty-two parameters with long runs of the same type, such as five SeekBars and seven
     * TextViews, so a reordering compiles silently; the order must match the constructor call at
     * the end of bind.
     */
    private DialogFlowCircleShadowDebugBinding(@NonNull LinearLayout rootView, @NonNull Button btnCopyXml,
            @NonNull Button btnPresetDefault, @NonNull Button btnPresetLowFlow, @NonNull Button btnPresetStrong,
            @NonNull SeekBar seekAlpha, @NonNull SeekBar seekBlur, @NonNull SeekBar seekDownscale,
            @NonNull SeekBar seekDx, @NonNull SeekBar seekDy, @NonNull SwitchCompat switchCastOnlyBackground,
            @NonNull SwitchCompat switchWithContent, @NonNull SwitchCompat switchWithCssScale,
            @NonNull SwitchCompat switchWithDpiScale, @NonNull TextView tvAlphaLabel, @NonNull TextView tvBlurLabel,
            @NonNull TextView tvDownscaleLabel, @NonNull TextView tvDxLabel, @NonNull TextView tvDyLabel,
            @NonNull TextView tvParamOutput, @NonNull TextView tvShadowColorHex,
            @NonNull View viewShadowColorPreview) {
        this.rootView = rootView;
        this.btnCopyXml = btnCopyXml;
        this.btnPresetDefault = btnPresetDefault;
        this.btnPresetLowFlow = btnPresetLowFlow;
        this.btnPresetStrong = btnPresetStrong;
        this.seekAlpha = seekAlpha;
        this.seekBlur = seekBlur;
        this.seekDownscale = seekDownscale;
        this.seekDx = seekDx;
        this.seekDy = seekDy;
        this.switchCastOnlyBackground = switchCastOnlyBackground;
        this.switchWithContent = switchWithContent;
        this.switchWithCssScale = switchWithCssScale;
        this.switchWithDpiScale = switchWithDpiScale;
        this.tvAlphaLabel = tvAlphaLabel;
        this.tvBlurLabel = tvBlurLabel;
        this.tvDownscaleLabel = tvDownscaleLabel;
        this.tvDxLabel = tvDxLabel;
        this.tvDyLabel = tvDyLabel;
        this.tvParamOutput = tvParamOutput;
        this.tvShadowColorHex = tvShadowColorHex;
        this.viewShadowColorPreview = viewShadowColorPreview;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Narrows ViewBinding's View return type to LinearLayout.
        return rootView;
    }

    @NonNull
    public static DialogFlowCircleShadowDebugBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means no container-derived LayoutParams for the root, and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogFlowCircleShadowDebugBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is forced to false so that the returned view is the layout root that bind
        // expects. Attaching, when asked for, happens afterwards with addView, which needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.dialog_flow_circle_shadow_debug, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Runs after the optional addView, so an attached root is already inside parent when bind
        // resolves the children.
        return bind(root);
    }

    @NonNull
    public static DialogFlowCircleShadowDebugBinding bind(@NonNull View rootView) {
        // Any missing view breaks out of the block; id then names the view that was not found.
        int id;
        // Lookups follow the declaration order of the fields, so with several ids missing only the
        // first in that order, for example btnCopyXml before btnPresetDefault, appears in the
        // message.
        missingId: {
            id = R.id.btnCopyXml;
            // findChildViewById walks the children of rootView, never rootView itself, and returns
            // null when nothing matches.
            Button btnCopyXml = ViewBindings.findChildViewById(rootView, id);
            if (btnCopyXml == null) {
                break missingId;
            }

            id = R.id.btnPresetDefault;
            Button btnPresetDefault = ViewBindings.findChildViewById(rootView, id);
            if (btnPresetDefault == null) {
                break missingId;
            }

            id = R.id.btnPresetLowFlow;
            Button btnPresetLowFlow = ViewBindings.findChildViewById(rootView, id);
            if (btnPresetLowFlow == null) {
                break missingId;
            }

            id = R.id.btnPresetStrong;
            Button btnPresetStrong = ViewBindings.findChildViewById(rootView, id);
            if (btnPresetStrong == null) {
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

            id = R.id.switchCastOnlyBackground;
            // The generic lookup returns whatever view holds this id, and the cast to SwitchCompat
            // happens at this assignment, so a wrong class throws here rather than reaching the
            // missing-view path.
            SwitchCompat switchCastOnlyBackground = ViewBindings.findChildViewById(rootView, id);
            if (switchCastOnlyBackground == null) {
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

            // The root cast is the last step, so a wrong root type surfaces only after all
            // twenty-one children were found.
            return new DialogFlowCircleShadowDebugBinding((LinearLayout) rootView, btnCopyXml, btnPresetDefault,
                    btnPresetLowFlow, btnPresetStrong, seekAlpha, seekBlur, seekDownscale, seekDx, seekDy,
                    switchCastOnlyBackground, switchWithContent, switchWithCssScale, switchWithDpiScale, tvAlphaLabel,
                    tvBlurLabel, tvDownscaleLabel, tvDxLabel, tvDyLabel, tvParamOutput, tvShadowColorHex,
                    viewShadowColorPreview);
        }
        // Converts the int id to a name of the form package:id/entry, so the message shows the
        // layout entry, such as one ending in id/seekDx, instead of a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
