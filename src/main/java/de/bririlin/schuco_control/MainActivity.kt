/*
 * Hosts the Flutter app in an activity with no Android-side overrides.
 */
package de.bririlin.schuco_control

import io.flutter.embedding.android.FlutterActivity

class MainActivity : FlutterActivity()
