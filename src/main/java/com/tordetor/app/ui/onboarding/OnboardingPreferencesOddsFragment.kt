/*
 * First onboarding step, where the user picks decimal or fractional odds. The screen hides the
 * host toolbar and wires both buttons through one helper. Whichever button is tapped first stores
 * its format in the view model, restyles itself as selected, and moves to the next page after a
 * short delay.
 */
package com.tordetor.app.ui.onboarding

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.model.OddsFormat
import com.tordetor.app.R
import com.tordetor.app.common.view.gone
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppMediumButton
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OnboardingPreferencesOddsFragment : BaseOnboardingFragment() {

    /**
     * Per-instance flag; once set, every later tap on either button is ignored until a new
     * fragment instance is created.
     */
    private var oddsSelected = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(
            R.layout.fragment_onboarding_odds_selection,
            container,
            false
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val baseActivity = activity as? BaseActivity
        // Only a BaseActivity host has its toolbar hidden; any other host is left as it is.
        baseActivity?.toolbar?.let { toolbar ->
            toolbar.gone()
        }

        val decimalOddsButton = view.findViewById<AppMediumButton>(R.id.decimalOddsButton)
        val decimalOddsButtonLabel = view.findViewById<AppBoldTextView>(R.id.decimalOddsButtonLabel)
        setOddsFormatButtonOnClickListener(decimalOddsButton, decimalOddsButtonLabel, OddsFormat.DECIMAL)

        val fractionalOddsButton = view.findViewById<AppMediumButton>(R.id.fractionalOddsButton)
        val fractionalOddsButtonLabel = view.findViewById<AppBoldTextView>(R.id.fractionalOddsButtonLabel)
        setOddsFormatButtonOnClickListener(fractionalOddsButton, fractionalOddsButtonLabel, OddsFormat.FRACTIONAL)
    }

    private fun setOddsFormatButtonOnClickListener(button: Button, label: TextView, oddsFormat: OddsFormat){
        button.setOnClickListener {
            // Guards against double taps and against tapping the other format during the
            // navigation delay.
            if(oddsSelected) return@setOnClickListener

            trackEvent("onboarding_selects_odds_format", oddsFormat.oddsType)
            onboardingViewModel.setPreferredOddsFormat(oddsFormat)

            oddsSelected = true

            it.background = ContextCompat.getDrawable(requireContext() , R.drawable.onboarding_preference_button_selected)
            button.setTextColor(Color.WHITE)
            // The button drops to zero elevation while the label is raised to 1, so the label is
            // drawn above the selected background.
            button.elevation = 0F
            button.translationZ = 0F
            label.setTextColor(Color.WHITE)
            label.translationZ = TRANSLATION_Z_VALUE
            label.elevation = ELEVATION_VALUE

            // Tied to the fragment lifecycle, so the delayed navigation is cancelled if the
            // fragment is destroyed within the 500 ms.
            lifecycleScope.launch {
                delay(500)
                navigateToNextFragment()
            }
        }
    }

    companion object {
        fun newInstance(): OnboardingPreferencesOddsFragment {
            return OnboardingPreferencesOddsFragment()
        }

        private const val ELEVATION_VALUE = 1F
        private const val TRANSLATION_Z_VALUE = 1F
    }
}
