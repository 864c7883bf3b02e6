package com.tordetor.app.ui.football

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Shared by the line-ups sheet and its activity: set when a player of the line-ups is picked.
 */
class FootballLineupsDialogViewModel : ViewModel() {
    private val isFavourite = MutableLiveData<Boolean>()

    fun setIsFavourite(favourite: Boolean) {
        isFavourite.value = favourite
    }
}
