/*
 * Keeps the PIN settings views in step with six observables read from PinProtectionViewModel and
 * writes the fingerprint switch state back into the model. Observable changes and setViewModel set
 * bits in mDirtyFlags and request a rebind; executeBindings then snapshots and clears those bits,
 * re-reads and re-registers only the observables whose masks match, and pushes the values into the
 * views. Each observable is registered under a local field index 0 to 5, and onFieldChange turns a
 * notification on index n into dirty bit 1<<n. The one two-way link runs through an inverse
 * listener installed only on a full invalidation.
 */
package de.pelraro.android.mailapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

public class FragmentSettingsPinBindingImpl extends FragmentSettingsPinBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only settings_pin needs an id mapping (slot 6); slots 1 to 5 are the views carrying
        // binding expressions, which mapBindings finds by their binding tags, and that is why the
        // constructor clears their tags but not this one's.
        sViewsWithIds.put(R.id.settings_pin, 6);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener fingerprintSwitchandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getBiometricUnlockActive()
            boolean callbackArg_0 = fingerprintSwitch.isChecked();
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getBiometricUnlockActive()
            androidx.databinding.ObservableBoolean viewModelBiometricUnlockActive = null;
            // viewModel
            de.pelraro.android.mailapp.viewmodel.PinProtectionViewModel viewModel = mViewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                // Setting the observable notifies local field 5, so a rebind follows; setChecked
                // then sees the same value and leaves the switch alone.
                viewModelBiometricUnlockActive = viewModel.getBiometricUnlockActive();

                if (viewModelBiometricUnlockActive != null) {
                    // read viewModel.getBiometricUnlockActive()
                    viewModelBiometricUnlockActive.set(((boolean) (callbackArg_0)));
                }
            }
        }
    };

    public FragmentSettingsPinBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root at 0, the five tagged views at 1 to 5 and settings_pin at 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentSettingsPinBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Six local fields, one per observable index used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 6
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (androidx.appcompat.widget.SwitchCompat) bindings[5]
            , (androidx.appcompat.widget.SwitchCompat) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[6]
            );
        this.faceIcon.setTag(null);
        this.fingerprintIcon.setTag(null);
        this.fingerprintSwitch.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.pinSwitch.setTag(null);
        this.settingsFingerprint.setTag(null);
        setRootTag(root);
        // Starts the first pass, which also installs the switch listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 7 (0x80); every read mask below includes 0x80, so this forces
                // every value to be re-read and the listener to be attached, e.g. 0x80 & 0xc1 =
                // 0x80, which is non-zero.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the one id this binding accepts, the same id setViewModel notifies; any other id
        // returns false and is ignored.
        if (1 == variableId) {
            setViewModel((de.pelraro.android.mailapp.viewmodel.PinProtectionViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable de.pelraro.android.mailapp.viewmodel.PinProtectionViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Flag 6 (0x40) is part of every read mask, so a new model re-reads all six
            // observables and moves the listener registrations to it.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index passed to updateRegistration; notifications for unknown
        // indices are ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelFaceUnlockAvailable((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelFingerPrintUnlockAvailable((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelBiometricUnlockText((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeViewModelBiometricUnlockAvailable((androidx.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeViewModelPinProtectionActive((androidx.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeViewModelBiometricUnlockActive((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * An ObservableBoolean reports a value change with field id 0; only that marks flag 0 dirty,
     * and returning true asks the base class to rebind. The five methods that follow do the same
     * for flags 1 to 5.
     */
    private boolean onChangeViewModelFaceUnlockAvailable(androidx.databinding.ObservableBoolean ViewModelFaceUnlockAvailable_, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelFingerPrintUnlockAvailable(androidx.databinding.ObservableBoolean ViewModelFingerPrintUnlockAvailable_, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Same pattern for the ObservableField holding the text resource; a change sets flag 2 (0x4).
     */
    private boolean onChangeViewModelBiometricUnlockText(androidx.databinding.ObservableField<java.lang.Integer> ViewModelBiometricUnlockText, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelBiometricUnlockAvailable(androidx.databinding.ObservableBoolean ViewModelBiometricUnlockAvailable_, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelPinProtectionActive(androidx.databinding.ObservableBoolean ViewModelPinProtectionActive_, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelBiometricUnlockActive(androidx.databinding.ObservableBoolean ViewModelBiometricUnlockActive_, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a change arriving during this pass sets fresh
            // bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelFingerPrintUnlockAvailableGet = false;
        de.pelraro.android.mailapp.viewmodel.PinProtectionViewModel viewModel = mViewModel;
        androidx.databinding.ObservableBoolean viewModelBiometricUnlockActive = null;
        int viewModelBiometricUnlockTextValue = 0;
        java.lang.Integer viewModelBiometricUnlockTextJavaLangObjectNull = null;
        boolean viewModelBiometricUnlockActiveGet = false;
        boolean viewModelPinProtectionActiveGet = false;
        boolean viewModelBiometricUnlockAvailableGet = false;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelBiometricUnlockText = null;
        androidx.databinding.ObservableBoolean viewModelFingerPrintUnlockAvailable = null;
        androidx.databinding.ObservableBoolean viewModelBiometricUnlockAvailable = null;
        boolean viewModelFaceUnlockAvailableGet = false;
        androidx.databinding.ObservableBoolean viewModelPinProtectionActive = null;
        androidx.databinding.ObservableBoolean viewModelFaceUnlockAvailable = null;

        // Mask 0xc1 combines the observable's own flag 0x1 with flag 6 (new model) and flag 7
        // (full invalidation); any of the three forces a re-read.
        if ((dirtyFlags & 0xc1L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getFaceUnlockAvailable()
                    viewModelFaceUnlockAvailable = viewModel.getFaceUnlockAvailable();
                }
                // Moves the listener from the previously registered observable to this one;
                // passing null when the model is missing just unregisters.
                updateRegistration(0, viewModelFaceUnlockAvailable);


                if (viewModelFaceUnlockAvailable != null) {
                    // read viewModel.getFaceUnlockAvailable().get()
                    viewModelFaceUnlockAvailableGet = viewModelFaceUnlockAvailable.get();
                }
        }
        if ((dirtyFlags & 0xc2L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getFingerPrintUnlockAvailable()
                    viewModelFingerPrintUnlockAvailable = viewModel.getFingerPrintUnlockAvailable();
                }
                updateRegistration(1, viewModelFingerPrintUnlockAvailable);


                if (viewModelFingerPrintUnlockAvailable != null) {
                    // read viewModel.getFingerPrintUnlockAvailable().get()
                    viewModelFingerPrintUnlockAvailableGet = viewModelFingerPrintUnlockAvailable.get();
                }
        }
        if ((dirtyFlags & 0xc4L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getBiometricUnlockText()
                        viewModelBiometricUnlockText = viewModel.getBiometricUnlockText();
                    }
                    updateRegistration(2, viewModelBiometricUnlockText);


                    if (viewModelBiometricUnlockText != null) {
                        // read viewModel.getBiometricUnlockText().get()
                        viewModelBiometricUnlockTextJavaLangObjectNull = viewModelBiometricUnlockText.get();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.getBiometricUnlockText().get())
                    viewModelBiometricUnlockTextValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelBiometricUnlockTextJavaLangObjectNull);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getBiometricUnlockAvailable()
                    viewModelBiometricUnlockAvailable = viewModel.getBiometricUnlockAvailable();
                }
                updateRegistration(3, viewModelBiometricUnlockAvailable);


                if (viewModelBiometricUnlockAvailable != null) {
                    // read viewModel.getBiometricUnlockAvailable().get()
                    viewModelBiometricUnlockAvailableGet = viewModelBiometricUnlockAvailable.get();
                }
        }
        if ((dirtyFlags & 0xd0L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getPinProtectionActive()
                    viewModelPinProtectionActive = viewModel.getPinProtectionActive();
                }
                updateRegistration(4, viewModelPinProtectionActive);


                if (viewModelPinProtectionActive != null) {
                    // read viewModel.getPinProtectionActive().get()
                    viewModelPinProtectionActiveGet = viewModelPinProtectionActive.get();
                }
        }
        // Mask 0xe0 is flag 5 (0x20) plus flags 6 and 7.
        if ((dirtyFlags & 0xe0L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getBiometricUnlockActive()
                    viewModelBiometricUnlockActive = viewModel.getBiometricUnlockActive();
                }
                updateRegistration(5, viewModelBiometricUnlockActive);


                if (viewModelBiometricUnlockActive != null) {
                    // read viewModel.getBiometricUnlockActive().get()
                    viewModelBiometricUnlockActiveGet = viewModelBiometricUnlockActive.get();
                }
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            // Visibility of the face icon follows faceUnlockAvailable; without a model the value
            // defaults to false.
            de.pelraro.android.mailapp.utilities.BindingAdapters.showHide(this.faceIcon, viewModelFaceUnlockAvailableGet);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            de.pelraro.android.mailapp.utilities.BindingAdapters.showHide(this.fingerprintIcon, viewModelFingerPrintUnlockAvailableGet);
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            // The adapter only changes the switch when its state differs, so echoing a value the
            // inverse listener just wrote does not loop.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.fingerprintSwitch, viewModelBiometricUnlockActiveGet);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            // The int is used as a string resource id for the switch label.
            this.fingerprintSwitch.setText(viewModelBiometricUnlockTextValue);
        }
        if ((dirtyFlags & 0x80L) != 0) {

            // Attached only on a full invalidation (flag 7), so the inverse listener is set once
            // instead of on every data change.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.fingerprintSwitch, (android.widget.CompoundButton.OnCheckedChangeListener)null, fingerprintSwitchandroidCheckedAttrChanged);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            // The PIN switch is bound one way only; no listener here writes its state back to the
            // model.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.pinSwitch, viewModelPinProtectionActiveGet);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            // Shows or hides the whole fingerprint settings row according to
            // biometricUnlockAvailable.
            de.pelraro.android.mailapp.utilities.BindingAdapters.showHide(this.settingsFingerprint, viewModelBiometricUnlockAvailableGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.faceUnlockAvailable
        flag 1 (0x2L): viewModel.fingerPrintUnlockAvailable
        flag 2 (0x4L): viewModel.biometricUnlockText
        flag 3 (0x8L): viewModel.biometricUnlockAvailable
        flag 4 (0x10L): viewModel.pinProtectionActive
        flag 5 (0x20L): viewModel.biometricUnlockActive
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): null
    flag mapping end*/
}
