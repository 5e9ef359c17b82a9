/*
 * Gathers the string keys shared by widget views, intents and the Flutter side: URI parts for
 * start-scene events, click actions, the widget id extra and the stored data key.
 */
package de.bririlin.schuco_control.widget

object AppWidgetConstants {
    const val URI_SCHEMA = "appwidget"
    const val EXTRA_WIDGET_ID = "EXTRA_WIDGET_ID"
    const val FILL_ACTION_OPEN_APPLICATION = "de.bririlin.schuco_control.widget.FILL_ACTION_OPEN_APPLICATION"
    const val FILL_ACTION_START_SCENE = "de.bririlin.schuco_control.widget.FILL_ACTION_START_SCENE"
    const val EVENT_START_SCENE = "app_widget_evt_start_scene"
    const val DATA_STORAGE_ID = "scenes_data"
    const val HOME_WIDGET_BACKGROUND_ACTION = "es.antonborri.home_widget.action.BACKGROUND"
}
