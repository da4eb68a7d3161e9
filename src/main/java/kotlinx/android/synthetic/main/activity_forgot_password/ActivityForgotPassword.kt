/*
 * Extension properties that give any Activity typed, nullable access to the forgot-password
 * screen's views; each read calls findViewById again and nothing is cached.
 */
package kotlinx.android.synthetic.main.activity_forgot_password

import android.app.Activity
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.seldano.workplace.R
import com.seldano.workplace.views.MDLoading

// The views of activity_forgot_password, looked up by their ids.
val Activity.forgotPasswordButton: MaterialButton? get() = findViewById(R.id.forgotPasswordButton)
val Activity.forgotPasswordEmail: TextInputEditText? get() = findViewById(R.id.forgotPasswordEmail)
val Activity.forgotPasswordActionMessage: TextView? get() = findViewById(R.id.forgotPasswordActionMessage)
/**
 * Null when the activity's current layout has no view with this id.
 */
val Activity.forgotPasswordLoading: MDLoading? get() = findViewById(R.id.forgotPasswordLoading)
