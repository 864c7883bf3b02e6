/*
 * Inflates a settings row with a title, a description and a switch, filling them from the
 * settingsTitle, settingsDescription and settingsChecked XML attributes. The child views are kept
 * so the public setters can change the text and checked state later; each setter does nothing if
 * its child was not found.
 */
package com.tordetor.app.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.tordetor.app.R

class SettingsSwitchView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    private var titleView: TextView? = null
    private var descriptionView: TextView? = null
    private var switchView: SwitchCompat? = null

    init {
        bindAttributes(context, attrs)
    }

    private fun bindAttributes(context: Context, attrs: AttributeSet) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.SettingsSwitchView, 0, 0)
        // The indices follow the attribute order of R.styleable.SettingsSwitchView: 0 is
        // the description, 1 the checked state, 2 the title. Missing strings come back null.
        val titleText = attributes.getString(R.styleable.SettingsSwitchView_settingsTitle)
        val description = attributes.getString(R.styleable.SettingsSwitchView_settingsDescription)
        val isChecked = attributes.getBoolean(R.styleable.SettingsSwitchView_settingsChecked, false)
        // The typed array is recycled before inflation because only the three values read above
        // are needed; settingsChecked defaults to false.
        attributes.recycle()

        // attachToRoot true adds the layout's views under this RelativeLayout and returns this
        // view, so the lookups below search its children.
        val view = LayoutInflater.from(context).inflate(R.layout.settings_switch_view_layout, this, true)
        titleView = view.findViewById<TextView>(R.id.title_text)?.apply { text = titleText }
        descriptionView = view.findViewById<TextView>(R.id.description_text)?.apply { text = description }
        switchView = view.findViewById<SwitchCompat>(R.id.switch_view)?.apply { this.isChecked = isChecked }
    }
    fun setChecked(isChecked: Boolean) {
        switchView?.isChecked = isChecked
    }

    fun setDescriptionText(description: String) {
        descriptionView?.text = description
    }

    fun setTitleText(title: String) {
        titleView?.text = title
    }
}
