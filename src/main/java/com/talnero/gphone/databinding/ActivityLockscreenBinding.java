/*
 * Holds typed references to the views of the activity_lockscreen layout, so callers can reach them
 * without their own lookups. A caller either inflates the layout through one of the inflate
 * overloads, which hand the new tree to bind, or passes an already inflated tree straight to bind.
 * bind resolves each required child id in a fixed order and builds the instance only when all of
 * them are found. Otherwise it throws an exception naming the first absent id. The instance keeps
 * no state beyond the final view references, and getRoot returns the top RelativeLayout, which
 * lockscreenRoot also points to.
 */
package com.talnero.gphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnero.gphone.R;

/**
 * Instances exist only through bind, since the constructor is private; every field is set once and
 * never reassigned.
 */
public final class ActivityLockscreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnLockSos;

  @NonNull
  public final Button btnNum0;

  @NonNull
  public final Button btnNum1;

  @NonNull
  public final Button btnNum2;

  @NonNull
  public final Button btnNum3;

  @NonNull
  public final Button btnNum4;

  @NonNull
  public final Button btnNum5;

  @NonNull
  public final Button btnNum6;

  @NonNull
  public final Button btnNum7;

  @NonNull
  public final Button btnNum8;

  @NonNull
  public final Button btnNum9;

  @NonNull
  public final Button btnNumDel;

  @NonNull
  public final Button btnNumOk;

  @NonNull
  public final LinearLayout lockClockContainer;

  @NonNull
  public final TextView lockCopyright;

  @NonNull
  public final TextView lockDate;

  @NonNull
  public final TextView lockTime;

  /**
   * Not looked up by id: bind casts the root view itself for this field, so it is the same object
   * that getRoot returns.
   */
  @NonNull
  public final RelativeLayout lockscreenRoot;

  @NonNull
  public final LinearLayout notificationsContainer;

  @NonNull
  public final LinearLayout pinDisplayContainer;

  @NonNull
  public final TextView pinDots;

  @NonNull
  public final TextView pinInstruction;

  @NonNull
  public final TableLayout pinKeypad;

  private ActivityLockscreenBinding(@NonNull RelativeLayout rootView, @NonNull Button btnLockSos,
      @NonNull Button btnNum0, @NonNull Button btnNum1, @NonNull Button btnNum2,
      @NonNull Button btnNum3, @NonNull Button btnNum4, @NonNull Button btnNum5,
      @NonNull Button btnNum6, @NonNull Button btnNum7, @NonNull Button btnNum8,
      @NonNull Button btnNum9, @NonNull Button btnNumDel, @NonNull Button btnNumOk,
      @NonNull LinearLayout lockClockContainer, @NonNull TextView lockCopyright,
      @NonNull TextView lockDate, @NonNull TextView lockTime, @NonNull RelativeLayout lockscreenRoot,
      @NonNull LinearLayout notificationsContainer, @NonNull LinearLayout pinDisplayContainer,
      @NonNull TextView pinDots, @NonNull TextView pinInstruction,
      @NonNull TableLayout pinKeypad) {
    this.rootView = rootView;
    this.btnLockSos = btnLockSos;
    this.btnNum0 = btnNum0;
    this.btnNum1 = btnNum1;
    this.btnNum2 = btnNum2;
    this.btnNum3 = btnNum3;
    this.btnNum4 = btnNum4;
    this.btnNum5 = btnNum5;
    this.btnNum6 = btnNum6;
    this.btnNum7 = btnNum7;
    this.btnNum8 = btnNum8;
    this.btnNum9 = btnNum9;
    this.btnNumDel = btnNumDel;
    this.btnNumOk = btnNumOk;
    this.lockClockContainer = lockClockContainer;
    this.lockCopyright = lockCopyright;
    this.lockDate = lockDate;
    this.lockTime = lockTime;
    this.lockscreenRoot = lockscreenRoot;
    this.notificationsContainer = notificationsContainer;
    this.pinDisplayContainer = pinDisplayContainer;
    this.pinDots = pinDots;
    this.pinInstruction = pinInstruction;
    this.pinKeypad = pinKeypad;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is left
   * detached.
   */
  @NonNull
  public static ActivityLockscreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets the inflater build layout params for the root from it even when the view
   * is not attached.
   */
  @NonNull
  public static ActivityLockscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout root rather than the
    // parent; attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_lockscreen, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookup and the missing-view check are shared with callers that bind an existing tree.
    return bind(root);
  }

  /**
   * Checks each required id in declaration order and returns from inside the labelled block only
   * if all are present. For example, if the tree lacks btn_num_3, the lookups for btn_lock_sos and
   * btn_num_0 to btn_num_2 succeed. id then holds R.id.btn_num_3 when the break happens, and the
   * thrown message names that resource.
   */
  @NonNull
  public static ActivityLockscreenBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error message.
    int id;
    missingId: {
      // findChildViewById searches the descendants of rootView; a null result means no view in the
      // tree carries this id.
      id = R.id.btn_lock_sos;
      Button btnLockSos = ViewBindings.findChildViewById(rootView, id);
      if (btnLockSos == null) {
        break missingId;
      }

      id = R.id.btn_num_0;
      Button btnNum0 = ViewBindings.findChildViewById(rootView, id);
      if (btnNum0 == null) {
        break missingId;
      }

      id = R.id.btn_num_1;
      Button btnNum1 = ViewBindings.findChildViewById(rootView, id);
      if (btnNum1 == null) {
        break missingId;
      }

      id = R.id.btn_num_2;
      Button btnNum2 = ViewBindings.findChildViewById(rootView, id);
      if (btnNum2 == null) {
        break missingId;
      }

      id = R.id.btn_num_3;
      Button btnNum3 = ViewBindings.findChildViewById(rootView, id);
      if (btnNum3 == null) {
        break missingId;
      }

      id = R.id.btn_num_4;
      Button btnNum4 = ViewBindings.findChildViewById(rootView, id);
      if (btnNum4 == null) {
        break missingId;
      }

      id = R.id.btn_num_5;
      Button btnNum5 = ViewBindings.findChildViewById(rootView, id);
      if (btnNum5 == null) {
        break missingId;
      }

      id = R.id.btn_num_6;
      Button btnNum6 = ViewBindings.findChildViewById(rootView, id);
      if (btnNum6 == null) {
        break missingId;
      }

      id = R.id.btn_num_7;
      Button btnNum7 = ViewBindings.findChildViewById(rootView, id);
      if (btnNum7 == null) {
        break missingId;
      }

      id = R.id.btn_num_8;
      Button btnNum8 = ViewBindings.findChildViewById(rootView, id);
      if (btnNum8 == null) {
        break missingId;
      }

      id = R.id.btn_num_9;
      Button btnNum9 = ViewBindings.findChildViewById(rootView, id);
      if (btnNum9 == null) {
        break missingId;
      }

      id = R.id.btn_num_del;
      Button btnNumDel = ViewBindings.findChildViewById(rootView, id);
      if (btnNumDel == null) {
        break missingId;
      }

      id = R.id.btn_num_ok;
      Button btnNumOk = ViewBindings.findChildViewById(rootView, id);
      if (btnNumOk == null) {
        break missingId;
      }

      id = R.id.lock_clock_container;
      LinearLayout lockClockContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockClockContainer == null) {
        break missingId;
      }

      id = R.id.lock_copyright;
      TextView lockCopyright = ViewBindings.findChildViewById(rootView, id);
      if (lockCopyright == null) {
        break missingId;
      }

      id = R.id.lock_date;
      TextView lockDate = ViewBindings.findChildViewById(rootView, id);
      if (lockDate == null) {
        break missingId;
      }

      id = R.id.lock_time;
      TextView lockTime = ViewBindings.findChildViewById(rootView, id);
      if (lockTime == null) {
        break missingId;
      }

      // No id lookup happens here, so id still holds R.id.lock_time. If the root is not a
      // RelativeLayout, the cast throws ClassCastException rather than the missing-view error.
      RelativeLayout lockscreenRoot = (RelativeLayout) rootView;

      id = R.id.notifications_container;
      LinearLayout notificationsContainer = ViewBindings.findChildViewById(rootView, id);
      if (notificationsContainer == null) {
        break missingId;
      }

      id = R.id.pin_display_container;
      LinearLayout pinDisplayContainer = ViewBindings.findChildViewById(rootView, id);
      if (pinDisplayContainer == null) {
        break missingId;
      }

      id = R.id.pin_dots;
      TextView pinDots = ViewBindings.findChildViewById(rootView, id);
      if (pinDots == null) {
        break missingId;
      }

      id = R.id.pin_instruction;
      TextView pinInstruction = ViewBindings.findChildViewById(rootView, id);
      if (pinInstruction == null) {
        break missingId;
      }

      id = R.id.pin_keypad;
      TableLayout pinKeypad = ViewBindings.findChildViewById(rootView, id);
      if (pinKeypad == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; the root is cast again for the rootView
      // field.
      return new ActivityLockscreenBinding((RelativeLayout) rootView, btnLockSos, btnNum0, btnNum1,
          btnNum2, btnNum3, btnNum4, btnNum5, btnNum6, btnNum7, btnNum8, btnNum9, btnNumDel,
          btnNumOk, lockClockContainer, lockCopyright, lockDate, lockTime, lockscreenRoot,
          notificationsContainer, pinDisplayContainer, pinDots, pinInstruction, pinKeypad);
    }
    // Only reached through a break, so id is the first id whose lookup returned null;
    // getResourceName turns it into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
