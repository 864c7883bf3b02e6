/*
 * Marks a category group id as a classification under a user-preferences id.
 */
package com.tordetor.data.bookmakerpassword.model

data class UserClassificationEntity(
    val userPreferencesId: Int,
    val categoryGroupId: Long
)
