/*
 * Shows the country names from a string-array resource in a fast-scrolling, letter-indexed list,
 * and hands the tapped name to a listener before popping the back stack. newInstance stores the
 * listener, onCreateView inflates the layout and calls initComponents, and initComponents builds
 * the ContentAdapter and wires up the click handler. ContentAdapter indexes sections '#' and A to
 * Z, using StringMatcher to compare each item's first character with a section letter, or with the
 * digits 0 to 9 for '#'. onCreate turns on menu callbacks, onCreateOptionsMenu empties the menu,
 * and onResume hides the soft keyboard.
 */
package de.pelraro.android.mailapp.compose;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.app.MailDeFragment;

public class CountryFragment extends MailDeFragment {
	
	/**
	 * Set only by newInstance and may be null, in which case a tap just pops the back stack
	 * without reporting anything.
	 */
	private CountrySelectionListener mCountrySelectionListener;
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		// Removes every item already in the menu, so this screen shows no options even though
		// onCreate asked for menu callbacks.
		menu.clear();
	}

	private static class StringMatcher
	{
	    /**
	     * Looks for keyword as a run of characters in fullText, moving the start one character on
	     * after a mismatch at the first key character, while a mismatch after a partial match
	     * stops the scan. Callers here only pass one-character strings, so it works as a character
	     * comparison: match("B", "A") moves startIndex to 1, ends the loop and returns false
	     * because keyIndex is still 0.
	     */
	    public boolean match(final String fullText, final String keyword)
	    {
	        if (fullText == null || keyword == null) return false;
	        if (keyword.length() > fullText.length()) return false;
	        
	        int startIndex = 0;
	        int textIndex = 0;
	        int keyIndex= 0;
	        
	        
	         do
	         {
	        	 if (fullText.charAt(textIndex) == keyword.charAt(keyIndex))
	        	 {
	        		 ++textIndex;
	        		 ++keyIndex;
	        	 }
	        	 else
	        	 {
	        		if (keyIndex > 0) break;
	        		textIndex = ++startIndex;
	        	 }
	        	 
	         } while (textIndex < fullText.length() && keyIndex <keyword.length());
	         return keyIndex == keyword.length();
	         
	    }
	}
	
	
	private static class ContentAdapter extends ArrayAdapter<String> implements SectionIndexer
	{
		private final String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		private final StringMatcher matcher;

		public ContentAdapter(Context context, String[] countries)
		{
			super(context, android.R.layout.simple_list_item_1, countries);
			matcher = new StringMatcher();
		}

		/**
		 * Tries the requested section first, then each earlier one down to 0, and returns the
		 * first item that starts with that letter, where section 0 ('#') matches any digit. For
		 * example, asking for C with no C entries gives the first B entry, and finding nothing at
		 * all gives 0.
		 */
		public int getPositionForSection(int section)
		{
			// Iterate over the sections of the ALPHABET, __up to__ the one they
			// asked for.
			for (int i = section; i >= 0; i--)
			{
				// Iterate over each string and return the index if it maches.
				// Continue if not.
				for (int j = 0; j < getCount(); j++)
				{
					if (i == 0)
					{
						for (int k = 0; k <= 9; k++)
						{
							if (matcher.match(String.valueOf(getItem(j).charAt(0)), String.valueOf(k)))
								return j;
						}
					}
					else
					{
						if (matcher.match(String.valueOf(getItem(j).charAt(0)), String.valueOf(mSections.charAt(i))))
							return j;
					}
				}
			}
			// return 0 as a default
			return 0;
		}

		/**
		 * @return the mSections
		 */
		@Override
		public Object[] getSections()
		{
			// Splits the index string into 27 one-character labels, '#' first, so label i is the
			// section that getPositionForSection(i) looks for.
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++)
				sections[i] = String.valueOf(mSections.charAt(i));
			return sections;
		}

		@Override
		public int getSectionForPosition(int arg0)
		{
			// Always returns section 0, whatever the position.
			return 0;
		}
	}

	public static CountryFragment newInstance(CountrySelectionListener countrySelectionListener) {
		CountryFragment fragment = new CountryFragment();

		fragment.mCountrySelectionListener = countrySelectionListener;
		
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHasOptionsMenu(true);
	}
	
	protected void initComponents(View rootView) {
		String[] countries = getResources().getStringArray(R.array.countries_array);
		
		final ContentAdapter adapter = new ContentAdapter(getActivity(), countries);
		IndexableListView mCountrysListView = (IndexableListView) rootView.findViewById(R.id.country_list);
		mCountrysListView.setAdapter(adapter);
		mCountrysListView.setFastScrollEnabled(true);

		mCountrysListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (mCountrySelectionListener != null)
					mCountrySelectionListener.onCountrySelected(adapter.getItem(position));
				
				// Runs after the listener call, so the name is reported before the back stack is
				// popped.
				nav.fm.popBackStack();
			}
			
		});

	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// The focused view's window token is what the keyboard is hidden from, so nothing is done
		// without an activity and a focused view.
		if (getActivity() != null && getActivity().getCurrentFocus() != null)
		{
			InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Passes false so the view is inflated against the container's layout parameters but not
		// attached to it.
		View rootView = inflater.inflate(R.layout.fragment_country, container, false);

		initComponents(rootView);

		return rootView;
	}
	
	public interface CountrySelectionListener {
		void onCountrySelected(String country);
	}
}
