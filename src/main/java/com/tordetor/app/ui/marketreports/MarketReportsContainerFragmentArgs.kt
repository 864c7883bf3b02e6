/*
 * Rebuilds the container fragment's five navigation arguments from a Bundle. It rejects any
 * argument that is absent and any string argument stored as null. Every check runs before the
 * object is built, so a returned instance always holds non-null strings. The first failing key
 * stops parsing with an IllegalArgumentException.
 */
package com.tordetor.app.ui.marketreports

import android.os.Bundle
import androidx.navigation.NavArgs

data class MarketReportsContainerFragmentArgs(
    val date: Long,
    val selectedBetId: Long,
    val marketReportName: String,
    val raceCategoryType: String,
    val marketReportsEntryPoint: String,
) : NavArgs {
    @Suppress("DEPRECATION", "UNCHECKED_CAST", "LocalVariableName")
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MarketReportsContainerFragmentArgs {
            // The class loader is set before any read so the bundle can unparcel its contents with
            // this app's class loader.
            bundle.setClassLoader(MarketReportsContainerFragmentArgs::class.java.classLoader)
            val _date: Long
            // getLong returns 0 for a missing key, so presence is tested first; otherwise a
            // missing date would silently become 0.
            if (bundle.containsKey("date")) {
                _date = bundle.getLong("date")
            } else {
                throw IllegalArgumentException("Required argument \"date\" is missing and does not have an android:defaultValue")
            }
            val _selectedBetId: Long
            // Same presence check as for date, since an absent id would otherwise read as 0.
            if (bundle.containsKey("selectedBetId")) {
                _selectedBetId = bundle.getLong("selectedBetId")
            } else {
                throw IllegalArgumentException("Required argument \"selectedBetId\" is missing and does not have an android:defaultValue")
            }
            val _marketReportName: String?
            if (bundle.containsKey("marketReportName")) {
                _marketReportName = bundle.getString("marketReportName")
                if (_marketReportName == null) {
                    throw IllegalArgumentException("Argument \"marketReportName\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"marketReportName\" is missing and does not have an android:defaultValue")
            }
            val _raceCategoryType: String?
            if (bundle.containsKey("raceCategoryType")) {
                _raceCategoryType = bundle.getString("raceCategoryType")
                if (_raceCategoryType == null) {
                    throw IllegalArgumentException("Argument \"raceCategoryType\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"raceCategoryType\" is missing and does not have an android:defaultValue")
            }
            val _marketReportsEntryPoint: String?
            if (bundle.containsKey("marketReportsEntryPoint")) {
                _marketReportsEntryPoint = bundle.getString("marketReportsEntryPoint")
                if (_marketReportsEntryPoint == null) {
                    throw IllegalArgumentException("Argument \"marketReportsEntryPoint\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"marketReportsEntryPoint\" is missing and does not have an android:defaultValue")
            }
            // The arguments reach the constructor in declaration order, and the checks above
            // smart-cast all three strings to non-null.
            return MarketReportsContainerFragmentArgs(_date, _selectedBetId, _marketReportName,
                    _raceCategoryType, _marketReportsEntryPoint)
        }

    }
}
