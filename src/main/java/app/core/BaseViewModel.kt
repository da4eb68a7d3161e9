package app.core

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope

/**
 * A view model whose work runs in [scope], cancelled when the view model is cleared.
 */
abstract class BaseViewModel : ViewModel() {
    val scope: CoroutineScope get() = viewModelScope
}
