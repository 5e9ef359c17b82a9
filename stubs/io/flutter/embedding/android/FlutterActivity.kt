// Stand-in for Flutter's FlutterActivity: the Flutter engine is a host program that is not part of
// this project, so this is a plain Activity that the app's MainActivity can extend and start.
package io.flutter.embedding.android

import android.app.Activity

open class FlutterActivity : Activity()
