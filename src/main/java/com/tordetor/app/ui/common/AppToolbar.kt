/*
 * A Toolbar whose nav icon switches between a hamburger and a back arrow, and whose central
 * container is swapped between title, receipt and logo layouts. The nav icon view's tag records
 * the current NavIconState, which decides whether an icon change is animated and whether the badge
 * may show, while badgeCount keeps the last count so a return to the hamburger can restore it.
 * Each content setter clears the container, inflates one layout into it and points
 * toolbarContentView at it, where the color and alpha helpers look up the known text views.
 * applyStyle sets the toolbar background, the host activity's status bar and the text and icon
 * tint together.
 */
package com.tordetor.app.ui.common

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.AnimatedVectorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.image.loader.ImageLoader
import com.tordetor.app.R
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.main.MainCallback
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.app.utils.common.DialogUtils

/**
 * Also implements ToolbarController; the methods marked override below are its nav icon, title and
 * receipt setters.
 */
class AppToolbar(
        context: Context,
        attrs: AttributeSet?
) : Toolbar(context, attrs),
        ToolbarController {

    /**
     * Stored as the nav icon view's tag. A tag that was never set matches neither value, so the
     * first switch in either direction uses the static icon without animation.
     */
    enum class NavIconState {
        HAMBURGER,
        ARROW
    }

    /**
     * CONTRAST picks white on backgrounds DialogUtils.isDark judges dark and darkText otherwise,
     * while WHITE and DARK ignore the background; the same mode is passed on for the status bar
     * icons.
     */
    enum class TextAndIconsColor {
        WHITE,
        DARK,
        CONTRAST
    }

    /**
     * Read it only through getResourceUtils, because reading a lateinit before it is set throws;
     * setResourceUtils may inject one before the first read.
     */
    private lateinit var resourceUtils: AndroidResourceProvider

    // Builds a provider from this view's context when none has been set.
    private fun getResourceUtils(): AndroidResourceProvider {
        if (!::resourceUtils.isInitialized) {
            resourceUtils = AndroidResourceProvider(context)
        }
        return resourceUtils
    }

    fun setResourceUtils(resourceUtils: AndroidResourceProvider) {
        this.resourceUtils = resourceUtils
    }

    private var toolbarContentView: View? = null
    /**
     * Keeps the last count even while the arrow hides the badge, so setNavIconAsHamburger can show
     * it again.
     */
    private var badgeCount = 0

    /**
     * A null color becomes Color.TRANSPARENT, and under CONTRAST it is that transparent value that
     * isDark judges. Background and status bar are set before the text tint.
     */
    fun applyStyle(activity: Activity?, @ColorInt intColor: Int? = null, colorMode: TextAndIconsColor = TextAndIconsColor.CONTRAST) {
        val resolvedColor = intColor ?: Color.TRANSPARENT
        applyBackgroundAndHost(resolvedColor, activity, colorMode)
        applyTextColor(resolvedColor, colorMode)
    }

    /**
     * For example, CONTRAST with a background isDark accepts resolves R.color.white, and WHITE
     * gives white whatever the background; the chosen color also tints the nav icon through
     * setTextColors.
     */
    private fun applyTextColor(@ColorInt backgroundColor: Int, colorMode: TextAndIconsColor) {
        val textColorRes = when (colorMode) {
            TextAndIconsColor.WHITE -> R.color.white
            TextAndIconsColor.DARK -> R.color.darkText
            TextAndIconsColor.CONTRAST -> if (DialogUtils.isDark(backgroundColor)) R.color.white else R.color.darkText
        }
        val textColor = if (DialogUtils.isDark(backgroundColor))
            getResourceUtils().getColor(textColorRes)
        else getResourceUtils().getColor(textColorRes)
        setTextColors(textColor)
    }

    /**
     * Status bar color and icons change only when the activity is a BaseActivity; otherwise only
     * the toolbar background changes.
     */
    private fun applyBackgroundAndHost(@ColorInt backgroundColor: Int, activity: Activity?, colorMode: TextAndIconsColor) {
        this.setBackgroundColor(backgroundColor)
        (activity as? BaseActivity)?.let { baseActivity ->
            baseActivity.setStatusBarIconsColor(backgroundColor, colorMode)
            baseActivity.setStatusBarColor(backgroundColor)
        }
    }

    /**
     * Hiding the icon also zeroes the stored count through clearBadge, so a later hamburger switch
     * shows no badge until a new count arrives.
     */
    fun hideNavDrawerMenu() {
        findViewById<AppCompatImageView>(R.id.toolbarNavDrawerMenu).visibility = View.GONE
        clearBadge()
    }

    fun clearBadge() {
        setToolbarBadgeCount(0)
    }

    fun showNavDrawerMenu() {
        findViewById<AppCompatImageView>(R.id.toolbarNavDrawerMenu).visibility = View.VISIBLE
    }

    fun setContainerClickListener(listener: View.OnClickListener?) {
        findViewById<ConstraintLayout>(R.id.toolbarContainer).setOnClickListener(listener)
    }

    fun clearContainerClickListener() {
        findViewById<ConstraintLayout>(R.id.toolbarContainer).setOnClickListener(null)
    }

    // The badge is only shown while the nav icon is not the back arrow.
    fun setToolbarBadgeCount(count: Int) {
        badgeCount = count
        // A count of zero or less hides the badge; a count of 3 while the tag is HAMBURGER or
        // unset shows "3".
        if (count > 0 && findViewById<AppCompatImageView>(R.id.toolbarNavDrawerMenu).tag != NavIconState.ARROW) {
            findViewById<AppBoldTextView>(R.id.toolbarNavDrawerMenuBadge).run {
                visibility = View.VISIBLE
                text = count.toString()
            }
        } else {
            findViewById<AppBoldTextView>(R.id.toolbarNavDrawerMenuBadge).visibility = View.GONE
        }
    }

    /**
     * toolbarContentView is left as it is here; the next inflate sets it again.
     */
    fun clearContainer() {
        findViewById<ConstraintLayout>(R.id.toolbarContainer).run {
            removeAllViews()
        }
    }

    /**
     * Tints the passed views, every known text view found under toolbarContentView and the nav
     * icon's image tint; ids absent from the current layout are skipped by the safe calls.
     */
    private fun setTextColors(@ColorInt color: Int, vararg views: TextView?) {
        views.forEach { it?.setTextColor(color) }
        toolbarContentView?.findViewById<AppBoldTextView>(R.id.singleTitle)?.setTextColor(color)
        toolbarContentView?.findViewById<AppRegularTextView>(R.id.multipleTitle)?.setTextColor(color)
        toolbarContentView?.findViewById<AppRegularTextView>(R.id.multipleSubTitle)?.setTextColor(color)
        toolbarContentView?.findViewById<AppRegularTextView>(R.id.receiptText)?.setTextColor(color)

        val iconTint = ColorStateList.valueOf(color)
        ImageViewCompat.setImageTintList(findViewById<AppCompatImageView>(R.id.toolbarNavDrawerMenu), iconTint)
    }

    /**
     * Reaches the same views as setTextColors but sets alpha, so the nav icon fades along with the
     * text.
     */
    private fun setTextAlphas(alpha: Float, vararg views: TextView?) {
        views.forEach { it?.alpha = alpha }
        toolbarContentView?.findViewById<AppBoldTextView>(R.id.singleTitle)?.alpha = alpha
        toolbarContentView?.findViewById<AppRegularTextView>(R.id.multipleTitle)?.alpha = alpha
        toolbarContentView?.findViewById<AppRegularTextView>(R.id.multipleSubTitle)?.alpha = alpha
        toolbarContentView?.findViewById<AppRegularTextView>(R.id.receiptText)?.alpha = alpha

        findViewById<AppCompatImageView>(R.id.toolbarNavDrawerMenu).alpha = alpha
    }

    /**
     * The tag must be read before it is overwritten, since it picks animated or static icon. The
     * drawer is unlocked only when the activity is a BaseNavigationActivity.
     */
    override fun setNavIconAsHamburger(activity: Activity?, @ColorInt color: Int?, toolbarAlpha: Float, colorMode: TextAndIconsColor) {
        show()
        showNavDrawerMenu()
        // Only a change from ARROW runs the animated drawable; from HAMBURGER or an unset tag the
        // static icon is set.
        if (findViewById<AppCompatImageView>(R.id.toolbarNavDrawerMenu).tag == NavIconState.ARROW) {
            val drawable = getResourceUtils().getDrawable(R.drawable.ic_hamburger_animatable) as AnimatedVectorDrawable
            findViewById<AppCompatImageView>(R.id.toolbarNavDrawerMenu).setImageDrawable(drawable)
            drawable.start()
        } else {
            findViewById<AppCompatImageView>(R.id.toolbarNavDrawerMenu).setImageResource(R.drawable.ic_nav_hamburger)
        }
        findViewById<AppCompatImageView>(R.id.toolbarNavDrawerMenu).tag = NavIconState.HAMBURGER
        // Restores the badge with the last count stored by setToolbarBadgeCount.
        if (badgeCount > 0) {
            findViewById<AppBoldTextView>(R.id.toolbarNavDrawerMenuBadge).visibility = View.VISIBLE
            findViewById<AppBoldTextView>(R.id.toolbarNavDrawerMenuBadge).text = badgeCount.toString()
        }
        (activity as? BaseNavigationActivity)?.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        findViewById<AppCompatImageView>(R.id.toolbarNavDrawerMenu)?.setOnClickListener(NavDrawerClickListener(activity))
        applyStyle(activity, color, colorMode)
        // Runs after applyStyle; only the nav icon takes toolbarAlpha here, text alpha comes from
        // the title setters.
        findViewById<AppCompatImageView>(R.id.toolbarNavDrawerMenu)?.alpha = toolbarAlpha
    }

    /**
     * Mirrors setNavIconAsHamburger: the badge is hidden but badgeCount is kept, the drawer of a
     * BaseNavigationActivity is locked closed, and a click calls the activity's onBackPressed.
     */
    override fun setNavIconAsArrow(activity: Activity?, @ColorInt color: Int?, toolbarAlpha: Float, colorMode: TextAndIconsColor) {
        show()
        showNavDrawerMenu()
        if (findViewById<AppCompatImageView>(R.id.toolbarNavDrawerMenu).tag == NavIconState.HAMBURGER) {
            val drawable = getResourceUtils().getDrawable(R.drawable.ic_back_animatable) as AnimatedVectorDrawable
            findViewById<AppCompatImageView>(R.id.toolbarNavDrawerMenu).setImageDrawable(drawable)
            drawable.start()
        } else {
            findViewById<AppCompatImageView>(R.id.toolbarNavDrawerMenu).setImageResource(R.drawable.ic_nav_back)
        }
        findViewById<AppCompatImageView>(R.id.toolbarNavDrawerMenu).tag = NavIconState.ARROW
        findViewById<AppBoldTextView>(R.id.toolbarNavDrawerMenuBadge).visibility = View.GONE
        (activity as? BaseNavigationActivity)?.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        findViewById<AppCompatImageView>(R.id.toolbarNavDrawerMenu)?.setOnClickListener(BackButtonClickListener(activity))
        applyStyle(activity, color, colorMode)
        findViewById<AppCompatImageView>(R.id.toolbarNavDrawerMenu)?.alpha = toolbarAlpha
    }

    override fun updateSingleTitleRes(@StringRes titleRes: Int, @ColorInt color: Int?, alpha: Float) {
        updateSingleTitle(getResourceUtils().getString(titleRes), color, alpha)
    }

    /**
     * A null title leaves the current content untouched. Colors and alpha are applied after the
     * inflate so the new title view is reached.
     */
    override fun updateSingleTitle(title: String?, @ColorInt color: Int?, alpha: Float) {
        title?.let {
            clearContainer()
            // With attachToRoot true, inflate returns the container, so toolbarContentView holds
            // the container and later lookups search everything inflated into it.
            LayoutInflater.from(context).inflate(R.layout.toolbar_single_title, findViewById<ConstraintLayout>(R.id.toolbarContainer), true)
                    .also { toolbarContentView = it }
                    ?.findViewById<AppBoldTextView>(R.id.singleTitle)
                    ?.text = it
            // For example, updateSingleTitle("Home", null, 1f) shows the title in white at full
            // opacity.
            val textColor = color ?: getResourceUtils().getColor(R.color.white)
            setTextColors(textColor, toolbarContentView?.findViewById(R.id.singleTitle))
            setTextAlphas(alpha, toolbarContentView?.findViewById(R.id.singleTitle))
            findViewById<ConstraintLayout>(R.id.toolbarContainer).requestLayout()
        }
    }

    /**
     * Same flow as updateSingleTitle; only a null title skips the update, and a null subTitle is
     * set as is.
     */
    override fun updateMultipleTitle(title: String?, subTitle: String?, @ColorInt color: Int?, alpha: Float) {
        title?.let {
            clearContainer()
            LayoutInflater.from(context).inflate(R.layout.toolbar_multiple_title_and_detail, findViewById<ConstraintLayout>(R.id.toolbarContainer), true)
                    .also { toolbarContentView = it }
                    ?.findViewById<AppRegularTextView>(R.id.multipleTitle)
                    ?.text = it
            toolbarContentView?.findViewById<AppRegularTextView>(R.id.multipleSubTitle)?.text = subTitle
            val textColor = color ?: getResourceUtils().getColor(R.color.white)
            setTextColors(textColor, toolbarContentView?.findViewById(R.id.multipleTitle), toolbarContentView?.findViewById(R.id.multipleSubTitle))
            setTextAlphas(alpha, toolbarContentView?.findViewById(R.id.multipleTitle), toolbarContentView?.findViewById(R.id.multipleSubTitle))
            findViewById<ConstraintLayout>(R.id.toolbarContainer).requestLayout()
        }
    }

    /**
     * Unlike the title setters, a null title still swaps in the receipt layout. The nav icon is
     * hidden and the badge count zeroed, then applyStyle chooses the receipt text color from
     * colorMode.
     */
    override fun setToolbarReceipt(activity: Activity?, title: String?, @ColorInt color: Int?, alpha: Float, colorMode: TextAndIconsColor) {
        clearContainer()
        LayoutInflater.from(context).inflate(R.layout.toolbar_receipt, findViewById<ConstraintLayout>(R.id.toolbarContainer), true)
                ?.also { toolbarContentView = it }
                ?.findViewById<AppRegularTextView>(R.id.receiptText)
                ?.text = title
        hideNavDrawerMenu()
        applyStyle(activity, color, colorMode)
        findViewById<ConstraintLayout>(R.id.toolbarContainer).requestLayout()
    }

    /**
     * A null url leaves the content as is. Inside run, findViewById searches the returned
     * container, while it is still the url from the outer let; text colors are not touched.
     */
    fun setLogoLeft(url: String?, imageService: ImageLoader) {
        url?.let {
            clearContainer()
            LayoutInflater.from(context).inflate(R.layout.toolbar_logo_left, findViewById<ConstraintLayout>(R.id.toolbarContainer), true)
                    .run {
                        findViewById<ImageView>(R.id.toolbarLogo).let { imageView ->
                            imageService.loadUrl(it, imageView)
                        }
                    }
            findViewById<ConstraintLayout>(R.id.toolbarContainer).requestLayout()
        }
    }

    /**
     * Same as setCenteredLogo but hands a drawable resource id to ImageLoader.load instead of a
     * url.
     */
    fun setCenteredLogoRes(@DrawableRes drawableId: Int?, imageService: ImageLoader) {
        drawableId?.let { id ->
            clearContainer()
            LayoutInflater.from(context).inflate(R.layout.toolbar_logo_centered, findViewById<ConstraintLayout>(R.id.toolbarContainer), true)
                    .run {
                        findViewById<ImageView>(R.id.toolbarLogoCentered).let { imageView ->
                            imageService.load(id, imageView)
                        }
                    }
            findViewById<ConstraintLayout>(R.id.toolbarContainer).requestLayout()
        }
    }

    fun setCenteredLogo(url: String?, imageService: ImageLoader) {
        url?.let {
            clearContainer()
            LayoutInflater.from(context).inflate(R.layout.toolbar_logo_centered, findViewById<ConstraintLayout>(R.id.toolbarContainer), true)
                    .run {
                        findViewById<ImageView>(R.id.toolbarLogoCentered).let { imageView ->
                            imageService.loadUrl(it, imageView)
                        }
                    }
            findViewById<ConstraintLayout>(R.id.toolbarContainer).requestLayout()
        }
    }

    /**
     * A null activity makes the click do nothing.
     */
    private class BackButtonClickListener(private val activity: Activity?) : View.OnClickListener {

        override fun onClick(view: View?) {
            activity?.onBackPressed()
        }
    }

    /**
     * Calls onDismiss only when the activity implements MainCallback; otherwise the click does
     * nothing.
     */
    private class NavDrawerClickListener(private val activity: Activity?) : View.OnClickListener {

        override fun onClick(view: View?) {
            (activity as? MainCallback)?.onDismiss()
        }
    }

    /**
     * Looks up a view with id R.id.toolbar inside this toolbar; if that view or the menu item is
     * not found, the safe calls do nothing.
     */
    fun setMenuItemVisible(@IdRes id: Int, visible: Boolean) {
        findViewById<AppToolbar>(R.id.toolbar)?.menu
                ?.findItem(id)
                ?.setVisible(visible)
    }
}
