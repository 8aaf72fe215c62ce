/*
 * Feeds ContactBubble suggestions to the token autocomplete list. It filters by a case-insensitive
 * prefix match on either the name or the raw data, and renders each row by reusing recycled views
 * through a holder stored in the view tag.
 */
package de.pelraro.android.mailapp.utilities.bubbles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tokenautocomplete.FilteredArrayAdapter;

import de.pelraro.android.mailapp.R;

import java.util.List;

public class ContactsAdapter extends FilteredArrayAdapter<ContactBubble>{
	private LayoutInflater layoutInflater;

	public ContactsAdapter(Context context, List<ContactBubble> people) {
		super(context, R.layout.contact_list_item,  people);
		
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	protected boolean keepObject(ContactBubble person, String mask) 
	{
		mask = mask.toLowerCase();
		// Mask "Ann" keeps a bubble named "anna" or one whose raw data starts with "ann"; a match
		// inside the string does not count.
		return person.name.toLowerCase().startsWith(mask) || person.getRawdata().toLowerCase().startsWith(mask);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		Holder h;
		ContactBubble p = getItem(position);
		
		if(convertView == null) {
			// Inflated with a null parent; the holder caches both text views so recycled rows skip
			// findViewById.
			convertView = layoutInflater.inflate(R.layout.contact_list_item, null);
			
			h = new Holder();
			h.name = (TextView)convertView.findViewById(R.id.autocomplete_name);
			h.data = (TextView)convertView.findViewById(R.id.autocomplete_data);
			
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		
		h.name.setText(p.name);
		h.data.setText(p.getRawdata());
		
		return convertView;
	}
	
	class Holder {
		public TextView name, data;
	}
}
