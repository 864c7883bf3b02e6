/*
 * Drives LoginViewModel, SignupViewModel and AuthBaseViewModel directly, with Fake proxies for the
 * sources and stores they take, then reads the recorded calls and the resulting view state. The
 * session helper gives each test a SessionSource whose login, register and updateProfile calls all
 * answer with one chosen ResultState; every other call falls back to the Fake defaults. The screen
 * helper gives a started lifecycle owner, so LiveData observers get values as a visible fragment's
 * would.
 */
package com.tordetor.app.ui.account.app.auth

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import app.domain.contract.AccountSource
import app.domain.contract.JalveDorSource
import app.domain.contract.PreferencesStore
import app.domain.contract.SessionSource
import app.domain.contract.SessionStore
import app.login.social.SocialLoginRequest
import app.login.social.SocialPlatform
import app.model.AccountCredentials
import app.model.ResultState
import com.tordetor.app.ui.account.bookmakers.login.LoginCredentials
import com.tordetor.app.ui.account.fake
import com.tordetor.app.ui.common.ViewStateType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sign-up, email login and social login: what each sends to the account source and shows after. */
@RunWith(RobolectricTestRunner::class)
class AuthViewModelsTest {

    /**
     * The name check keeps other SessionSource calls on the Fake's false, 0, empty-list or Unit
     * defaults, while the three calls the view models use share one answer.
     */
    private fun session(result: ResultState<String>) = fake<SessionSource> { name, _ ->
        if (name == "login" || name == "register" || name == "updateProfile") result else null
    }

    @Test
    fun emailLoginSendsTheCredentialsAndCompletesWithPreferencesCleared() {
        val session = session(ResultState.Success("user-1"))
        val preferences = fake<PreferencesStore>()
        val viewModel = LoginViewModel(session.instance, fake<SessionStore>().instance, preferences.instance)

        viewModel.login(LoginCredentials("a@b.example", "secret"), rememberMe = true, endSession = false)

        // Only the first argument of each updateProfile call is compared, so this expects email
        // login to reach the session through updateProfile exactly once, with rememberMe carried
        // into the credentials as true.
        assertEquals(listOf(AccountCredentials("a@b.example", "secret", true)), session.called("updateProfile").map { it[0] })
        assertEquals(ViewStateType.COMPLETED, viewModel.loginStateLive.value?.type)
        assertEquals(1, preferences.called("clearSportPreferences").size)
    }

    @Test
    fun refusedLoginShowsTheServersMessageAndNoAnswerIsAServerError() {
        val refused = LoginViewModel(session(ResultState.Error(errorMsg = "Wrong password")).instance,
            fake<SessionStore>().instance, fake<PreferencesStore>().instance)
        refused.login(LoginCredentials("a@b.example", "x"), rememberMe = false, endSession = false)
        assertEquals(ViewStateType.ERROR, refused.loginStateLive.value?.type)
        assertEquals("Wrong password", refused.loginStateLive.value?.error?.message)

        // ResultState.Idle is neither a Success nor an Error, so this case expects a login that
        // gets no real answer to be reported as a server error.
        val silent = LoginViewModel(session(ResultState.Idle).instance, fake<SessionStore>().instance, fake<PreferencesStore>().instance)
        silent.login(LoginCredentials("a@b.example", "x"), rememberMe = false, endSession = false)
        assertTrue(silent.loginStateLive.value!!.isServerError)
    }

    /** A screen as a fragment is while it shows: started. */
    private fun screen() = object : LifecycleOwner {
        // Setting the registry straight to STARTED makes the owner active, and LiveData only
        // delivers values to observers whose owner is at least STARTED.
        private val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.STARTED }
        override fun getLifecycle(): Lifecycle = registry
    }

    @Test
    fun aRefusedLoginIsShownOnceAndNotAgainByTheScreenRebuiltOnARotation() {
        val viewModel = LoginViewModel(session(ResultState.Error(errorMsg = "Wrong password")).instance,
            fake<SessionStore>().instance, fake<PreferencesStore>().instance)
        val shown = mutableListOf<ViewStateType>()
        val before = screen()
        viewModel.loginStateLive.observe(before, Observer { shown += it.type })
        viewModel.login(LoginCredentials("a@b.example", "x"), rememberMe = false, endSession = false)
        (before.lifecycle as LifecycleRegistry).currentState = Lifecycle.State.DESTROYED
        // Moving the first owner to DESTROYED removes its observer. A plain LiveData would hand
        // its latest value, ERROR, to this new active observer and give three entries, so the
        // two-entry list below expects the refusal to be delivered only once across the rebuilt
        // screen.
        viewModel.loginStateLive.observe(screen(), Observer { shown += it.type })
        assertEquals(listOf(ViewStateType.LOADING, ViewStateType.ERROR), shown)
    }

    @Test
    fun signUpRegistersAndEndsTheOnboardingSession() {
        val session = session(ResultState.Success("user-2"))
        val store = fake<SessionStore>()
        val viewModel = SignupViewModel(session.instance, fake<AccountSource>().instance, store.instance)

        viewModel.signUp(LoginCredentials("new@b.example", "secret"), isOnboarding = true, setSessionActive = true)

        assertEquals(listOf(AccountCredentials("new@b.example", "secret", true)), session.called("register").map { it[0] })
        // take(1) keeps only each call's first argument, so this expects exactly one
        // setSessionActive call with false, although the sign-up was made with setSessionActive =
        // true during onboarding.
        assertEquals(listOf(listOf<Any?>(false)), store.called("setSessionActive").map { it.take(1) })
        assertEquals(ViewStateType.COMPLETED, viewModel.state.value?.type)
    }

    @Test
    fun socialLoginSendsThePlatformAndTokensAndCompletes() {
        val session = session(ResultState.Success("user-3"))
        val viewModel = AuthBaseViewModel(session.instance, fake<SessionStore>().instance,
            fake<JalveDorSource>().instance, fake<PreferencesStore>().instance)

        viewModel.socialLogin("g@b.example", "id-token", "id-token", "Ann", "Lee", SocialPlatform.Google, endSession = false)

        // single() fails unless login was called exactly once, and the cast fails unless its
        // argument is a SocialLoginRequest.
        val request = session.called("login").single()[0] as SocialLoginRequest
        assertEquals("Google", request.socialPlatform)
        assertEquals("id-token", request.myOcSocialRequest.accessToken)
        assertEquals("g@b.example", request.email)
        assertEquals(ViewStateType.COMPLETED, viewModel.loginStateLive.value?.type)
    }
}
