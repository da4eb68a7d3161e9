/*
 * Mutable flags for password checks; each is false by default, except the match flag, which starts
 * null.
 */
package app.core

data class PasswordValidation(
    var lengthValidation: Boolean = false,
    var repeatValidation: Boolean = false,
    var charactersValidation: Boolean = false,
    var repeatedPasswordMatchValidation: Boolean? = null
)
