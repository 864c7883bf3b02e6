/*
 * Wraps one category group id; equal ids count as one set entry.
 */
package com.tordetor.domain.model.preferences

data class UserClassification(
    val categoryGroupId: Long
)
