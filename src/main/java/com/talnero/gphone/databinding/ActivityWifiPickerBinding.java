/*
 * Binds the activity_wifi_picker layout to typed fields for a close button, a progress bar and a
 * RecyclerView. The inflate overloads inflate the layout and pass the tree to bind. bind resolves
 * the three ids in order and builds the instance only when all are found; otherwise it throws with
 * the first missing id's resource name. The root must be a LinearLayout, since bind casts it.
 */
package com.talnero.gphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnero.gphone.R;

public final class ActivityWifiPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCloseWifi;

  @NonNull
  public final ProgressBar wifiProgress;

  @NonNull
  public final RecyclerView wifiRecyclerView;

  private ActivityWifiPickerBinding(@NonNull LinearLayout rootView, @NonNull Button btnCloseWifi,
      @NonNull ProgressBar wifiProgress, @NonNull RecyclerView wifiRecyclerView) {
    this.rootView = rootView;
    this.btnCloseWifi = btnCloseWifi;
    this.wifiProgress = wifiProgress;
    this.wifiRecyclerView = wifiRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attachment.
   */
  @NonNull
  public static ActivityWifiPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWifiPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated view, not the parent, is returned; attaching is done
    // below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_wifi_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWifiPickerBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.btn_close_wifi;
      Button btnCloseWifi = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseWifi == null) {
        break missingId;
      }

      id = R.id.wifi_progress;
      ProgressBar wifiProgress = ViewBindings.findChildViewById(rootView, id);
      if (wifiProgress == null) {
        break missingId;
      }

      id = R.id.wifi_recycler_view;
      // If this lookup fails after the first two succeeded, id is R.id.wifi_recycler_view and that
      // name appears in the message.
      RecyclerView wifiRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (wifiRecyclerView == null) {
        break missingId;
      }

      return new ActivityWifiPickerBinding((LinearLayout) rootView, btnCloseWifi, wifiProgress,
          wifiRecyclerView);
    }
    // Reached only via break; id holds the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
