/*
 * Gives typed access to the views with ids in the fragment_new_sms_mms layout and to the
 * NewSmsViewModel held as vm. Factories without a component argument pass
 * DataBindingUtil.getDefaultComponent() to their deprecated twins, which hand
 * R.layout.fragment_new_sms_mms to ViewDataBinding to inflate or bind. The views arrive through
 * the protected constructor; FragmentNewSmsMmsBindingImpl supplies them and implements setVm.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.compose.BubbleTextView;
import de.pelraro.android.mailapp.viewmodel.NewSmsViewModel;

/**
 * Views of fragment_new_sms_mms that have an id, as typed fields, plus the NewSmsViewModel
 * variable vm.
 */
public abstract class FragmentNewSmsMmsBinding extends ViewDataBinding {
  @NonNull
  public final TextView cancel;

  @NonNull
  public final LinearLayout creditsReloadLayout;

  @NonNull
  public final BubbleTextView newSmsMmsReceivers;

  @NonNull
  public final AppCompatSpinner newSmsMmsSender;

  @NonNull
  public final EditText newSmsMmsText;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView send;

  @NonNull
  public final TextView smsAvailable;

  @NonNull
  public final TextView smsNumCharsPages;

  @NonNull
  public final TextView smsPrice;

  @NonNull
  public final LinearLayout smsScrolltextAreaLayout;

  /**
   * Null until setVm stores a model; getVm returns it as is.
   */
  @Bindable
  protected NewSmsViewModel mVm;

  /**
   * Keeps the views the subclass found in final fields. _localFieldCount goes to ViewDataBinding
   * as the number of observed fields, and FragmentNewSmsMmsBindingImpl passes 0.
   */
  protected FragmentNewSmsMmsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView cancel, LinearLayout creditsReloadLayout, BubbleTextView newSmsMmsReceivers,
      AppCompatSpinner newSmsMmsSender, EditText newSmsMmsText, ScrollView scrollView,
      TextView send, TextView smsAvailable, TextView smsNumCharsPages, TextView smsPrice,
      LinearLayout smsScrolltextAreaLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.creditsReloadLayout = creditsReloadLayout;
    this.newSmsMmsReceivers = newSmsMmsReceivers;
    this.newSmsMmsSender = newSmsMmsSender;
    this.newSmsMmsText = newSmsMmsText;
    this.scrollView = scrollView;
    this.send = send;
    this.smsAvailable = smsAvailable;
    this.smsNumCharsPages = smsNumCharsPages;
    this.smsPrice = smsPrice;
    this.smsScrolltextAreaLayout = smsScrolltextAreaLayout;
  }

  /**
   * FragmentNewSmsMmsBindingImpl only assigns mVm here and requests no rebind.
   */
  public abstract void setVm(@Nullable NewSmsViewModel vm);

  @Nullable
  public NewSmsViewModel getVm() {
    return mVm;
  }

  /**
   * With attachToRoot false, a non-null root is used only for layout parameters, as
   * LayoutInflater.inflate does.
   */
  @NonNull
  public static FragmentNewSmsMmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNewSmsMmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding created for its root view.
    return ViewDataBinding.<FragmentNewSmsMmsBinding>inflateInternal(inflater, R.layout.fragment_new_sms_mms, root, attachToRoot, component);
  }

  /**
   * No parent is passed, so the root is neither attached nor given layout parameters from a
   * parent.
   */
  @NonNull
  public static FragmentNewSmsMmsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNewSmsMmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentNewSmsMmsBinding>inflateInternal(inflater, R.layout.fragment_new_sms_mms, null, false, component);
  }

  /**
   * Binds a view already inflated from this layout, using the default component.
   */
  public static FragmentNewSmsMmsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNewSmsMmsBinding bind(@NonNull View view, @Nullable Object component) {
    // The component comes first, so this call resolves to the inherited static
    // ViewDataBinding.bind(Object, View, int) rather than to the overloads here; the result is
    // cast to this type.
    return (FragmentNewSmsMmsBinding)bind(component, view, R.layout.fragment_new_sms_mms);
  }
}
