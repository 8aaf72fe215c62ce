package de.pelraro.android.mailapp.interfaces;

/**
 * A step that takes one value (the older screens' callbacks, e.g. ColorWorldViewModel's style and
 * the account lists' delete).
 */
public interface Consumer<T> {
    void accept(T t);
}
