package app.core

import javax.inject.Provider

class UserStoreFactory(private val reporter: Provider<VideocallErrorReporter>) : Provider<UserStore> {
    override fun get() = UserStore(reporter.get())
}
