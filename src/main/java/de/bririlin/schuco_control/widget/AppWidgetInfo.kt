/*
 * Decides from the launcher's size options whether a widget counts as small.
 */
package de.bririlin.schuco_control.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle

data class AppWidgetInfo(val widgetId: Int, val isSmall: Boolean) {
    companion object {
        fun fromOptions(widgetId: Int, appWidgetOptions: Bundle, context: Context): AppWidgetInfo {
            val isPortrait = context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
            // In portrait the minimum reported width applies and in landscape the maximum,
            // matching how AppWidgetManager reports widths per orientation; a missing option reads
            // as 0.
            val width = appWidgetOptions.getInt(
                if (isPortrait) {
                    AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH
                } else {
                    AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH
                },
            )
            // Fewer than four width cells counts as small.
            val isSmall = width.widgetWidthCellCount(isPortrait) < 4
            return AppWidgetInfo(widgetId, isSmall)
        }
    }
}
