/*
 * Each loadSignUpOffers call fetches the offers and publishes them through read-only LiveData:
 * section name, mapped offers, loading flag, error event and whether any offers exist. The
 * coroutine runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
 */
package com.tordetor.app.ui.offershub.signupoffers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.domain.contract.LocaleSource
import app.model.ResultState
import javax.inject.Inject
import kotlinx.coroutines.launch

class SignUpOffersViewModel @Inject constructor(private val getSignUpOffersUseCase: LocaleSource)
	: ViewModel() {

	private val mutableSectionName = MutableLiveData<String>()
	val sectionName: LiveData<String>
		get() = mutableSectionName

	private val mutableSignUpOffers = MutableLiveData<List<UiSignUpOffer>>()
	val signUpOffers: LiveData<List<UiSignUpOffer>>
		get() = mutableSignUpOffers

    private val mutableLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean>
        get() = mutableLoading

    private val mutableErrorEvent = MutableLiveData<Unit>()
    val errorEvent: LiveData<Unit>
        get() = mutableErrorEvent

	private val mutableHasOffers = MutableLiveData<Boolean>()
	val hasOffers: LiveData<Boolean>
		get() = mutableHasOffers

	fun loadSignUpOffers() {
		viewModelScope.launch {
            // hasOffers is set to true before the request so no empty state shows while loading;
            // it is corrected once the result arrives.
            mutableHasOffers.value = true
            mutableLoading.value = true

			when (val result = getSignUpOffersUseCase.getLocale()) {
				is ResultState.Success -> {
					val resultData = result.data
					mutableSectionName.value = resultData.sectionName
					// A successful but empty list sets hasOffers to false and still publishes the
					// empty list.
					mutableHasOffers.value = resultData.signUpOffers.isNotEmpty()
					mutableSignUpOffers.value = resultData.signUpOffers.toUiSignUpOffers()
				}
				is ResultState.Error -> {
                    mutableHasOffers.value = false
                    mutableErrorEvent.value = Unit
				}
				else -> Unit
			}

            // Runs after every handled result, including ones that are neither success nor error,
            // which leave the earlier data untouched.
            mutableLoading.value = false
		}
	}
}
