package app.core

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A stream of events that can be posted from any thread and is observed on the main thread.
 * Events posted while no observer is active wait for one, and each is set on its own, so every
 * event reaches an active observer once; an observer gets only the events set after it started
 * observing.
 */
class EventQueue<T> : MutableLiveData<T>() {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val pending = ArrayDeque<T>()
    private var sequence = 0

    fun post(event: T) {
        mainHandler.post {
            pending.addLast(event)
            deliver()
        }
    }

    override fun setValue(value: T?) {
        sequence++
        super.setValue(value)
    }

    override fun onActive() = deliver()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        var seen = sequence
        super.observe(owner) {
            if (sequence > seen) {
                seen = sequence
                observer.onChanged(it)
            }
        }
    }

    private fun deliver() {
        while (hasActiveObservers() && pending.isNotEmpty()) value = pending.removeFirst()
    }
}
