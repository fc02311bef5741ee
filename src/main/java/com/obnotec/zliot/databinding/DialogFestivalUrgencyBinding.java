/*
 * Wraps the view tree of the dialog_festival_urgency layout in an object whose final fields point
 * at its named children. Both inflate overloads build the tree from that layout and hand its root
 * to bind. bind looks the children up in a fixed order and throws on the first id it cannot find;
 * otherwise it passes every view to the private constructor. The FrameLayout root is exposed
 * twice, through getRoot and as flRoot, because bind reuses the root object for that field instead
 * of searching for it.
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
import com.obnotec.zliot.widget.MyFestivalUrgencyAvatarStripView;

public final class DialogFestivalUrgencyBinding implements ViewBinding {
    /**
     * Same object as flRoot; both come from casting the view given to bind.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final MyFestivalUrgencyAvatarStripView avatarStripView;

    @NonNull
    public final TextView btnGrabQuota;

    @NonNull
    public final FrameLayout flRoot;

    @NonNull
    public final ImageView ivHero;

    @NonNull
    public final LinearLayout llCard;

    @NonNull
    public final TextView tvBuyLater;

    @NonNull
    public final TextView tvExtraDeductAmount;

    @NonNull
    public final TextView tvExtraDeductHint;

    @NonNull
    public final TextView tvExtraDeductPrefix;

    @NonNull
    public final TextView tvExtraDeductSuffix;

    @NonNull
    public final TextView tvSocialCount;

    @NonNull
    public final TextView tvSocialSuffix;

    @NonNull
    public final TextView tvSubtitle;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private, so bind is the only way to build an instance. The argument order must match the
     * call at the end of bind: eleven parameters share the type TextView, and a swap would still
     * compile but wire the wrong views.
     */
    private DialogFestivalUrgencyBinding(@NonNull FrameLayout rootView,
            @NonNull MyFestivalUrgencyAvatarStripView avatarStripView, @NonNull TextView btnGrabQuota,
            @NonNull FrameLayout flRoot, @NonNull ImageView ivHero, @NonNull LinearLayout llCard,
            @NonNull TextView tvBuyLater, @NonNull TextView tvExtraDeductAmount, @NonNull TextView tvExtraDeductHint,
            @NonNull TextView tvExtraDeductPrefix, @NonNull TextView tvExtraDeductSuffix,
            @NonNull TextView tvSocialCount, @NonNull TextView tvSocialSuffix, @NonNull TextView tvSubtitle,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.avatarStripView = avatarStripView;
        this.btnGrabQuota = btnGrabQuota;
        this.flRoot = flRoot;
        this.ivHero = ivHero;
        this.llCard = llCard;
        this.tvBuyLater = tvBuyLater;
        this.tvExtraDeductAmount = tvExtraDeductAmount;
        this.tvExtraDeductHint = tvExtraDeductHint;
        this.tvExtraDeductPrefix = tvExtraDeductPrefix;
        this.tvExtraDeductSuffix = tvExtraDeductSuffix;
        this.tvSocialCount = tvSocialCount;
        this.tvSocialSuffix = tvSocialSuffix;
        this.tvSubtitle = tvSubtitle;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogFestivalUrgencyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogFestivalUrgencyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false so that the returned view is the layout root, which bind
        // needs, rather than the parent. The parent only supplies layout params, and attaching is
        // done by hand below. attachToParent true therefore requires a non-null parent.
        View root = inflater.inflate(R.layout.dialog_festival_urgency, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any addView, so with attachToParent true the root already sits in
        // parent when the binding is returned.
        return bind(root);
    }

    @NonNull
    public static DialogFestivalUrgencyBinding bind(@NonNull View rootView) {
        // Any missing view breaks out of the block; id then names the view that was not found.
        int id;
        // Lookups run in the order below, so when several ids are missing only the first one in
        // this sequence is reported.
        missingId: {
            id = R.id.avatarStripView;
            // findChildViewById searches only beneath rootView, and the generic result is cast to
            // the variable's type at this assignment.
            MyFestivalUrgencyAvatarStripView avatarStripView = ViewBindings.findChildViewById(rootView, id);
            if (avatarStripView == null) {
                break missingId;
            }

            id = R.id.btnGrabQuota;
            TextView btnGrabQuota = ViewBindings.findChildViewById(rootView, id);
            if (btnGrabQuota == null) {
                break missingId;
            }

            // Taken by cast because the child search never returns the root itself; id is left at
            // the previous value here, since this step cannot end in the missing-view message.
            FrameLayout flRoot = (FrameLayout) rootView;

            id = R.id.ivHero;
            ImageView ivHero = ViewBindings.findChildViewById(rootView, id);
            if (ivHero == null) {
                break missingId;
            }

            id = R.id.llCard;
            LinearLayout llCard = ViewBindings.findChildViewById(rootView, id);
            if (llCard == null) {
                break missingId;
            }

            id = R.id.tvBuyLater;
            TextView tvBuyLater = ViewBindings.findChildViewById(rootView, id);
            if (tvBuyLater == null) {
                break missingId;
            }

            id = R.id.tvExtraDeductAmount;
            TextView tvExtraDeductAmount = ViewBindings.findChildViewById(rootView, id);
            if (tvExtraDeductAmount == null) {
                break missingId;
            }

            id = R.id.tvExtraDeductHint;
            TextView tvExtraDeductHint = ViewBindings.findChildViewById(rootView, id);
            if (tvExtraDeductHint == null) {
                break missingId;
            }

            id = R.id.tvExtraDeductPrefix;
            TextView tvExtraDeductPrefix = ViewBindings.findChildViewById(rootView, id);
            if (tvExtraDeductPrefix == null) {
                break missingId;
            }

            id = R.id.tvExtraDeductSuffix;
            TextView tvExtraDeductSuffix = ViewBindings.findChildViewById(rootView, id);
            if (tvExtraDeductSuffix == null) {
                break missingId;
            }

            id = R.id.tvSocialCount;
            TextView tvSocialCount = ViewBindings.findChildViewById(rootView, id);
            if (tvSocialCount == null) {
                break missingId;
            }

            id = R.id.tvSocialSuffix;
            TextView tvSocialSuffix = ViewBindings.findChildViewById(rootView, id);
            if (tvSocialSuffix == null) {
                break missingId;
            }

            id = R.id.tvSubtitle;
            TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSubtitle == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new DialogFestivalUrgencyBinding((FrameLayout) rootView, avatarStripView, btnGrabQuota, flRoot,
                    ivHero, llCard, tvBuyLater, tvExtraDeductAmount, tvExtraDeductHint, tvExtraDeductPrefix,
                    tvExtraDeductSuffix, tvSocialCount, tvSocialSuffix, tvSubtitle, tvTitle);
        }
        // Turns the int id into its full resource name, of the form package:id/entry such as
        // ending in id/tvTitle, so the message names the layout entry instead of a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
