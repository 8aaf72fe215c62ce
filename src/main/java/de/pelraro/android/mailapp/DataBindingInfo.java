/*
 * Declares an empty public class with no fields or methods.
 */
package de.pelraro.android.mailapp;

public class DataBindingInfo {}
