package de.pelraro.android.mailapp.utilities;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.addressbook.AddressbookFragment;
import de.pelraro.android.mailapp.addressbook.Contact;
import de.pelraro.android.mailapp.addressbook.NewContactFragment;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.app.MailDeFragment;
import de.pelraro.android.mailapp.settings.ThemeManager;

import java.util.ArrayList;

/**
 * Class that presents the AddMail-Dialog.
 * <p>
 * This class displays a view that lists two Options:
 * - Create a new Contact
 * - add data to an existing Contact
 */
public class AddMailFragment extends MailDeFragment {

    /**
     * creates an instance of AddMail-Fragment
     *
     * @param displayName Displayname that belongs to the email-address
     * @param email       the Emailaddress that should be added to a contact
     */
    public static AddMailFragment newInstance(String displayName, String email) {
        // The values go into the arguments Bundle so they survive fragment recreation. The keys
        // "displayName" and "email" must match those read in initComponents.
        AddMailFragment fragment = new AddMailFragment();
        Bundle args = new Bundle();
        args.putString("displayName", displayName);
        args.putString("email", email);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * The onCreateView method is called when Fragment should create its View object hierarchy.
     * Here we hide the detail view and init the layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        //While the Dialog is shown, the detail view is hidden
        nav.hideDetailView();

        return initComponents(inflater, container);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing before super keeps any items the superclass adds. Reversing the order would
        // remove them as well.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Sets the title of the toolbar
     * and hides the current mail title
     */
    @Override
    public void onResume() {
        super.onResume();
        nav.setTitle(MailApp.get(R.string.sender));
        nav.setCurrentMailTitleInvisible();
    }

    /**
     * creates the View and sets OnClickListener on the buttons
     *
     * @param inflater the LayoutInflater from onCreateView
     * @param container the ViewGroup from onCreateView
     * @return a View that shows the options
     */
    View initComponents(LayoutInflater inflater, ViewGroup container) {
        RelativeLayout v = (RelativeLayout)inflater.inflate(R.layout.dialog_add_to_contacts, container, false);
        final TextView mDisplayName = (TextView)v.findViewById(R.id.tv_display_name);
        final TextView mAddress = (TextView)v.findViewById(R.id.tv_email_address);
        Button addToNewContact = (Button)v.findViewById(R.id.btn_add_to_new_contact);
        Button addToExistingContact = (Button)v.findViewById(R.id.btn_add_to_existing_contact);

        //set Style
        Activity act = requireActivity();
        // The button backgrounds are resolved against the theme named by the current theme value,
        // not the activity's own theme. This way they follow the selected app style.
        ContextThemeWrapper ctw = new ContextThemeWrapper(act,
                ThemeManager.getStyle(mvm.getCurrentTheme().getValue()));
        Resources.Theme currentTheme = ctw.getTheme();
        addToNewContact.setBackgroundResource(ThemeManager.getDrawableRessource(currentTheme, R.attr.buttonNormal));
        addToExistingContact.setBackgroundResource(ThemeManager.getDrawableRessource(currentTheme, R.attr.buttonNormal));

        //Init parameters with 'null' first
        String displayName = null;
        // email is final so the click lambdas can capture it. Each branch below assigns it exactly
        // once.
        final String email;

        // Get the arguments from this Fragments creation and write them into the TextView
        if (this.getArguments() != null)  {
            email = this.getArguments().getString("email");
            mAddress.setText(email);
            displayName = this.getArguments().getString("displayName");
            if (displayName != null) { //check for DisplayName
                mDisplayName.setText(displayName);
            } else { //if there is no Displayname we must hide the Textview
                // INVISIBLE rather than GONE keeps the view's space in the layout.
                mDisplayName.setVisibility(View.INVISIBLE);
            }
        } else
            email = null;

        // The lambda needs this copy, because displayName is reassigned after its declaration and
        // is therefore not effectively final.
        final String finalDisplayName = displayName;
        addToNewContact.setOnClickListener(v1 -> {
            // Without an email address both buttons do nothing.
            if (email != null) { //If there is an email Address present...
                //..we open the NewContactFragment with a new Contact holding the data
                createNewContactWithData(finalDisplayName, email);
            }
        });

        addToExistingContact.setOnClickListener(v2 -> {
            if (email != null) { //If there is an email Address present...
                Fragment newFragment = AddressbookFragment.newInstance();
                String fragmentTag = newFragment.getClass().getName();
                Bundle bundle = new Bundle();
                // The address is handed over under the key "emailData". The receiving fragment has
                // to read that key.
                bundle.putString("emailData", email);
                newFragment.setArguments(bundle);
                FragmentManager fm = requireActivity().getSupportFragmentManager();
                // Replacing with a back stack entry lets Back return to this dialog. The class
                // name serves as both tag and back stack name.
                fm.beginTransaction().replace(R.id.fragment_container, newFragment, fragmentTag)
                        .addToBackStack(fragmentTag).commit();
            }
        });

        return v;
    }

    private void createNewContactWithData(String mDisplayName, String mMailAddress) {
        Contact newContact = new Contact();
        newContact.mMailAddresses = new ArrayList<>();
        Contact.MailAddress mailAddress = new Contact.MailAddress();
        mailAddress.mMailAddress = mMailAddress;
        // This is the contact's only address, so it is marked default. It is also marked private.
        mailAddress.mIsDefault = true;
        mailAddress.mIsPrivate = true;
        newContact.mMailAddresses.add(mailAddress);
        // Without a display name the contact keeps whatever Contact sets by default.
        if (mDisplayName != null) { //check for DisplayName
            newContact.mDisplayName = mDisplayName;
        }

        Fragment newContactFragment = NewContactFragment.newContact(newContact);
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.fragment_container, newContactFragment, "NewContactFragment")
                .addToBackStack("NewContactFragment").commit();
    }
}
