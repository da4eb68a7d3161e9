/*
 * Injects ResetPasswordActivity by setting its viewModelFactory from the service module.
 */
package app.core

import com.seldano.workplace.presentation.resetpassword.ResetPasswordActivity

class ResetPasswordActivityInjector(serviceModule: ServiceModule) :
    ActivityInjector<ResetPasswordActivity>({ it.viewModelFactory = serviceModule.viewModelFactory.get() })
