/*
 * Configures the app's Glide instance: verbose logging in debuggable builds, and loading of every
 * GlideUrl through the OkHttp client held by the application object. @GlideModule lets Glide's
 * annotation processor find this module.
 */
package com.tordetor.app.utils.common

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.tordetor.app.common.TordetorApplication
import java.io.InputStream

@GlideModule
class TordeTorGlideModule : AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // Verbose Glide logging is enabled only in a debuggable build.
        if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            builder.setLogLevel(Log.VERBOSE)
        }
        super.applyOptions(context, builder)
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // The client is read from the application singleton while Glide registers components, so
        // it must exist by then.
        val factory = OkHttpUrlLoader.Factory(TordetorApplication.getInstance().tordetorHttpClient.client)
        // replace removes every loader already registered for GlideUrl to InputStream, leaving
        // only this OkHttp-backed factory.
        glide.registry.replace(GlideUrl::class.java, InputStream::class.java, factory)
    }
}
