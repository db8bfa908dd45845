/*
 * Binds the kiosk storage layout. It holds three parallel groups of views, unsuffixed, Fonts and
 * Voice, each made of a RecyclerView, a delete ImageView and two TextViews, plus shared header
 * views. inflate builds the tree from R.layout.activity_kiosk_storage and hands its root to bind.
 * bind looks up sixteen children by id in a fixed order and wraps them with the root. The first
 * child not found stops the lookups and throws a NullPointerException naming its resource, so a
 * returned binding has every field set. The root must be a RelativeLayout and is stored both as
 * rootView and as kioskSettingLayout.
 */
package com.tortatra.kiosk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public final class ActivityKioskStorageBinding implements ViewBinding {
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

  /**
   * Found under the resource id delete_btn, with an underscore, which is the name a missing-view
   * message would show.
   */
  @NonNull
  public final ImageView deleteBtn;

  @NonNull
  public final ImageView deleteBtnFonts;

  @NonNull
  public final ImageView deleteBtnVoice;

  /**
   * Same object as rootView; it is assigned from the root rather than found among the children.
   */
  @NonNull
  public final RelativeLayout kioskSettingLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RecyclerView recyclerViewFonts;

  @NonNull
  public final RecyclerView recyclerViewVoice;

  @NonNull
  public final TextView storageLabel;

  @NonNull
  public final TextView storageLabelFonts;

  @NonNull
  public final TextView storageLabelVoice;

  @NonNull
  public final TextView totalLabel;

  @NonNull
  public final TextView totalLabelFonts;

  @NonNull
  public final TextView totalLabelVoice;

  /**
   * Private, so only bind creates instances, and only after all sixteen lookups have returned
   * views.
   */
  private ActivityKioskStorageBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout adminScreenLinearLayout, @NonNull TextView adminTitle,
      @NonNull CardView adminTitleCard, @NonNull MaterialButton backButton,
      @NonNull ImageView deleteBtn, @NonNull ImageView deleteBtnFonts,
      @NonNull ImageView deleteBtnVoice, @NonNull RelativeLayout kioskSettingLayout,
      @NonNull RecyclerView recyclerView, @NonNull RecyclerView recyclerViewFonts,
      @NonNull RecyclerView recyclerViewVoice, @NonNull TextView storageLabel,
      @NonNull TextView storageLabelFonts, @NonNull TextView storageLabelVoice,
      @NonNull TextView totalLabel, @NonNull TextView totalLabelFonts,
      @NonNull TextView totalLabelVoice) {
    this.rootView = rootView;
    this.adminScreenLinearLayout = adminScreenLinearLayout;
    this.adminTitle = adminTitle;
    this.adminTitleCard = adminTitleCard;
    this.backButton = backButton;
    this.deleteBtn = deleteBtn;
    this.deleteBtnFonts = deleteBtnFonts;
    this.deleteBtnVoice = deleteBtnVoice;
    this.kioskSettingLayout = kioskSettingLayout;
    this.recyclerView = recyclerView;
    this.recyclerViewFonts = recyclerViewFonts;
    this.recyclerViewVoice = recyclerViewVoice;
    this.storageLabel = storageLabel;
    this.storageLabelFonts = storageLabelFonts;
    this.storageLabelVoice = storageLabelVoice;
    this.totalLabel = totalLabel;
    this.totalLabelFonts = totalLabelFonts;
    this.totalLabelVoice = totalLabelVoice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root's layout attributes produce no LayoutParams at inflation.
   */
  @NonNull
  public static ActivityKioskStorageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKioskStorageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout root, which bind expects; the parent
    // is used only to build matching LayoutParams.
    View root = inflater.inflate(R.layout.activity_kiosk_storage, parent, false);
    // Attaching manually means attachToParent true needs a non-null parent for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKioskStorageBinding bind(@NonNull View rootView) {
    // A missing required child leaves the block with its id still in `id`.
    int id;
    missingId: {
      // Lookups walk type by type across the groups (delete icons, lists, storage labels, totals)
      // rather than group by group. For example, if both recyclerViewVoice and storageLabel are
      // missing, the message names recyclerViewVoice.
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

      // All three delete ids use the delete_btn prefix with an underscore, unlike their camelCase
      // field names.
      id = R.id.delete_btn;
      ImageView deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.delete_btnFonts;
      ImageView deleteBtnFonts = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtnFonts == null) {
        break missingId;
      }

      id = R.id.delete_btnVoice;
      ImageView deleteBtnVoice = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtnVoice == null) {
        break missingId;
      }

      // The root needs no lookup, since findChildViewById searches only the root's descendants.
      // The cast throws ClassCastException if the root is not a RelativeLayout. `id` still holds
      // delete_btnVoice's id here, but it is reassigned before the next break can happen.
      RelativeLayout kioskSettingLayout = (RelativeLayout) rootView;

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.recyclerViewFonts;
      RecyclerView recyclerViewFonts = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewFonts == null) {
        break missingId;
      }

      id = R.id.recyclerViewVoice;
      RecyclerView recyclerViewVoice = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewVoice == null) {
        break missingId;
      }

      id = R.id.storageLabel;
      TextView storageLabel = ViewBindings.findChildViewById(rootView, id);
      if (storageLabel == null) {
        break missingId;
      }

      id = R.id.storageLabelFonts;
      TextView storageLabelFonts = ViewBindings.findChildViewById(rootView, id);
      if (storageLabelFonts == null) {
        break missingId;
      }

      id = R.id.storageLabelVoice;
      TextView storageLabelVoice = ViewBindings.findChildViewById(rootView, id);
      if (storageLabelVoice == null) {
        break missingId;
      }

      id = R.id.totalLabel;
      TextView totalLabel = ViewBindings.findChildViewById(rootView, id);
      if (totalLabel == null) {
        break missingId;
      }

      id = R.id.totalLabelFonts;
      TextView totalLabelFonts = ViewBindings.findChildViewById(rootView, id);
      if (totalLabelFonts == null) {
        break missingId;
      }

      id = R.id.totalLabelVoice;
      TextView totalLabelVoice = ViewBindings.findChildViewById(rootView, id);
      if (totalLabelVoice == null) {
        break missingId;
      }

      // Reached only after every lookup succeeds; the first and ninth arguments are both the root.
      return new ActivityKioskStorageBinding((RelativeLayout) rootView, adminScreenLinearLayout,
          adminTitle, adminTitleCard, backButton, deleteBtn, deleteBtnFonts, deleteBtnVoice,
          kioskSettingLayout, recyclerView, recyclerViewFonts, recyclerViewVoice, storageLabel,
          storageLabelFonts, storageLabelVoice, totalLabel, totalLabelFonts, totalLabelVoice);
    }
    // Reports the full resource name, for example "Missing required view with ID:
    // com.tortatra.kiosk:id/delete_btnFonts".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
