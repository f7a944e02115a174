/*
 * Shows a spinner or error controls while a view model loads flow data, then starts the KYC screen
 * with the loaded data and passes its result back to the caller as this activity's own result. The
 * client ID, flow ID and metadata come from intent extras, read lazily and handed to the view
 * model factory on first use. State is collected only while the activity is resumed: onResume
 * starts the collector and onPause cancels it. Once a result arrives, the activity finishes and
 * stops starting new collectors.
 */
package com.obtafen.mati_sdk.ui.data_prefetch

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope
import com.obtafen.mati_sdk.Metadata
import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.ui.kyc.KYCActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

const val ARG_CLIENT_ID = "ARG_CLIENT_ID"
const val ARG_FLOW_ID = "ARG_FLOW_ID"
const val ARG_METADATA = "ARG_METADATA"

internal class DataPrefetchActivity :
    AppCompatActivity(R.layout.activity_data_prefetch) {

    private lateinit var errorGroup: Group
    private lateinit var progressBar: ProgressBar

    // Set once the KYC flow has returned, so the state is no longer observed
    private var resultReceived = false

    // Collector of the view model state; runs between onResume and onPause
    private var stateJob: Job? = null

    private val clientId by lazy { intent.extras?.getString(ARG_CLIENT_ID) }
    private val flowId by lazy { intent.extras?.getString(ARG_FLOW_ID) }
    private val metadata by lazy { intent.extras?.getParcelable<Metadata>(ARG_METADATA) }

    /**
     * The factory runs on first access; a missing client ID extra throws there, while the flow ID
     * and metadata may be null.
     */
    protected val dataPrefetchVm: DataPrefetchVm by viewModels {
        DataPrefetchVmFactory(application, clientId!!, flowId, metadata, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        progressBar = findViewById(R.id.progress_bar)
        errorGroup = findViewById(R.id.error_components)
        // The retry button only asks the view model to reload; the running collector shows the new
        // loading, error or success state.
        findViewById<TextView>(R.id.action_primary).setOnClickListener {
            dataPrefetchVm.loadFlowData()
        }
    }

    override fun onResume() {
        super.onResume()
        observeVerificationDataState()
    }

    override fun onPause() {
        // Cancelling before super.onPause stops UI updates and KYC launches while the activity is
        // paused.
        stateJob?.cancel()
        stateJob = null
        super.onPause()
    }

    /**
     * Every result is forwarded, whatever its request code, so the caller gets the KYC outcome
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        resultReceived = true
        setResult(resultCode, data)
        finish()
    }

    private fun observeVerificationDataState() {
        // onResume still runs after onActivityResult, so without this check a success state would
        // start KYC again.
        if (resultReceived) return
        stateJob = lifecycleScope.launch(Dispatchers.Main) {
            dataPrefetchVm.state.collect {
                if (it is DataPrefetchVm.State.LoadingState) {
                    progressBar.visibility = View.VISIBLE
                    errorGroup.visibility = View.INVISIBLE
                } else if (it is DataPrefetchVm.State.ErrorState) {
                    progressBar.visibility = View.INVISIBLE
                    errorGroup.visibility = View.VISIBLE
                } else if (it is DataPrefetchVm.State.SuccessState) {
                    // Hand the prefetched data over to the KYC flow and wait for its result
                    val kycIntent = Intent(this@DataPrefetchActivity, KYCActivity::class.java)
                    kycIntent.putExtra("ARG_DATA_PREFETCH", it.data)
                    startActivityForResult(kycIntent, 2576)
                }
            }
        }
    }
}
