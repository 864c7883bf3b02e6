/*
 * Acts as a container whose input view, cancel button and LiveData streams are assigned by outside
 * code; reset clears it back to an empty, hidden state and also runs at construction.
 */
package com.tordetor.app.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.lifecycle.MutableLiveData
import com.tordetor.app.common.view.hide

class SearchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var searchStateChanges: MutableLiveData<Any>? = null
    var searchInputChanges: MutableLiveData<String>? = null
    var searchInputView: EditText? = null
    var cancelButton: View? = null

    init {
        reset()
    }


    /**
     * reset leaves searchInputView and cancelButton set, so they can still refer to views it just
     * removed.
     */
    fun reset() {
        hide()
        removeAllViews()
        searchInputChanges = null
        searchStateChanges = null
    }
}
