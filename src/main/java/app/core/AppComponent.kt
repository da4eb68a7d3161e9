/*
 * Exposes the DispatchingAndroidInjector that Dagger Android injects activities through.
 */
package app.core

import dagger.android.DispatchingAndroidInjector

interface AppComponent {
    fun activityInjector(): DispatchingAndroidInjector<Any>
}
