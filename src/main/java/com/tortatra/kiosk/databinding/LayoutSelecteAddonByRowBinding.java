/*
 * Gives typed access to the add-on selection screen's root RelativeLayout and 27 views beneath it.
 * These include two RecyclerViews, a NestedScrollView, a CardView, several LinearLayout and
 * RelativeLayout containers, MaterialButtons, ImageViews and TextViews. The two inflate overloads
 * inflate the layout, optionally attach it to a parent and hand the root to bind; bind can also be
 * called directly on an existing tree. bind looks up every view by ID in a fixed alphabetical
 * order. It either returns a fully populated instance or throws a NullPointerException naming the
 * first ID it could not find, so a caller never receives a partly filled binding.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.tortatra.kiosk.R;

/**
 * A view binding class for the layout file "R.layout.layout_selecte_addon_by_row".
 * This class holds references to views and implements {@link androidx.viewbinding.ViewBinding}.
 */
public final class LayoutSelecteAddonByRowBinding implements ViewBinding {
  /**
   * Exposed through getRoot; bind casts the supplied root to RelativeLayout, so a root of any
   * other class fails with ClassCastException before the constructor runs.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout addonDetailsDetailsD;

  /**
   * The binding only stores the RecyclerView reference. It sets no adapter or layout manager here
   * or on portionBigListRecyclerView, so callers must configure both lists.
   */
  @NonNull
  public final RecyclerView addonOptionBigListRecyclerView;

  @NonNull
  public final RelativeLayout addonOptionNameDescRL;

  @NonNull
  public final ImageView backButtonIV;

  @NonNull
  public final LinearLayout botombuttonsLL;

  @NonNull
  public final LinearLayout bottomBtnsLayout;

  /**
   * Typed as NestedScrollView, so callers can use its scrolling methods directly without a cast.
   */
  @NonNull
  public final NestedScrollView itemDetailsD;

  /**
   * The add-on navigation controls use mixed view classes: nextAddonBtn, prevAddonBtn,
   * removeItemBtn and skipCustomizationBtn are MaterialButtons, while nextItemBtn, previousItemBtn
   * and backButtonIV are ImageViews. Each field's declared type is what the layout must provide
   * under that ID.
   */
  @NonNull
  public final MaterialButton nextAddonBtn;

  @NonNull
  public final ImageView nextItemBtn;

  /**
   * Declared as a TextView, as is orderNowBtn. A layout that uses a different class under either
   * ID makes bind fail with ClassCastException.
   */
  @NonNull
  public final TextView noThanksBtn;

  @NonNull
  public final LinearLayout noThanksLL;

  @NonNull
  public final TextView orderNowBtn;

  /**
   * Held separately from orderNowBtn, so callers can change the card container and the text inside
   * it independently.
   */
  @NonNull
  public final CardView orderNowCardV;

  @NonNull
  public final RecyclerView portionBigListRecyclerView;

  @NonNull
  public final TextView portionTitleD;

  @NonNull
  public final MaterialButton prevAddonBtn;

  @NonNull
  public final ImageView previousItemBtn;

  @NonNull
  public final MaterialButton removeItemBtn;

  @NonNull
  public final TextView selectedItemAddonCatDesc2;

  @NonNull
  public final TextView selectedItemAddonCatName;

  @NonNull
  public final TextView selectedItemAddonCatName2;

  @NonNull
  public final TextView selectedItemDescriptionD;

  @NonNull
  public final ImageView selectedItemImageD;

  @NonNull
  public final TextView selectedItemNameD;

  @NonNull
  public final TextView selectedItemNameEdit;

  @NonNull
  public final MaterialButton skipCustomizationBtn;

  @NonNull
  public final LinearLayout topLayout;

  /**
   * Private, so bind is the only way to build an instance. Many adjacent parameters share a type,
   * such as the run of TextViews from selectedItemAddonCatDesc2 to selectedItemNameEdit. Swapping
   * two of them would compile but bind fields to the wrong views, so this order must match the
   * call in bind.
   */
  private LayoutSelecteAddonByRowBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout addonDetailsDetailsD,
      @NonNull RecyclerView addonOptionBigListRecyclerView,
      @NonNull RelativeLayout addonOptionNameDescRL, @NonNull ImageView backButtonIV,
      @NonNull LinearLayout botombuttonsLL, @NonNull LinearLayout bottomBtnsLayout,
      @NonNull NestedScrollView itemDetailsD, @NonNull MaterialButton nextAddonBtn,
      @NonNull ImageView nextItemBtn, @NonNull TextView noThanksBtn,
      @NonNull LinearLayout noThanksLL, @NonNull TextView orderNowBtn,
      @NonNull CardView orderNowCardV, @NonNull RecyclerView portionBigListRecyclerView,
      @NonNull TextView portionTitleD, @NonNull MaterialButton prevAddonBtn,
      @NonNull ImageView previousItemBtn, @NonNull MaterialButton removeItemBtn,
      @NonNull TextView selectedItemAddonCatDesc2, @NonNull TextView selectedItemAddonCatName,
      @NonNull TextView selectedItemAddonCatName2, @NonNull TextView selectedItemDescriptionD,
      @NonNull ImageView selectedItemImageD, @NonNull TextView selectedItemNameD,
      @NonNull TextView selectedItemNameEdit, @NonNull MaterialButton skipCustomizationBtn,
      @NonNull LinearLayout topLayout) {
    this.rootView = rootView;
    this.addonDetailsDetailsD = addonDetailsDetailsD;
    this.addonOptionBigListRecyclerView = addonOptionBigListRecyclerView;
    this.addonOptionNameDescRL = addonOptionNameDescRL;
    this.backButtonIV = backButtonIV;
    this.botombuttonsLL = botombuttonsLL;
    this.bottomBtnsLayout = bottomBtnsLayout;
    this.itemDetailsD = itemDetailsD;
    this.nextAddonBtn = nextAddonBtn;
    this.nextItemBtn = nextItemBtn;
    this.noThanksBtn = noThanksBtn;
    this.noThanksLL = noThanksLL;
    this.orderNowBtn = orderNowBtn;
    this.orderNowCardV = orderNowCardV;
    this.portionBigListRecyclerView = portionBigListRecyclerView;
    this.portionTitleD = portionTitleD;
    this.prevAddonBtn = prevAddonBtn;
    this.previousItemBtn = previousItemBtn;
    this.removeItemBtn = removeItemBtn;
    this.selectedItemAddonCatDesc2 = selectedItemAddonCatDesc2;
    this.selectedItemAddonCatName = selectedItemAddonCatName;
    this.selectedItemAddonCatName2 = selectedItemAddonCatName2;
    this.selectedItemDescriptionD = selectedItemDescriptionD;
    this.selectedItemImageD = selectedItemImageD;
    this.selectedItemNameD = selectedItemNameD;
    this.selectedItemNameEdit = selectedItemNameEdit;
    this.skipCustomizationBtn = skipCustomizationBtn;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new instance of this layout from the given [layoutInflater].
   */
  @NonNull
  public static LayoutSelecteAddonByRowBinding inflate(@NonNull LayoutInflater layoutInflater) {
    // Inflates with no parent, so the root receives no container layout params and stays detached
    // until the caller adds it.
    return inflate(layoutInflater, null, false);
  }

  /**
   * Inflate a new instance of this layout from the given [layoutInflater]
   * and attached to
   * [parent] if [attachToParent] is set to `true`.
   */
  @NonNull
  public static LayoutSelecteAddonByRowBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater uses parent only to build layout params, and attaching
    // happens through the addView below. A null parent with attachToParent true throws
    // NullPointerException at addView.
    View root = layoutInflater.inflate(R.layout.layout_selecte_addon_by_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind the view from the given [rootView].
   */
  @NonNull
  public static LayoutSelecteAddonByRowBinding bind(@NonNull View rootView) {
    int id;
    // Each of the 27 lookups writes its ID into id before searching, so breaking out of this
    // labeled block jumps to the throw with the failing ID still in id. Lookups follow
    // alphabetical ID order, not layout order. For example, if both backButtonIV and topLayout are
    // missing, the exception names only backButtonIV, and the lookups after it never run.
    missingId: {
      id = R.id.addonDetailsDetailsD;
      // The child search covers the root's descendants and returns the first match it finds. A
      // view with this ID but a class other than the declared type throws ClassCastException here
      // rather than taking the missing-view path.
      RelativeLayout addonDetailsDetailsD = ViewBindings.findChildViewById(rootView, id);
      if (addonDetailsDetailsD == null) {
        break missingId;
      }

      id = R.id.addonOptionBigListRecyclerView;
      RecyclerView addonOptionBigListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (addonOptionBigListRecyclerView == null) {
        break missingId;
      }

      id = R.id.addonOptionNameDescRL;
      RelativeLayout addonOptionNameDescRL = ViewBindings.findChildViewById(rootView, id);
      if (addonOptionNameDescRL == null) {
        break missingId;
      }

      id = R.id.backButtonIV;
      ImageView backButtonIV = ViewBindings.findChildViewById(rootView, id);
      if (backButtonIV == null) {
        break missingId;
      }

      id = R.id.botombuttonsLL;
      LinearLayout botombuttonsLL = ViewBindings.findChildViewById(rootView, id);
      if (botombuttonsLL == null) {
        break missingId;
      }

      id = R.id.bottomBtnsLayout;
      LinearLayout bottomBtnsLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomBtnsLayout == null) {
        break missingId;
      }

      id = R.id.itemDetailsD;
      NestedScrollView itemDetailsD = ViewBindings.findChildViewById(rootView, id);
      if (itemDetailsD == null) {
        break missingId;
      }

      id = R.id.nextAddonBtn;
      MaterialButton nextAddonBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextAddonBtn == null) {
        break missingId;
      }

      id = R.id.nextItemBtn;
      ImageView nextItemBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextItemBtn == null) {
        break missingId;
      }

      id = R.id.noThanksBtn;
      TextView noThanksBtn = ViewBindings.findChildViewById(rootView, id);
      if (noThanksBtn == null) {
        break missingId;
      }

      id = R.id.noThanksLL;
      LinearLayout noThanksLL = ViewBindings.findChildViewById(rootView, id);
      if (noThanksLL == null) {
        break missingId;
      }

      id = R.id.orderNowBtn;
      TextView orderNowBtn = ViewBindings.findChildViewById(rootView, id);
      if (orderNowBtn == null) {
        break missingId;
      }

      id = R.id.orderNowCardV;
      CardView orderNowCardV = ViewBindings.findChildViewById(rootView, id);
      if (orderNowCardV == null) {
        break missingId;
      }

      id = R.id.portionBigListRecyclerView;
      RecyclerView portionBigListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (portionBigListRecyclerView == null) {
        break missingId;
      }

      id = R.id.portionTitleD;
      TextView portionTitleD = ViewBindings.findChildViewById(rootView, id);
      if (portionTitleD == null) {
        break missingId;
      }

      id = R.id.prevAddonBtn;
      MaterialButton prevAddonBtn = ViewBindings.findChildViewById(rootView, id);
      if (prevAddonBtn == null) {
        break missingId;
      }

      id = R.id.previousItemBtn;
      ImageView previousItemBtn = ViewBindings.findChildViewById(rootView, id);
      if (previousItemBtn == null) {
        break missingId;
      }

      id = R.id.removeItemBtn;
      MaterialButton removeItemBtn = ViewBindings.findChildViewById(rootView, id);
      if (removeItemBtn == null) {
        break missingId;
      }

      id = R.id.selectedItemAddonCatDesc2;
      TextView selectedItemAddonCatDesc2 = ViewBindings.findChildViewById(rootView, id);
      if (selectedItemAddonCatDesc2 == null) {
        break missingId;
      }

      id = R.id.selectedItemAddonCatName;
      TextView selectedItemAddonCatName = ViewBindings.findChildViewById(rootView, id);
      if (selectedItemAddonCatName == null) {
        break missingId;
      }

      id = R.id.selectedItemAddonCatName2;
      TextView selectedItemAddonCatName2 = ViewBindings.findChildViewById(rootView, id);
      if (selectedItemAddonCatName2 == null) {
        break missingId;
      }

      id = R.id.selectedItemDescriptionD;
      TextView selectedItemDescriptionD = ViewBindings.findChildViewById(rootView, id);
      if (selectedItemDescriptionD == null) {
        break missingId;
      }

      id = R.id.selectedItemImageD;
      ImageView selectedItemImageD = ViewBindings.findChildViewById(rootView, id);
      if (selectedItemImageD == null) {
        break missingId;
      }

      id = R.id.selectedItemNameD;
      TextView selectedItemNameD = ViewBindings.findChildViewById(rootView, id);
      if (selectedItemNameD == null) {
        break missingId;
      }

      id = R.id.selectedItemNameEdit;
      TextView selectedItemNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (selectedItemNameEdit == null) {
        break missingId;
      }

      id = R.id.skipCustomizationBtn;
      MaterialButton skipCustomizationBtn = ViewBindings.findChildViewById(rootView, id);
      if (skipCustomizationBtn == null) {
        break missingId;
      }

      id = R.id.topLayout;
      // Last lookup; reaching the constructor below requires all 27 searches to have returned
      // non-null.
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      // Argument order mirrors the constructor's parameter list. A field added to the layout
      // binding needs a matching lookup above, a parameter and an assignment in the constructor,
      // and a slot here.
      return new LayoutSelecteAddonByRowBinding((RelativeLayout) rootView, addonDetailsDetailsD,
          addonOptionBigListRecyclerView, addonOptionNameDescRL, backButtonIV, botombuttonsLL,
          bottomBtnsLayout, itemDetailsD, nextAddonBtn, nextItemBtn, noThanksBtn, noThanksLL,
          orderNowBtn, orderNowCardV, portionBigListRecyclerView, portionTitleD, prevAddonBtn,
          previousItemBtn, removeItemBtn, selectedItemAddonCatDesc2, selectedItemAddonCatName,
          selectedItemAddonCatName2, selectedItemDescriptionD, selectedItemImageD,
          selectedItemNameD, selectedItemNameEdit, skipCustomizationBtn, topLayout);
    }
    // getResourceName converts the numeric ID left in id into its package-qualified name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
