/*
 * Gson-mapped emergency details for the person and guardian, plus optional notes and titles per
 * language code.
 */
package com.talnero.gphone.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor, which lets Gson keep these
 * defaults for keys missing from the JSON.
 */
data class EmergencyInfo(
    @SerializedName("person_name") val personName: String = "",
    @SerializedName("guardian_name") val guardianName: String = "",
    @SerializedName("guardian_phone") val guardianPhone: String = "",
    @SerializedName("emergency_notes") val emergencyNotes: String = "",
    @SerializedName("language") val language: String = "en",
    @SerializedName("notes_sv") val notesSv: String? = null,
    @SerializedName("notes_en") val notesEn: String? = null,
    @SerializedName("notes_es") val notesEs: String? = null,
    @SerializedName("notes_ru") val notesRu: String? = null,
    @SerializedName("title_sv") val titleSv: String? = null,
    @SerializedName("title_en") val titleEn: String? = null,
    @SerializedName("title_es") val titleEs: String? = null,
    @SerializedName("title_ru") val titleRu: String? = null
)
