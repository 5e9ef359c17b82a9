/*
 * Does the work of a widget provider: drawing each widget, routing clicks and reacting to resizes.
 * onUpdate builds the whole layout for every id, wiring a list adapter service that fills the rows
 * and a pending intent template that row clicks complete. onReceive then sends those completed
 * clicks either to opening the app or to a scene-start broadcast. onAppWidgetOptionsChanged only
 * asks the list to refresh its data.
 */
package de.bririlin.schuco_control.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.RemoteViews
import de.bririlin.schuco_control.AppWidgetListAdapter
import de.bririlin.schuco_control.R

class AppWidgetProviderDelegate {
    private val dataParser = AppWidgetDataParser()

    fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
        widgetData: SharedPreferences,
    ) {
        appWidgetIds.forEach { widgetId ->
            val scenes = widgetData.getWidgetData(dataParser)
            val hasScenes = scenes.isNotEmpty()
            val views = RemoteViews(context.packageName, R.layout.app_widget).apply {
                setVectorResource(R.id.logo, R.drawable.ic_app_widget_logo, context)
                setOnClickPendingIntent(R.id.uiAppWidgetContainer, context.getOpenApplicationPendingIntent())

                // add listview adapter
                val adapterIntent = Intent(context, AppWidgetListAdapter::class.java).apply {
                    // Lets the list factory look up this widget's size.
                    putExtra(AppWidgetConstants.EXTRA_WIDGET_ID, widgetId)
                }
                setRemoteAdapter(R.id.uiAppWidgetList, adapterIntent)

                // setup template
                setPendingIntentTemplate(R.id.uiAppWidgetList, context.getPendingIntentTemplate())

                // reload scenes
                appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.uiAppWidgetList)

                // update visibility
                setViewVisibleIf(R.id.uiAppWidgetEmptyLabel, !hasScenes)
                setViewVisibleIf(R.id.uiAppWidgetList, hasScenes)
            }
            appWidgetManager.updateAppWidget(widgetId, views)
        }
    }

    fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            AppWidgetConstants.FILL_ACTION_OPEN_APPLICATION -> context.startActivity(context.getOpenApplicationIntent())
            // intent.data is passed on as received, and any other action is ignored.
            AppWidgetConstants.FILL_ACTION_START_SCENE -> context.sendBroadcast(context.getStartSceneIntent(intent.data))
        }
    }

    fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle?,
    ) {
        // The layout is not rebuilt; the refreshed rows pick up the new small or large state.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.uiAppWidgetList)
    }
}
