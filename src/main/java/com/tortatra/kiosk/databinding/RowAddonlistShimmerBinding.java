/*
 * Wraps the add-on list placeholder row, which is bound only through its RelativeLayout root; no
 * child views are looked up. inflate builds the tree and passes it to bind, and bind only checks
 * for null and casts.
 */
package com.tortatra.kiosk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.tortatra.kiosk.R;

/**
 * Uses View Binding to reference the child views of the layout.
 */
public final class RowAddonlistShimmerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private RowAddonlistShimmerBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowAddonlistShimmerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowAddonlistShimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_addonlist_shimmer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowAddonlistShimmerBinding bind(@NonNull View rootView) {
    // No child lookup happens here, so the only ways to fail are this explicit null check and the
    // RelativeLayout cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the row's root element is not a RelativeLayout.
    return new RowAddonlistShimmerBinding((RelativeLayout) rootView);
  }
}
