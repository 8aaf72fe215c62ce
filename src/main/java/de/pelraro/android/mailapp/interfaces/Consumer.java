package de.pelraro.android.mailapp.interfaces;

/**
 * A step that takes one value (the older screens' callbacks, e.g. ColorWorldViewModel's style,
 * the account lists' delete and the mail-detail pager's toast).
 */
public interface Consumer<T> {
    void accept(T t);
}
