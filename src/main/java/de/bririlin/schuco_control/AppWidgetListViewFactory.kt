/*
 * Builds and serves the rows of one widget's scene list. onDataSetChanged reads and parses the
 * stored scenes, checks whether this widget is small, and turns each scene into a row view held in
 * a cache. The count, position and item methods then answer only from that cache, so the list
 * stays empty until the first refresh has run.
 */
package de.bririlin.schuco_control

import android.content.Context
import android.content.SharedPreferences
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import de.bririlin.schuco_control.widget.AppWidgetDataParser
import de.bririlin.schuco_control.widget.getAppWidgetInfo
import de.bririlin.schuco_control.widget.getWidgetData
import de.bririlin.schuco_control.widget.toRemoteView

internal class AppWidgetListViewFactory(
    private val context: Context,
    private val widgetId: Int,
    private val dataStorage: SharedPreferences,
    private val dataParser: AppWidgetDataParser,
) : RemoteViewsService.RemoteViewsFactory {
    private var cachedRemoteViews: List<RemoteViews> = emptyList()

    override fun onCreate() = Unit

    override fun onDataSetChanged() {
        val data = dataStorage.getWidgetData(dataParser)
        // Size is checked again on every refresh, so a resize followed by a data change turns row
        // icons on or off.
        val isSmall = isSmall()
        cachedRemoteViews = data.map { it.toRemoteView(context, isSmall) }
    }

    override fun onDestroy() {
        cachedRemoteViews = emptyList()
    }

    override fun getCount(): Int = cachedRemoteViews.count()

    override fun getViewAt(position: Int): RemoteViews? {
        // A position outside the cache, such as 3 when it holds 3 rows, returns null rather than
        // throwing.
        return if (position in 0 until cachedRemoteViews.size) {
            cachedRemoteViews[position]
        } else {
            null
        }
    }

    override fun getLoadingView(): RemoteViews = RemoteViews(context.packageName, R.layout.li_app_widget_loading)

    override fun getViewTypeCount(): Int = 1

    override fun getItemId(position: Int): Long = position.toLong()

    override fun hasStableIds(): Boolean = true

    /**
     * Reads the launcher options for widgetId on each call.
     */
    private fun isSmall(): Boolean = context.getAppWidgetInfo(widgetId).isSmall
}
