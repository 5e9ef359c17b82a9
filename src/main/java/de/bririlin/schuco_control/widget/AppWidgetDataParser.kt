/*
 * Turns stored JSON text into scene records, using a Moshi list adapter built once per parser
 * instance.
 */
package de.bririlin.schuco_control.widget

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class AppWidgetDataParser {
    private val adapter: JsonAdapter<List<AppWidgetSceneDto>> = Moshi.Builder()
        .addLast(KotlinJsonAdapterFactory())
        .build()
        .adapter<List<AppWidgetSceneDto>>(Types.newParameterizedType(List::class.java, AppWidgetSceneDto::class.java))

    /**
     * A JSON null gives an empty list, while malformed JSON or missing fields make fromJson throw.
     */
    fun parseJsonData(jsonData: String): List<AppWidgetSceneDto> = adapter.fromJson(jsonData) ?: emptyList()
}
