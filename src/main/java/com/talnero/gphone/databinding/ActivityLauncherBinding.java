package com.talnero.gphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnero.gphone.R;
import com.google.android.material.button.MaterialButton;

/**
 * Thirteen public final view references plus the private root; none of them can change after bind
 * returns.
 */
public final class ActivityLauncherBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final RecyclerView appsRecyclerView;
    public final LinearLayout bottomActionsBar;
    public final MaterialButton btnSos;
    public final MaterialButton btnWifi;
    public final LinearLayout clockContainer;
    /**
     * Never looked up by id. bind assigns the root view itself here, so this is the same object as
     * rootView.
     */
    public final ConstraintLayout launcherRoot;
    public final TextView splashCopyright;
    public final ImageView splashLogo;
    public final RelativeLayout splashOverlay;
    public final ProgressBar splashProgress;
    public final TextView splashTitle;
    public final TextClock textClock;
    public final TextClock textDate;

    /**
     * Private. bind passes the root twice, once as rootView and once as launcherRoot.
     */
    private ActivityLauncherBinding(@NonNull ConstraintLayout rootView,
                                   @NonNull RecyclerView appsRecyclerView,
                                   @NonNull LinearLayout bottomActionsBar,
                                   @NonNull MaterialButton btnSos,
                                   @NonNull MaterialButton btnWifi,
                                   @NonNull LinearLayout clockContainer,
                                   @NonNull ConstraintLayout launcherRoot,
                                   @NonNull TextView splashCopyright,
                                   @NonNull ImageView splashLogo,
                                   @NonNull RelativeLayout splashOverlay,
                                   @NonNull ProgressBar splashProgress,
                                   @NonNull TextView splashTitle,
                                   @NonNull TextClock textClock,
                                   @NonNull TextClock textDate) {
        this.rootView = rootView;
        this.appsRecyclerView = appsRecyclerView;
        this.bottomActionsBar = bottomActionsBar;
        this.btnSos = btnSos;
        this.btnWifi = btnWifi;
        this.clockContainer = clockContainer;
        this.launcherRoot = launcherRoot;
        this.splashCopyright = splashCopyright;
        this.splashLogo = splashLogo;
        this.splashOverlay = splashOverlay;
        this.splashProgress = splashProgress;
        this.splashTitle = splashTitle;
        this.textClock = textClock;
        this.textDate = textDate;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience overload: there is no parent and nothing is attached.
     */
    @NonNull
    public static ActivityLauncherBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, parent must be non-null, because parent.addView is called on it.
     */
    @NonNull
    public static ActivityLauncherBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // attachToParent is always false at this call, so the returned view is the layout root
        // that bind expects rather than the parent. Attaching to the parent is then done by hand.
        View view = inflater.inflate(R.layout.activity_launcher, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Accepts any view whose root is a ConstraintLayout containing all the required ids, whether
     * it came from inflate or from somewhere else.
     */
    @NonNull
    public static ActivityLauncherBinding bind(@NonNull View view) {
        int id;
        // A break from this block carries id, the id of the failed lookup, down to the exception.
        // The lookup order therefore decides which view is reported when several are missing.
        missingId: {
            id = R.id.apps_recycler_view;
            RecyclerView appsRecyclerView = ViewBindings.findChildViewById(view, id);
            if (appsRecyclerView == null) {
                break missingId;
            }
            id = R.id.bottom_actions_bar;
            LinearLayout bottomActionsBar = ViewBindings.findChildViewById(view, id);
            if (bottomActionsBar == null) {
                break missingId;
            }
            id = R.id.btn_sos;
            MaterialButton btnSos = ViewBindings.findChildViewById(view, id);
            if (btnSos == null) {
                break missingId;
            }
            id = R.id.btn_wifi;
            MaterialButton btnWifi = ViewBindings.findChildViewById(view, id);
            if (btnWifi == null) {
                break missingId;
            }
            id = R.id.clock_container;
            LinearLayout clockContainer = ViewBindings.findChildViewById(view, id);
            if (clockContainer == null) {
                break missingId;
            }
            // The root is cast rather than searched for, because findChildViewById only scans the
            // root's children. id is not updated here, so this step never reaches the error path.
            // A root of another type throws ClassCastException here, once the five earlier lookups
            // have passed.
            ConstraintLayout launcherRoot = (ConstraintLayout) view;
            id = R.id.splash_copyright;
            TextView splashCopyright = ViewBindings.findChildViewById(view, id);
            if (splashCopyright == null) {
                break missingId;
            }
            id = R.id.splash_logo;
            ImageView splashLogo = ViewBindings.findChildViewById(view, id);
            if (splashLogo == null) {
                break missingId;
            }
            id = R.id.splash_overlay;
            RelativeLayout splashOverlay = ViewBindings.findChildViewById(view, id);
            if (splashOverlay == null) {
                break missingId;
            }
            id = R.id.splash_progress;
            ProgressBar splashProgress = ViewBindings.findChildViewById(view, id);
            if (splashProgress == null) {
                break missingId;
            }
            id = R.id.splash_title;
            TextView splashTitle = ViewBindings.findChildViewById(view, id);
            if (splashTitle == null) {
                break missingId;
            }
            id = R.id.text_clock;
            TextClock textClock = ViewBindings.findChildViewById(view, id);
            if (textClock == null) {
                break missingId;
            }
            id = R.id.text_date;
            TextClock textDate = ViewBindings.findChildViewById(view, id);
            if (textDate == null) {
                break missingId;
            }
            // Reached only when all twelve searched views exist.
            return new ActivityLauncherBinding((ConstraintLayout) view, appsRecyclerView, bottomActionsBar,
                    btnSos, btnWifi, clockContainer, launcherRoot, splashCopyright, splashLogo,
                    splashOverlay, splashProgress, splashTitle, textClock, textDate);
        }
        // Converts the numeric id to its name, e.g. "com.talnero.gphone:id/text_date" when the
        // date clock is absent.
        String missingId = view.getResources().getResourceName(id);
        // The message uses the resource name, for example the full name of text_date when the date
        // clock is absent, which is easier to match against the layout than the raw number.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
