/*
 * The integration flavor's widget, with every callback inherited from the production provider.
 */
package de.bririlin.schuco_control.integration

class AppWidgetProvider : de.bririlin.schuco_control.AppWidgetProvider()
