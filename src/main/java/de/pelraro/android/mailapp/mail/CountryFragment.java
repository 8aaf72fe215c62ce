/*
 * Shows the country names from a string array resource in a fast-scrolling list, with a section
 * index of '#' plus A to Z that jumps to the first matching entry. Tapping a row passes its text
 * to the listener given to newInstance(), then pops the back stack to return to the previous
 * screen.
 */
package de.pelraro.android.mailapp.mail;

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
import de.pelraro.android.mailapp.logging.LoggingFragment;

public class CountryFragment extends LoggingFragment {

	private CountrySelectionListener mCountrySelectionListener;

	public static CountryFragment newInstance(CountrySelectionListener mCountrySelectionListener) {

		CountryFragment fragment = new CountryFragment();
		fragment.mCountrySelectionListener = mCountrySelectionListener;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing the menu removes items that the host activity or other fragments added while
		// this list is shown.
		menu.clear();
	}

	@Override
	public void onResume() {
		super.onResume();
		// hide the softkeyboard
		if (getActivity() != null && getActivity().getCurrentFocus() != null) {
			((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity()
					.getCurrentFocus().getWindowToken(), 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_country, container, false);
		initComponents(view);
		return view;
	}

	protected void initComponents(View view) {

		final String[] countries = getResources().getStringArray(R.array.countries_array);
		final ContentAdapter adapter = new ContentAdapter(getActivity(), countries);

		IndexableListView listView = (IndexableListView) view.findViewById(R.id.country_list);
		listView.setAdapter(adapter);
		listView.setFastScrollEnabled(true);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Without a listener, a tap only closes the list.
				if (mCountrySelectionListener != null) {
					mCountrySelectionListener.onCountrySelected((String) adapter.getItem(position));
				}
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});

	}

	interface CountrySelectionListener {
		void onCountrySelected(String country);
	}

	private class ContentAdapter extends ArrayAdapter<String> implements SectionIndexer {
		/**
		 * Section 0 is '#', which stands for names that begin with a digit; sections 1 to 26 are A
		 * to Z, the same order getSections() returns.
		 */
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		private StringMatcher matcher = new StringMatcher();

		public ContentAdapter(Context context, String[] countries) {

			super(context, android.R.layout.simple_list_item_1, countries);
		}

		/**
		 * Returns the first position whose first character matches the section, moving from the
		 * requested section back toward 0. For example, if section 3 ('C') has no names starting
		 * with C, it tries 'B', then 'A'; if even '#' finds no name that starts with a digit, it
		 * returns 0. The comparison is case-sensitive.
		 */
		public int getPositionForSection(int section) {
			// If there is no item for current section, previous section will be selected
			for (int i = section; i >= 0; i--) {
				for (int j = 0; j < getCount(); j++) {
					// Section 0 checks the first character against each digit from 0 to 9.
					if (i == 0) {
						for (int k = 0; k <= 9; k++) {
							if (matcher.match(String.valueOf(getItem(j).charAt(0)), String.valueOf(k)))
								return j;
						}
					} else {
						if (matcher.match(String.valueOf(getItem(j).charAt(0)), String.valueOf(mSections.charAt(i))))
							return j;
					}
				}
			}
			return 0;
		}

		/**
		 * Every position reports section 0.
		 */
		public int getSectionForPosition(int arg0) {

			return 0;
		}

		public Object[] getSections() {
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++)
				sections[i] = String.valueOf(mSections.charAt(i));
			return sections;
		}
	}

	private class StringMatcher {

		/*
		 * Checks whether str2 occurs in str1 as a contiguous run: characters of str1 are skipped until the first
		 * character of str2 matches, after that every following character has to match.
		 */
		public boolean match(String str1, String str2) {
			if (str1 == null || str2 == null)
				return false;
			if (str2.length() > str1.length())
				return false;

			// For example, ("ABC", "BC") skips A and matches B and C, so it returns true, while
			// ("AAB", "AB") matches the first A and then stops at A against B, so it returns
			// false. Here both arguments are single characters, so the check comes down to
			// equality.
			int i = 0;
			int j = 0;
			do {
				// Character match, compare next character
				if (str1.charAt(i) == str2.charAt(j)) {
					++i;
					++j;
				} else {
					// a mismatch after a partial match ends the comparison
					if (j > 0)
						break;
					++i;
				}
			} while (i < str1.length() && j < str2.length());

			// True only when every character of str2 was matched.
			return j == str2.length();
		}
	}
}
