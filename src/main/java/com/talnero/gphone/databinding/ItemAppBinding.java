/*
 * Binds the item_app layout, a LinearLayout root holding a badge TextView, an icon ImageView and a
 * label TextView, to typed fields. Callers inflate it through inflate, optionally into a parent,
 * or bind an existing tree. bind checks app_badge, app_icon and app_label in that order and throws
 * a NullPointerException naming the first one it cannot find.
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

public final class ItemAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView appBadge;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final TextView appLabel;

  private ItemAppBinding(@NonNull LinearLayout rootView, @NonNull TextView appBadge,
      @NonNull ImageView appIcon, @NonNull TextView appLabel) {
    this.rootView = rootView;
    this.appBadge = appBadge;
    this.appIcon = appIcon;
    this.appLabel = appLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent without attaching lets the inflater give the root layout params from it;
   * attachToParent true needs a non-null parent, because addView is called on it.
   */
  @NonNull
  public static ItemAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.app_badge;
      TextView appBadge = ViewBindings.findChildViewById(rootView, id);
      if (appBadge == null) {
        break missingId;
      }

      id = R.id.app_icon;
      ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.app_label;
      TextView appLabel = ViewBindings.findChildViewById(rootView, id);
      if (appLabel == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if the tree's root is some other view
      // type.
      return new ItemAppBinding((LinearLayout) rootView, appBadge, appIcon, appLabel);
    }
    // id holds the id of the failed lookup, for example R.id.app_icon when the badge was found but
    // the icon was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
