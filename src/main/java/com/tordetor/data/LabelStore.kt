package com.tordetor.data

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat
import app.data.repository.Labeled

/**
 * The installed app's version: its name is the label that AppRepositoryImpl compares with the
 * last version it started, and its code is the count.
 */
class LabelStore(private val context: Context) : Labeled {

    private val packageInfo get() = context.packageManager.getPackageInfo(context.packageName, 0)

    override val label: String
        get() = packageInfo.versionName.orEmpty()

    override val count: Int
        get() = PackageInfoCompat.getLongVersionCode(packageInfo).toInt()
}
