package app.core

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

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
