/*
 * Writes a string to Logcat at debug or error level under the given tag.
 */
package app.core

import android.util.Log

fun String.logD(tag: String) {
    Log.d(tag, this)
}

fun String.logE(tag: String) {
    Log.e(tag, this)
}
