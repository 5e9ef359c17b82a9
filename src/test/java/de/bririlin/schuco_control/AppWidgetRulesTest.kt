/*
 * Checks the widget's rules under Robolectric, which supplies a real Bundle and resources. It
 * covers how a width in dp truncates to cells in each orientation, how fromOptions picks the width
 * by orientation, and how the scene parser treats JSON null and incomplete objects.
 */
package de.bririlin.schuco_control

import android.appwidget.AppWidgetManager
import android.os.Bundle
import com.squareup.moshi.JsonDataException
import de.bririlin.schuco_control.widget.AppWidgetDataParser
import de.bririlin.schuco_control.widget.AppWidgetInfo
import de.bririlin.schuco_control.widget.widgetWidthCellCount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppWidgetRulesTest {
    @Test
    fun cellCountTruncatesWithEachOrientationsCellSize() {
        // In portrait, 275 gives 3 cells and 276 gives 4, so the count truncates and never rounds
        // up, and 56 gives 0.
        assertEquals(listOf(0, 3, 4), listOf(56, 275, 276).map { it.widgetWidthCellCount(true) })
        // Landscape uses another cell size, so the step to 4 cells comes at 553 rather than 276.
        assertEquals(listOf(3, 4), listOf(552, 553).map { it.widgetWidthCellCount(false) })
    }

    @Test
    fun portraitReadsMinWidthAndLandscapeMaxWidth() {
        val options = Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 200)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 600)
        }
        assertEquals(true, AppWidgetInfo.fromOptions(1, options, RuntimeEnvironment.getApplication()).isSmall)
        // The same options give a small widget in portrait but not in landscape, so the width read
        // depends on the current orientation.
        RuntimeEnvironment.setQualifiers("+land")
        assertEquals(false, AppWidgetInfo.fromOptions(1, options, RuntimeEnvironment.getApplication()).isSmall)
    }

    @Test
    fun parserGivesNoScenesForNullAndThrowsOnMissingFields() {
        assertEquals(emptyList<Any>(), AppWidgetDataParser().parseJsonData("null"))
        // Moshi rejects an object that lacks required fields with JsonDataException.
        assertThrows(JsonDataException::class.java) { AppWidgetDataParser().parseJsonData("""[{"id": 1}]""") }
    }
}
