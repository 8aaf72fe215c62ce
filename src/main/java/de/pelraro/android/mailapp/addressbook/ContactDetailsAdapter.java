/*
 * Flattens one Contact into an ordered list of label-and-value rows and serves them to an
 * AdapterView through BaseAdapter. fillContactDetailsList builds the rows in a fixed order: names,
 * display name, title, mail addresses, mobile, phone and fax numbers, postal addresses, company,
 * notice, dates, messengers, social networks and websites. Empty single-value fields are skipped.
 * Each row is a ContactAdapterDetails whose Type decides in getView whether the label comes from
 * the private/public string arrays or from the row's own title. The constructor and setContact
 * both clear and rebuild the list, so rows of two contacts are never mixed.
 */
package de.pelraro.android.mailapp.addressbook;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.model.Address;
import de.pelraro.android.mailapp.model.Contact;
import de.pelraro.android.mailapp.model.ContactDate;
import de.pelraro.android.mailapp.model.InstantMessenger;
import de.pelraro.android.mailapp.model.MailAddress;
import de.pelraro.android.mailapp.model.Number;
import de.pelraro.android.mailapp.model.SocialNetwork;
import de.pelraro.android.mailapp.model.Website;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactDetailsAdapter extends BaseAdapter {

    /**
     * Rows in display order. getItem and getItemId index into this list.
     */
    private final List<ContactAdapterDetails> mContactDetails = new ArrayList<>();
    private Contact mContact = null;

    /**
     * A null contact leaves the list empty, so getCount returns 0.
     */
    public ContactDetailsAdapter(Contact contact) {
        mContact = contact;
        mContactDetails.clear();
        if (mContact != null) {
            fillContactDetailsList();
        }
    }

    /**
     * Requires a non-null mContact whose mDisplayName and list fields are non-null, because they
     * are used here without checks.
     */
    private void fillContactDetailsList() {

        if (!TextUtils.isEmpty(mContact.mFirstname)) {
            mContactDetails.add(new ContactAdapterDetails(ContactAdapterDetails.Type.other,
                    MailApp.get(R.string.firstname), mContact.mFirstname));
        }

        if (!TextUtils.isEmpty(mContact.mSurname)) {
            mContactDetails.add(new ContactAdapterDetails(ContactAdapterDetails.Type.other,
                    MailApp.get(R.string.surname), mContact.mSurname));
        }

        // Rebuild the display name: the non-empty parts joined by single spaces
        String[] separated = mContact.mDisplayName.split("[,\\s]");
        // Example: "Doe, John" splits into "Doe", "", "John" and becomes "Doe John"; "Anna Maria
        // Smith" stays "Anna Maria Smith"; a single word gets no trailing space.
        String temp = "";
        for (int i = 0; i < separated.length; i++) {
            if (!separated[i].isEmpty()) {
                if (!temp.isEmpty()) {
                    temp += " ";
                }
                temp += separated[i];
            }
        }
        // The display name row is added even when the rebuilt text is empty, unlike the first
        // name, surname and title rows.
        mContactDetails.add(new ContactAdapterDetails(ContactAdapterDetails.Type.other,
                MailApp.get(R.string.displayname), temp));
        if (!TextUtils.isEmpty(mContact.mTitle)) {
            mContactDetails.add(new ContactAdapterDetails(ContactAdapterDetails.Type.other,
                    MailApp.get(R.string.title), mContact.mTitle));
        }

        for (int i = 0; i < mContact.mMailAddresses.size(); i++) {
            MailAddress mailAddress = mContact.mMailAddresses.get(i);
            mContactDetails.add(new ContactAdapterDetails(ContactAdapterDetails.Type.mail,
                    mailAddress.mMailAddress, mailAddress.mIsPrivate));
        }
        for (int i = 0; i < mContact.mMobilePhones.size(); i++) {
            Number mobilePhone = mContact.mMobilePhones.get(i);
            mContactDetails.add(new ContactAdapterDetails(ContactAdapterDetails.Type.mobile,
                    mobilePhone.mNumber, mobilePhone.mIsPrivate));
        }
        for (int i = 0; i < mContact.mPhones.size(); i++) {
            Number phone = mContact.mPhones.get(i);
            mContactDetails.add(new ContactAdapterDetails(ContactAdapterDetails.Type.phone,
                    phone.mNumber, phone.mIsPrivate));
        }
        for (int i = 0; i < mContact.mFaxes.size(); i++) {
            Number fax = mContact.mFaxes.get(i);
            mContactDetails.add(new ContactAdapterDetails(ContactAdapterDetails.Type.fax,
                    fax.mNumber, fax.mIsPrivate));
        }
        for (int i = 0; i < mContact.mAddresses.size(); i++) {
            Address address = mContact.mAddresses.get(i);

            List<String> parts;
            // Private addresses leave out company name and position. The parts are joined one per
            // line with no check for empty values, so a private address with an empty second line
            // still yields five lines, the second of them blank.
            if (address.mIsPrivate) {
                parts = Arrays.asList(address.mStreet, address.mSecondAddress, address.mZipCode,
                        address.mCity, address.mCountry);
            } else {
                parts = Arrays
                        .asList(address.mCompanyName, address.mCompanyPosition, address.mStreet,
                                address.mSecondAddress, address.mZipCode, address.mCity,
                                address.mCountry);
            }

            String data = TextUtils.join("\n", parts);

            mContactDetails.add(new ContactAdapterDetails(ContactAdapterDetails.Type.address, data,
                    address.mIsPrivate));
        }

        // The company row takes mTypeGoogle as its label. The job description is appended on a new
        // line whenever it is non-null, even if it is empty.
        if (!TextUtils.isEmpty(mContact.mCompanyGoogle)) {
            String temp2 = mContact.mCompanyGoogle;
            if (mContact.mJobDescriptionGoogle != null) {
                temp2 += "\n" + mContact.mJobDescriptionGoogle;
            }
            mContactDetails.add(new ContactAdapterDetails(ContactAdapterDetails.Type.other,
                    mContact.mTypeGoogle, temp2));
        }

        if (!TextUtils.isEmpty(mContact.mNotice)) {
            mContactDetails.add(new ContactAdapterDetails(ContactAdapterDetails.Type.other,
                    MailApp.get(R.string.notice), mContact.mNotice));
        }

        for (int i = 0; i < mContact.mDates.size(); i++) {
            ContactDate date = mContact.mDates.get(i);
            String data = null;
            // Maps the four known date types to entries 0 to 3 of the date_values array. Any other
            // type leaves the label null.
            switch (date.mType) {
                case "DateOfBirth":
                    data = MailApp.getInstance().getResources().getStringArray(R.array.date_values)[0];
                    break;
                case "NameDay":
                    data = MailApp.getInstance().getResources().getStringArray(R.array.date_values)[1];
                    break;
                case "WeddingAnniversary":
                    data = MailApp.getInstance().getResources().getStringArray(R.array.date_values)[2];
                    break;
                case "Anniversary":
                    data = MailApp.getInstance().getResources().getStringArray(R.array.date_values)[3];
                    break;
            }
            // Dashes in the stored date become dots, so a value shaped YYYY-MM-DD is shown as
            // YYYY.MM.DD.
            mContactDetails.add(new ContactAdapterDetails(ContactAdapterDetails.Type.other, data,
                    date.mDate.replace("-", ".")));
        }

        for (int i = 0; i < mContact.mInstantMessengers.size(); i++) {
            InstantMessenger instantMessenger = mContact.mInstantMessengers.get(i);
            // Provider and number are shown on two lines under the private or public label.
            String tmp = instantMessenger.mProvider + "\n" + instantMessenger.mNumber;
            mContactDetails.add(new ContactAdapterDetails(ContactAdapterDetails.Type.messenger, tmp,
                    instantMessenger.mIsPrivate));
        }

        for (int i = 0; i < mContact.mSocialNetworks.size(); i++) {
            SocialNetwork socialNetwork = mContact.mSocialNetworks.get(i);
            // Social network rows use the other type, so the provider becomes the label and the
            // link becomes the shown value.
            mContactDetails.add(new ContactAdapterDetails(ContactAdapterDetails.Type.other,
                    socialNetwork.mProvider, socialNetwork.mLink));
        }
        for (int i = 0; i < mContact.mWebsites.size(); i++) {
            Website website = mContact.mWebsites.get(i);
            mContactDetails.add(new ContactAdapterDetails(ContactAdapterDetails.Type.url,
                    website.mLink, website.mIsPrivate));
        }
    }

    @Override
    public int getCount() {
        return mContactDetails.size();
    }

    @Override
    public ContactAdapterDetails getItem(int position) {
        return mContactDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a different row once setContact rebuilds
        // the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row view when one is offered and inflates details_contact_item
        // otherwise. Both TextViews are set on every call, so no text from a previous row remains.
        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(R.layout.details_contact_item, parent, false);
        }

        TextView tvDetailType = (TextView) view.findViewById(R.id.tv_detail_contact_type);
        TextView tvDetailData = (TextView) view.findViewById(R.id.tv_detail_contact_data);

        ContactAdapterDetails detailObject = getItem(position);

        // These labels are read from resources again on every bind. Indexes 0 and 1 of
        // type_values, 4 and 5 of phone_values, and 0 and 1 of phone_values give the private and
        // public labels for general, fax and mobile rows.
        String type_private = MailApp.getInstance().getResources().getStringArray(R.array.type_values)[0];
        String type_public = MailApp.getInstance().getResources().getStringArray(R.array.type_values)[1];

        String fax_private = MailApp.getInstance().getResources().getStringArray(R.array.phone_values)[4];
        String fax_public = MailApp.getInstance().getResources().getStringArray(R.array.phone_values)[5];

        String m_private = MailApp.getInstance().getResources().getStringArray(R.array.phone_values)[0];
        String m_public = MailApp.getInstance().getResources().getStringArray(R.array.phone_values)[1];


        // Only other rows show their own title. Every other type ignores title and takes its label
        // from its private flag.
        switch (detailObject.type) {
            case phone:
            case mail:
            case url:
            case address:
            case messenger:

                tvDetailType.setText(detailObject.isPrivate ? type_private : type_public);
                break;

            case fax:

                tvDetailType.setText(detailObject.isPrivate ? fax_private : fax_public);
                break;

            case mobile:

                tvDetailType.setText(detailObject.isPrivate ? m_private : m_public);
                break;

            case other:
                tvDetailType.setText(detailObject.title);
                break;
        }

        tvDetailData.setText(detailObject.data);

        return view;
    }

    void setContact(Contact contact) {
        mContact = contact;
        mContactDetails.clear();
        if (mContact != null) {
            fillContactDetailsList();
        }
    }

    public Contact getContact() {
        return mContact;
    }

    /**
     * One display row. Type selects how getView labels it, and title stays empty unless the
     * title-taking constructor set it.
     */
    public static class ContactAdapterDetails {

        enum Type {
            other, mobile, phone, messenger, address, fax, mail, url
        }

        Type type;
        String data;
        String title = "";
        boolean isPrivate;

        /**
         * For rows whose label comes from the private flag.
         */
        public ContactAdapterDetails(Type aType, String aDAta, boolean aPrivate) {
            type = aType;
            data = aDAta;
            isPrivate = aPrivate;
        }

        /**
         * For other rows: aTitle becomes the label and the row is marked as not private.
         */
        public ContactAdapterDetails(Type aType, String aTitle, String aDAta) {
            type = aType;
            data = aDAta;
            title = aTitle;
            isPrivate = false;
        }

        public String getData() {
            return data;
        }
    }
}
