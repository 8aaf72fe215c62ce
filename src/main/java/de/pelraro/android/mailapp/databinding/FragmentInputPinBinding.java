/*
 * Holds typed references to the views of the PIN input layout `fragment_input_pin`, plus the
 * bindable view model those views show. The views are two included dot rows, the digit and back
 * buttons, the info and error texts, the biometric icons and a view flipper. Every static
 * `inflate` and `bind` factory resolves to `ViewDataBinding.inflateInternal` or `bind` with that
 * one layout id. The object they return is a concrete subclass that implements `setViewModel` and
 * pushes view-model values into these fields. Callers get a binding, set a view model and
 * optionally a lifecycle owner, and the subclass keeps the views in step from then on.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.viewmodel.InputPinViewModel;

/**
 * Every view field is final and assigned once in the constructor, so layout slots are fixed for
 * the binding's lifetime. Only `mViewModel` changes afterwards.
 */
public abstract class FragmentInputPinBinding extends ViewDataBinding {
    /**
     * `dotsFirst` and `dotsRepeat` are bindings of the included `pin_layout` rather than plain
     * views. The first serves the initial PIN entry row and the second the repeat-entry row.
     */
    @NonNull
    public final PinLayoutBinding dotsFirst;
    @NonNull
    public final PinLayoutBinding dotsRepeat;
    @NonNull
    public final ImageView faceIcon;
    @NonNull
    public final TextView fingerprint;
    @NonNull
    public final ImageView fingerprintIcon;
    @NonNull
    public final ViewFlipper flipper;
    @NonNull
    public final LinearLayoutCompat layoutBiometricUnlock;
    @NonNull
    public final Button pinBack;
    @NonNull
    public final LinearLayout pinLayoutFirst;
    @NonNull
    public final TextView pinLayoutFirstErrorText;
    @NonNull
    public final TextView pinLayoutFirstInfoText;
    @NonNull
    public final LinearLayout pinLayoutRepeat;
    @NonNull
    public final TextView pinLayoutRepeatErrorText;
    @NonNull
    public final TextView pinLayoutRepeatInfoText;
    @NonNull
    public final Button pinNumber0;
    @NonNull
    public final Button pinNumber1;
    @NonNull
    public final Button pinNumber2;
    @NonNull
    public final Button pinNumber3;
    @NonNull
    public final Button pinNumber4;
    @NonNull
    public final Button pinNumber5;
    @NonNull
    public final Button pinNumber6;
    @NonNull
    public final Button pinNumber7;
    @NonNull
    public final Button pinNumber8;
    @NonNull
    public final Button pinNumber9;
    /**
     * The view model shared by this layout and, through the subclass, its two included dot rows.
     * It is null until `setViewModel` is called, and it is read by `getViewModel` and by click
     * handling in the subclass.
     */
    @Bindable
    protected InputPinViewModel mViewModel;

    /**
     * `_localFieldCount` is the number of observable slots the subclass tracks through
     * `updateRegistration`. The view arguments arrive already cast from the subclass's mapped view
     * array.
     */
    protected FragmentInputPinBinding(Object _bindingComponent, View _root,
            int _localFieldCount, PinLayoutBinding dotsFirst, PinLayoutBinding dotsRepeat,
            ImageView faceIcon, TextView fingerprint, ImageView fingerprintIcon,
            ViewFlipper flipper, LinearLayoutCompat layoutBiometricUnlock, Button pinBack,
            LinearLayout pinLayoutFirst, TextView pinLayoutFirstErrorText,
            TextView pinLayoutFirstInfoText, LinearLayout pinLayoutRepeat,
            TextView pinLayoutRepeatErrorText, TextView pinLayoutRepeatInfoText,
            Button pinNumber0, Button pinNumber1, Button pinNumber2,
            Button pinNumber3, Button pinNumber4, Button pinNumber5,
            Button pinNumber6, Button pinNumber7, Button pinNumber8,
            Button pinNumber9) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dotsFirst = dotsFirst;
        this.dotsRepeat = dotsRepeat;
        this.faceIcon = faceIcon;
        this.fingerprint = fingerprint;
        this.fingerprintIcon = fingerprintIcon;
        this.flipper = flipper;
        this.layoutBiometricUnlock = layoutBiometricUnlock;
        this.pinBack = pinBack;
        this.pinLayoutFirst = pinLayoutFirst;
        this.pinLayoutFirstErrorText = pinLayoutFirstErrorText;
        this.pinLayoutFirstInfoText = pinLayoutFirstInfoText;
        this.pinLayoutRepeat = pinLayoutRepeat;
        this.pinLayoutRepeatErrorText = pinLayoutRepeatErrorText;
        this.pinLayoutRepeatInfoText = pinLayoutRepeatInfoText;
        this.pinNumber0 = pinNumber0;
        this.pinNumber1 = pinNumber1;
        this.pinNumber2 = pinNumber2;
        this.pinNumber3 = pinNumber3;
        this.pinNumber4 = pinNumber4;
        this.pinNumber5 = pinNumber5;
        this.pinNumber6 = pinNumber6;
        this.pinNumber7 = pinNumber7;
        this.pinNumber8 = pinNumber8;
        this.pinNumber9 = pinNumber9;
    }

    /**
     * Implementations store the model and schedule a rebind. Passing null leaves views at their
     * default values, and clicks are then ignored.
     */
    public abstract void setViewModel(@Nullable InputPinViewModel viewModel);

    @Nullable
    public InputPinViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Inflates with the default binding component. `attachToRoot` has the usual `LayoutInflater`
     * meaning: when false, `root` only supplies layout parameters.
     */
    @NonNull
    public static FragmentInputPinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Explicit-component form that the non-deprecated overload above delegates to.
     */
    @NonNull
    @Deprecated
    public static FragmentInputPinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentInputPinBinding>inflateInternal(inflater, R.layout.fragment_input_pin, root, attachToRoot, component);
    }
    /**
     * Inflates without a parent, so the layout is neither attached nor given parent-derived layout
     * parameters. It delegates through the component overload below.
     */
    @NonNull
    public static FragmentInputPinBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Passes null root and false for attach to `inflateInternal`, matching the parentless
     * overload.
     */
    @NonNull
    @Deprecated
    public static FragmentInputPinBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FragmentInputPinBinding>inflateInternal(inflater, R.layout.fragment_input_pin, null, false, component);
    }
    /**
     * Wraps an already inflated view of this layout instead of inflating a new one, using the
     * default component.
     */
    @NonNull
    public static FragmentInputPinBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentInputPinBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast requires the view to come from `fragment_input_pin`, since the layout id passed
        // here selects the binding type.
        return (FragmentInputPinBinding)bind(component, view, R.layout.fragment_input_pin);
    }
}
