/*
 * Gives typed access to the number picker in the dialog_number_picker layout, plus static ways to
 * get a binding for that layout. The inflate methods create the view tree and its binding in one
 * step, while bind wraps a view tree already inflated from this layout. Each overload without a
 * component argument passes DataBindingUtil.getDefaultComponent() to the overload that takes one,
 * so every path ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.dialog_number_picker.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of dialog_number_picker that have an id, as typed fields.
 */
public abstract class DialogNumberPickerBinding extends ViewDataBinding {
  /**
   * Assigned once in the constructor from the view the concrete binding located for
   * R.id.number_picker1, and final afterwards.
   */
  @NonNull
  public final NumberPicker numberPicker1;

  protected DialogNumberPickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NumberPicker numberPicker1) {
    // The base class is set up before the picker field is stored, so the superclass state exists
    // by the time subclasses read the field.
    super(_bindingComponent, _root, _localFieldCount);
    this.numberPicker1 = numberPicker1;
  }

  @NonNull
  public static DialogNumberPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogNumberPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // As with LayoutInflater, a non-null root with attachToRoot false only supplies layout
    // parameters, while true also adds the inflated view to it.
    return ViewDataBinding.<DialogNumberPickerBinding>inflateInternal(inflater, R.layout.dialog_number_picker, root, attachToRoot, component);
  }

  @NonNull
  public static DialogNumberPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogNumberPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the returned root is detached and gets no layout parameters from
    // a parent.
    return ViewDataBinding.<DialogNumberPickerBinding>inflateInternal(inflater, R.layout.dialog_number_picker, null, false, component);
  }

  public static DialogNumberPickerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogNumberPickerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the lookup is keyed by this layout id.
    return (DialogNumberPickerBinding)bind(component, view, R.layout.dialog_number_picker);
  }
}
