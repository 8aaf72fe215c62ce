package de.pelraro.android.mailapp.interfaces;

/**
 * A step to run once something has finished (e.g. after ApiController.moveMail).
 */
public interface Action {
    void run();
}
