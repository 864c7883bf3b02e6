/*
 * Shows a progress dialog with its own layout: show() sets the default loading title and starts
 * the image's frame animation, dismiss() stops it, and setProgressText() replaces the title while
 * showing.
 */
package com.tordetor.app.ui.views.dialogs

import android.app.ProgressDialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.widget.ImageView
import com.tordetor.app.R
import com.tordetor.app.ui.views.text.AppMediumTextView

class LoadingDialog(context: Context, theme: Int) : ProgressDialog(context, theme) {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.progress_dialog)
	}

	override fun dismiss() {
		try {
			super.dismiss()
			val progressImage: ImageView = findViewById(R.id.progressAnimation)
			val animationDrawable = progressImage.background as AnimationDrawable?
			animationDrawable?.stop()
		} catch (e: IllegalArgumentException) {
			// Ignored.
		}
	}

	override fun show() {
		// super.show() creates the dialog and runs onCreate, so the views looked up below exist
		// only after this call.
		super.show()
		val progressText: AppMediumTextView = findViewById(R.id.progressTitle)
		progressText.setText(R.string.app_loading)
		val progressImage: ImageView = findViewById(R.id.progressAnimation)
		val animationDrawable = progressImage.background as AnimationDrawable?
		animationDrawable?.start()
	}

	fun setProgressText(text: String) {
		val textView: AppMediumTextView = findViewById(R.id.progressTitle)
		// Upper-cases the first letter of each space-separated word, e.g. "loading match data"
		// becomes "Loading Match Data".
		textView.text = text.split(' ').joinToString(" ") { word -> word.capitalize() }
	}
}
