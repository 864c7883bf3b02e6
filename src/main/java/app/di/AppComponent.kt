/*
 * Declares the app-wide singleton component, which is built from a Context and injects into
 * TordetorApplication.
 */
package app.di

import android.content.Context
import com.tordetor.app.common.TordetorApplication
import javax.inject.Singleton

@Singleton
interface AppComponent {

    interface Builder {
        fun setContext(context: Context): Builder
        fun build(): AppComponent
    }

    fun inject(target: TordetorApplication)
}
