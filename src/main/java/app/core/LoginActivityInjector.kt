/*
 * Injects LoginActivity by setting its viewModelFactory from the service module.
 */
package app.core

import com.seldano.workplace.presentation.login.LoginActivity

class LoginActivityInjector(serviceModule: ServiceModule) :
    ActivityInjector<LoginActivity>({ it.viewModelFactory = serviceModule.viewModelFactory.get() })
