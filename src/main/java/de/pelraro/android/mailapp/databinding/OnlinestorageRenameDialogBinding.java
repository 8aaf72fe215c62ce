/*
 * Gives typed access to the EditText in the onlinestorage_rename_dialog layout, plus static ways
 * to get a binding, either by inflating a new tree or by wrapping an existing one. Each overload
 * without a component passes DataBindingUtil's default component to the matching deprecated
 * overload. Those overloads then call ViewDataBinding's inflateInternal or bind with this layout's
 * id.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of onlinestorage_rename_dialog that have an id, as typed fields.
 */
public abstract class OnlinestorageRenameDialogBinding extends ViewDataBinding {
  @NonNull
  public final EditText onlineStorageRenameFile;

  /**
   * Called by the concrete binding with the EditText it found in its slot array. The field is
   * final, so it stays fixed for the binding's life.
   */
  protected OnlinestorageRenameDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText onlineStorageRenameFile) {
    super(_bindingComponent, _root, _localFieldCount);
    this.onlineStorageRenameFile = onlineStorageRenameFile;
  }

  @NonNull
  public static OnlinestorageRenameDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new tree is added to root as a child. With false, root only
    // supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OnlinestorageRenameDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<OnlinestorageRenameDialogBinding>inflateInternal(inflater, R.layout.onlinestorage_rename_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static OnlinestorageRenameDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the four-argument form with a null parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OnlinestorageRenameDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the tree stays detached and LayoutInflater ignores the
    // root element's layout params.
    return ViewDataBinding.<OnlinestorageRenameDialogBinding>inflateInternal(inflater, R.layout.onlinestorage_rename_dialog, null, false, component);
  }

  public static OnlinestorageRenameDialogBinding bind(@NonNull View view) {
    // Wraps a view that was already inflated from onlinestorage_rename_dialog, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OnlinestorageRenameDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // Calls the library's bind with this layout id and casts the result to this type.
    return (OnlinestorageRenameDialogBinding)bind(component, view, R.layout.onlinestorage_rename_dialog);
  }
}
