/*
 * Declares the typed handle for fragment_new_postcard_input_text: four final view fields set once
 * by the subclass constructor, plus static inflate and bind factories. Each factory ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.fragment_new_postcard_input_text, so
 * callers receive the concrete subclass. There is no variable here, so the text in edtPostcardText
 * is read and written by the caller.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of fragment_new_postcard_input_text that have an id, as typed fields.
 */
public abstract class FragmentNewPostcardInputTextBinding extends ViewDataBinding {
  @NonNull
  public final TextView cancel;

  /**
   * No value is bound to this field; its content is set and read directly through the view.
   */
  @NonNull
  public final EditText edtPostcardText;

  @NonNull
  public final TextView send;

  @NonNull
  public final TextView title;

  /**
   * Only the subclass calls this, passing views it has already cast from the mapped array.
   * _localFieldCount is 0 there because nothing is observed.
   */
  protected FragmentNewPostcardInputTextBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView cancel, EditText edtPostcardText, TextView send,
      TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.edtPostcardText = edtPostcardText;
    this.send = send;
    this.title = title;
  }

  @NonNull
  public static FragmentNewPostcardInputTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component, so callers do not have to pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNewPostcardInputTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentNewPostcardInputTextBinding>inflateInternal(inflater, R.layout.fragment_new_postcard_input_text, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNewPostcardInputTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the caller must attach the returned root
    // view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNewPostcardInputTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentNewPostcardInputTextBinding>inflateInternal(inflater, R.layout.fragment_new_postcard_input_text, null, false, component);
  }

  /**
   * Binds to a view already inflated from this layout instead of creating a new one.
   */
  public static FragmentNewPostcardInputTextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNewPostcardInputTextBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_new_postcard_input_text.
    return (FragmentNewPostcardInputTextBinding)bind(component, view, R.layout.fragment_new_postcard_input_text);
  }
}
