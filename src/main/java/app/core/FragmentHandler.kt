/*
 * Stores the host, container and parent fragment given to attach, and marks itself started on
 * dispatch.
 */
package app.core

import androidx.fragment.app.Fragment

class FragmentHandler {
    private var host: FragmentHost<*>? = null
    private var container: FragmentHost<*>? = null
    private var parent: Fragment? = null
    private var started = false

    /**
     * parent may be null; a second attach replaces all three.
     */
    fun attach(host: FragmentHost<*>, container: FragmentHost<*>, parent: Fragment?) {
        this.host = host
        this.container = container
        this.parent = parent
    }

    fun dispatch() {
        started = true
    }
}
