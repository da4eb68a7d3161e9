/*
 * Injects ForgotPasswordActivity by setting its viewModelFactory from the service module at
 * injection time.
 */
package app.core

import com.seldano.workplace.presentation.forgotpassword.ForgotPasswordActivity

class ForgotPasswordActivityInjector(serviceModule: ServiceModule) :
    ActivityInjector<ForgotPasswordActivity>({ it.viewModelFactory = serviceModule.viewModelFactory.get() })
