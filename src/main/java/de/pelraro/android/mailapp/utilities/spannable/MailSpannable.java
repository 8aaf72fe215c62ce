/*
 * SpannableString that keeps a copy of its source string and a start/end pair set by callers, who
 * can ask changedBounds whether a region has moved. Span attachment is logged. Any Exception or
 * Error from the superclass is caught, leaving the text without that span instead of failing.
 */
package de.pelraro.android.mailapp.utilities.spannable;

import android.text.GetChars;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;

public class MailSpannable extends SpannableString implements CharSequence, GetChars, Spannable
{
    /**
     * Both bounds stay 0 until setBounds is called.
     */
    private int start;
    private int end;
    private String storedStr;
    
    
    public MailSpannable(String storedStr)
    {
        super(storedStr);
        // storedStr is separate from the spanned text; setStoredStr changes only this field, not
        // the characters.
        this.storedStr = storedStr;
    }
    
    @Override
    public void setSpan(Object what, int start, int end, int flags)
    {
        Log.d(getClass().getName(), String.valueOf(what));
        try
        {
            super.setSpan(what, start, end, flags);
        } catch (Exception | Error ignore)
        {
            ignore.getCause();
        	new Throwable("MailSpannable Exception: what= " + what + ", start= " + start + ", end= " + end + ", flags="
                    + flags);
        }    
    }
    
    public void setBounds(int start, int end)
    {
        this.start = start;
        this.end = end;
    }
    
    public String getStoredStr()
    {
        return storedStr;
    }
    
    public void setStoredStr(String s)
    {
        this.storedStr = s;
    }
    
    public boolean changedBounds(int start, int end)
    {
        // True if either bound differs, e.g. stored 3..10 compared with 3..12.
        return (this.start != start || this.end != end);
    }

    public int getStart()
    {
        return start;
    }

    public int getEnd()
    {
        return end;
    }
    
    
}
