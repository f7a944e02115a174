package com.obtafen.mati_sdk.ui.phonevalidation

import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.mati_navigation.MatiDestination
import com.obtafen.mati_sdk.ui.common.KYCBaseFragment
import com.obtafen.mati_sdk.ui.phonevalidation.vm.PhoneInputVM
import com.obtafen.mati_sdk.ui.utils.findView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SelectPhoneCodeFragment : KYCBaseFragment(R.layout.fragment_select_dialing_code) {

    val vm: PhoneInputVM by activityViewModels()

    override val screenName: String = "selectDialingCode"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(R.id.recycler_view).let {
            val dialingCodeAdapter = SelectPhoneCodeAdapter(
                viewLifecycleOwner,
                kycVm.countriesRepo.all,
                "AR"
            )
            it.adapter = dialingCodeAdapter
            // vm is activity-scoped, so the chosen country stays in it after this screen closes.
            // One pick both stores it and leaves the screen.
            dialingCodeAdapter.selectedPhoneCode.observe(viewLifecycleOwner, Observer { selectedCountry ->
                vm.countryCode = selectedCountry
                navigation.back()
            })
            findView<android.widget.SearchView>(R.id.search).apply {
                requestFocus()
                // Short delay so the search field has focus before the keyboard is shown
                lifecycleScope.launch {
                    delay(50L)
                    ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)
                        ?.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                }
                // Each keystroke goes to the adapter's query, which filters the list.
                setOnQueryTextListener(dialingCodeAdapter)
            }
        }
    }

    companion object {
        /**
         * No arguments are needed, so the bundle is empty.
         */
        fun destination() = MatiDestination(R.id.to_selectPhoneCode, Bundle())
    }
}
