package app.domain

import app.data.repository.DateSchedule
import app.domain.contract.DateSource
import app.model.NewDatePickerItem
import app.text.DateUtils
import java.util.Date
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.onStart

class DatePickerItemsInteractor(
    private val footballDatesRepository: DateSchedule,
): DateSource {

    private var selectedDate: Date? = null

    /**
     * Collectors only get lists offered after they subscribe. A new collector gets its first list
     * from onStart instead.
     */
    private val datesFlow = BroadcastChannel<List<NewDatePickerItem>>(1)

    private var items: List<NewDatePickerItem> = emptyList()

    private var validDateStrings: List<String> = emptyList()

    private fun buildItems(): List<NewDatePickerItem> {
        // When no date has been selected, today is used.
        val currentDate = selectedDate ?: Date()
        val listOfDates = footballDatesRepository.getDatesUntil(currentDate).map { date ->
            val itemState = if (DateUtils.isSameDay(date, currentDate)) {
                NewDatePickerItem.DatePickerState.SELECTED
            } else {
                NewDatePickerItem.DatePickerState.UNSELECTED
            }
            NewDatePickerItem(date = date, isToday = DateUtils.isSameDayAsToday(date), state = itemState)
        }
        // Cached so that setDate and setDates rework this list instead of rebuilding it.
        items = listOfDates
        return listOfDates
    }


    private fun isValidDate(date: Date, validDates: List<String>?): Boolean {
        // A null list accepts every date. Otherwise the date is matched by its formatted string.
        return validDates?.contains(DateUtils.formatCompactDateSafe(date)) ?: true
    }

    override fun setDate(date: Date?) {
        // If Mon is selected and Wed is set, Mon becomes UNSELECTED and Wed becomes SELECTED.
        // Other items keep their state.
        val updatedList = items.asSequence().map { item ->
            when {
                // Deselect the item if its currently selected but not the newly selected date
                (item.state == NewDatePickerItem.DatePickerState.SELECTED) && !DateUtils.isSameDay(item.date, date) -> item.copy(
                    state = NewDatePickerItem.DatePickerState.UNSELECTED
                )
                // Check if the current item date matches the newly selected date
                DateUtils.isSameDay(item.date, date) -> item.copy(state = NewDatePickerItem.DatePickerState.SELECTED)
                else -> item
            }
        }.toList()

        items = updatedList
        datesFlow.offer(updatedList)
    }

    override fun setDates(validDates: List<String>) {
        // List equality is structural, so an equal list skips the rework and emits nothing.
        if(validDates == validDateStrings) return
        // Needs an item for today. Without one, including while items is still empty, nothing
        // changes and the list is not stored.
        val currentDate = items.firstOrNull { it.isToday }?.date ?: return
        validDateStrings = validDates
        // Branch order matters. The selected item is kept, earlier days and today are always
        // UNSELECTED, and only later invalid days become DISABLED.
        val updatedList = items.asSequence().map { item ->
            when {
                // If the current item is selected, don't change it
                item.state == NewDatePickerItem.DatePickerState.SELECTED -> item
                // If the current item date is before the current date or is today, set it to unselected
                (item.date.before(currentDate) && item.state != NewDatePickerItem.DatePickerState.SELECTED) or item.isToday -> item.copy(
                    state = NewDatePickerItem.DatePickerState.UNSELECTED
                )
                // If the current item date is not valid and it's not selected, set it to disabled
                !isValidDate(item.date, validDates) && item.state != NewDatePickerItem.DatePickerState.SELECTED -> item.copy(
                    state = NewDatePickerItem.DatePickerState.DISABLED
                )
                // In all other cases, set it to unselected
                else -> item.copy(state = NewDatePickerItem.DatePickerState.UNSELECTED)
            }
        }.toList()

        items = updatedList
        datesFlow.offer(updatedList)
    }

    /**
     * The list is built and emitted only when items is empty. Later collectors wait for the next
     * setDate or setDates.
     */
    override fun getDates(): Flow<List<NewDatePickerItem>> = datesFlow.asFlow().onStart {
        if (items.isEmpty()) {
            val listOfDates = buildItems()
            emit(listOfDates)
        }
    }
}
