/*
 * Holds final, typed references to the folder name input and the add button of the edit folder
 * layout. It provides static factories that inflate that layout or wrap a view already inflated
 * from it. The overloads without a component fill in DataBindingUtil's default component and
 * forward to the deprecated variants, which pass R.layout.fragment_edit_folder to the
 * ViewDataBinding base class.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of fragment_edit_folder that have an id, as typed fields.
 */
public abstract class FragmentEditFolderBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAdd;

  @NonNull
  public final EditText edtFolderName;

  /**
   * btnAdd comes before edtFolderName, matching alphabetical field order; the implementation
   * passes slot 2, then slot 1.
   */
  protected FragmentEditFolderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnAdd, EditText edtFolderName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAdd = btnAdd;
    this.edtFolderName = edtFolderName;
  }

  @NonNull
  public static FragmentEditFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only lends layout parameters to the inflated view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEditFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentEditFolderBinding>inflateInternal(inflater, R.layout.fragment_edit_folder, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEditFolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEditFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The inflated view has no parent; the caller adds the root view to its container.
    return ViewDataBinding.<FragmentEditFolderBinding>inflateInternal(inflater, R.layout.fragment_edit_folder, null, false, component);
  }

  public static FragmentEditFolderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEditFolderBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast needs view to be the root of a fragment_edit_folder layout.
    return (FragmentEditFolderBinding)bind(component, view, R.layout.fragment_edit_folder);
  }
}
