/*
 * Applies, then undoes, the thread state of every ThreadContextElement in a coroutine context.
 * prepareThreadState returns one of three things: a marker when there are no elements, the single
 * element's saved value, or a ThreadState holding each element and its value. restoreThreadState
 * takes that result with the same context and undoes it, in reverse order when there are several
 * elements.
 */
package app.core

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

@JvmField
internal val NO_THREAD_ELEMENTS = ThreadElementMarker("NO_THREAD_ELEMENTS")

private val countThreadElements = { accumulator: Any?, element: CoroutineContext.Element ->
    var result = accumulator
    if (element is ThreadContextElement<*>) {
        // The fold gives 0 for no elements, the element itself for exactly one, and a count from
        // two up; three elements step 0, element, 2, 3.
        val count = if (accumulator is Int) accumulator else 1
        result = if (count == 0) element else count + 1
    }
    result
}

// Finds the first scoped element of the context.
private val findThreadElement = { firstElement: ThreadContextElement<*>?, element: CoroutineContext.Element ->
    firstElement ?: if (element is ThreadContextElement<*>) element else null
}

// Stores each scoped element together with the value it returned on update.
private val collectThreadState =
    { state: ThreadState, element: CoroutineContext.Element ->
        if (element is ThreadContextElement<*>) {
            val index = state.index
            state.values[index] = element.updateThreadContext(state.context)
            state.index = index + 1
            state.elements[index] = element as ThreadContextElement<Any?>
        }
        state
    }

internal fun prepareThreadState(context: CoroutineContext, oldState: Any?): Any? =
    when (val count = oldState ?: context.fold(0, countThreadElements)) {
        0 -> NO_THREAD_ELEMENTS
        is Int -> context.fold(ThreadState(context, count), collectThreadState)
        else -> (count as ThreadContextElement<*>).updateThreadContext(context)
    }

internal fun restoreThreadState(context: CoroutineContext, state: Any?) {
    if (state === NO_THREAD_ELEMENTS) return
    if (state is ThreadState) {
        // several elements: restore them in reverse order
        for (i in state.elements.indices.reversed()) {
            state.elements[i].restoreThreadContext(context, state.values[i])
        }
    } else {
        // a single element
        (context.fold(null, findThreadElement) as ThreadContextElement<Any?>).restoreThreadContext(context, state)
    }
}
