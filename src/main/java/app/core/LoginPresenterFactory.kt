/*
 * Each get builds a LoginPresenter from the credentials reader, the login use case and the network
 * monitor providers.
 */
package app.core

import javax.inject.Provider

class LoginPresenterFactory(
    private val loginRepository: Provider<LoginRepository>,
    private val authStore: Provider<AuthStore>,
    private val networkMonitor: Provider<NetworkMonitor>
) : Provider<LoginPresenter> {
    override fun get() = LoginPresenter(loginRepository.get(), authStore.get(), networkMonitor.get())
}
