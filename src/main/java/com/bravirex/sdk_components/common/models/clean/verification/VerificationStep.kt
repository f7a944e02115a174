package com.bravirex.sdk_components.common.models.clean.verification

import android.Manifest
import android.os.Parcel
import android.os.Parcelable
import com.bravirex.sdk_components.common.models.clean.Document
import com.bravirex.sdk_components.common.models.clean.videokyc.VideoKycFlowData

/**
 * One step of a flow. The id is the input id the step uploads to, which is also how products and
 * web containers name the step they replace.
 */
sealed class VerificationStep {
    abstract val id: String

    /**
     * Set when the backend already holds the step's input, e.g. from a reused profile; the
     * navigation passes over a completed step.
     */
    var completed: Boolean = false

    fun isCompleted() = completed

    /** A step that the start screen does not list; none is, unless a step type says so. */
    open val isHidden: Boolean get() = false
}

/**
 * One group of documents: the user uploads one of [pages]. [index] is the group's number in the
 * flow.
 */
data class DocumentVerificationStep(
    val pages: List<Document>,
    val index: Int,
    val canSkip: Boolean,
    val inputType: String
) : VerificationStep(), Parcelable {
    override val id: String get() = inputType
    val documents: List<Document> get() = pages
    val group: Int get() = index

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelableArray(pages.toTypedArray(), flags)
        parcel.writeInt(index)
        parcel.writeInt(if (canSkip) 1 else 0)
        parcel.writeString(inputType)
        parcel.writeInt(if (completed) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<DocumentVerificationStep> {
        override fun createFromParcel(parcel: Parcel) = DocumentVerificationStep(
            parcel.readParcelableArray(DocumentVerificationStep::class.java.classLoader)!!.map { it as Document },
            parcel.readInt(),
            parcel.readInt() != 0,
            parcel.readString()!!
        ).apply {
            completed = parcel.readInt() != 0
        }

        override fun newArray(size: Int): Array<DocumentVerificationStep?> = arrayOfNulls(size)
    }
}

data class BiometryUpload(val biometryType: BiometryType, val inputId: String) : VerificationStep() {
    override val id: String get() = inputId
}

data class SmsUpload(val isOptional: Boolean) : VerificationStep() {
    override val id: String get() = VerificationType.PHONE_VERIFICATION.id
}

/**
 * Email step; the user may resend the code [resendAttempts] times, [resendTimeout] ms apart.
 */
data class EmailVerification(
    val isOptional: Boolean,
    val resendAttempts: Int,
    val resendTimeout: Long
) : VerificationStep() {
    override val id: String get() = VerificationType.EMAIL_VERIFICATION.id
}

data class ESignVerificationStep(
    val documents: List<DocToSign>,
    val touchSignRequired: Boolean
) : VerificationStep() {
    override val id: String get() = VerificationType.E_SIGN.id

    fun documents() = documents
    fun touchSignRequired() = touchSignRequired
}

data class ConsentVerificationStep(val isConsentRequired: Boolean) : VerificationStep() {
    override val id: String get() = VerificationType.ADDITIONAL_CONSENT.id
}

data class VideoKYCStep(val videoKycFlowData: VideoKycFlowData) : VerificationStep() {
    override val id: String get() = VerificationType.VIDEO_AGREEMENT.id
    val settings: VideoKycFlowData get() = videoKycFlowData
}

data class LocationIntelligenceStep(val flowData: LocationIntelligenceFlowData) : VerificationStep() {
    override val id: String get() = VerificationType.LOCATION.id
    val location: LocationIntelligenceFlowData get() = flowData
}

/**
 * A step shown in a web container at [url]: [configId] names its configuration, [permission] the
 * device permission it needs, if any. Its title on the start screen comes translated from
 * [translationId].
 */
data class WebVerificationStep(
    val stepId: String,
    val configId: String?,
    val permission: Permission? = null,
    val url: String? = null,
    val imageUrl: String? = null,
    val translationId: String? = null
) : VerificationStep(), Parcelable {
    override val id: String get() = stepId
    val imageUri: String? get() = imageUrl

    var translation: String? = null
        private set

    fun applyTranslation(text: String?) {
        translation = text
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(stepId)
        parcel.writeString(configId)
        parcel.writeString(permission?.name)
        parcel.writeString(url)
        parcel.writeString(imageUrl)
        parcel.writeString(translationId)
        parcel.writeString(translation)
        parcel.writeInt(if (completed) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<WebVerificationStep> {
        override fun createFromParcel(parcel: Parcel) = WebVerificationStep(
            parcel.readString()!!, parcel.readString(), parcel.readString()?.let { Permission.valueOf(it) },
            parcel.readString(), parcel.readString(), parcel.readString()
        ).apply {
            applyTranslation(parcel.readString())
            completed = parcel.readInt() != 0
        }

        override fun newArray(size: Int): Array<WebVerificationStep?> = arrayOfNulls(size)
    }

    enum class Permission(val value: String) {
        CAMERA(Manifest.permission.CAMERA),
        MICROPHONE(Manifest.permission.RECORD_AUDIO);

        companion object {
            fun fromName(name: String?): Permission? = values().firstOrNull { it.name.equals(name, ignoreCase = true) }
        }
    }
}
