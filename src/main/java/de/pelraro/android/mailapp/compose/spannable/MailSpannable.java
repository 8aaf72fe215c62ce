package de.pelraro.android.mailapp.compose.spannable;

import android.text.GetChars;
import android.text.Spannable;
import android.text.SpannableString;

import de.pelraro.android.mailapp.app.MyLog;

/**
 * Keeps a text copy and a start/end pair beside the spans; setBounds and setStoredStr change only
 * these fields, never the characters or the spans.
 */
public class MailSpannable extends SpannableString implements CharSequence, GetChars, Spannable {

    //The span's bounds in the target string
    private int start;
    private int end;

    private String storedStr;

    public MailSpannable(String s) {
        super(s);
        storedStr = s;
    }

    @Override
    public void setSpan(Object what, int start, int end, int flags) {
        // Any Exception or Error, such as a range outside the text, is logged and the span stays
        // unset instead of crashing.
        try {
            super.setSpan(what, start, end, flags);
        }
        catch (Exception | Error e) {
            MyLog.INSTANCE.e(this.getClass().getSimpleName(),
                    "Exception: what= " + what + ", start= " + start + ", end= " + end + ", flags=" + flags);
            MyLog.recordException(e);
        }
    }

    /**
     * set the spans bounds
     * @param start the start of the span
     * @param end the end of the span
     */
    public void setBounds(int start, int end) {
        this.start = start;
        this.end = end;
    }

    /**
     *
     * @return the stored string
     */
    public String getStoredStr() {
        return storedStr;
    }

    /**
     * sets the stored string
     * @param storedStr the string to store
     */
    public void setStoredStr(String storedStr) {
        this.storedStr = storedStr;
    }

    /**
     * Check if the span bounds have changed
     * @param start
     * @param end
     * @return true - when one of the bounds is different and therefore should be updated
     */
    public boolean changedBounds(int start, int end)
    {
        // Both bounds are 0 until setBounds runs, so changedBounds(0, 0) is false at first and
        // changedBounds(0, 5) is true.
        return this.start != start || this.end != end;
    }

    public int getStart() {
        return this.start;
    }

    public int getEnd()
    {
        return this.end;
    }
}
