package de.pelraro.android.mailapp

import android.app.Activity
import android.os.Bundle
import de.pelraro.android.mailapp.utilities.MyLog

/** Logs a lifecycle step of an activity, as MailDeFragment does for fragments. */
fun Activity.lifecycleLog(event: String, savedInstanceState: Bundle? = null) {
    MyLog.logEvent("lifecycle", Bundle().apply {
        putString("Source", "${this@lifecycleLog.javaClass.simpleName}::$event")
        putBoolean("SavedState", savedInstanceState != null)
        putString("CurrentScreen", MyLog.getCurrentScreen())
    })
}
