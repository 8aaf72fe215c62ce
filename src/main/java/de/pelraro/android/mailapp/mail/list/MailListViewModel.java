/*
 * Takes the shared MailRepository instance at construction and, on each init call, asks it to read
 * data for the currently selected account with the given query and auto-sync flag.
 */
package de.pelraro.android.mailapp.mail.list;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

import de.pelraro.android.mailapp.account.AccountDetails;
import de.pelraro.android.mailapp.cache.MailRepository;

/**
 * ViewModel which triggers reading the mails of the selected account from the {@link MailRepository}.
 */
public class MailListViewModel extends AndroidViewModel{
    private MailRepository repository;

    public MailListViewModel(@NonNull Application application) {
        super(application);
        repository = MailRepository.getInstance();
    }

    void init(String query, boolean autoStartSynchronisationAndStartIdling) {
        // The selected account is looked up at each call rather than stored, so a later init uses
        // whatever account is selected at that moment.
        repository.readData(
            AccountDetails.getSelectedAccount(),
            query,
            autoStartSynchronisationAndStartIdling
        );
    }
}
