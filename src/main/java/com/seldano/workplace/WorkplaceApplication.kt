package com.seldano.workplace

import android.app.Application
import app.core.ActivityBindingModule
import app.core.ApplicationModule
import app.core.ComponentModule
import app.core.ServiceModule
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector

/**
 * Builds the provider graph once and hands out the activity injector that BaseActivity uses.
 */
class WorkplaceApplication : Application(), HasAndroidInjector {

    lateinit var serviceModule: ServiceModule

    override fun onCreate() {
        super.onCreate()
        serviceModule = ServiceModule(ApplicationModule(this), ActivityBindingModule(this), this, ComponentModule())
    }

    override fun androidInjector(): AndroidInjector<Any> = serviceModule.activityInjector()
}
