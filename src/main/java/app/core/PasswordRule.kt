/*
 * How a password rule is shown: each state pairs a color with an outlined circle icon.
 */
package app.core

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.seldano.workplace.R

enum class PasswordRule(@ColorRes val colorRes: Int, @DrawableRes val iconRes: Int) {
    DEFAULT(R.color.passwordRuleDefaultColor, R.drawable.circle_default_outline),
    SUCCESS(R.color.messageSuccessColor, R.drawable.circle_check_outline),
    ERROR(R.color.messageErrorColor, R.drawable.circle_cancel_outline)
}
