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

val Fragment.signin: Button get() = requireView().findViewById(R.id.signin)
val Fragment.etUsername: EditText get() = requireView().findViewById(R.id.etUsername)
val Fragment.etPassword: EditText get() = requireView().findViewById(R.id.etPassword)
val Fragment.keep: CheckBox get() = requireView().findViewById(R.id.keep)
val Fragment.forgot: TextView get() = requireView().findViewById(R.id.forgot)
val Fragment.signup: TextView get() = requireView().findViewById(R.id.signup)
val Fragment.text_email: TextInputLayout get() = requireView().findViewById(R.id.text_email)
val Fragment.text_password: TextInputLayout get() = requireView().findViewById(R.id.text_password)

