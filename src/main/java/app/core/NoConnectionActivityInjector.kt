/*
 * Injects NoConnectionActivity with nothing; the service module argument goes unused.
 */
package app.core

import com.seldano.workplace.presentation.noconnection.NoConnectionActivity

class NoConnectionActivityInjector(@Suppress("UNUSED_PARAMETER") serviceModule: ServiceModule) :
    ActivityInjector<NoConnectionActivity>({})
