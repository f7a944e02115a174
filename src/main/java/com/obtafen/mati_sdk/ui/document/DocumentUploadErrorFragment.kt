/*
 * Shows the screen that follows a failed document upload. It turns an error code passed in the
 * arguments into an icon, a title and a subtitle, and offers a try-again button that goes back.
 * The companion's destination packs the document type, the side and the error code into a Bundle,
 * and the lazy fields read them back from the fragment arguments. onViewCreated first fills the
 * two text views from the document type; then, only when an error code is present, setupErrorView
 * overwrites them with the matching message or a generic fallback.
 */
package com.obtafen.mati_sdk.ui.document

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.analytics.track
import com.obtafen.mati_sdk.analytics.events.Clicked
import com.obtafen.mati_sdk.analytics.events.UserAction
import com.obtafen.mati_sdk.mati_navigation.MatiDestination
import com.obtafen.mati_sdk.models.DocumentType
import com.obtafen.mati_sdk.ui.common.KYCBaseFragment

internal class DocumentUploadErrorFragment : KYCBaseFragment(R.layout.frag_doc_upload_error)  {

	interface OnActionListener {
		fun onRetakeIneSelected()
	}

	override val screenName: String = "uploadError"

	/**
	 * Read on first access, after the fragment has its arguments; requireArguments throws if none
	 * were set. The key is absent when destination was given a null type.
	 */
	private val documentType: DocumentType? by lazy { DocumentType.fromId(requireArguments().getString(EXTRA_KEY_TYPE)) }

	private val mErrorMessage: String? by lazy<String?> { requireArguments().getString(EXTRA_KEY_ERROR_MESSAGE) }

	/**
	 * getBoolean returns false when the key is missing, so a missing flag shows the back-side
	 * label.
	 */
	private val mIsFrontSide by lazy { requireArguments().getBoolean(EXTRA_KEY_FRONT_SIDE) }

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		val iv = view.findViewById<ImageView>(R.id.main_iv_doc_upload_error_frag)
		// Note the swap: tvTitle holds the subtitle view and tvInnerTitleText holds the title
		// view, and setupErrorView receives them in title, subtitle order.
		val tvTitle = view.findViewById<TextView>(R.id.inner_subtitle_tv_doc_upload_error_frag)
		val tvInnerTitleText = view.findViewById<TextView>(R.id.inner_title_tv_doc_upload_error_frag)
		val tvTryAgain = view.findViewById<TextView>(R.id.action_primary)
		tvTryAgain.text = requireContext().getString(R.string.label_try_again)
		tvTryAgain.setOnClickListener {
			track(
				UserAction(
					eventName = "primaryButton",
					eventBody = Clicked(),
					screenName = screenName
				)
			)
			// Navigates back rather than forward, leaving this screen without passing any result.
			navigation.back()
		}

		documentType?.let {
			// For two-sided documents the subtitle names the document and the title names the
			// side, so a front-side upload shows label_front_side as its title. One-sided
			// documents show only the document name as the title and leave the subtitle as the
			// layout sets it.
			if (it.bothSidesNeeded()) {
				tvTitle.text = requireContext().getString(it.titleRes)
				tvInnerTitleText.text = requireContext().getString(if (mIsFrontSide) R.string.label_front_side else R.string.label_back_side)
			} else {
				tvInnerTitleText.text = requireContext().getString(it.titleRes)
			}
		}

		// Without an error code, the document-based texts stay and the image keeps its layout
		// default.
		if (mErrorMessage != null) {
			setupErrorView(tvInnerTitleText, tvTitle, iv)
		}
	}

	private fun setupErrorView(titleText: TextView, subTitleText: TextView, image: ImageView) {
		// Each known code sets all three views and returns early, so the generic fallback below
		// only runs for codes that no branch matches. Several codes share a look: screenPhoto and
		// grayscaleImage both show the physical-document message, and identicalImages and
		// similarImages both show the file-match message.
		mErrorMessage?.let { errorMessage ->
			when (errorMessage) {
				"documentPhoto.noFace" -> {
					image.setImageResource(R.drawable.ic_noface_doc_error)
					titleText.text = requireContext().getString(R.string.label_doc_face_not_detected)
					subTitleText.text = requireContext().getString(R.string.label_make_sure_face_is_visible)
					return
				}
				"documentPhoto.badText" -> {
					image.setImageResource(R.drawable.ic_notext_doc_error)
					titleText.text = requireContext().getString(R.string.label_doc_text_not_detected)
					subTitleText.text = requireContext().getString(R.string.label_make_sure_picture_is_clear)
					return
				}
				"documentPhoto.screenPhoto" -> {
					image.setImageResource(R.drawable.ic_physical_doc_error)
					titleText.text = requireContext().getString(R.string.label_physical_error_title)
					subTitleText.text = requireContext().getString(R.string.label_physical_error_description)
					return
				}
				"documentPhoto.grayscaleImage" -> {
					image.setImageResource(R.drawable.ic_physical_doc_error)
					titleText.text = requireContext().getString(R.string.label_physical_error_title)
					subTitleText.text = requireContext().getString(R.string.label_physical_error_description)
					return
				}
				"documentPhoto.identicalImages" -> {
					image.setImageResource(R.drawable.ic_similar_doc_error)
					titleText.text = requireContext().getString(R.string.baseErrorScreenfileMatchErrortitle)
					subTitleText.text = requireContext().getString(R.string.baseErrorScreenfileMatchErrordescription)
					return
				}
				"413" -> {
					titleText.text = requireContext().getString(R.string.label_large_image_error)
					subTitleText.text = requireContext().getString(R.string.label_select_image_smaller_then)
					image.setImageResource(R.drawable.ic_large_file_error)
					return
				}
				"documentPhoto.smallImageSize" -> {
					image.setImageResource(R.drawable.ic_large_file_error)
					titleText.text = requireContext().getString(R.string.label_select_image_larger_then)
					subTitleText.text = ""
					return
				}
				"documentPhoto.noDocument" -> {
					image.setImageResource(R.drawable.ic_nofaceindocerrorimage)
					titleText.text = requireContext().getString(R.string.label_nodocument_error_title)
					subTitleText.text = requireContext().getString(R.string.label_nodocument_error_description)
					return
				}
				"documentPhoto.similarImages" -> {
					image.setImageResource(R.drawable.ic_similar_doc_error)
					titleText.text = requireContext().getString(R.string.baseErrorScreenfileMatchErrortitle)
					subTitleText.text = requireContext().getString(R.string.baseErrorScreenfileMatchErrordescription)
					return
				}
				"documentPhoto.countryMismatch" -> {
					image.setImageResource(R.drawable.ic_error_country_mismatch)
					titleText.text = requireContext().getString(R.string.label_country_mismatch_error_title)
					subTitleText.text = requireContext().getString(R.string.label_country_mismatch_error_description)
					return
				}
				"documentPhoto.blurryText" -> {
					titleText.text = requireContext().getString(R.string.label_doc_text_not_detected)
					subTitleText.text = requireContext().getString(R.string.label_make_sure_picture_is_clear)
					image.setImageResource(R.drawable.ic_notext_doc_error)
					return
				}
				"VoiceLivenessTimeout" -> {
					image.setImageResource(R.drawable.ic_timeout_error)
					titleText.text = requireContext().getString(R.string.label_error_vl_timeout)
					subTitleText.text = ""
					return
				}
				"voiceVideo.noFace" -> {
					image.setImageResource(R.drawable.ic_noface_vl_error)
					titleText.text = requireContext().getString(R.string.label_error_vl_noface)
					subTitleText.setText(R.string.label_error_vl_noface_description)
					return
				}
			}
		}
		// Unknown error codes fall back to a generic message
		image.setImageResource(R.drawable.ic_error_other)
		titleText.text = requireContext().getString(R.string.label_something_went_wrong)
		subTitleText.text = requireContext().getString(R.string.label_check_your_internet)
	}

	companion object {
		private const val EXTRA_KEY_TYPE = "EXTRA_KEY_TYPE"

		private const val EXTRA_KEY_ERROR_MESSAGE = "EXTRA_KEY_ERROR_MESSAGE"
		private const val EXTRA_KEY_FRONT_SIDE = "EXTRA_KEY_FRONT_SIDE"

		/**
		 * Builds the navigation target for this screen; the caller passes the document type, which
		 * side was uploaded and the error code to show.
		 */
		fun destination(
			pDocType: DocumentType?,
			pIsFrontSide: Boolean,
			pErrorMessage: String?
		): MatiDestination {
			return MatiDestination(
				pDestinationId = R.id.to_documentUploadError,
				pArgs = Bundle().apply {
					// The type key is written only for a non-null type, while the error key is
					// always written. It holds null when no code is given, which later skips
					// setupErrorView.
					pDocType?.let { putString(EXTRA_KEY_TYPE, it.id) }
					putString(EXTRA_KEY_ERROR_MESSAGE, pErrorMessage)
					putBoolean(EXTRA_KEY_FRONT_SIDE, pIsFrontSide)
				}
			)
		}
	}
}
