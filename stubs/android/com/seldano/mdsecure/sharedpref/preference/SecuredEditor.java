/*
 * Stand-in for the maker's secure-preferences library: saves an editor's changes.
 */
package com.seldano.mdsecure.sharedpref.preference;

import android.content.SharedPreferences;

public class SecuredEditor {

    public static final Companion COMPANION = new Companion();

    public static final class Companion {

        private Companion() {
        }

        /**
         * Saves the editor's changes at once and tells whether they were written.
         */
        public boolean compatibilitySave(SharedPreferences.Editor editor) {
            return editor.commit();
        }
    }
}
