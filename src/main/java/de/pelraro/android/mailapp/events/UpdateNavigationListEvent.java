package de.pelraro.android.mailapp.events;

/**
 * Event wird ausgelöst, wenn eine liste ausgetauscht werden soll
 */
public class UpdateNavigationListEvent {

    /**
     * Has no payload; the drawer only redraws its rows and its data stays the same.
     */
    public UpdateNavigationListEvent(){
        ;
    }

}
