/*
 * Supplies the scene list of a home screen widget: for each binding request it reads the widget id
 * from the intent and builds a list view factory from it, the shared widget data store and a new
 * parser.
 */
package de.bririlin.schuco_control

import android.content.Intent
import android.widget.RemoteViewsService
import de.bririlin.schuco_control.widget.AppWidgetConstants
import de.bririlin.schuco_control.widget.AppWidgetDataParser
import es.antonborri.home_widget.HomeWidgetPlugin

class AppWidgetListAdapter : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        // A missing extra gives -1, which the factory still uses for its size lookup.
        val widgetId = intent.getIntExtra(AppWidgetConstants.EXTRA_WIDGET_ID, -1)
        val dataStorage = HomeWidgetPlugin.getData(applicationContext)
        val dataParser = AppWidgetDataParser()
        return AppWidgetListViewFactory(applicationContext, widgetId, dataStorage, dataParser)
    }
}
