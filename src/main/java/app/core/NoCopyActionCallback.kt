package app.core

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

/**
 * Refuses the text-selection actions, so selected text offers no copy, cut or paste.
 */
class NoCopyActionCallback : ActionMode.Callback {
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?) = false
    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?) = false
    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?) = false
    override fun onDestroyActionMode(mode: ActionMode?) = Unit
}
