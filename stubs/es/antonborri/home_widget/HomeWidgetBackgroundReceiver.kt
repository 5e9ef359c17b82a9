// Stand-in for the home_widget plugin's HomeWidgetBackgroundReceiver (not served by any registry).
// The plugin hands the broadcast's data URI to a Dart callback in a Flutter engine, which is not
// part of this project, so this receiver only takes the broadcast.
package es.antonborri.home_widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class HomeWidgetBackgroundReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) = Unit
}
