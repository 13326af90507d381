/*
 * Binds the emergency-card screen's views into typed fields so callers reach them without repeated
 * lookups. An instance comes from inflate, which inflates the card layout, optionally adds it to a
 * parent and hands it to bind, or from bind on a view that is already inflated. bind looks up the
 * thirteen child views one at a time and either builds the binding or fails with the name of the
 * first absent view. Every reference is final, so a binding's views stay fixed for its whole life.
 */
package com.talnero.gphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnero.gphone.R;
import com.google.android.material.button.MaterialButton;

/**
 * Holds the root FrameLayout plus one reference for each required child: the guardian call button,
 * the close button, four language buttons, six text views and the logo image.
 */
public final class ActivityEmergencyCardBinding implements ViewBinding {
    /**
     * Kept private and returned by getRoot; it is the same object bind received, cast to
     * FrameLayout.
     */
    private final FrameLayout rootView;

    public final MaterialButton btnCallGuardian;
    public final ImageButton btnCloseEmergency;
    public final MaterialButton btnLangEn;
    public final MaterialButton btnLangEs;
    public final MaterialButton btnLangRu;
    public final MaterialButton btnLangSv;
    public final TextView cardGuardianInfo;
    public final TextView cardGuardianPhone;
    public final TextView cardHeaderTitle;
    public final TextView cardNotes;
    public final TextView cardNotesHeader;
    public final TextView cardPersonName;
    public final ImageView imgCardLogo;

    /**
     * Private, so instances come only from bind. Every argument is non-null because bind takes the
     * error path on any missing view before it reaches this call.
     */
    private ActivityEmergencyCardBinding(@NonNull FrameLayout rootView,
                                         @NonNull MaterialButton btnCallGuardian,
                                         @NonNull ImageButton btnCloseEmergency,
                                         @NonNull MaterialButton btnLangEn,
                                         @NonNull MaterialButton btnLangEs,
                                         @NonNull MaterialButton btnLangRu,
                                         @NonNull MaterialButton btnLangSv,
                                         @NonNull TextView cardGuardianInfo,
                                         @NonNull TextView cardGuardianPhone,
                                         @NonNull TextView cardHeaderTitle,
                                         @NonNull TextView cardNotes,
                                         @NonNull TextView cardNotesHeader,
                                         @NonNull TextView cardPersonName,
                                         @NonNull ImageView imgCardLogo) {
        this.rootView = rootView;
        this.btnCallGuardian = btnCallGuardian;
        this.btnCloseEmergency = btnCloseEmergency;
        this.btnLangEn = btnLangEn;
        this.btnLangEs = btnLangEs;
        this.btnLangRu = btnLangRu;
        this.btnLangSv = btnLangSv;
        this.cardGuardianInfo = cardGuardianInfo;
        this.cardGuardianPhone = cardGuardianPhone;
        this.cardHeaderTitle = cardHeaderTitle;
        this.cardNotes = cardNotes;
        this.cardNotesHeader = cardNotesHeader;
        this.cardPersonName = cardPersonName;
        this.imgCardLogo = imgCardLogo;
    }

    /**
     * Narrows the View return type declared by ViewBinding to FrameLayout.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * No parent is given, so the root's layout parameters are not resolved against a container and
     * nothing is attached.
     */
    @NonNull
    public static ActivityEmergencyCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Precondition: when attachToParent is true, parent must be non-null, or parent.addView throws
     * a NullPointerException.
     */
    @NonNull
    public static ActivityEmergencyCardBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        // Passing false and calling addView separately lets the parent supply layout parameters.
        // It also returns the layout's own root instead of the parent, which is the view bind
        // needs to cast to FrameLayout.
        View view = inflater.inflate(R.layout.activity_emergency_card, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Also works on a view inflated elsewhere, but only if its root is a FrameLayout. Any other
     * root makes the final cast throw a ClassCastException.
     */
    @NonNull
    public static ActivityEmergencyCardBinding bind(@NonNull View view) {
        // Always holds the resource id of the lookup just attempted, so after a break it
        // identifies the missing view.
        int id;
        // Each failed lookup breaks out of this labelled block, skipping the constructor and
        // falling through to the exception below. Lookups run in field order, so if both the close
        // button and the notes view are absent, only the close button is reported.
        missingId: {
            id = R.id.btn_call_guardian;
            // ViewBindings.findChildViewById returns null when view is not a ViewGroup or when
            // none of its children or their descendants carries the id. The root itself is never
            // matched.
            MaterialButton btnCallGuardian = ViewBindings.findChildViewById(view, id);
            if (btnCallGuardian == null) {
                break missingId;
            }
            id = R.id.btn_close_emergency;
            ImageButton btnCloseEmergency = ViewBindings.findChildViewById(view, id);
            if (btnCloseEmergency == null) {
                break missingId;
            }
            id = R.id.btn_lang_en;
            MaterialButton btnLangEn = ViewBindings.findChildViewById(view, id);
            if (btnLangEn == null) {
                break missingId;
            }
            id = R.id.btn_lang_es;
            MaterialButton btnLangEs = ViewBindings.findChildViewById(view, id);
            if (btnLangEs == null) {
                break missingId;
            }
            id = R.id.btn_lang_ru;
            MaterialButton btnLangRu = ViewBindings.findChildViewById(view, id);
            if (btnLangRu == null) {
                break missingId;
            }
            id = R.id.btn_lang_sv;
            MaterialButton btnLangSv = ViewBindings.findChildViewById(view, id);
            if (btnLangSv == null) {
                break missingId;
            }
            id = R.id.card_guardian_info;
            TextView cardGuardianInfo = ViewBindings.findChildViewById(view, id);
            if (cardGuardianInfo == null) {
                break missingId;
            }
            id = R.id.card_guardian_phone;
            TextView cardGuardianPhone = ViewBindings.findChildViewById(view, id);
            if (cardGuardianPhone == null) {
                break missingId;
            }
            id = R.id.card_header_title;
            TextView cardHeaderTitle = ViewBindings.findChildViewById(view, id);
            if (cardHeaderTitle == null) {
                break missingId;
            }
            id = R.id.card_notes;
            TextView cardNotes = ViewBindings.findChildViewById(view, id);
            if (cardNotes == null) {
                break missingId;
            }
            id = R.id.card_notes_header;
            TextView cardNotesHeader = ViewBindings.findChildViewById(view, id);
            if (cardNotesHeader == null) {
                break missingId;
            }
            id = R.id.card_person_name;
            TextView cardPersonName = ViewBindings.findChildViewById(view, id);
            if (cardPersonName == null) {
                break missingId;
            }
            id = R.id.img_card_logo;
            ImageView imgCardLogo = ViewBindings.findChildViewById(view, id);
            if (imgCardLogo == null) {
                break missingId;
            }
            // Reached only after all thirteen lookups have found their views.
            return new ActivityEmergencyCardBinding((FrameLayout) view, btnCallGuardian, btnCloseEmergency,
                    btnLangEn, btnLangEs, btnLangRu, btnLangSv,
                    cardGuardianInfo, cardGuardianPhone, cardHeaderTitle, cardNotes, cardNotesHeader,
                    cardPersonName, imgCardLogo);
        }
        // Turns the failing numeric id into its resource name, e.g.
        // "com.talnero.gphone:id/card_notes" if the notes view is absent.
        String missingId = view.getResources().getResourceName(id);
        // Surfaces a layout that lacks a bound view as soon as bind runs, not later when a field
        // is used.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
