/*
 * Starts MainActivity from its launch intent and stores the scenes from the file named by the
 * scenes property, as the Flutter side would. It then creates the flavor's widget at the requested
 * width and prints either the empty label or one line per row with its title, description and icon
 * state. Rows are read only when the list is visible, through the same list service binding the
 * tests use.
 */
package de.bririlin.schuco_control

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import de.bririlin.schuco_control.widget.AppWidgetConstants
import de.bririlin.schuco_control.widget.getAppWidgetProviderClass
import es.antonborri.home_widget.HomeWidgetPlugin
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start: runs the app in its host here, Robolectric, doing the launcher's part and the Flutter
 * side's part, then prints what the widget shows. Not a test (surefire's includes leave it out):
 * mvn -B test -Dtest=WidgetStart -Dscenes=path/to/scenes.json [-Dwidth=widget width in dp]
 */
@RunWith(RobolectricTestRunner::class)
class WidgetStart {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // setup() drives the activity through resume, and only the component's name is printed.
        Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        println("started ${launch.component!!.className}")

        val json = File(System.getProperty("scenes")).readText()
        // commit stores the JSON before the widget's first update reads it. The file is not parsed
        // here, so a malformed file shows up as the empty label.
        HomeWidgetPlugin.getData(context).edit().putString(AppWidgetConstants.DATA_STORAGE_ID, json).commit()
        val manager = AppWidgetManager.getInstance(context)
        val widgetId = shadowOf(manager).createWidget(context.getAppWidgetProviderClass(), R.layout.app_widget)
        // Defaults to 250 dp, and a value that is not a number throws NumberFormatException. Min
        // and max get the same value, so orientation does not change the width read.
        val width = System.getProperty("width", "250").toInt()
        manager.updateAppWidgetOptions(widgetId, Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, width)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, width)
        })

        val widget = shadowOf(manager).getViewFor(widgetId)
        val emptyLabel = widget.findViewById<TextView>(R.id.uiAppWidgetEmptyLabel)!!
        if (emptyLabel.visibility == View.VISIBLE) println("widget: ${emptyLabel.text}")
        // The list and the empty label are shown in turn, so a hidden list leaves no rows to
        // print.
        if (widget.findViewById<View>(R.id.uiAppWidgetList)!!.visibility != View.VISIBLE) return
        val rows = Robolectric.setupService(AppWidgetListAdapter::class.java)
            .onGetViewFactory(Intent().putExtra(AppWidgetConstants.EXTRA_WIDGET_ID, widgetId))
        // Loads the rows, as the host does before it asks for the count and the views.
        rows.onDataSetChanged()
        println("widget: ${rows.count} scenes, $width dp wide")
        for (position in 0 until rows.count) {
            val row = rows.getViewAt(position)!!.apply(context, null)
            // The icon follows the width: the tests see it shown at 300 dp and hidden at 200 dp.
            val icon = if (row.findViewById<View>(R.id.uiWidgetIcon)!!.visibility == View.VISIBLE) "shown" else "hidden"
            println("- ${row.findViewById<TextView>(R.id.uiWidgetTitle)!!.text}: " +
                "${row.findViewById<TextView>(R.id.uiWidgetDescription)!!.text} (icon $icon)")
        }
    }
}
