package de.pelraro.android.mailapp.utilities;

import android.text.GetChars;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;

public class MailSpannable extends SpannableString implements CharSequence, GetChars, Spannable {
    public MailSpannable(CharSequence source) {
        super(source);
    }

    @Override
    public void setSpan(Object what, int start, int end, int flags) {
        // Every span is logged at debug level, including ones that then fail.
        Log.d(getClass().getName(), String.valueOf(what));
        // Exceptions are caught, logged and not rethrown, so a bad span is not set; Errors propagate.
        try {
            super.setSpan(what, start, end, flags);
        } catch (Exception error) {
            // Invalid spans are logged instead of crashing.
            Throwable e = error.getCause();
            e = new Throwable("MailSpannable Exception: what= " + what + ", start= " + start + ", end= " + end + ", flags=" + flags);
            Log.w(getClass().getName(), e.getMessage(), error);
        }
    }
}
