package de.pelraro.android.mailapp.logging;

public class LoggingPresenter {

    /**
     * getClass() is resolved at runtime, so a subclass gets its own name as the tag.
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Instantiates a new Logging presenter.
     */
    public LoggingPresenter(){
    }


}
