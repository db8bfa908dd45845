/*
 * Holds direct references to the views of the order-placed layout in final fields, so callers
 * reach them without repeated lookups. Both inflate overloads turn the layout resource into a view
 * tree and pass its root to bind. bind finds each required descendant by id and builds the object
 * through the private constructor, or throws a NullPointerException naming the first id it could
 * not find. The root must be a LinearLayout, because bind casts it rather than searching for it,
 * and getRoot returns that same view.
 */
package com.tortatra.kiosk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tortatra.kiosk.R;

public final class ActivityOrderPlacedBinding implements ViewBinding {
  /**
   * Top of the inflated tree and the value getRoot returns; layoutSuccess holds the same object,
   * because bind casts the root into both fields.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView appLogoMain;

  @NonNull
  public final ImageView downArrow;

  @NonNull
  public final TextView labelCollectCard;

  @NonNull
  public final TextView labelCollectReceipt;

  @NonNull
  public final TextView labelOrderPlaced;

  @NonNull
  public final TextView labelThankyou;

  /**
   * Not looked up by id: bind assigns the root view itself here, so this equals rootView.
   */
  @NonNull
  public final LinearLayout layoutSuccess;

  @NonNull
  public final LinearLayout orderEndButton;

  @NonNull
  public final TextView orderEndButtonTV;

  @NonNull
  public final TextView orderNumTV;

  @NonNull
  public final LinearLayout orderNumberCard;

  @NonNull
  public final TextView orderNumberTitle;

  @NonNull
  public final LinearLayout orderPlacedContent;

  @NonNull
  public final ScrollView orderPlacedScroll;

  @NonNull
  public final ImageView orderReceiptIcon;

  @NonNull
  public final TextView orderTV;

  @NonNull
  public final TextView userNameTV;

  /**
   * Private, so instances come only from bind after every required view was found; each argument
   * is stored once in a final field and never reassigned.
   */
  private ActivityOrderPlacedBinding(@NonNull LinearLayout rootView, @NonNull ImageView appLogoMain,
      @NonNull ImageView downArrow, @NonNull TextView labelCollectCard,
      @NonNull TextView labelCollectReceipt, @NonNull TextView labelOrderPlaced,
      @NonNull TextView labelThankyou, @NonNull LinearLayout layoutSuccess,
      @NonNull LinearLayout orderEndButton, @NonNull TextView orderEndButtonTV,
      @NonNull TextView orderNumTV, @NonNull LinearLayout orderNumberCard,
      @NonNull TextView orderNumberTitle, @NonNull LinearLayout orderPlacedContent,
      @NonNull ScrollView orderPlacedScroll, @NonNull ImageView orderReceiptIcon,
      @NonNull TextView orderTV, @NonNull TextView userNameTV) {
    this.rootView = rootView;
    this.appLogoMain = appLogoMain;
    this.downArrow = downArrow;
    this.labelCollectCard = labelCollectCard;
    this.labelCollectReceipt = labelCollectReceipt;
    this.labelOrderPlaced = labelOrderPlaced;
    this.labelThankyou = labelThankyou;
    this.layoutSuccess = layoutSuccess;
    this.orderEndButton = orderEndButton;
    this.orderEndButtonTV = orderEndButtonTV;
    this.orderNumTV = orderNumTV;
    this.orderNumberCard = orderNumberCard;
    this.orderNumberTitle = orderNumberTitle;
    this.orderPlacedContent = orderPlacedContent;
    this.orderPlacedScroll = orderPlacedScroll;
    this.orderReceiptIcon = orderReceiptIcon;
    this.orderTV = orderTV;
    this.userNameTV = userNameTV;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's own layout_ attributes get no container to resolve
   * against and the view is left detached; the caller must attach getRoot() itself.
   */
  @NonNull
  public static ActivityOrderPlacedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderPlacedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachToRoot to false lets the inflater build layout params
    // suited to that parent without adding the view, so the add below happens only when requested;
    // with attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_order_placed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderPlacedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step assigns id before searching, so when a search returns null the break leaves id
    // holding the missing view's id; the checks run in field order and the first failure ends the
    // block, so only one missing id is reported.
    missingId: {
      id = R.id.appLogoMain;
      // findChildViewById is generic and the target type is inferred from the variable, so a view
      // with this id but a different class throws ClassCastException here instead of being
      // reported as missing.
      ImageView appLogoMain = ViewBindings.findChildViewById(rootView, id);
      if (appLogoMain == null) {
        break missingId;
      }

      id = R.id.downArrow;
      ImageView downArrow = ViewBindings.findChildViewById(rootView, id);
      if (downArrow == null) {
        break missingId;
      }

      id = R.id.labelCollectCard;
      TextView labelCollectCard = ViewBindings.findChildViewById(rootView, id);
      if (labelCollectCard == null) {
        break missingId;
      }

      id = R.id.labelCollectReceipt;
      TextView labelCollectReceipt = ViewBindings.findChildViewById(rootView, id);
      if (labelCollectReceipt == null) {
        break missingId;
      }

      id = R.id.labelOrderPlaced;
      TextView labelOrderPlaced = ViewBindings.findChildViewById(rootView, id);
      if (labelOrderPlaced == null) {
        break missingId;
      }

      id = R.id.labelThankyou;
      TextView labelThankyou = ViewBindings.findChildViewById(rootView, id);
      if (labelThankyou == null) {
        break missingId;
      }

      // The root is cast directly rather than searched for, and a root that is not a LinearLayout
      // throws ClassCastException at this step.
      LinearLayout layoutSuccess = (LinearLayout) rootView;

      id = R.id.orderEndButton;
      LinearLayout orderEndButton = ViewBindings.findChildViewById(rootView, id);
      if (orderEndButton == null) {
        break missingId;
      }

      id = R.id.orderEndButtonTV;
      TextView orderEndButtonTV = ViewBindings.findChildViewById(rootView, id);
      if (orderEndButtonTV == null) {
        break missingId;
      }

      id = R.id.orderNumTV;
      TextView orderNumTV = ViewBindings.findChildViewById(rootView, id);
      if (orderNumTV == null) {
        break missingId;
      }

      id = R.id.orderNumberCard;
      LinearLayout orderNumberCard = ViewBindings.findChildViewById(rootView, id);
      if (orderNumberCard == null) {
        break missingId;
      }

      id = R.id.orderNumberTitle;
      TextView orderNumberTitle = ViewBindings.findChildViewById(rootView, id);
      if (orderNumberTitle == null) {
        break missingId;
      }

      id = R.id.orderPlacedContent;
      LinearLayout orderPlacedContent = ViewBindings.findChildViewById(rootView, id);
      if (orderPlacedContent == null) {
        break missingId;
      }

      id = R.id.orderPlacedScroll;
      ScrollView orderPlacedScroll = ViewBindings.findChildViewById(rootView, id);
      if (orderPlacedScroll == null) {
        break missingId;
      }

      id = R.id.orderReceiptIcon;
      ImageView orderReceiptIcon = ViewBindings.findChildViewById(rootView, id);
      if (orderReceiptIcon == null) {
        break missingId;
      }

      id = R.id.orderTV;
      TextView orderTV = ViewBindings.findChildViewById(rootView, id);
      if (orderTV == null) {
        break missingId;
      }

      id = R.id.userNameTV;
      TextView userNameTV = ViewBindings.findChildViewById(rootView, id);
      if (userNameTV == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is cast again for the rootView field,
      // giving the same object as layoutSuccess.
      return new ActivityOrderPlacedBinding((LinearLayout) rootView, appLogoMain, downArrow,
          labelCollectCard, labelCollectReceipt, labelOrderPlaced, labelThankyou, layoutSuccess,
          orderEndButton, orderEndButtonTV, orderNumTV, orderNumberCard, orderNumberTitle,
          orderPlacedContent, orderPlacedScroll, orderReceiptIcon, orderTV, userNameTV);
    }
    // Example: if labelCollectCard is absent, id still equals R.id.labelCollectCard,
    // getResourceName turns it into a full name ending in id/labelCollectCard, and the exception
    // message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
