/*
 * Wires FootballSubeventBoostsAndRabsViewModel to the real card repository stack. Every Retrofit
 * service points at a local Backend, and a categories repository reads a "general" shared
 * preferences file. The test asks for subevent 99999, pumps the main looper until the result
 * leaves LOADING or 10 s pass, and expects ERROR.
 */
package com.tordetor.app.ui.football.detail.boostsandrabs

import android.app.Application
import android.content.Context
import android.os.Looper
import app.core.coroutines.CoroutineHolder
import app.domain.CardInteractor
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.utils.common.GsonJsonParser
import com.tordetor.data.CategoriesRepositoryImpl
import com.tordetor.data.NewCardRepositoryImpl
import com.tordetor.data.http.NetworkLogger
import com.tordetor.data.http.RetrofitServiceFactory
import com.tordetor.data.http.TordetorHttpClient
import com.tordetor.data.network.services.BetModelMapper
import com.tordetor.data.network.services.FootballApi
import com.tordetor.data.prefs.SharedPreferencesStore
import com.tordetor.data.storage.cache.MemoryCache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.Backend

/** The match header of the boosts and rabs screen, loaded from the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FootballSubeventBoostsAndRabsViewModelTest {

    /**
     * Started as the test instance is built and stopped after each test.
     */
    private val backend = Backend.fromDataFile().also { it.start(0) }

    @After
    fun stop() = backend.stop()

    @Test
    fun aMatchTheBackendDoesNotKnowEndsTheLoadingWithAnError() {
        // One factory and one client serve every service, so all requests go to the same backend.
        val factory = RetrofitServiceFactory(backend.apiUrl())
        val client = TordetorHttpClient(false, null, NetworkLogger())
        val context = RuntimeEnvironment.getApplication()
        // The categories repository gets its own FootballApi service, along with the preferences,
        // a JSON parser and the context.
        val categories = CategoriesRepositoryImpl(
            SharedPreferencesStore(context.getSharedPreferences("general", Context.MODE_PRIVATE)),
            factory.createService(FootballApi::class.java, client), GsonJsonParser(), context
        )
        val repository = NewCardRepositoryImpl(
            factory.createService(FootballApi::class.java, client),
            factory.createService(BetModelMapper::class.java, client), MemoryCache(), categories
        )
        val viewModel = FootballSubeventBoostsAndRabsViewModel(CardInteractor(repository, CoroutineHolder()))
        // 99999 is an id the backend's data holds no match for.
        viewModel.loadSubevent(99_999)
        val end = System.currentTimeMillis() + 10_000
        // A null result ends the wait at once, and the !! below then throws.
        while (viewModel.getResult().value?.type == ViewStateType.LOADING && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(ViewStateType.ERROR, viewModel.getResult().value!!.type)
    }
}
