/*
 * Reads the device's contacts through the Android contacts provider on a background thread and
 * hands the results to an AddressbookFragment on the main thread. In GENERAL mode it builds a
 * name-sorted list of every contact, each with at most one mail address taken from a single bulk
 * email query. In DETAILS mode it fills one existing Contact in place with name, phone numbers,
 * postal addresses, organization and websites, running one query per kind. doInBackground chooses
 * the work by mode. onPostExecute stops the pull-to-refresh spinner, then either stores and shows
 * the list or opens the detail screen.
 */
package de.pelraro.android.mailapp.addressbook;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.app.MailApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The task yields the contact list in GENERAL mode and null in DETAILS mode, where its output is
 * the mutated mContact. Instances come only from the two static factories, because the private
 * constructor leaves the mode unset and doInBackground switches on it.
 */
public class AddressbookGoogleContacts extends AsyncTask<Void, Void, List<Contact>> {
    /**
     * The list loader looks these columns up by name, so their order here does not matter.
     */
    private static final String[] PROJECTION_CONTACTS = {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE
    };

    private static final String ACCOUNT_TYPE_GOOGLE = "com.google";
    /**
     * The detail readers read columns by position (getString(0), getInt(1) and so on), so
     * reordering any projection used by a get method silently shifts which value lands in which
     * Contact field.
     */
    private static final String[] PROJECTION_DATA_STRUCTURED_NAME = {
            ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
            ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME
    };
    private static final String[] PROJECTION_RAW = {
            ContactsContract.RawContacts.CONTACT_ID,
            ContactsContract.RawContacts.ACCOUNT_TYPE,
            ContactsContract.RawContacts.ACCOUNT_NAME
    };

    private static final String[] PROJECTION_DATA_EMAIL = {
            ContactsContract.CommonDataKinds.Email.ADDRESS,
            ContactsContract.CommonDataKinds.Email.TYPE
    };

    private static final String[] PROJECTION_DATA_PHONE = {
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.TYPE
    };

    private static final String[] PROJECTION_DATA_POSTAL = {
            ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
            ContactsContract.CommonDataKinds.StructuredPostal.STREET,
            ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
            ContactsContract.CommonDataKinds.StructuredPostal.CITY,
            ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY
    };

    private static final String[] PROJECTION_DATA_ORGANIZATION = {
            ContactsContract.CommonDataKinds.Organization.TITLE,
            ContactsContract.CommonDataKinds.Organization.COMPANY,
            ContactsContract.CommonDataKinds.Organization.JOB_DESCRIPTION,
    };

    private static final String[] PROJECTION_DATA_WEBSITE = {
            ContactsContract.CommonDataKinds.Website.URL,
            ContactsContract.CommonDataKinds.Website.TYPE
    };

    private static final String SELECTION_RAW
            = ContactsContract.RawContacts.CONTACT_ID + " LIKE ? AND " + ContactsContract.RawContacts.ACCOUNT_TYPE + " LIKE ?";

    /**
     * The Data URI returns rows of every kind, so the name, organization and website selections
     * also match the mimetype column against the item type passed as the second selection
     * argument.
     */
    private static final String SELECTION_DATA_STRUCTURED_NAME
            = ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID + " LIKE ? AND " + ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + " LIKE ?";

    private static final String SELECTION_DATA_ORGANIZATION
            = ContactsContract.CommonDataKinds.Organization.CONTACT_ID + " LIKE ? AND " + ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + " LIKE ?";

    private static final String SELECTION_DATA_WEBSITE
            = ContactsContract.CommonDataKinds.Organization.CONTACT_ID + " LIKE ? AND " + ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + " LIKE ?";

    /**
     * The email, phone and postal URIs already return only their own kind, so a contact id
     * argument is enough.
     */
    private static final String SELECTION_DATA_EMAIL = ContactsContract.CommonDataKinds.Email.CONTACT_ID + " LIKE ?";
    private static final String SELECTION_DATA_PHONE = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " LIKE ?";
    private static final String SELECTION_DATA_POSTAL = ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID + " LIKE ?";

    /**
     * Second selection arguments paired with the Data-table selections above.
     */
    private static final String ORGANIZATION_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/organization";

    private static final String STRUCTURED_NAME_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/name";

    private static final String WEBSITE_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/website";

    private static final Uri CONTACTS_URI = ContactsContract.Contacts.CONTENT_URI;
    private static final Uri DATA_STRUCTURED_NAME_URI = ContactsContract.Data.CONTENT_URI;

    private static final Uri RAW_URI = ContactsContract.RawContacts.CONTENT_URI;
    private static final Uri DATA_EMAIL_URI = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
    private static final Uri DATA_PHONE_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    private static final Uri DATA_POSTAL_URI = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI;

    private static final Uri DATA_ORGANIZATION_URI = ContactsContract.Data.CONTENT_URI;
    private static final Uri DATA_WEBSITE_URI = ContactsContract.Data.CONTENT_URI;

    /**
     * Columns for readAllMails, which looks them up by name rather than by position.
     */
    private static final String[] PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Email.CONTACT_ID,
            ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Email.DATA,
            ContactsContract.CommonDataKinds.Email.TYPE
    };
    /**
     * Gives access to localized strings and receives the results in onPostExecute, so it must
     * still be attached when the task finishes.
     */
    private AddressbookFragment mFragment;
    /**
     * Set only by loadDetailData. The detail readers write into this same object, and
     * onPostExecute passes it to the detail screen.
     */
    private Contact mContact;
    private ContactLoadMode mContactLoadMode;

    /**
     * Builds a task that loads the whole sorted contact list; mContact stays null in this mode.
     */
    static AddressbookGoogleContacts loadGeneralData(AddressbookFragment fragment) {
        AddressbookGoogleContacts mailbookMailContacts = new AddressbookGoogleContacts();
        mailbookMailContacts.mContactLoadMode = ContactLoadMode.GENERAL;
        mailbookMailContacts.mFragment = fragment;

        return mailbookMailContacts;
    }

    /**
     * Builds a task that completes the given contact. Its mId is the selection argument for every
     * detail query, so it must already hold a provider contact id, as set by the list loader.
     */
    static AddressbookGoogleContacts loadDetailData(AddressbookFragment fragment, Contact contact) {
        AddressbookGoogleContacts mailbookMailContacts = new AddressbookGoogleContacts();
        mailbookMailContacts.mContactLoadMode = ContactLoadMode.DETAILS;
        mailbookMailContacts.mContact = contact;
        mailbookMailContacts.mFragment = fragment;

        return mailbookMailContacts;
    }

    private AddressbookGoogleContacts() {

    }

    /**
     * Runs one query over all email rows and maps contact id to an address and its type, so the
     * list loader can avoid a query per contact. A contact with several addresses keeps only the
     * row the cursor returns last, because put overwrites the earlier entry. For example, rows (7,
     * a@x) then (7, b@y) leave just b@y under key "7".
     */
    private Map<String, MailBundle> readAllMails() {
        Map<String, MailBundle> mailMap = new HashMap<>();

        Cursor emailCursor = MailApp.getInstance().getContentResolver()
                .query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, PROJECTION, null, null, null);

        // A null cursor from the provider yields an empty map, so every contact ends up with no
        // mail address.
        if (emailCursor == null) {
            return mailMap;
        }

        try {
            int contactID = emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID);
            int DATA = emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
            int ADDRESS_BOOK_PRIV_TYPE = emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE);

            while (emailCursor.moveToNext()) {
                String mail = emailCursor.getString(DATA);
                String _contactID = emailCursor.getString(contactID);
                // The type column is read as an int and widened to long to fit MailBundle.type.
                long ADDRESS_BOOK_PRIV_TYPE_SET = emailCursor.getInt(ADDRESS_BOOK_PRIV_TYPE);
                mailMap.put(_contactID, new MailBundle(mail, ADDRESS_BOOK_PRIV_TYPE_SET));
            }
        } catch (Exception e) {
            // On a read error the map keeps the rows read before the failure, and the cursor is
            // still closed in finally.
            e.printStackTrace();
        } finally {
            emailCursor.close();
        }

        return mailMap;
    }

    /**
     * Builds one Contact per provider contact, in the order the sorted query returns them. Any
     * exception ends the loop early, and the contacts built so far are returned. The result is
     * never null, so onPostExecute always receives a list in this mode.
     */
    private List<Contact> loadGeneralContactData() {
        List<Contact> contacts = new ArrayList<>();
        Cursor contactsCursor = null;
        ContentResolver cr = MailApp.getInstance().getContentResolver();

        try {
            // Sorts case-insensitively on the alternative display name, so "adams" and "Baker"
            // come out in alphabetical order regardless of case.
            contactsCursor = cr.query(CONTACTS_URI, PROJECTION_CONTACTS, null, null, ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE + " COLLATE NOCASE ASC");
            // All mail addresses are fetched once, before the loop, and then looked up by contact
            // id for each row.
            Map<String, MailBundle> allMails = readAllMails();

            // A null cursor skips the loop and returns an empty list.
            while (contactsCursor != null && contactsCursor.moveToNext()) {
                Contact contact;
                Contact.MailAddress mail;
                int idColumn = contactsCursor.getColumnIndex(ContactsContract.Contacts._ID);
                int displayNameColumn = contactsCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE);
                String contactId = contactsCursor.getString(idColumn);
                String displayName = contactsCursor.getString(displayNameColumn);

                contact = new Contact();
                mail = new Contact.MailAddress();

                // Contacts without a display name get a localized placeholder, so mDisplayName is
                // never null.
                if (displayName == null) {
                    contact.mDisplayName = mFragment.getString(R.string.addressbook_no_contact_name);
                } else {
                    contact.mDisplayName = displayName;
                }

                contact.mId = contactId;
                // The mail list is always created, even when it stays empty, so callers see an
                // empty list rather than null.
                contact.mMailAddresses = new ArrayList<>();
                if (allMails.containsKey(contactId)) {
                    MailBundle mailBundle = allMails.get(contactId);
                    mail.mMailAddress = mailBundle.data;
                    // Any type value other than 2 marks the address private.
                    mail.mIsPrivate = mailBundle.type != 2;
                    contact.mMailAddresses.add(mail);
                }

                contacts.add(contact);
            }
        } catch (Exception e) {
            // the contacts read so far are returned
        } finally {
            if (contactsCursor != null) {
                contactsCursor.close();
            }
        }

        if (isCancelled()) {

        }

        return contacts;
    }

    /**
     * Runs each detail reader in turn on the same contact. Each reader writes its own fields and
     * catches its own exceptions, so one failing query leaves only its fields unset and does not
     * stop the others. A null resolver leaves the contact unchanged.
     */
    private void loadDetailsContactData(Contact contact) {
        String contactId = contact.mId;
        ContentResolver cr = MailApp.getInstance().getContentResolver();

        if (cr == null) {
            return;
        }

        getName(contactId, cr, contact);
        getPhones(contactId, cr, contact);
        getAddress(contactId, cr, contact);
        getOrganisation(contactId, cr, contact);
        getWebsiteForContact(contactId, cr, contact);
    }

    /**
     * Takes given and family name from the first matching structured-name row only; further rows
     * are ignored. If there is no row, both fields keep their previous values.
     */
    private void getName(String contactId, ContentResolver cr, Contact contact) {
        Cursor cursorStructuredName = null;

        try {
            cursorStructuredName = cr.query(DATA_STRUCTURED_NAME_URI, PROJECTION_DATA_STRUCTURED_NAME, SELECTION_DATA_STRUCTURED_NAME,
                    new String[]{contactId, STRUCTURED_NAME_CONTENT_ITEM_TYPE}, null);

            if (cursorStructuredName != null && cursorStructuredName.moveToFirst()) {
                contact.mFirstname = cursorStructuredName.getString(0);
                contact.mSurname = cursorStructuredName.getString(1);
            }
        } catch (Exception e) {
        } finally {
            if (cursorStructuredName != null) {
                cursorStructuredName.close();
            }
        }
    }

    /**
     * Sorts the contact's phone rows into three lists by type and assigns only the lists that end
     * up non-empty. If nothing matches, existing mPhones, mMobilePhones and mFaxes are left
     * untouched.
     */
    private void getPhones(String contactId, ContentResolver cr, Contact contact) {
        Cursor cursorPhone = null;

        try {
            cursorPhone = cr.query(DATA_PHONE_URI, PROJECTION_DATA_PHONE, SELECTION_DATA_PHONE,
                    new String[]{contactId}, null);

            if (cursorPhone != null && cursorPhone.getCount() > 0) {
                List<Contact.Number> phones = new ArrayList<>();
                List<Contact.Number> mobilePhones = new ArrayList<>();
                List<Contact.Number> faxes = new ArrayList<>();

                while (cursorPhone.moveToNext()) {
                    // Column 1 is the type and column 0 the number, following
                    // PROJECTION_DATA_PHONE.
                    int phoneType = cursorPhone.getInt(1);

                    // Home and mobile numbers, plus home faxes, are marked private. Work,
                    // work-mobile, other and custom numbers, plus work faxes, keep the default
                    // flag. Any other type, such as pager or main, matches no branch and is
                    // dropped.
                    if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_HOME) {
                        Contact.Number mPhone = new Contact.Number();
                        mPhone.mNumber = cursorPhone.getString(0);
                        mPhone.mIsPrivate = true;

                        phones.add(mPhone);
                    } else if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                        Contact.Number mobilePhone = new Contact.Number();
                        mobilePhone.mNumber = cursorPhone.getString(0);
                        mobilePhone.mIsPrivate = true;

                        mobilePhones.add(mobilePhone);
                    } else if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_WORK) {
                        Contact.Number mPhone = new Contact.Number();
                        mPhone.mNumber = cursorPhone.getString(0);

                        phones.add(mPhone);
                    } else if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE) {
                        Contact.Number mobilePhone = new Contact.Number();
                        mobilePhone.mNumber = cursorPhone.getString(0);

                        mobilePhones.add(mobilePhone);
                    } else if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_OTHER) {
                        Contact.Number mPhone = new Contact.Number();
                        mPhone.mNumber = cursorPhone.getString(0);

                        phones.add(mPhone);
                    } else if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM) {
                        Contact.Number mPhone = new Contact.Number();
                        mPhone.mNumber = cursorPhone.getString(0);

                        phones.add(mPhone);
                    } else if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME) {
                        Contact.Number fax = new Contact.Number();
                        fax.mNumber = cursorPhone.getString(0);
                        fax.mIsPrivate = true;

                        faxes.add(fax);
                    } else if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK) {
                        Contact.Number fax = new Contact.Number();
                        fax.mNumber = cursorPhone.getString(0);

                        faxes.add(fax);
                    }
                }

                // Lists are copied into fresh ArrayLists before being assigned to the contact.
                if (phones.size() > 0) {
                    contact.mPhones = new ArrayList<>(phones);
                }

                if (mobilePhones.size() > 0) {
                    contact.mMobilePhones = new ArrayList<>(mobilePhones);
                }

                if (faxes.size() > 0) {
                    contact.mFaxes = new ArrayList<>(faxes);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursorPhone != null) {
                cursorPhone.close();
            }
        }
    }

    /**
     * Collects every postal row for the contact. Columns are read by position following
     * PROJECTION_DATA_POSTAL: 0 is the type, then street, postcode, city and country. mAddresses
     * is assigned only when at least one row exists.
     */
    private void getAddress(String contactId, ContentResolver cr, Contact contact) {
        Cursor cursorAddress = null;

        try {
            cursorAddress = cr.query(DATA_POSTAL_URI, PROJECTION_DATA_POSTAL, SELECTION_DATA_POSTAL,
                    new String[]{contactId}, null);

            List<Contact.Address> addresses = new ArrayList<>();
            while (cursorAddress != null && cursorAddress.moveToNext()) {
                Contact.Address mAddress = new Contact.Address();
                int type = cursorAddress.getInt(0);
                mAddress.mStreet = cursorAddress.getString(1);
                mAddress.mZipCode = cursorAddress.getString(2);
                mAddress.mCity = cursorAddress.getString(3);
                mAddress.mCountry = cursorAddress.getString(4);
                // Same privacy rule as for mail addresses: any type other than 2 is private.
                mAddress.mIsPrivate = type != 2;
                addresses.add(mAddress);
            }

            if (addresses.size() > 0) {
                contact.mAddresses = new ArrayList<>(addresses);
            }
        } catch (Exception e) {
        } finally {
            if (cursorAddress != null) {
                cursorAddress.close();
            }
        }
    }

    /**
     * Walks every organization row and overwrites title, company and job description whenever the
     * row has a non-null value. For each field, the last non-null value the cursor returns wins;
     * null values never erase an earlier one.
     */
    private void getOrganisation(String contactId, ContentResolver cr, Contact contact) {
        Cursor cursorOrganisation = null;

        try {
            cursorOrganisation = cr.query(DATA_ORGANIZATION_URI, PROJECTION_DATA_ORGANIZATION,
                    SELECTION_DATA_ORGANIZATION, new String[]{contactId, ORGANIZATION_CONTENT_ITEM_TYPE}, null);

            while (cursorOrganisation != null && cursorOrganisation.moveToNext()) {
                if (cursorOrganisation.getString(0) != null) {
                    contact.mTitle = cursorOrganisation.getString(0);
                }
                if (cursorOrganisation.getString(1) != null) {
                    contact.mCompanyGoogle = cursorOrganisation.getString(1);
                }
                if (cursorOrganisation.getString(2) != null) {
                    contact.mJobDescriptionGoogle = cursorOrganisation.getString(2);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursorOrganisation != null) {
                cursorOrganisation.close();
            }
        }
    }

    /**
     * Unlike the other readers, this one assigns mWebsites even when no row matches, replacing any
     * earlier value with an empty list. An exception in the query or loop skips the assignment.
     */
    private void getWebsiteForContact(String contactId, ContentResolver cr, Contact contact) {
        Cursor cursorWeb = null;

        try {
            cursorWeb = cr.query(DATA_WEBSITE_URI, PROJECTION_DATA_WEBSITE, SELECTION_DATA_WEBSITE,
                    new String[]{contactId, WEBSITE_CONTENT_ITEM_TYPE}, null);

            List<Contact.Website> webList = new ArrayList<>();
            while (cursorWeb != null && cursorWeb.moveToNext()) {
                Contact.Website webStr = new Contact.Website();
                webStr.mLink = cursorWeb.getString(0);
                // Every website type except TYPE_WORK counts as private.
                webStr.mIsPrivate = cursorWeb.getInt(1) != ContactsContract.CommonDataKinds.Website.TYPE_WORK;

                webList.add(webStr);
            }

            contact.mWebsites = new ArrayList<>(webList);
        } catch (Exception e) {
        } finally {
            if (cursorWeb != null) {
                cursorWeb.close();
            }
        }
    }

    @Override
    protected void onPreExecute() {

    }

    /**
     * Runs off the main thread. GENERAL returns the freshly built list. DETAILS mutates mContact
     * and falls through to return null.
     */
    @Override
    protected List<Contact> doInBackground(Void... voids) {
        switch (mContactLoadMode) {
            case GENERAL:
                return loadGeneralContactData();
            case DETAILS:
                loadDetailsContactData(mContact);
                break;
        }
        return null;
    }

    @Override
    protected void onPostExecute(List<Contact> contacts) {
        // Runs on the main thread after doInBackground. The spinner is stopped in both modes,
        // before the mode-specific handling.
        if (mFragment.binding.swipeContactListRefresh != null) {
            mFragment.binding.swipeContactListRefresh.setRefreshing(false);
        }
        switch (mContactLoadMode) {
            case GENERAL:
                // In GENERAL mode the loader never returns null. The list is first saved in the
                // shared state manager, then shown by the fragment.
                if (contacts != null) {
                    AddressbookStateManager.INSTANCE.setCONTACTS_GOOGLE(contacts);
                    mFragment.setupListData(contacts);
                }
                break;
            case DETAILS:
                // contacts is null here. The filled-in result is mContact itself.
                mFragment.startContactDetailsFragment(mContact);
                break;
        }
    }

    /**
     * Chosen by the factory method and read in both doInBackground and onPostExecute.
     */
    public enum ContactLoadMode {
        GENERAL,
        DETAILS
    }

    /**
     * Pairs one mail address with its provider type as read by readAllMails; type 2 marks it
     * non-private when the list is built.
     */
    private class MailBundle {
        public long type;
        public String data;

        private MailBundle(String data, long type) {
            this.data = data;
            this.type = type;
        }
    }
}
