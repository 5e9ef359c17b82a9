/*
 * Forwards the widget's update, broadcast and resize callbacks to one AppWidgetProviderDelegate.
 * Updates arrive with the SharedPreferences in which the Flutter side stores the widget data.
 */
package de.bririlin.schuco_control

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import de.bririlin.schuco_control.widget.AppWidgetProviderDelegate
import es.antonborri.home_widget.HomeWidgetProvider

/**
 * The production flavor's widget; the other flavors' providers extend it.
 */
open class AppWidgetProvider : HomeWidgetProvider() {
    private val delegate = AppWidgetProviderDelegate()

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
        widgetData: SharedPreferences,
    ) = delegate.onUpdate(context, appWidgetManager, appWidgetIds, widgetData)

    override fun onReceive(context: Context, intent: Intent) {
        // super runs first, and AppWidgetProvider's dispatch turns update and options broadcasts
        // into the callbacks above, so the delegate sees each such intent after its callback has
        // run.
        super.onReceive(context, intent)
        delegate.onReceive(context, intent)
    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle?,
    ) = delegate.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
}
