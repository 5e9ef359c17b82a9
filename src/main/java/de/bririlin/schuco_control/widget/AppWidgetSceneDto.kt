/*
 * Holds one scene as read from stored JSON and renders it as a single widget list row.
 */
package de.bririlin.schuco_control.widget

import android.content.Context
import android.widget.RemoteViews
import com.squareup.moshi.Json
import de.bririlin.schuco_control.R

data class AppWidgetSceneDto(
    @Json(name = "id")
    val id: Int,
    @Json(name = "title")
    val title: String,
    @Json(name = "description")
    val description: String,
    @Json(name = "dataBlob")
    val dataBlob: String,
)

/**
 * Rows carry only fill-in intents, which take effect through the list's pending intent template.
 */
fun AppWidgetSceneDto.toRemoteView(context: Context, isSmall: Boolean): RemoteViews =
    RemoteViews(context.packageName, R.layout.li_app_widget).apply {
        /**
         * Passing null hides the icon on small widgets.
         */
        setVectorResourceOrGone(R.id.uiWidgetIcon, if (isSmall) null else R.drawable.ic_scene, context)

        setTextViewText(R.id.uiWidgetTitle, title)
        setTextViewText(R.id.uiWidgetDescription, description)

        /**
         * The action control starts this scene by its id, while the icon and text area open the
         * app.
         */
        setOnClickFillInIntent(R.id.uiWidgetAction, context.getStartSceneFillIntent(id))
        setOnClickFillInIntent(R.id.uiWidgetIcon, context.getOpenApplicationFillIntent())
        setOnClickFillInIntent(R.id.uiAppWidgetTextContainer, context.getOpenApplicationFillIntent())
    }
