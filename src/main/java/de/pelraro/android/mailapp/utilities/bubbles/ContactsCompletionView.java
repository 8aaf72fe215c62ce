/*
 * Token text field that turns entered text into contact bubbles and shows each as an inflated
 * bubble view carrying only the name. Data-type flags from the superclass decide which
 * ContactBubble factory wraps free text. On focus loss, the same flags choose which duplicate and
 * validity checks run after checkBubbles, before selections are cleared.
 */
package de.pelraro.android.mailapp.utilities.bubbles;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.model.ContactBubble;

public class ContactsCompletionView extends TokenCompleteTextView
{

    public ContactsCompletionView(Context context)
    {
        super(context);
    }

    public ContactsCompletionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ContactsCompletionView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected View getViewForObject(Object obj)
    {
        ContactBubble p = (ContactBubble) obj;

        LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot false the view stays detached; the parent only supplies layout
        // parameters.
        LinearLayout view = (LinearLayout) l.inflate(R.layout.contact_bubble, (ViewGroup) this.getParent(), false);

        ((TextView) view.findViewById(R.id.token_name)).setText(p.name);

        return view;
    }

    public boolean hasUnfinishedTokens() {
        // Commas and whitespace alone do not count, so ", , " gives false while "bob," gives true.
        boolean isUnfinished = !getText().toString().replaceAll(",", "").trim().isEmpty();

        Log.e(getClass().getSimpleName(), "TokenTest hasUnfinishedTokens=" + isUnfinished);

        return isUnfinished;
    }

    @Override
    protected Object defaultObject(String string)
    {
    	// Mobile takes priority over fax; with neither flag, the text serves as both name and
    	// data.
    	if (isDataTypeMobile) {
    		return ContactBubble.mobileWithOnlyNumber(string);
    	} else if (isDataTypeFax) {
    		return ContactBubble.faxWithOnlyNumber(string);
    	} else {
    		return new ContactBubble(string, string, false, false);
    	}
    }
    
    @Override
    public void onFocusChanged(boolean hasFocus, int direction, Rect previous)
    {
        // Losing focus skips the superclass handler entirely; only gaining focus reaches it.
        if (!hasFocus)
        {       	
        	checkBubbles();
        	
            if (isDataTypeEmail)
            {
                hasDuplicatesOrInvalidMails(false);
            }
        
            if (isDataTypeMobile)
            {	
                hasDuplicateOrInvalidMobileNumbers();
            }
            
            if (isDataTypeFax) 
            {
            	hasDuplicateOrInvalidFaxNumbers();
            }
            
            clearSelections();
        }
        else
        {
            super.onFocusChanged(true, direction, previous);
        }
    }

    @Override
    protected void onSelectionChanged(int start, int end)
    {
        // Index errors from the superclass are ignored.
    	try {
            super.onSelectionChanged(start, end);
    	} catch (IndexOutOfBoundsException ignore){
    		
    	}
    }
}
