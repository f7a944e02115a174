/*
 * Shows a title reading "upload successful" after a document upload and reads the document type,
 * issue country, region and side from the fragment arguments in onCreate. When the view is created
 * it posts a runnable to a Handler to run after SCREEN_DELAY_MILLIES (1000 ms). onDestroyView
 * removes that runnable and drops the handler, so nothing is left pending once the view is gone.
 * OnActionListener declares a callback that carries the same four values.
 */
package com.obtafen.mati_sdk.ui.document

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView

import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.models.Country
import com.obtafen.mati_sdk.models.DocumentType
import com.obtafen.mati_sdk.ui.common.KYCBaseFragment

internal class UploadSuccessFrag : KYCBaseFragment(R.layout.frag_upload_success) {

    private val deleteMeRunnable = Runnable { }
    private lateinit var mDocType: DocumentType
    private lateinit var mDocIssueCountry: Country
    private var mRegion: String? = null
    private var mHandler: Handler? = null
    private var mIsFrontSide = false
    override val screenName: String = "documentUploadSuccess"

    companion object {
        private const val EXTRA_KEY_TYPE = "EXTRA_KEY_TYPE"
        private const val EXTRA_KEY_ISSUE_COUNTRY = "EXTRA_KEY_ISSUE_COUNTRY"
        private const val EXTRA_KEY_DOC_ISSUE_REGION = "EXTRA_KEY_DOC_ISSUE_REGION"
        private const val EXTRA_KEY_FRONT_SIDE = "EXTRA_KEY_FRONT_SIDE"
        private const val SCREEN_DELAY_MILLIES = 1000
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args: Bundle = requireArguments()

        // The !! throws if fromId returns null for the stored type id.
        mDocType = DocumentType.fromId(args.getString(EXTRA_KEY_TYPE))!!
        // The issue country argument is required, and the fragment fails on creation without it.
        mDocIssueCountry = args.getParcelable(EXTRA_KEY_ISSUE_COUNTRY)!!
        // The region is optional and stays null when the argument is absent.
        mRegion = args.getString(EXTRA_KEY_DOC_ISSUE_REGION)
        // The side flag defaults to false when it is not supplied.
        mIsFrontSide = args.getBoolean(EXTRA_KEY_FRONT_SIDE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        (view.findViewById<View>(R.id.inner_title_tv_upload_success_frag) as TextView).text = requireContext().getString(R.string.label_upload_successful)

        // The no-argument Handler binds to the looper of the calling thread, which is the main
        // thread in onViewCreated.
        mHandler = Handler()
        mHandler?.postDelayed(deleteMeRunnable, SCREEN_DELAY_MILLIES.toLong())

    }

    interface OnActionListener {
        fun onDelayFinish(pDocType: DocumentType, pDocIssueCountry: Country, pRegion: String?, isFrontSide: Boolean)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The null check keeps repeated view teardowns from touching a handler that has already
        // been released.
        if (mHandler != null) {
            mHandler?.removeCallbacks(deleteMeRunnable)
            mHandler = null
        }
    }

}
