/*
 * Shows the no-connection layout and keeps isActive true from creation until the activity is
 * destroyed, so the flag tracks whether this screen is alive.
 */
package com.seldano.workplace.presentation.noconnection

import android.os.Bundle
import app.core.BaseActivity
import com.seldano.workplace.R

class NoConnectionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_no_connection)
        isActive = true
    }

    override fun onDestroy() {
        super.onDestroy()
        isActive = false
    }
}
