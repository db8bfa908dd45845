/*
 * Binds the forgot-password layout. inflate builds the view tree from
 * R.layout.activity_forgot_password and hands its root to bind. bind looks up fifteen child views
 * by id and wraps them, together with the root, in one holder of final fields. bind can also be
 * called directly on a tree inflated elsewhere. The root must be a RelativeLayout and every listed
 * child must be present; otherwise bind throws before any holder is built, so a returned binding
 * never has a null field.
 */
package com.tortatra.kiosk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.tortatra.kiosk.R;

/**
 * Holds only final references taken once in bind, so a view later swapped out of the tree is still
 * the old object here.
 */
public final class ActivityForgotPasswordBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final LinearLayout cancelBtn;

  @NonNull
  public final TextView cancelBtnText;

  @NonNull
  public final LinearLayout confirmBtn;

  @NonNull
  public final TextView confirmBtnText;

  @NonNull
  public final EditText editTextEmail;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final ImageView eyeIconResetPswd;

  @NonNull
  public final TextView labelEnterEmail;

  @NonNull
  public final TextView labelNewPassword;

  @NonNull
  public final TextView labelVarificationCode;

  @NonNull
  public final EditText newPassword;

  @NonNull
  public final TextView titleResetPswd;

  @NonNull
  public final EditText verificationCode;

  @NonNull
  public final CardView verifyEmail;

  /**
   * This is the same object as rootView: bind passes the cast root for both arguments instead of
   * looking it up as a child.
   */
  @NonNull
  public final RelativeLayout verifyEmailScreenRelativeLayout;

  /**
   * Private, so instances come only from bind, and bind calls this only after every lookup has
   * returned a non-null view.
   */
  private ActivityForgotPasswordBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton backButton, @NonNull LinearLayout cancelBtn,
      @NonNull TextView cancelBtnText, @NonNull LinearLayout confirmBtn,
      @NonNull TextView confirmBtnText, @NonNull EditText editTextEmail,
      @NonNull LinearLayout errorLayout, @NonNull ImageView eyeIconResetPswd,
      @NonNull TextView labelEnterEmail, @NonNull TextView labelNewPassword,
      @NonNull TextView labelVarificationCode, @NonNull EditText newPassword,
      @NonNull TextView titleResetPswd, @NonNull EditText verificationCode,
      @NonNull CardView verifyEmail, @NonNull RelativeLayout verifyEmailScreenRelativeLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.cancelBtn = cancelBtn;
    this.cancelBtnText = cancelBtnText;
    this.confirmBtn = confirmBtn;
    this.confirmBtnText = confirmBtnText;
    this.editTextEmail = editTextEmail;
    this.errorLayout = errorLayout;
    this.eyeIconResetPswd = eyeIconResetPswd;
    this.labelEnterEmail = labelEnterEmail;
    this.labelNewPassword = labelNewPassword;
    this.labelVarificationCode = labelVarificationCode;
    this.newPassword = newPassword;
    this.titleResetPswd = titleResetPswd;
    this.verificationCode = verificationCode;
    this.verifyEmail = verifyEmail;
    this.verifyEmailScreenRelativeLayout = verifyEmailScreenRelativeLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the inflater builds no LayoutParams from the root's layout attributes.
   */
  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because that way inflate returns the layout's own root, which bind
    // needs, rather than the parent. The parent is still passed so the root's XML layout params
    // are built for that container.
    View root = inflater.inflate(R.layout.activity_forgot_password, parent, false);
    // Attaching is done here by hand instead, so attachToParent true requires a non-null parent or
    // addView fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgotPasswordBinding bind(@NonNull View rootView) {
    // A missing required child leaves the block with its id still in `id`.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several children are missing the error names the
      // earliest one: backButton is reported before cancelBtn, and so on.
      id = R.id.backButton;
      MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.cancelBtn;
      LinearLayout cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.cancelBtnText;
      TextView cancelBtnText = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtnText == null) {
        break missingId;
      }

      id = R.id.confirmBtn;
      LinearLayout confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.confirmBtnText;
      TextView confirmBtnText = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtnText == null) {
        break missingId;
      }

      id = R.id.editTextEmail;
      EditText editTextEmail = ViewBindings.findChildViewById(rootView, id);
      if (editTextEmail == null) {
        break missingId;
      }

      id = R.id.errorLayout;
      LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.eyeIconResetPswd;
      ImageView eyeIconResetPswd = ViewBindings.findChildViewById(rootView, id);
      if (eyeIconResetPswd == null) {
        break missingId;
      }

      id = R.id.labelEnterEmail;
      TextView labelEnterEmail = ViewBindings.findChildViewById(rootView, id);
      if (labelEnterEmail == null) {
        break missingId;
      }

      id = R.id.labelNewPassword;
      TextView labelNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (labelNewPassword == null) {
        break missingId;
      }

      id = R.id.labelVarificationCode;
      TextView labelVarificationCode = ViewBindings.findChildViewById(rootView, id);
      if (labelVarificationCode == null) {
        break missingId;
      }

      id = R.id.newPassword;
      EditText newPassword = ViewBindings.findChildViewById(rootView, id);
      if (newPassword == null) {
        break missingId;
      }

      id = R.id.titleResetPswd;
      TextView titleResetPswd = ViewBindings.findChildViewById(rootView, id);
      if (titleResetPswd == null) {
        break missingId;
      }

      id = R.id.verificationCode;
      EditText verificationCode = ViewBindings.findChildViewById(rootView, id);
      if (verificationCode == null) {
        break missingId;
      }

      id = R.id.verifyEmail;
      CardView verifyEmail = ViewBindings.findChildViewById(rootView, id);
      if (verifyEmail == null) {
        break missingId;
      }

      // The root is taken by cast rather than lookup, because findChildViewById searches only the
      // root's children. A root that is not a RelativeLayout throws ClassCastException here
      // instead of the missing-view error.
      RelativeLayout verifyEmailScreen = (RelativeLayout) rootView;

      // Reached only when all fifteen lookups have succeeded.
      return new ActivityForgotPasswordBinding((RelativeLayout) rootView, backButton, cancelBtn,
          cancelBtnText, confirmBtn, confirmBtnText, editTextEmail, errorLayout, eyeIconResetPswd,
          labelEnterEmail, labelNewPassword, labelVarificationCode, newPassword, titleResetPswd,
          verificationCode, verifyEmail, verifyEmailScreen);
    }
    // getResourceName gives the full name, so a missing back button yields "Missing required view
    // with ID: com.tortatra.kiosk:id/backButton".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
