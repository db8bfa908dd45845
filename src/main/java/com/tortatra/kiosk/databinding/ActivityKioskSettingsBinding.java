/*
 * Binds the kiosk settings layout. inflate creates the view tree from
 * R.layout.activity_kiosk_settings and passes its root to bind. bind finds eight child views by id
 * and pairs them with the root in a holder of final fields. Lookups run in a fixed order and stop
 * at the first missing child with a NullPointerException naming its resource. The root must be a
 * RelativeLayout and is stored twice, as rootView and as kioskSettingLayout.
 */
package com.tortatra.kiosk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.tortatra.kiosk.R;

public final class ActivityKioskSettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout adminScreenLinearLayout;

  @NonNull
  public final TextView adminTitle;

  @NonNull
  public final CardView adminTitleCard;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final EditText deviceNameET;

  @NonNull
  public final TextView deviceNameLabel;

  /**
   * Refers to the root view itself, not a child; bind fills it from the same cast that produces
   * rootView.
   */
  @NonNull
  public final RelativeLayout kioskSettingLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView updateDeviceName;

  /**
   * Private. bind is its only caller and supplies a non-null view for every parameter.
   */
  private ActivityKioskSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout adminScreenLinearLayout, @NonNull TextView adminTitle,
      @NonNull CardView adminTitleCard, @NonNull MaterialButton backButton,
      @NonNull EditText deviceNameET, @NonNull TextView deviceNameLabel,
      @NonNull RelativeLayout kioskSettingLayout, @NonNull RecyclerView recyclerView,
      @NonNull TextView updateDeviceName) {
    this.rootView = rootView;
    this.adminScreenLinearLayout = adminScreenLinearLayout;
    this.adminTitle = adminTitle;
    this.adminTitleCard = adminTitleCard;
    this.backButton = backButton;
    this.deviceNameET = deviceNameET;
    this.deviceNameLabel = deviceNameLabel;
    this.kioskSettingLayout = kioskSettingLayout;
    this.recyclerView = recyclerView;
    this.updateDeviceName = updateDeviceName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so no LayoutParams are generated from the root's layout attributes.
   */
  @NonNull
  public static ActivityKioskSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKioskSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the inflated root instead of the parent. Attachment is
    // done separately below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_kiosk_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKioskSettingsBinding bind(@NonNull View rootView) {
    // A missing required child leaves the block with its id still in `id`.
    int id;
    missingId: {
      // The resource id is admin_Screen_linear_layout while the field is adminScreenLinearLayout,
      // so a failure message shows the underscore form, not the field name.
      id = R.id.admin_Screen_linear_layout;
      LinearLayout adminScreenLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (adminScreenLinearLayout == null) {
        break missingId;
      }

      id = R.id.adminTitle;
      TextView adminTitle = ViewBindings.findChildViewById(rootView, id);
      if (adminTitle == null) {
        break missingId;
      }

      id = R.id.adminTitleCard;
      CardView adminTitleCard = ViewBindings.findChildViewById(rootView, id);
      if (adminTitleCard == null) {
        break missingId;
      }

      id = R.id.backButton;
      MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.deviceNameET;
      EditText deviceNameET = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameET == null) {
        break missingId;
      }

      id = R.id.deviceNameLabel;
      TextView deviceNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameLabel == null) {
        break missingId;
      }

      // The root gets no lookup because findChildViewById searches only below the root. At this
      // point `id` still holds deviceNameLabel's id, which does no harm because the next step
      // reassigns it before any break can happen.
      RelativeLayout kioskSettingLayout = (RelativeLayout) rootView;

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.updateDeviceName;
      TextView updateDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (updateDeviceName == null) {
        break missingId;
      }

      // The first and eighth arguments are the same view, both taken from rootView.
      return new ActivityKioskSettingsBinding((RelativeLayout) rootView, adminScreenLinearLayout,
          adminTitle, adminTitleCard, backButton, deviceNameET, deviceNameLabel, kioskSettingLayout,
          recyclerView, updateDeviceName);
    }
    // Reports the full resource name, for example "Missing required view with ID:
    // com.tortatra.kiosk:id/deviceNameET".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
