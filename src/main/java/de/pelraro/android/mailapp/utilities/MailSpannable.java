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
        // Both exceptions and Errors are caught and not rethrown, so a bad span is simply not set.
        try {
            super.setSpan(what, start, end, flags);
        } catch (Exception | Error error) {
            // Invalid spans are swallowed instead of crashing.
            Throwable e = error.getCause();
            e = new Throwable("MailSpannable Exception: what= " + what + ", start= " + start + ", end= " + end + ", flags=" + flags);
        }
    }
}
