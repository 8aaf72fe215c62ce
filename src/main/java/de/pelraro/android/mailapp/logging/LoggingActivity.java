/*
 * AppCompatActivity base that records onCreate, onResume, onPause and onDestroy through
 * lifecycleLog. Each entry is written after the superclass step has run.
 */
package de.pelraro.android.mailapp.logging;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import de.pelraro.android.mailapp.LifecycleLogKt;

/**
 * Activity base of the older screens (app.MailActivity): writes its lifecycle steps to the log,
 * as MainActivity does.
 */
public class LoggingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only onCreate passes a bundle, the saved state, which is null on a fresh start.
        LifecycleLogKt.lifecycleLog(this, "onCreate", savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LifecycleLogKt.lifecycleLog(this, "onResume", null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LifecycleLogKt.lifecycleLog(this, "onPause", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LifecycleLogKt.lifecycleLog(this, "onDestroy", null);
    }
}
