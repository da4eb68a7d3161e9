package app.core

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import kotlinx.coroutines.CoroutineScope

/**
 * A view model whose work runs in [scope], cancelled when the view model is cleared.
 */
abstract class BaseViewModel : ViewModel() {
    val scope: CoroutineScope get() = viewModelScope
}

/**
 * Gets view models of the project's factories. They are kept in the owner's ViewModelStore under
 * androidx's default key, so `viewModels()` and `activityViewModels()` find the same instance.
 */
class ViewModelProviderCompat(private val owner: ViewModelStoreOwner, private val factory: Factory?) {

    interface Factory {
        fun <T : BaseViewModel> create(modelClass: Class<T>): T =
            throw UnsupportedOperationException("${javaClass.name} creates view models from CreationExtras")

        fun <T : BaseViewModel> create(modelClass: Class<T>, extras: CreationExtras): T = create(modelClass)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : BaseViewModel> get(modelClass: Class<T>): T =
        ViewModelProvider(owner.viewModelStore, object : ViewModelProvider.Factory {
            override fun <V : ViewModel> create(modelClass: Class<V>, extras: CreationExtras): V =
                factory!!.create(modelClass as Class<BaseViewModel>, extras) as V
        }).get(modelClass)
}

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
