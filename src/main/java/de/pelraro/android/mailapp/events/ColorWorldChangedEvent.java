package de.pelraro.android.mailapp.events;

/**
 * Event wird ausgelöst, wenn die Farbwelt umgestellt wurde
 */
public class ColorWorldChangedEvent {

    /**
     * Has no payload; subscribers read the current theme themselves.
     */
    public ColorWorldChangedEvent(){
        ;
    }

}
