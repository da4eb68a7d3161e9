/*
 * Forwards lifecycle events to the host's handler: onStart dispatches, and an attached fragment
 * makes the host attach itself, with the fragment unused.
 */
package app.core;

import androidx.fragment.app.Fragment;

public class FragmentHostHelper {

    public final FragmentHost<?> host;

    public FragmentHostHelper(FragmentHost<?> host) {
        this.host = host;
    }

    public void onStart() {
        host.handler.dispatch();
    }

    public void onAttachFragment(Fragment fragment) {
        FragmentHost<?> host = this.host;
        host.handler.attach(host, host, null);
    }
}
