/*
 * Gives typed access to the views of the dialog_sync_card_loading layout, whose root is the
 * project's BorderLinearLayout. inflate builds the layout and hands its root to bind. bind
 * resolves four FrameLayout children and twelve BorderLinearLayout children by id before it calls
 * the private constructor, so every field is non-null on any instance it returns. A missing view
 * stops binding with a NullPointerException that names that view's resource entry.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.BorderLinearLayout;

@SuppressWarnings("ALL")
public final class DialogSyncCardLoadingBinding implements ViewBinding {
  /**
   * Typed as BorderLinearLayout because bind casts the root to that class, so the layout's root
   * element must be that class or a subclass of it.
   */
  @NonNull
  private final BorderLinearLayout rootView;

  @NonNull
  public final FrameLayout container1;

  @NonNull
  public final FrameLayout container2;

  @NonNull
  public final FrameLayout container3;

  @NonNull
  public final BorderLinearLayout dot11;

  @NonNull
  public final BorderLinearLayout dot12;

  @NonNull
  public final BorderLinearLayout dot13;

  @NonNull
  public final BorderLinearLayout dot14;

  @NonNull
  public final BorderLinearLayout dot21;

  @NonNull
  public final BorderLinearLayout dot22;

  @NonNull
  public final BorderLinearLayout dot23;

  @NonNull
  public final BorderLinearLayout dot24;

  @NonNull
  public final BorderLinearLayout dot31;

  @NonNull
  public final BorderLinearLayout dot32;

  @NonNull
  public final BorderLinearLayout dot33;

  @NonNull
  public final BorderLinearLayout dot34;

  @NonNull
  public final FrameLayout loadContainer;

  /**
   * Private, so the only way in is through bind, after all sixteen lookups have succeeded; it just
   * copies the references.
   */
  private DialogSyncCardLoadingBinding(@NonNull BorderLinearLayout rootView,
      @NonNull FrameLayout container1, @NonNull FrameLayout container2,
      @NonNull FrameLayout container3, @NonNull BorderLinearLayout dot11,
      @NonNull BorderLinearLayout dot12, @NonNull BorderLinearLayout dot13,
      @NonNull BorderLinearLayout dot14, @NonNull BorderLinearLayout dot21,
      @NonNull BorderLinearLayout dot22, @NonNull BorderLinearLayout dot23,
      @NonNull BorderLinearLayout dot24, @NonNull BorderLinearLayout dot31,
      @NonNull BorderLinearLayout dot32, @NonNull BorderLinearLayout dot33,
      @NonNull BorderLinearLayout dot34, @NonNull FrameLayout loadContainer) {
    this.rootView = rootView;
    this.container1 = container1;
    this.container2 = container2;
    this.container3 = container3;
    this.dot11 = dot11;
    this.dot12 = dot12;
    this.dot13 = dot13;
    this.dot14 = dot14;
    this.dot21 = dot21;
    this.dot22 = dot22;
    this.dot23 = dot23;
    this.dot24 = dot24;
    this.dot31 = dot31;
    this.dot32 = dot32;
    this.dot33 = dot33;
    this.dot34 = dot34;
    this.loadContainer = loadContainer;
  }

  @Override
  @NonNull
  public BorderLinearLayout getRoot() {
    // Narrows the ViewBinding return type to BorderLinearLayout, so callers can use that class's
    // methods without casting.
    return rootView;
  }

  @NonNull
  public static DialogSyncCardLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root's layout params are not built from
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSyncCardLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false in the inflater call, so the returned view is the layout root
    // that bind expects, even when a parent is supplied.
    View root = inflater.inflate(R.layout.dialog_sync_card_loading, parent, false);
    // A true flag with a null parent fails at addView, so this combination needs a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSyncCardLoadingBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id held in `id`.
    int id;
    // The lookups run in a fixed order and the first failure wins. For example, if container_1 and
    // container_2 are found but container_3 is not, the break leaves id equal to R.id.container_3,
    // and the thirteen lookups after it are skipped.
    missingId: {
      // Field and local names drop the underscores of the resource ids: container_1 binds to
      // container1, dot_1_1 to dot11 and load_container to loadContainer.
      id = R.id.container_1;
      FrameLayout container1 = ViewBindings.findChildViewById(rootView, id);
      if (container1 == null) {
        break missingId;
      }

      id = R.id.container_2;
      FrameLayout container2 = ViewBindings.findChildViewById(rootView, id);
      if (container2 == null) {
        break missingId;
      }

      id = R.id.container_3;
      FrameLayout container3 = ViewBindings.findChildViewById(rootView, id);
      if (container3 == null) {
        break missingId;
      }

      id = R.id.dot_1_1;
      BorderLinearLayout dot11 = ViewBindings.findChildViewById(rootView, id);
      if (dot11 == null) {
        break missingId;
      }

      id = R.id.dot_1_2;
      BorderLinearLayout dot12 = ViewBindings.findChildViewById(rootView, id);
      if (dot12 == null) {
        break missingId;
      }

      id = R.id.dot_1_3;
      BorderLinearLayout dot13 = ViewBindings.findChildViewById(rootView, id);
      if (dot13 == null) {
        break missingId;
      }

      id = R.id.dot_1_4;
      BorderLinearLayout dot14 = ViewBindings.findChildViewById(rootView, id);
      if (dot14 == null) {
        break missingId;
      }

      id = R.id.dot_2_1;
      BorderLinearLayout dot21 = ViewBindings.findChildViewById(rootView, id);
      if (dot21 == null) {
        break missingId;
      }

      id = R.id.dot_2_2;
      BorderLinearLayout dot22 = ViewBindings.findChildViewById(rootView, id);
      if (dot22 == null) {
        break missingId;
      }

      id = R.id.dot_2_3;
      BorderLinearLayout dot23 = ViewBindings.findChildViewById(rootView, id);
      if (dot23 == null) {
        break missingId;
      }

      id = R.id.dot_2_4;
      BorderLinearLayout dot24 = ViewBindings.findChildViewById(rootView, id);
      if (dot24 == null) {
        break missingId;
      }

      id = R.id.dot_3_1;
      BorderLinearLayout dot31 = ViewBindings.findChildViewById(rootView, id);
      if (dot31 == null) {
        break missingId;
      }

      id = R.id.dot_3_2;
      BorderLinearLayout dot32 = ViewBindings.findChildViewById(rootView, id);
      if (dot32 == null) {
        break missingId;
      }

      id = R.id.dot_3_3;
      BorderLinearLayout dot33 = ViewBindings.findChildViewById(rootView, id);
      if (dot33 == null) {
        break missingId;
      }

      id = R.id.dot_3_4;
      BorderLinearLayout dot34 = ViewBindings.findChildViewById(rootView, id);
      if (dot34 == null) {
        break missingId;
      }

      id = R.id.load_container;
      FrameLayout loadContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadContainer == null) {
        break missingId;
      }

      // Runs only when all sixteen children were found. If the passed root is not a
      // BorderLinearLayout, this cast throws ClassCastException.
      return new DialogSyncCardLoadingBinding((BorderLinearLayout) rootView, container1, container2,
          container3, dot11, dot12, dot13, dot14, dot21, dot22, dot23, dot24, dot31, dot32, dot33,
          dot34, loadContainer);
    }
    // Turns the failing numeric id into its resource entry name so the exception message is
    // readable; this line is skipped whenever the block returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
