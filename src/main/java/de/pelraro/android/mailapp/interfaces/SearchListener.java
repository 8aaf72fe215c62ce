/*
 * Callback for a search: start and error report the search id, while success delivers matching
 * mail ids and mail objects.
 */
package de.pelraro.android.mailapp.interfaces;

import de.pelraro.android.mailapp.mail.MailObject;

import java.util.List;

public interface SearchListener {

    void onSearchStarted(String searchId);

    void onSearchSuccessful(List<String> mailIds, List<MailObject> mails);

    void onSearchError(String searchId);

}
