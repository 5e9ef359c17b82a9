package de.bririlin.schuco_control.widget

import android.net.Uri

object AppWidgetEventsFactory {
    fun getStartSceneEvent(sceneId: Int): Uri {
        val uriText = "${AppWidgetConstants.URI_SCHEMA}://${AppWidgetConstants.EVENT_START_SCENE}/$sceneId"
        return Uri.parse(uriText)
    }
}
