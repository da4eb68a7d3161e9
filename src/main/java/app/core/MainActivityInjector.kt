/*
 * Injects MainActivity by setting its viewModelFactory from the service module.
 */
package app.core

import com.seldano.workplace.presentation.mainactivity.MainActivity

class MainActivityInjector(serviceModule: ServiceModule) :
    ActivityInjector<MainActivity>({ it.viewModelFactory = serviceModule.viewModelFactory.get() })
