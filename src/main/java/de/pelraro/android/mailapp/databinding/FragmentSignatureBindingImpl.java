/*
 * Connects the signature settings layout to a SignatureViewModel in both directions. Five view
 * model observables (signatureVisible, forMain, none, signature, forAll) are watched through slots
 * 0 to 4. Each change sets a bit in mDirtyFlags, and executeBindings later copies the values into
 * three radio buttons, three image views and the text field. User input flows back two ways:
 * checking a radio button runs _internalCallbackOnCheckedChanged, which calls the matching view
 * model setter, and editing the text fires the inverse listener, which writes vm.signature.
 * Listeners are attached only on a full refresh, which the constructor requests through
 * invalidateAll.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

public class FragmentSignatureBindingImpl extends FragmentSignatureBinding implements de.pelraro.android.mailapp.generated.callback.OnCheckedChangeListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Only the two divider views are located by id, at slots 8 and 9; slots 0 to 7 hold the
        // root, radio buttons, image views and text field.
        sViewsWithIds.put(R.id.div2, 8);
        sViewsWithIds.put(R.id.div3, 9);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView2;
    @NonNull
    private final android.widget.ImageView mboundView4;
    @NonNull
    private final android.widget.ImageView mboundView6;
    // listeners
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback25;
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback26;
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback24;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener settingsSignatureTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.signature.get()
            //         is vm.signature.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(settingsSignatureText);
            // localize variables for thread safety
            // vm
            de.pelraro.android.mailapp.viewmodel.SignatureViewModel vm = mVm;
            // vm.signature != null
            boolean vmSignatureJavaLangObjectNull = false;
            // vm != null
            boolean vmJavaLangObjectNull = false;



            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vmSignatureJavaLangObjectNull = (vm.signature) != (null);
                if (vmSignatureJavaLangObjectNull) {




                    vm.signature.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    public FragmentSignatureBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns 10 slots, enough for the highest index 9 used for div3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentSignatureBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 observable slots, one per case in onFieldChange; the indexes pick each view: 1 none
        // button, 3 for-all, 5 for-main, 7 text field.
        super(bindingComponent, root, 5
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[9]
            , (android.widget.RadioButton) bindings[3]
            , (android.widget.RadioButton) bindings[5]
            , (android.widget.RadioButton) bindings[1]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[7]
            );
        // The root and the three image views are held privately since only the bindings below use
        // them; their tags are cleared after mapping.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (android.widget.ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.settingsSignatureForAll.setTag(null);
        this.settingsSignatureForMain.setTag(null);
        this.settingsSignatureNone.setTag(null);
        this.settingsSignatureText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback25 = new de.pelraro.android.mailapp.generated.callback.OnCheckedChangeListener(this, 2);
        mCallback26 = new de.pelraro.android.mailapp.generated.callback.OnCheckedChangeListener(this, 3);
        mCallback24 = new de.pelraro.android.mailapp.generated.callback.OnCheckedChangeListener(this, 1);
        // invalidateAll comes last so the listener wrappers built just above exist when the first
        // pass attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is the full-refresh bit and the only bit that attaches listeners, so setVm
                // (0x20) alone never re-attaches them.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any recorded change is still waiting for executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 2 is the only variable; other ids leave the binding untouched and return false.
        if (2 == variableId) {
            setVm((de.pelraro.android.mailapp.viewmodel.SignatureViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable de.pelraro.android.mailapp.viewmodel.SignatureViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // 0x20 is in every per-slot mask (0x61, 0x62, 0x64, 0x68, 0x70), so a new view model
            // makes all five slots be re-read and re-registered.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings; the handlers
        // set bits 0x1, 0x2, 0x4, 0x8 and 0x10 for slots 0 to 4.
        switch (localFieldId) {
            case 0 :
                return onChangeVmSignatureVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeVmForMain((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeVmNone((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeVmSignature((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeVmForAll((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmSignatureVisible(androidx.databinding.ObservableBoolean VmSignatureVisible, int fieldId) {
        // Only fieldId 0, the id a value change reports, marks the slot dirty; the four handlers
        // below follow the same rule.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmForMain(androidx.databinding.ObservableBoolean VmForMain, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmNone(androidx.databinding.ObservableBoolean VmNone, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSignature(androidx.databinding.ObservableField<java.lang.String> VmSignature, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmForAll(androidx.databinding.ObservableBoolean VmForAll, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock; bits set while this pass runs lead to another
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        de.pelraro.android.mailapp.viewmodel.SignatureViewModel vm = mVm;
        boolean vmSignatureVisibleGet = false;
        androidx.databinding.ObservableBoolean vmForMain = null;
        boolean vmForMainGet = false;
        androidx.databinding.ObservableBoolean vmNone = null;
        boolean vmNoneGet = false;
        androidx.databinding.ObservableField<java.lang.String> vmSignature = null;
        java.lang.String vmSignatureGet = null;
        androidx.databinding.ObservableBoolean vmForAll = null;
        boolean vmForAllGet = false;
        androidx.databinding.ObservableBoolean vmSignatureVisible = null;

        // 0x7f covers all seven bits, so observables are read whenever anything changed.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Each mask is the slot's own bit plus 0x20 and 0x40. Example: a change in vm.none
            // sets 0x4; 0x4 & 0x64 is nonzero, while 0x4 & 0x61, 0x62, 0x68 and 0x70 are zero, so
            // only slot 2 is re-read.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (vm != null) {
                        // read vm.signatureVisible
                        vmSignatureVisible = vm.signatureVisible;
                    }
                    // Points slot 0 at the current observable, null when vm is null, so later
                    // changes to it reach onFieldChange.
                    updateRegistration(0, vmSignatureVisible);


                    if (vmSignatureVisible != null) {
                        // read vm.signatureVisible.get()
                        vmSignatureVisibleGet = vmSignatureVisible.get();
                    }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (vm != null) {
                        // read vm.forMain
                        vmForMain = vm.forMain;
                    }
                    updateRegistration(1, vmForMain);


                    if (vmForMain != null) {
                        // read vm.forMain.get()
                        vmForMainGet = vmForMain.get();
                    }
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (vm != null) {
                        // read vm.none
                        vmNone = vm.none;
                    }
                    updateRegistration(2, vmNone);


                    if (vmNone != null) {
                        // read vm.none.get()
                        vmNoneGet = vmNone.get();
                    }
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (vm != null) {
                        // read vm.signature
                        vmSignature = vm.signature;
                    }
                    updateRegistration(3, vmSignature);


                    if (vmSignature != null) {
                        // read vm.signature.get()
                        vmSignatureGet = vmSignature.get();
                    }
            }
            if ((dirtyFlags & 0x70L) != 0) {

                    if (vm != null) {
                        // read vm.forAll
                        vmForAll = vm.forAll;
                    }
                    updateRegistration(4, vmForAll);


                    if (vmForAll != null) {
                        // read vm.forAll.get()
                        vmForAllGet = vmForAll.get();
                    }
            }
        }
        if ((dirtyFlags & 0x64L) != 0) {

            // The none button's checked state and mboundView2's visibility both follow vm.none; a
            // null vm or observable gives false.
            de.pelraro.android.mailapp.utilities.BindingAdapters.showHide(this.mboundView2, vmNoneGet);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.settingsSignatureNone, vmNoneGet);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            de.pelraro.android.mailapp.utilities.BindingAdapters.showHide(this.mboundView4, vmForAllGet);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.settingsSignatureForAll, vmForAllGet);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            de.pelraro.android.mailapp.utilities.BindingAdapters.showHide(this.mboundView6, vmForMainGet);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.settingsSignatureForMain, vmForMainGet);
        }
        // Listeners and the text watcher are attached only on a full refresh; the watcher's last
        // argument routes text changes to the inverse listener that writes vm.signature.
        if ((dirtyFlags & 0x40L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.settingsSignatureForAll, (android.widget.CompoundButton.OnCheckedChangeListener)mCallback25, (androidx.databinding.InverseBindingListener)null);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.settingsSignatureForMain, (android.widget.CompoundButton.OnCheckedChangeListener)mCallback26, (androidx.databinding.InverseBindingListener)null);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.settingsSignatureNone, (android.widget.CompoundButton.OnCheckedChangeListener)mCallback24, (androidx.databinding.InverseBindingListener)null);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.settingsSignatureText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, settingsSignatureTextandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.settingsSignatureText, vmSignatureGet);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            // The text field's visibility follows vm.signatureVisible, independent of the radio
            // button states set above.
            de.pelraro.android.mailapp.utilities.BindingAdapters.showHide(this.settingsSignatureText, vmSignatureVisibleGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Receives checked changes from the three wrappers, keyed by the source id given at
     * construction: 1 none, 2 for-all, 3 for-main. A setter is called only when the button became
     * checked and vm is non-null, so unchecking a button does nothing.
     */
    @Override
public final void _internalCallbackOnCheckedChanged(int sourceId , android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // callbackArg_1
                boolean callbackArg_1_ = callbackArg_1;
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                de.pelraro.android.mailapp.viewmodel.SignatureViewModel vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                // A false callbackArg_1 means the button was unchecked, and a null vm has no
                // setter to call.
                if (callbackArg_1_ && vmJavaLangObjectNull) {






                    vm.setNone();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // callbackArg_1
                boolean callbackArg_1_ = callbackArg_1;
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                de.pelraro.android.mailapp.viewmodel.SignatureViewModel vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                if (callbackArg_1_ && vmJavaLangObjectNull) {






                    vm.setForAll();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // callbackArg_1
                boolean callbackArg_1_ = callbackArg_1;
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                de.pelraro.android.mailapp.viewmodel.SignatureViewModel vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                if (callbackArg_1_ && vmJavaLangObjectNull) {






                    vm.setForMain();
                }
                break;
            }
        }
    }
}
