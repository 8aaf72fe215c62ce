package de.pelraro.android.mailapp.utilities.bubbles;

import android.content.Context;
import android.util.AttributeSet;

import de.pelraro.android.mailapp.model.ContactBubble;

import java.util.HashSet;
import java.util.Set;

/**
 * Base of ContactsCompletionView: TokenAutoComplete's token field whose tokens are ContactBubble
 * objects, with the data type flags and the recipient checks its subclass calls.
 */
public abstract class TokenCompleteTextView extends com.tokenautocomplete.TokenCompleteTextView<Object>
{
    protected boolean isDataTypeEmail;
    protected boolean isDataTypeMobile;
    protected boolean isDataTypeFax;

    public TokenCompleteTextView(Context context)
    {
        super(context);
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Turns the typed text behind the last bubble into a bubble.
     */
    protected void checkBubbles()
    {
        setSelection(getText().length());
        String typed = currentCompletionText();
        if (!typed.trim().isEmpty()) {
            replaceText(convertSelectionToString(defaultObject(typed)));
        }
    }

    /**
     * Whether a bubble holds no valid mail address or one that came before. Unless quiet, the
     * field shows that address as its error.
     */
    protected boolean hasDuplicatesOrInvalidMails(boolean quiet)
    {
        ContactBubble bad = null;
        Set<String> seen = new HashSet<>();
        for (Object token : getObjects()) {
            ContactBubble bubble = (ContactBubble) token;
            if (!bubble.isEmailValid() || !seen.add(bubble.getRawdata().trim().toLowerCase())) {
                bad = bubble;
                break;
            }
        }
        if (!quiet) {
            setError(bad == null ? null : bad.getRawdata());
        }
        return bad != null;
    }

    protected boolean hasDuplicateOrInvalidMobileNumbers()
    {
        Set<String> seen = new HashSet<>();
        for (Object token : getObjects()) {
            ContactBubble bubble = (ContactBubble) token;
            if (!bubble.isAllowedMobileNumber() || !seen.add(bubble.cleareddata)) {
                return true;
            }
        }
        return false;
    }

    protected boolean hasDuplicateOrInvalidFaxNumbers()
    {
        Set<String> seen = new HashSet<>();
        for (Object token : getObjects()) {
            ContactBubble bubble = (ContactBubble) token;
            if (!bubble.isAllowedFaxNumber() || !seen.add(bubble.cleareddata)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Bubbles are selected only under a selecting click style; this field keeps the library's
     * default (none), so no bubble is ever selected and there is nothing to clear.
     */
    protected void clearSelections()
    {
    }
}
