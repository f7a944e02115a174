/*
 * Shows the dialing-code picker. It fills a SelectPhoneCodeAdapter with the countries from the
 * repository and forwards each search-field edit to it as a query. When a country is picked, it
 * stores that country in the shared PhoneInputVM and navigates back. The keyboard is raised
 * shortly after the search field takes focus.
 */
package com.bravirex.sdk_components.feature.phonevalidation.fragment

import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.util.repo.CountryRepository
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.binding.PhoneCodeBinding
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.feature.phonevalidation.vm.PhoneInputVM
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel

internal class SelectPhoneCodeFragment : BaseVerificationFragment(LayoutIds.metamap_fragment_select_dialing_code) {

    /**
     * The view model is scoped to the host activity by sharedStateViewModel, so other fragments of
     * that activity see the country set here.
     */
    val vm: PhoneInputVM by sharedStateViewModel()

    private val countriesRepo: CountryRepository by inject()

    override val screenName: String = "selectDialingCode"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = PhoneCodeBinding.bind(view)
        binding.phoneCodeList.let {
            val dialingCodeAdapter = SelectPhoneCodeAdapter(
                viewLifecycleOwner,
                countriesRepo.getCountries(emptyList()),
                "AR",
                appearanceManager.appearanceData.textColor
            )
            it.adapter = dialingCodeAdapter
            // Each pick first updates the view model and then leaves this screen.
            dialingCodeAdapter.selectedPhoneCode.observe(viewLifecycleOwner, Observer { selectedCountry ->
                vm.setCountry(selectedCountry)
                navigation.navigateUp()
            })
            binding.searchView.apply {
                requestFocus()
                // Short delay so the search field has focus before the keyboard is shown
                lifecycleScope.launch {
                    delay(50L)
                    ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)
                        ?.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                }
                // Edits are forwarded through doAfterTextChanged rather than registering the
                // adapter as a query listener. Null text is passed through, and the adapter turns
                // it into an empty query.
                doAfterTextChanged { text -> dialingCodeAdapter.onQueryTextChange(text?.toString()) }
            }
        }
    }

    companion object {
        /**
         * Navigation target for this screen. It takes no arguments, so the bundle is empty.
         */
        fun newInstance() = NavDestination(R.id.toSelectPhoneCode, Bundle())
    }
}
