/*
 * Drives the real widget end to end. Each test stores scenes JSON in the plugin's preferences,
 * creates a widget through Robolectric's AppWidgetManager shadow, and then inspects the inflated
 * RemoteViews or binds AppWidgetListAdapter for its row factory. addWidget must come before rows
 * or tapRowView, because the factory looks up the widget by the id it returns. Taps go through a
 * ListView built the way a launcher fills it, and the main looper is idled so that the resulting
 * broadcasts and activity starts can be read from the context's shadow.
 */
package de.bririlin.schuco_control

import android.app.Activity
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.RemoteViews
import android.widget.TextView
import de.bririlin.schuco_control.widget.AppWidgetConstants
import de.bririlin.schuco_control.widget.getAppWidgetProviderClass
import es.antonborri.home_widget.HomeWidgetBackgroundReceiver
import es.antonborri.home_widget.HomeWidgetPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The widget's jobs as the host drives them: Robolectric's AppWidgetManager adds and updates the
 * widget, and the test does the launcher's part (binding the list service, tapping views).
 */
@RunWith(RobolectricTestRunner::class)
class AppWidgetTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    private val appWidgetManager = AppWidgetManager.getInstance(context)

    /**
     * Row positions follow this order, so position 1 is the Night scene with id 9.
     */
    private val scenesJson = """[
        {"id": 7, "title": "Morning", "description": "Open all blinds", "dataBlob": ""},
        {"id": 9, "title": "Night", "description": "Close all blinds", "dataBlob": ""}
    ]"""

    /** Stores the scenes as the Flutter side does and adds the flavor's widget, 4 cells wide. */
    private fun addWidget(json: String?): Int {
        // commit writes synchronously, so the data is in place before createWidget runs the first
        // update. A null json removes the key, since SharedPreferences treats putString with null
        // as a removal.
        HomeWidgetPlugin.getData(context).edit().putString(AppWidgetConstants.DATA_STORAGE_ID, json).commit()
        val widgetId = shadowOf(appWidgetManager).createWidget(context.getAppWidgetProviderClass(), R.layout.app_widget)
        appWidgetManager.updateAppWidgetOptions(widgetId, widthOptions(300))
        return widgetId
    }

    /**
     * Min and max are equal, so the width is the same whichever one the current orientation reads.
     */
    private fun widthOptions(width: Int) = Bundle().apply {
        putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, width)
        putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, width)
    }

    /** The list service as the host binds it for this widget, with its rows loaded. */
    private fun rows(widgetId: Int) = Robolectric.setupService(AppWidgetListAdapter::class.java)
        .onGetViewFactory(Intent().putExtra(AppWidgetConstants.EXTRA_WIDGET_ID, widgetId))
        .apply { onDataSetChanged() }

    /**
     * Inflates with no parent, so tests can read texts and visibilities from real views.
     */
    private fun RemoteViews.inflate(): View = apply(context, null)

    /**
     * A tap on a view of a row, as the host shows the rows: the factory's rows in the widget's
     * list, which holds the template that the row's fill-in intent completes.
     */
    private fun tapRowView(widgetId: Int, position: Int, viewId: Int) {
        // The template is held by the list in the widget's own inflated view, so rows must live
        // inside that list for a fill-in intent to find it.
        val list = shadowOf(appWidgetManager).getViewFor(widgetId).findViewById<ListView>(R.id.uiAppWidgetList)!!
        val factory = rows(widgetId)
        list.adapter = object : BaseAdapter() {
            override fun getCount() = factory.count
            override fun getItem(position: Int) = null
            override fun getItemId(position: Int) = factory.getItemId(position)
            // Each row gets the flag a host sets on collection children, so its click applies the
            // fill-in intent to the list's template.
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
                factory.getViewAt(position)!!.apply { addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD) }.apply(context, parent)
        }
        // Measuring and laying out create the child views, and without this getChildAt returns
        // null. The 1000 px height leaves room for both rows.
        list.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        list.layout(0, 0, 1000, 1000)
        list.getChildAt(position).findViewById<View>(viewId)!!.performClick()
        // Runs anything the click posted to the main looper before the caller reads the recorded
        // intents.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun launcherStartsTheApp() {
        // Resolves the manifest's launcher entry, as a tap on the launcher icon would.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        // setup() drives the activity through resume, so isResumed shows that the launch intent
        // brings MainActivity all the way up.
        val activity: Activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        assertEquals(true, activity.isResumed)
    }

    @Test
    fun widgetShowsTheListOnlyWhenThereAreScenes() {
        // Each case uses a fresh widget: real scenes, no stored data, and malformed JSON.
        // Malformed JSON must fall back to the empty label rather than fail the update.
        for ((json, hasScenes) in listOf(scenesJson to true, null to false, "{broken" to false)) {
            val view = shadowOf(appWidgetManager).getViewFor(addWidget(json))
            // The json string is the assertion message, which names the failing case.
            assertEquals(json, if (hasScenes) View.VISIBLE else View.GONE, view.findViewById<View>(R.id.uiAppWidgetList)!!.visibility)
            assertEquals(json, if (hasScenes) View.GONE else View.VISIBLE, view.findViewById<View>(R.id.uiAppWidgetEmptyLabel)!!.visibility)
        }
    }

    @Test
    fun listHasOneRowPerScene() {
        val factory = rows(addWidget(scenesJson))
        assertEquals(2, factory.count)
        // Position 1 maps to the second scene, Night, and at 300 dp its icon is shown.
        val row = factory.getViewAt(1)!!.inflate()
        assertEquals("Night", row.findViewById<TextView>(R.id.uiWidgetTitle)!!.text)
        assertEquals("Close all blinds", row.findViewById<TextView>(R.id.uiWidgetDescription)!!.text)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.uiWidgetIcon)!!.visibility)
        // A position past the last row gives null rather than throwing.
        assertNull(factory.getViewAt(2))
        // The loading view is a bare TextView holding the loading string.
        assertEquals(context.getString(R.string.app_widget_loading), (factory.loadingView.inflate() as TextView).text)
    }

    @Test
    fun resizeRebuildsTheRowsForTheNewWidth() {
        val widgetId = addWidget(scenesJson)
        val factory = rows(widgetId)
        // 200 dp is below the 276 that portrait needs for 4 cells, so the rebuilt row must hide
        // its icon.
        appWidgetManager.updateAppWidgetOptions(widgetId, widthOptions(200))
        // the host's answer to the provider's notifyAppWidgetViewDataChanged
        factory.onDataSetChanged()
        assertEquals(View.GONE, factory.getViewAt(0)!!.inflate().findViewById<View>(R.id.uiWidgetIcon)!!.visibility)
    }

    @Test
    fun tapOnStartActionStartsTheScene() {
        val widgetId = addWidget(scenesJson)
        tapRowView(widgetId, 1, R.id.uiWidgetAction)
        // last() takes the broadcast this tap just sent and ignores any the widget sent earlier.
        val broadcast = shadowOf(context).broadcastIntents.last()
        assertEquals(AppWidgetConstants.HOME_WIDGET_BACKGROUND_ACTION, broadcast.action)
        assertEquals(HomeWidgetBackgroundReceiver::class.java.name, broadcast.component!!.className)
        // The URI carries the event name and the id of row 1's scene, 9, not the row's position.
        assertEquals("appwidget://app_widget_evt_start_scene/9", broadcast.dataString)
    }

    @Test
    fun tapOnWidgetOrRowTextOpensTheApp() {
        val widgetId = addWidget(scenesJson)
        // The first tap hits the widget's outer container, outside any row.
        shadowOf(appWidgetManager).getViewFor(widgetId).findViewById<View>(R.id.uiAppWidgetContainer)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        tapRowView(widgetId, 0, R.id.uiAppWidgetTextContainer)
        // The two taps started two activities in tap order. Each must be MainActivity with exactly
        // NEW_TASK and CLEAR_TASK, so the app opens on a fresh task.
        repeat(2) {
            val started = shadowOf(context).nextStartedActivity
            assertEquals(MainActivity::class.java.name, started.component!!.className)
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, started.flags)
        }
    }
}
