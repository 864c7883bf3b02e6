// The synthetic view properties of layout fragment_web, written by hand (the plugin that made them does
// not run in this build). The page's WebView has the id web; webView is the name DepositWebFragment reads it by.
package kotlinx.android.synthetic.main.fragment_web

import android.view.View
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.tordetor.app.R
import kotlinx.android.synthetic.main.FragmentViews

val Fragment.webView get() = FragmentViews.find<WebView>(this, R.id.web)
val Fragment.loadingLayout: View? get() = view?.findViewById(R.id.loadingLayout)
