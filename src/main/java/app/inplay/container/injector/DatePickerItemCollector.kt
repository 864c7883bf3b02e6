/*
 * Maps each emitted list of date-picker models to display items one by one and emits the whole
 * mapped list downstream as one value; an empty list passes through empty.
 */
package app.inplay.container.injector

import app.model.NewDatePickerItem
import com.tordetor.app.ui.common.UiDatePickerItem
import kotlinx.coroutines.flow.FlowCollector

class DatePickerItemCollector(
    private val downstream: FlowCollector<List<UiDatePickerItem>>,
    private val provider: FootballPresenter.ContentFlowAdapter
) : FlowCollector<List<NewDatePickerItem>> {

    override suspend fun emit(value: List<NewDatePickerItem>) {
        val mapped = value.map { item ->
            FootballPresenter.getDatePickerMapper(provider.presenter)
                .mapDatePickerItem(item)
        }
        downstream.emit(mapped)
    }
}
