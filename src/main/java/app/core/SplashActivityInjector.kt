package app.core

import com.seldano.workplace.presentation.splash.SplashActivity

class SplashActivityInjector(serviceModule: ServiceModule) :
    ActivityInjector<SplashActivity>({ it.viewModelFactory = serviceModule.viewModelFactory.get() })
