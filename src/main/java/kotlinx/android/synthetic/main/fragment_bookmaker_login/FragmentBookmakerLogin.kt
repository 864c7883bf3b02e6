// The synthetic view properties of layout fragment_bookmaker_login, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.fragment_bookmaker_login

import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout
import com.tordetor.app.R
import kotlinx.android.synthetic.main.FragmentViews

val Fragment.signin get() = FragmentViews.find<Button>(this, R.id.signin)
val Fragment.etUsername get() = FragmentViews.find<EditText>(this, R.id.etUsername)
val Fragment.etPassword get() = FragmentViews.find<EditText>(this, R.id.etPassword)
val Fragment.keep get() = FragmentViews.find<CheckBox>(this, R.id.keep)
val Fragment.forgot get() = FragmentViews.find<TextView>(this, R.id.forgot)
val Fragment.signup get() = FragmentViews.find<TextView>(this, R.id.signup)
val Fragment.text_email get() = FragmentViews.find<TextInputLayout>(this, R.id.text_email)
val Fragment.text_password get() = FragmentViews.find<TextInputLayout>(this, R.id.text_password)

