package com.tordetor.app.ui.common

import app.jalvedor.jobs.base.JobRunner
import com.tordetor.app.ui.account.fake
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A presenter's screen goes away: its view's navigation is reset as the presenter lets it go. */
@RunWith(RobolectricTestRunner::class)
class BasePresenterTest {

    @Test
    fun destroyResetsTheViewsNavigation() {
        val view = fake<BaseView>()
        BasePresenter(view.instance, EventBus(), fake<JobRunner>().instance).destroy()
        assertEquals(1, view.called("resetNavigation").size)
    }
}
