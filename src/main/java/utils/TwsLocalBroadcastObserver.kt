/*
 * Bridges a lifecycle to LocalBroadcastManager: one receiver forwards each broadcast of the listed
 * actions to the onReceive lambda. The stored context both marks that the receiver is registered
 * and is the one used to unregister it.
 */
package utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import atws.shared.interfaces.SharedFactory

/**
 * Hears the app's local broadcasts of the given actions while its lifecycle is created: the
 * receiver is registered on create and unregistered on destroy. Add it to a (view) lifecycle.
 */
class TwsLocalBroadcastObserver(
    private val actions: List<String>,
    private val onReceive: (Context, Intent) -> Unit
) : LifecycleEventObserver {
    private var m_context: Context? = null

    private val m_receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The qualified name is needed: an unqualified onReceive here would call this
            // receiver's own method and recurse forever.
            this@TwsLocalBroadcastObserver.onReceive(context, intent)
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> register()
            Lifecycle.Event.ON_DESTROY -> unregister()
            else -> {}
        }
    }

    private fun register() {
        // A second ON_CREATE without a destroy in between returns here, so the receiver is never
        // registered twice.
        if (m_context != null) {
            return
        }
        val context: Context = SharedFactory.getTwsApp().instance().applicationContext
        val filter = IntentFilter()
        actions.forEach { filter.addAction(it) }
        LocalBroadcastManager.getInstance(context).registerReceiver(m_receiver, filter)
        m_context = context
    }

    private fun unregister() {
        // Without an earlier register, m_context is null and nothing is unregistered, so a lone
        // ON_DESTROY does nothing.
        m_context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(m_receiver) }
        m_context = null
    }
}
