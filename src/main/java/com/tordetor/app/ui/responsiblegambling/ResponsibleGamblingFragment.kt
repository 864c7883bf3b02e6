/*
 * Shows the responsible-gambling screen, whose body is HTML read from a bundled asset with web
 * URLs made tappable. On view creation the toolbar gets a hamburger icon and a title, the text is
 * loaded, and then links are coloured and linkified. Taps on links go to showWebPage, which opens
 * the URL in the in-app WebFragment through the hosting BaseActivity.
 */
package com.tordetor.app.ui.responsiblegambling

import android.os.Bundle
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.navigation.NavDirections
import app.navigation.actions.GlobalNavDirections
import com.tordetor.app.R
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.ui.web.WebFragment
import me.saket.bettermovementmethod.BetterLinkMovementMethod
import java.io.IOException
import java.io.InputStream

class ResponsibleGamblingFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.responsible_gambling_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbarHost?.toolbar?.apply {
            setNavIconAsHamburger(activity)
            updateSingleTitle(getString(R.string.responsible_gambling_title))
        }
        // The text must be set before the linkify call below, which adds link spans only to text
        // already in the view.
        loadInfoText()

        requireView().findViewById<AppRegularTextView>(R.id.responsible_gambling_info)
            .setLinkTextColor(ResourcesCompat.getColor(resources, R.color.aquaGreen, context?.theme))
        BetterLinkMovementMethod.linkify(Linkify.WEB_URLS, requireView().findViewById<AppRegularTextView>(R.id.responsible_gambling_info))
            .setOnLinkClickListener(object : BetterLinkMovementMethod.OnLinkClickListener {
                // Returning true marks every tap as handled, so links open only through
                // showWebPage and never through the default link handling; a null URL is consumed
                // without any action.
                override fun onClick(textView: TextView?, url: String?): Boolean {
                    if(url != null) {
                        showWebPage(url)
                    }
                    return true
                }
            })
    }

    /**
     * Reads the whole asset into a buffer sized from available(), decodes it as UTF-8 and parses
     * it as HTML in compact mode. On IOException the stack trace is printed and parsing goes on
     * with the initial value.
     */
    private fun loadInfoText() {
        val is_: InputStream
        var info = ""
        try {
            is_ = resources.assets.open("responsible_gambling.txt")
            val size = is_.available()
            val buffer = ByteArray(size)
            is_.read(buffer)
            is_.close()
            info = buffer.toString(charset = Charsets.UTF_8)
        } catch (ex: IOException) {
            ex.printStackTrace()
        }

        val htmlText = HtmlCompat.fromHtml(info, HtmlCompat.FROM_HTML_MODE_COMPACT)
        requireView().findViewById<AppRegularTextView>(R.id.responsible_gambling_info).text = htmlText
    }

    /**
     * Opens the URL in WebFragment under the gamble-aware title, and only when the host is a
     * BaseActivity.
     */
    private fun showWebPage(url: String) {
        val fragment = WebFragment.createArgs(getString(R.string.be_gamble_aware_screen_title), url)
        (activity as? BaseActivity)?.navigateTo(fragment, "Be_Gamble_Aware_Web")
    }

    companion object {
        fun getNavAction(): NavDirections {
            return GlobalNavDirections.actionGlobalResponsibleGamblingFragment()
        }
    }
}
