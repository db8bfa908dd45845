/*
 * Gives fixed references to the title, message and two buttons of an error dialog layout. inflate
 * builds the tree and hands it to bind. bind finds the four children by id in order and throws,
 * naming the first one it cannot find. Otherwise it builds the binding around the RelativeLayout
 * root.
 */
package com.tortatra.kiosk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.tortatra.kiosk.R;

/**
 * Uses View Binding to reference the child views of the layout.
 */
public final class SampleErrorDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Both buttons are typed MaterialButton, so the layout must use that widget for cancelBtn and
   * okBtn, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final MaterialButton cancelBtn;

  @NonNull
  public final TextView dialogMessage;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final MaterialButton okBtn;

  /**
   * Only bind calls this, after all four lookups have returned views, so none of the fields is
   * null.
   */
  private SampleErrorDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton cancelBtn, @NonNull TextView dialogMessage,
      @NonNull TextView headerTitle, @NonNull MaterialButton okBtn) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.dialogMessage = dialogMessage;
    this.headerTitle = headerTitle;
    this.okBtn = okBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SampleErrorDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SampleErrorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sample_error_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SampleErrorDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // A break from here skips the return, so the throw after the block runs only for a failed
    // lookup.
    missingId: {
      id = R.id.cancelBtn;
      MaterialButton cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      // The ids dialog_message and header_title are snake case, unlike the camel-case fields they
      // fill, so renaming a field does not change which view it is looked up by.
      id = R.id.dialog_message;
      TextView dialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (dialogMessage == null) {
        break missingId;
      }

      id = R.id.header_title;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.okBtn;
      MaterialButton okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      // cancelBtn, dialogMessage, headerTitle and okBtn must stay in this order. The two TextViews
      // share a type, so swapping them would compile but would put the message in the title's
      // field.
      return new SampleErrorDialogBinding((RelativeLayout) rootView, cancelBtn, dialogMessage,
          headerTitle, okBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reports only the first missing id in lookup order. For example, if cancelBtn and okBtn are
    // both absent, the message names cancelBtn.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
