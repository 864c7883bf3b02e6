/*
 * Supplies small helpers, most of them wrapped around the Context, with a new object created on
 * each call. The class and two of its providers are open, so a subclass can replace the version
 * info and the clock while every other provider stays fixed.
 */
package app.di

import android.content.Context
import app.data.repository.BetSelectionStore
import app.data.repository.Labeled
import app.inplay.container.injector.DateItemMapper
import app.version.BuildInfo
import app.version.VersionInfo
import com.tordetor.app.notification.JalvedorReminderScheduler
import com.tordetor.app.ui.account.bookmakers.BookmakerListMapper
import com.tordetor.app.ui.account.bookmakers.passwordmanager.BookmakerLoginWebHelper
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.app.utils.common.AssetTextReader
import com.tordetor.app.utils.common.BitmapProvider
import com.tordetor.app.utils.common.GsonJsonParser
import com.tordetor.data.LabelStore
import com.tordetor.data.json.JsonSerializer
import com.tordetor.data.json.StringTransformer
import org.threeten.bp.Clock

open class UtilityModule {

    open fun provideVersionInfo(): VersionInfo = BuildInfo()

    /**
     * The clock takes the device's default time zone at the moment it is created, so this instance
     * does not pick up later zone changes.
     */
    open fun provideClock(): Clock = Clock.systemDefaultZone()

    fun provideStringTransformer(context: Context): StringTransformer = AssetTextReader(context)

    fun provideDateItemMapper(context: Context): DateItemMapper = DateItemMapper(context)

    fun provideLabeled(context: Context): Labeled = LabelStore(context)

    fun provideJsonSerializer(): JsonSerializer = GsonJsonParser()

    /**
     * The BitmapProvider is an AndroidResourceProvider, a different instance from the one
     * RepositoryModule supplies for resources.
     */
    fun provideBitmapProvider(context: Context): BitmapProvider = AndroidResourceProvider(context)

    /**
     * The reminder scheduler takes the BetSelectionStore, the type that RepositoryModule supplies
     * as a JalvedorStore.
     */
    fun provideJalvedorReminderScheduler(context: Context, selectedBetsRepository: BetSelectionStore): JalvedorReminderScheduler = JalvedorReminderScheduler(context, selectedBetsRepository)

    fun provideBookmakerLoginWebHelper(): BookmakerLoginWebHelper = BookmakerLoginWebHelper()

    fun provideBookmakerListMapper(context: Context): BookmakerListMapper = BookmakerListMapper(context)
}
