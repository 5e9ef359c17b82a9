// Stand-in for the home_widget plugin's Android side (not served by any registry): only the
// members that this app calls. The Flutter side stores the widget data in these SharedPreferences.
package es.antonborri.home_widget

import android.content.Context
import android.content.SharedPreferences

class HomeWidgetPlugin {
    companion object {
        fun getData(context: Context): SharedPreferences =
            context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE)
    }
}
