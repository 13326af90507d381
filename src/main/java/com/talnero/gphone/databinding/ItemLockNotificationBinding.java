/*
 * Gives typed access to the views of the item_lock_notification layout: an app icon ImageView and
 * four TextViews for the app name, title, body and time. inflate builds the tree and forwards it
 * to bind, and bind can also be called on a tree that already exists. bind resolves the five child
 * ids one after another, stops at the first one missing, and throws a NullPointerException with
 * that id's resource name. Only when all five are present does it construct the instance, whose
 * fields never change afterwards.
 */
package com.talnero.gphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnero.gphone.R;

public final class ItemLockNotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView notifAppIcon;

  @NonNull
  public final TextView notifAppName;

  @NonNull
  public final TextView notifBody;

  @NonNull
  public final TextView notifTime;

  @NonNull
  public final TextView notifTitle;

  private ItemLockNotificationBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView notifAppIcon, @NonNull TextView notifAppName, @NonNull TextView notifBody,
      @NonNull TextView notifTime, @NonNull TextView notifTitle) {
    this.rootView = rootView;
    this.notifAppIcon = notifAppIcon;
    this.notifAppName = notifAppName;
    this.notifBody = notifBody;
    this.notifTime = notifTime;
    this.notifTitle = notifTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLockNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the root has no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLockNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the return value is the item root; with attachToParent
    // true it is then added to parent, which must be non-null.
    View root = inflater.inflate(R.layout.item_lock_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLockNotificationBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error message.
    int id;
    // Lookup order follows field declaration order, so when notif_body and notif_time are both
    // missing the message names notif_body.
    missingId: {
      id = R.id.notif_app_icon;
      ImageView notifAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (notifAppIcon == null) {
        break missingId;
      }

      id = R.id.notif_app_name;
      TextView notifAppName = ViewBindings.findChildViewById(rootView, id);
      if (notifAppName == null) {
        break missingId;
      }

      id = R.id.notif_body;
      TextView notifBody = ViewBindings.findChildViewById(rootView, id);
      if (notifBody == null) {
        break missingId;
      }

      id = R.id.notif_time;
      TextView notifTime = ViewBindings.findChildViewById(rootView, id);
      if (notifTime == null) {
        break missingId;
      }

      id = R.id.notif_title;
      TextView notifTitle = ViewBindings.findChildViewById(rootView, id);
      if (notifTitle == null) {
        break missingId;
      }

      // Every lookup succeeded by this point; the root must be a LinearLayout or the cast throws.
      return new ItemLockNotificationBinding((LinearLayout) rootView, notifAppIcon, notifAppName,
          notifBody, notifTime, notifTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
