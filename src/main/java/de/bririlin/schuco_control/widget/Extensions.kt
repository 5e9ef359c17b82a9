/*
 * Helpers for the home-screen widget: they read stored scene JSON from SharedPreferences, set
 * images and visibility on RemoteViews, and build the Intents and PendingIntents that widget taps
 * send. Broadcast PendingIntents target the provider class chosen per build flavor by
 * getAppWidgetProviderClass. getPendingIntentTemplate is mutable so that fill-in intents such as
 * getOpenApplicationFillIntent and getStartSceneFillIntent can add their action and data. Widget
 * options lookup and a width-to-cell conversion complete the set.
 */
package de.bririlin.schuco_control.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RemoteViews

import androidx.appcompat.content.res.AppCompatResources

import de.bririlin.schuco_control.MainActivity
import de.bririlin.schuco_control.core.Flavor
import de.bririlin.schuco_control.core.getFlavor

import es.antonborri.home_widget.HomeWidgetBackgroundReceiver
import es.antonborri.home_widget.HomeWidgetProvider

fun SharedPreferences.getWidgetData(dataParser: AppWidgetDataParser): List<AppWidgetSceneDto> {
    // A missing key yields the empty default, so an absent, empty or blank value all return an
    // empty list without calling the parser.
    val json = this.getString(AppWidgetConstants.DATA_STORAGE_ID, "");
    return if (json.isNullOrBlank()) listOf()
    else try {
        dataParser.parseJsonData(json);
    } catch (ex: Throwable) {
        // Any parse failure is logged and swallowed, so callers always get a list and never an
        // exception.
        Log.e("", "Failed to parse json data on Android native side! Returning empty list", ex);
        listOf()
    };
}

fun RemoteViews.setVectorResourceOrGone(imageViewResId: Int, vectorResource: Int?, context: Context) {
    if (vectorResource == null) setViewVisibility(imageViewResId, View.GONE)
    else {
        setViewVisibility(imageViewResId, View.VISIBLE)
        setVectorResource(imageViewResId, vectorResource, context)
    }
}

fun RemoteViews.setVectorResource(imageViewResId: Int, vectorResource: Int, context: Context) {
    // Lollipop and newer can load the vector resource directly; older platforms instead draw it
    // into a bitmap.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        setImageViewResource(imageViewResId, vectorResource)
    }
    else {
        val drawable = AppCompatResources.getDrawable(context, vectorResource)!!
        setVectorDrawable(imageViewResId, drawable)
    }
}

fun RemoteViews.setVectorDrawable(imageViewResId: Int, drawable: Drawable) {
    // The bitmap is sized to the drawable's intrinsic size, which must be positive, because
    // createBitmap rejects zero or negative sizes.
    val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)

    setImageViewBitmap(imageViewResId, bitmap)
    setViewVisibility(imageViewResId, View.VISIBLE)
}

fun RemoteViews.setViewVisibleIf(viewResId: Int, condition: Boolean) {
    setViewVisibility(viewResId, if (condition) View.VISIBLE else View.GONE)
}

fun Context.getOpenApplicationPendingIntent(): PendingIntent {
    val requestCode = 0
    val flags = when {
        // From Android S on, a PendingIntent must declare its mutability; this one is immutable
        // because nothing fills it in.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        else -> PendingIntent.FLAG_UPDATE_CURRENT
    }
    val intent = Intent(this, getAppWidgetProviderClass()).apply {
        action = AppWidgetConstants.FILL_ACTION_OPEN_APPLICATION
    }
    return PendingIntent.getBroadcast(this, requestCode, intent, flags)
}

fun Context.getOpenApplicationIntent(): Intent {
    return Intent(this, MainActivity::class.java).apply {
        // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TASK
        // replaces any existing task of the app.
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    };
}


fun Context.getStartSceneIntent(uriData: Uri?): Intent {
    return Intent(this, HomeWidgetBackgroundReceiver::class.java).apply {
        action = AppWidgetConstants.HOME_WIDGET_BACKGROUND_ACTION
        data = uriData
    };
}

fun Context.getPendingIntentTemplate(): PendingIntent {
    val flags = when {
        // This is mutable, unlike the open-application intent, so that fill-in intents can supply
        // the action and data per clicked item.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        else -> PendingIntent.FLAG_UPDATE_CURRENT
    }
    return PendingIntent
        .getBroadcast(this, 666, Intent(this, getAppWidgetProviderClass()), flags)
}

fun Context.getOpenApplicationFillIntent(): Intent {
    return Intent().apply {
        action = AppWidgetConstants.FILL_ACTION_OPEN_APPLICATION
    }
}

fun Context.getStartSceneFillIntent(sceneId: Int): Intent {
    return Intent(this, HomeWidgetBackgroundReceiver::class.java).apply {
        action = AppWidgetConstants.FILL_ACTION_START_SCENE
        data =  AppWidgetEventsFactory.getStartSceneEvent(sceneId);
    }
}

fun Context.getAppWidgetInfo(widgetId: Int): AppWidgetInfo {
    val appWidgetOptions: Bundle = AppWidgetManager.getInstance(this).getAppWidgetOptions(widgetId)
    return AppWidgetInfo.fromOptions(widgetId, appWidgetOptions, this)
}


/**
 * Maps each of the three flavors to that flavor's own provider class, so widget broadcasts reach
 * the provider of the installed build.
 */
fun Any.getAppWidgetProviderClass(): Class<out HomeWidgetProvider> {
    return when (this.getFlavor()) {
        Flavor.PRODUCTION -> de.bririlin.schuco_control.AppWidgetProvider::class.java
        Flavor.INTEGRATION -> de.bririlin.schuco_control.integration.AppWidgetProvider::class.java
        Flavor.DEVELOPMENT -> de.bririlin.schuco_control.development.AppWidgetProvider::class.java
    }
}

// Number of launcher cells spanned by the given widget width.
fun Int.widgetWidthCellCount(isPortraitOrientation: Boolean): Int {
    // The result is truncated: portrait width 130 gives 146 / 73 = 2, and landscape width 270
    // gives 285 / 142 ≈ 2.007, which becomes 2.
    return if (isPortraitOrientation) ((this + 16) / 73f).toInt() else ((this + 15) / 142f).toInt();
}
