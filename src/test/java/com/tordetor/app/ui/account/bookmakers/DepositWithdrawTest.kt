/*
 * Tests DepositWebViewModel and BookmakerDepositWithdrawViewModel against Fakes whose answers
 * choose the outcome, then reads the view models' LiveData state.
 */
package com.tordetor.app.ui.account.bookmakers

import app.domain.contract.BookieRemoteDataSource
import app.domain.contract.BookmakerLookup
import app.domain.contract.BookmakerRepository
import app.model.ResultState
import com.tordetor.app.ui.account.bookmakers.deposit.BookmakerDepositWithdrawViewModel
import com.tordetor.app.ui.account.fake
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.web.DepositWebViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Deposit and withdraw: the bookmaker's payment page and the in-app deposit, which a refused payment answers with a failure. */
@RunWith(RobolectricTestRunner::class)
class DepositWithdrawTest {

    @Test
    fun depositPageOpensTheAddressTheBookmakerGives() {
        val bookmakers = fake<BookmakerRepository> { name, args ->
            if (name == "saveBookmaker") ResultState.Success("https://pay.example/${args[0]}?withdraw=${args[1]}") else null
        }
        val viewModel = DepositWebViewModel(bookmakers.instance).apply { depositUrl = "B3"; withdraw = true }

        viewModel.fetchDepositUrl()

        assertEquals(ViewStateType.COMPLETED, viewModel.state.value?.type)
        assertEquals("https://pay.example/B3?withdraw=true", viewModel.state.value?.data)
    }

    @Test
    fun depositWithNoPageAddressIsAFailure() {
        // Here a Success carrying null, not an Error, is what the view model is expected to turn
        // into ERROR.
        val bookmakers = fake<BookmakerRepository> { name, _ -> if (name == "saveBookmaker") ResultState.Success(null) else null }
        val viewModel = DepositWebViewModel(bookmakers.instance).apply { depositUrl = "WH" }

        viewModel.fetchDepositUrl()

        assertEquals(ViewStateType.ERROR, viewModel.state.value?.type)
    }

    @Test
    fun unpaidDepositIsShownAsAFailureAndAPaidWithdrawalCompletes() {
        // updateBookiePreference answers Success(false) and updateBookieNotification answers
        // Success(true); with these answers the test expects the deposit to end in ERROR and the
        // withdrawal in COMPLETED.
        val payments = fake<BookieRemoteDataSource> { name, _ ->
            when (name) {
                "updateBookiePreference" -> ResultState.Success(false)
                "updateBookieNotification" -> ResultState.Success(true)
                else -> null
            }
        }
        val viewModel = BookmakerDepositWithdrawViewModel(fake<BookmakerLookup>().instance, payments.instance)
            .apply { bookieCode = "B3" }

        viewModel.makeDeposit("10.00", "123", "card-1", "VISA")
        viewModel.makeWithdraw("5.00", "card-1", "VISA")

        // updateBookiePreference must be called once, with the view model's bookieCode as its
        // first argument.
        assertEquals("B3", payments.called("updateBookiePreference").single()[0])
        assertEquals(ViewStateType.ERROR, viewModel.deposit.value?.type)
        assertTrue(viewModel.withdraw.value?.type == ViewStateType.COMPLETED)
    }
}
