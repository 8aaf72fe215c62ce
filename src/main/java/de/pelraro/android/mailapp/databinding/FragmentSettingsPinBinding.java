/*
 * Declares the typed view fields and the bindable view model for the PIN protection settings
 * layout, and the static entry points that inflate or bind that layout. Every inflate and bind
 * path resolves to the library with R.layout.fragment_settings_pin, which builds the concrete
 * subclass; the variants without a component pass DataBindingUtil's default. Setting the view
 * model is left to that subclass, while getViewModel only reads the protected field it fills.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.viewmodel.PinProtectionViewModel;

public abstract class FragmentSettingsPinBinding extends ViewDataBinding {
    @NonNull
    public final ImageView faceIcon;
    @NonNull
    public final ImageView fingerprintIcon;
    @NonNull
    public final SwitchCompat fingerprintSwitch;
    @NonNull
    public final SwitchCompat pinSwitch;
    @NonNull
    public final LinearLayout settingsFingerprint;
    @NonNull
    public final LinearLayout settingsPin;
    /**
     * Written by the subclass's setViewModel and read by its binding pass; null until a model is
     * set.
     */
    @Bindable
    protected PinProtectionViewModel mViewModel;

    /**
     * Fields are assigned once here from views already located by the subclass; the local field
     * count says how many observables it tracks.
     */
    protected FragmentSettingsPinBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView faceIcon,
            ImageView fingerprintIcon, SwitchCompat fingerprintSwitch, SwitchCompat pinSwitch,
            LinearLayout settingsFingerprint, LinearLayout settingsPin) {
        super(_bindingComponent, _root, _localFieldCount);
        this.faceIcon = faceIcon;
        this.fingerprintIcon = fingerprintIcon;
        this.fingerprintSwitch = fingerprintSwitch;
        this.pinSwitch = pinSwitch;
        this.settingsFingerprint = settingsFingerprint;
        this.settingsPin = settingsPin;
    }

    /**
     * The implementation stores the model and schedules a rebind so the views reflect it.
     */
    public abstract void setViewModel(@Nullable PinProtectionViewModel viewModel);

    @Nullable
    public PinProtectionViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentSettingsPinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Delegates with the default component, so the result matches calling the four-argument
        // form with that component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentSettingsPinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false the parent is only used for layout parameters and the view is
        // not added to it.
        return ViewDataBinding.<FragmentSettingsPinBinding>inflateInternal(inflater, R.layout.fragment_settings_pin, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentSettingsPinBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentSettingsPinBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is supplied, so the root view is created detached and without parent layout
        // parameters.
        return ViewDataBinding.<FragmentSettingsPinBinding>inflateInternal(inflater, R.layout.fragment_settings_pin, null, false, component);
    }

    public static FragmentSettingsPinBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSettingsPinBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps an already inflated view; the cast holds only if the view came from the PIN
        // settings layout.
        return (FragmentSettingsPinBinding)bind(component, view, R.layout.fragment_settings_pin);
    }
}
