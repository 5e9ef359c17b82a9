/*
 * The development flavor's widget, with every callback inherited from the production provider.
 */
package de.bririlin.schuco_control.development

class AppWidgetProvider : de.bririlin.schuco_control.AppWidgetProvider()
