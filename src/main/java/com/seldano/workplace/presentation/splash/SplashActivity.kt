/*
 * Shows a splash layout, cancels every notification this app has posted, then starts the
 * SplashViewModel minimum-version check with the installed version code and the launch intent's
 * data URI. The view model reports back through routeEvent, which onCreate observes before the
 * check starts. routeToScreen turns each event into either a navigation that replaces the whole
 * task or a blocking update dialog.
 */
package com.seldano.workplace.presentation.splash

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.content.pm.PackageInfoCompat
import app.core.BaseActivity
import app.core.RouteEvent
import app.core.SplashViewModel
import app.core.VersionCheckCallback
import app.core.ViewModelProviderCompat
import app.core.showAlertDialog
import com.seldano.workplace.R
import com.seldano.workplace.presentation.login.LoginActivity
import com.seldano.workplace.presentation.mainactivity.MainActivity
import com.seldano.workplace.presentation.resetpassword.ResetPasswordActivity
import javax.inject.Inject

class SplashActivity : BaseActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelProviderCompat.Factory
    
    /**
     * Lazy, so the injected factory is read only on first use; reading viewModel before the
     * lateinit field is set throws.
     */
    private val viewModel: SplashViewModel by lazy {
        ViewModelProviderCompat(this, viewModelFactory).get(SplashViewModel::class.java)
    }

    private fun routeToScreen(activity: SplashActivity, event: RouteEvent) {
        when (event) {
            is RouteEvent.MainRequired -> {
                val intent = Intent(activity, MainActivity::class.java)
                // NEW_TASK with CLEAR_TASK drops every existing activity in the task, so the
                // destination becomes the root and Back cannot return to the splash.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
            }
            is RouteEvent.LoginRequired -> {
                val intent = Intent(activity, LoginActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
            }
            is RouteEvent.ResetLink -> {
                val intent = Intent(activity, ResetPasswordActivity::class.java)
                // The reset screen has to read these extras under exactly the keys "email" and
                // "token".
                intent.putExtra("email", event.email)
                intent.putExtra("token", event.token)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
            }
            is RouteEvent.UpdateRequired -> {
                // Both the button and dismissing the dialog call closeApp, so an outdated install
                // cannot get past this screen.
                activity.showAlertDialog(
                    activity.getString(R.string.update_required_dialog_title),
                    activity.getString(R.string.update_required_dialog_text),
                    R.string.update_required_dialog_button,
                    acceptAction = this::closeApp,
                    dismissAction = this::closeApp
                )
            }
        }
    }

    private fun closeApp() {
        // Finishes this activity and all activities below it in the task that share its affinity.
        finishAffinity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()

        viewModel.routeEvent.observe(this) { event ->
            routeToScreen(this, event)
        }

        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        // On API 28 and up the long version code is used, and older devices fall back to the int
        // versionCode, so the value the check compares is always a Long.
        val versionCode = if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            PackageInfoCompat.getLongVersionCode(packageInfo)
        else
            packageInfo.versionCode.toLong()

        // Starts the startup check with the installed version code and any incoming link
        viewModel.minVersionCheck.execute(viewModel.scope, Unit, VersionCheckCallback(versionCode, viewModel, intent.data))
    }

}
