/*
 * Builds an ImageLoader by pairing the given Context with a new AppExecutors inside
 * ImageLoaderImpl on every call.
 */
package app.di

import android.content.Context
import app.image.loader.ImageLoader
import app.image.loader.ImageLoaderImpl
import com.tordetor.app.utils.common.AppExecutors

open class ClientFactory {
    fun createSettingsStore(context: Context): ImageLoader{
        return ImageLoaderImpl(context, AppExecutors(
        ))
    }
}
