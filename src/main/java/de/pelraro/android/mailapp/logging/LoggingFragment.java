package de.pelraro.android.mailapp.logging;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import de.pelraro.android.mailapp.utilities.MyLog;

/**
 * Fragment base of the older screens: writes its lifecycle steps to the log, as MailDeFragment
 * does for the current ones.
 */
public class LoggingFragment extends Fragment {

    private void log(String event) {
        Bundle params = new Bundle();
        params.putString("CurrentScreen", MyLog.INSTANCE.getCurrentScreen());
        params.putString("Source", getClass().getSimpleName() + "::" + event);
        MyLog.logEvent("lifecycle", params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        log("onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        log("onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log("onDestroy");
    }
}
