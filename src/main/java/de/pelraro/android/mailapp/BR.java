package de.pelraro.android.mailapp;

/**
 * Variable ids of the data-binding layouts. The numbers are the ones DataBinderMapperImpl's
 * InnerBrLookup lists and the binding Impl classes compare in setVariable.
 */
public class BR {
  public static final int _all = 0;

  public static final int viewModel = 1;

  public static final int vm = 2;
}
