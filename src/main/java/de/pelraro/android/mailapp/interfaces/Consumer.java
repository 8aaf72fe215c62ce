package de.pelraro.android.mailapp.interfaces;

/**
 * A step that takes one value (e.g. the message of a toast to show).
 */
public interface Consumer<T> {
    void accept(T t);
}
