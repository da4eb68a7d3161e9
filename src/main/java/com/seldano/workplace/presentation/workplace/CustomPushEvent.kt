/*
 * Builds JavaScript that dispatches a 'seldaNo' CustomEvent on the page document, carrying type,
 * extraType and the push strings as a JS array. toString does the serialization, so putting this
 * object into a string yields script text. Every value is escaped with toJsStringContent and
 * wrapped in single quotes.
 */
package com.seldano.workplace.presentation.workplace

import androidx.annotation.Keep
import app.core.WebEvent
import app.core.toJsStringContent

@Keep
data class CustomPushEvent(
    override val type: String,
    override val extraType: String = "null",
    val pushList: List<String>
) : WebEvent(type, extraType, "null") {

    override fun toString(): String {
        val content = StringBuilder("[")
        // For pushList ["a","b"] this builds ['a','b'], and an empty list gives [].
        pushList.forEachIndexed { index, s ->
            content.append("'").append(s.toJsStringContent()).append("'")
            if(index != pushList.size-1){
                content.append(",")
            }
        }.apply {
            content.append("]")
        }
        return """var customEvent = new CustomEvent('seldaNo', {'detail': {
                type: '${type.toJsStringContent()}',
                extraType: '${extraType.toJsStringContent()}',
                data: $content
                }});
                console.log('evento enviado ${type.toJsStringContent()}');
                window.document.dispatchEvent(customEvent);
                """
    }
}
