package app.core

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.seldano.workplace.WorkplaceApplication
import com.seldano.workplace.presentation.noconnection.NoConnectionActivity
import dagger.android.AndroidInjection

/**
 * Injects each screen before it is created and calls [onNoInternetConnection] whenever the
 * network monitor reports no connection while the screen is shown.
 */
abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        (application as WorkplaceApplication).serviceModule.networkMonitor.get().connection.observe(this) { connected ->
            if (!connected) onNoInternetConnection()
        }
    }

    /**
     * Opens the no-connection screen unless it is already shown.
     */
    open fun onNoInternetConnection() {
        if (!isActive) startActivity(Intent(this, NoConnectionActivity::class.java))
    }

    companion object {
        /**
         * True while NoConnectionActivity is shown.
         */
        @JvmStatic
        var isActive = false
    }
}
