/*
 * Holds typed references to the views of the fragment_set_user_info_basic layout: back arrow,
 * title, avatar views, nickname field, gender, birthday, city, industry and income rows, skip text
 * and next button. Callers get an instance either from inflate, which builds the layout and passes
 * the resulting tree to bind, or from bind directly on a tree they already have. bind resolves all
 * 25 child views once and throws if any is absent, so every public field is non-null once an
 * instance exists.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.weiget.IconTextView;
import com.obnotec.zliot.widget.button.LoadingButton;
import com.obnotec.zliot.widget.layout.BorderLinearLayout;

/**
 * Every field is final and set only in the private constructor, so the bound views can't change
 * after bind returns.
 */
public final class FragmentSetUserInfoBasicBinding implements ViewBinding {
  /**
   * Outermost view of the layout; bind casts it to LinearLayout, so a layout with another root
   * type fails there with a ClassCastException rather than the missing-view message.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView avatarContainer;

  @NonNull
  public final BorderLinearLayout btnBirthday;

  @NonNull
  public final BorderLinearLayout btnCity;

  @NonNull
  public final BorderLinearLayout btnGenderFemale;

  @NonNull
  public final BorderLinearLayout btnGenderMale;

  @NonNull
  public final BorderLinearLayout btnIndustry;

  @NonNull
  public final BorderLinearLayout btnMonthlyIncome;

  @NonNull
  public final LoadingButton btnNext;

  @NonNull
  public final EditText etNick;

  @NonNull
  public final BorderLinearLayout genderContainer;

  @NonNull
  public final IconTextView iconFemale;

  @NonNull
  public final IconTextView iconMale;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvBirthday;

  @NonNull
  public final TextView tvCity;

  /**
   * Typed as ImageView despite the tv prefix, as are tvDefaultAvatar and tvEditAvatar, so these
   * take drawables, not text.
   */
  @NonNull
  public final ImageView tvClearNick;

  @NonNull
  public final ImageView tvDefaultAvatar;

  @NonNull
  public final ImageView tvEditAvatar;

  @NonNull
  public final TextView tvGenderFemale;

  @NonNull
  public final TextView tvGenderMale;

  @NonNull
  public final TextView tvIndustry;

  @NonNull
  public final TextView tvMonthlyIncome;

  @NonNull
  public final TextView tvSkip;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so the only way to build one is through bind, which has already checked that no
   * argument is null; the constructor just stores them and does no lookups of its own.
   */
  private FragmentSetUserInfoBasicBinding(@NonNull LinearLayout rootView,
      @NonNull CardView avatarContainer, @NonNull BorderLinearLayout btnBirthday,
      @NonNull BorderLinearLayout btnCity, @NonNull BorderLinearLayout btnGenderFemale,
      @NonNull BorderLinearLayout btnGenderMale, @NonNull BorderLinearLayout btnIndustry,
      @NonNull BorderLinearLayout btnMonthlyIncome, @NonNull LoadingButton btnNext,
      @NonNull EditText etNick, @NonNull BorderLinearLayout genderContainer,
      @NonNull IconTextView iconFemale, @NonNull IconTextView iconMale, @NonNull ImageView ivAvatar,
      @NonNull ImageView ivBack, @NonNull TextView tvBirthday, @NonNull TextView tvCity,
      @NonNull ImageView tvClearNick, @NonNull ImageView tvDefaultAvatar,
      @NonNull ImageView tvEditAvatar, @NonNull TextView tvGenderFemale,
      @NonNull TextView tvGenderMale, @NonNull TextView tvIndustry,
      @NonNull TextView tvMonthlyIncome, @NonNull TextView tvSkip, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.avatarContainer = avatarContainer;
    this.btnBirthday = btnBirthday;
    this.btnCity = btnCity;
    this.btnGenderFemale = btnGenderFemale;
    this.btnGenderMale = btnGenderMale;
    this.btnIndustry = btnIndustry;
    this.btnMonthlyIncome = btnMonthlyIncome;
    this.btnNext = btnNext;
    this.etNick = etNick;
    this.genderContainer = genderContainer;
    this.iconFemale = iconFemale;
    this.iconMale = iconMale;
    this.ivAvatar = ivAvatar;
    this.ivBack = ivBack;
    this.tvBirthday = tvBirthday;
    this.tvCity = tvCity;
    this.tvClearNick = tvClearNick;
    this.tvDefaultAvatar = tvDefaultAvatar;
    this.tvEditAvatar = tvEditAvatar;
    this.tvGenderFemale = tvGenderFemale;
    this.tvGenderMale = tvGenderMale;
    this.tvIndustry = tvIndustry;
    this.tvMonthlyIncome = tvMonthlyIncome;
    this.tvSkip = tvSkip;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the view handed to bind, narrowed to LinearLayout through the covariant override of
   * ViewBinding.getRoot.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetUserInfoBasicBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no LayoutParams from a container, and attachToParent false
    // keeps the null parent from ever being touched.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetUserInfoBasicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attaching is requested; the parent only
    // supplies LayoutParams here. LayoutInflater returns the parent rather than the new root when
    // it attaches itself, so doing the attach separately keeps root pointing at the layout's own
    // root.
    View root = inflater.inflate(R.layout.fragment_set_user_info_basic, parent, false);
    // parent must be non-null whenever attachToParent is true, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching happens before bind, so if a view is missing the root stays added to parent even
    // though this call throws.
    return bind(root);
  }

  /**
   * Looks up each child id in turn, in alphabetical order of the field names, and builds the
   * binding only when all 25 are found.
   */
  @NonNull
  public static FragmentSetUserInfoBasicBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id kept for the error message.
    int id;
    // Each successful lookup falls through to the next one, and the return at the end of the block
    // is reached only when all succeed. The code after the block therefore runs only on a miss,
    // with id still holding the id that failed.
    missingId: {
      id = R.id.avatar_container;
      // findChildViewById searches beneath rootView and gives null when nothing has the id. The
      // target type comes from the variable, so a view of a different class under that id throws
      // ClassCastException here instead.
      CardView avatarContainer = ViewBindings.findChildViewById(rootView, id);
      if (avatarContainer == null) {
        break missingId;
      }

      id = R.id.btn_birthday;
      BorderLinearLayout btnBirthday = ViewBindings.findChildViewById(rootView, id);
      if (btnBirthday == null) {
        break missingId;
      }

      id = R.id.btn_city;
      BorderLinearLayout btnCity = ViewBindings.findChildViewById(rootView, id);
      if (btnCity == null) {
        break missingId;
      }

      id = R.id.btn_gender_female;
      BorderLinearLayout btnGenderFemale = ViewBindings.findChildViewById(rootView, id);
      if (btnGenderFemale == null) {
        break missingId;
      }

      id = R.id.btn_gender_male;
      BorderLinearLayout btnGenderMale = ViewBindings.findChildViewById(rootView, id);
      if (btnGenderMale == null) {
        break missingId;
      }

      id = R.id.btn_industry;
      BorderLinearLayout btnIndustry = ViewBindings.findChildViewById(rootView, id);
      if (btnIndustry == null) {
        break missingId;
      }

      id = R.id.btn_monthly_income;
      BorderLinearLayout btnMonthlyIncome = ViewBindings.findChildViewById(rootView, id);
      if (btnMonthlyIncome == null) {
        break missingId;
      }

      id = R.id.btn_next;
      LoadingButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.et_nick;
      EditText etNick = ViewBindings.findChildViewById(rootView, id);
      if (etNick == null) {
        break missingId;
      }

      id = R.id.gender_container;
      BorderLinearLayout genderContainer = ViewBindings.findChildViewById(rootView, id);
      if (genderContainer == null) {
        break missingId;
      }

      id = R.id.icon_female;
      IconTextView iconFemale = ViewBindings.findChildViewById(rootView, id);
      if (iconFemale == null) {
        break missingId;
      }

      id = R.id.icon_male;
      IconTextView iconMale = ViewBindings.findChildViewById(rootView, id);
      if (iconMale == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_birthday;
      TextView tvBirthday = ViewBindings.findChildViewById(rootView, id);
      if (tvBirthday == null) {
        break missingId;
      }

      id = R.id.tv_city;
      TextView tvCity = ViewBindings.findChildViewById(rootView, id);
      if (tvCity == null) {
        break missingId;
      }

      id = R.id.tv_clear_nick;
      ImageView tvClearNick = ViewBindings.findChildViewById(rootView, id);
      if (tvClearNick == null) {
        break missingId;
      }

      id = R.id.tv_default_avatar;
      ImageView tvDefaultAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvDefaultAvatar == null) {
        break missingId;
      }

      id = R.id.tv_edit_avatar;
      ImageView tvEditAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvEditAvatar == null) {
        break missingId;
      }

      id = R.id.tv_gender_female;
      TextView tvGenderFemale = ViewBindings.findChildViewById(rootView, id);
      if (tvGenderFemale == null) {
        break missingId;
      }

      id = R.id.tv_gender_male;
      TextView tvGenderMale = ViewBindings.findChildViewById(rootView, id);
      if (tvGenderMale == null) {
        break missingId;
      }

      id = R.id.tv_industry;
      TextView tvIndustry = ViewBindings.findChildViewById(rootView, id);
      if (tvIndustry == null) {
        break missingId;
      }

      id = R.id.tv_monthly_income;
      TextView tvMonthlyIncome = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthlyIncome == null) {
        break missingId;
      }

      id = R.id.tv_skip;
      TextView tvSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvSkip == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast succeeds only when the view passed to bind is itself a LinearLayout.
      return new FragmentSetUserInfoBasicBinding((LinearLayout) rootView, avatarContainer,
          btnBirthday, btnCity, btnGenderFemale, btnGenderMale, btnIndustry, btnMonthlyIncome,
          btnNext, etNick, genderContainer, iconFemale, iconMale, ivAvatar, ivBack, tvBirthday,
          tvCity, tvClearNick, tvDefaultAvatar, tvEditAvatar, tvGenderFemale, tvGenderMale,
          tvIndustry, tvMonthlyIncome, tvSkip, tvTitle);
    }
    // Example: if btn_city is the first absent id, getResourceName returns a name ending in
    // ":id/btn_city", and the message becomes "Missing required view with ID: …:id/btn_city". Ids
    // after it are never checked, so only the first missing view is reported.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull contract, so a broken layout fails at
    // bind time rather than through a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
