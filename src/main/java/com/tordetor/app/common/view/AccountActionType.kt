package com.tordetor.app.common.view

import androidx.annotation.StringRes
import com.tordetor.app.R

/** What a biometric confirmation is asked for; each names the prompt's title. */
enum class AccountActionType(@StringRes val titleRes: Int) {
    LOGIN(R.string.biometric_prompt_login_title),
    MANAGE_DETAILS(R.string.biometric_prompt_manage_details_title)
}
