/*
 * A Room row of BookmakerPasswordStatus holding a bookmaker's optOut and saved flags and a
 * nullable last login time.
 */
package com.tordetor.data.bookmakerpassword.model

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The row is keyed and uniquely indexed by bookmakerCode, so there is at most one row per
 * bookmaker.
 */
@Entity(tableName = "BookmakerPasswordStatus", indices = [Index(value = ["bookmakerCode"], unique = true)])
data class BookmakerPasswordStatusEntity(
    @PrimaryKey val bookmakerCode: String,
    val optOut: Boolean,
    val saved: Boolean,
    var lastLoggedInTime: Long?
)
