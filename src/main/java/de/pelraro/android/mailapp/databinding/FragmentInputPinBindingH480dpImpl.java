/*
 * Concrete binding for the `h480dp` variant of the PIN input layout. It maps the view tree into 25
 * slots, including two `pin_layout` rows, and keeps the views in step with `InputPinViewModel`
 * through the 64-bit `mDirtyFlags` mask. Observable callbacks, `setViewModel` and `invalidateAll`
 * set bits and request a rebind. `executeBindings` then snapshots and clears the mask,
 * re-registers the observables it reads, pushes values into the views and finally runs the
 * included bindings. Clicks on the digit and back buttons reach `_internalCallbackOnClick` with a
 * numeric source id, which selects the matching view-model action.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Implementing `Listener` lets each click-listener instance carry an integer id and call back into
 * this single binding, instead of holding one anonymous class per button.
 */
public class FragmentInputPinBindingH480dpImpl extends FragmentInputPinBinding implements de.pelraro.android.mailapp.generated.callback.OnClickListener.Listener {

    /**
     * Declares that slot 1 (the first PIN row container) includes `pin_layout` into slot 17, and
     * slot 3 (the repeat row container) includes it into slot 18. The size of 25 matches the slot
     * count given to `mapBindings`.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps views that have ids but no binding expressions to slots 19 through 24, so `mapBindings`
     * can still find and return them.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(25);
        sIncludes.setIncludes(1, 
            new String[] {"pin_layout"},
            new int[] {17},
            new int[] {de.pelraro.android.mailapp.R.layout.pin_layout});
        sIncludes.setIncludes(3, 
            new String[] {"pin_layout"},
            new int[] {18},
            new int[] {de.pelraro.android.mailapp.R.layout.pin_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.flipper, 19);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.pin_layout_first_error_text, 20);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.pin_layout_repeat_info_text, 21);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.pin_layout_repeat_error_text, 22);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.layout_biometric_unlock, 23);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.fingerprint, 24);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    /**
     * `mapBindings` walks the root view tree and returns an array of 25 views and included
     * bindings, indexed by the slot numbers above.
     */
    public FragmentInputPinBindingH480dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to its field type. The value 6 is the number of observable slots, matching
     * the six cases in `onFieldChange`. Slot 0 is the root `LinearLayout`, which is kept
     * separately as `mboundView0`.
     */
    private FragmentInputPinBindingH480dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 6
            , (de.pelraro.android.mailapp.databinding.PinLayoutBinding) bindings[17]
            , (de.pelraro.android.mailapp.databinding.PinLayoutBinding) bindings[18]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.TextView) bindings[24]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ViewFlipper) bindings[19]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[23]
            , (android.widget.Button) bindings[14]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[21]
            , (android.widget.Button) bindings[13]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[12]
            );
        // Links both included bindings to this one so they are treated as children of this
        // binding.
        setContainedBinding(this.dotsFirst);
        setContainedBinding(this.dotsRepeat);
        // Tags on views that had binding metadata are cleared to null. The digit buttons instead
        // get their digit as a string tag, and `pinBack` gets "0".
        this.faceIcon.setTag(null);
        this.fingerprintIcon.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.pinBack.setTag("0");
        this.pinLayoutFirst.setTag(null);
        this.pinLayoutFirstInfoText.setTag(null);
        this.pinLayoutRepeat.setTag(null);
        this.pinNumber0.setTag("0");
        this.pinNumber1.setTag("1");
        this.pinNumber2.setTag("2");
        this.pinNumber3.setTag("3");
        this.pinNumber4.setTag("4");
        this.pinNumber5.setTag("5");
        this.pinNumber6.setTag("6");
        this.pinNumber7.setTag("7");
        this.pinNumber8.setTag("8");
        this.pinNumber9.setTag("9");
        // Records this binding on the root view so that lookups from the view, such as
        // `DataBindingUtil.getBinding`, can find it.
        setRootTag(root);
        // listeners
        mCallback11 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 11);
        // Listener ids run from 1 to 11, and `executeBindings` decides which button each is
        // attached to.
        mCallback8 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 8);
        mCallback6 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 6);
        mCallback4 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 4);
        mCallback2 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 2);
        mCallback10 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 10);
        mCallback9 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 9);
        mCallback7 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 7);
        mCallback5 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 5);
        mCallback3 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 3);
        mCallback1 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 1);
        // Called last so that the first binding pass reads every value and attaches all listeners.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs 0x80. Every mask tested in `executeBindings` includes 0x80, so this
     * one bit forces a full refresh. The included rows are invalidated as well, because they keep
     * their own flags.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        dotsFirst.invalidateAll();
        dotsRepeat.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if this binding or either included row still has dirty flags. Checking
     * only the local mask would miss a row that changed on its own.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (dotsFirst.hasPendingBindings()) {
            return true;
        }
        if (dotsRepeat.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Only variable id 1 (the view model) belongs to this layout. Any other id returns false so
     * the caller knows the variable was not set here.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the id of the viewModel variable
        if (1 == variableId) {
            setViewModel((de.pelraro.android.mailapp.viewmodel.InputPinViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x40 appears in every view-model mask (0xc1, 0xc2, 0xc8, 0xd0, 0xc0), so a new model
     * re-reads all of its observables. `notifyPropertyChanged(1)` informs observers of this
     * binding's own bindable property.
     */
    @Override
    public void setViewModel(@Nullable de.pelraro.android.mailapp.viewmodel.InputPinViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Forwards the owner to both included rows so they observe the same lifecycle as this binding.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        dotsFirst.setLifecycleOwner(lifecycleOwner);
        dotsRepeat.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * `localFieldId` is the slot number passed to `updateRegistration`. Returning true tells
     * `ViewDataBinding` a bit was set, and it then requests a rebind. Unknown slots return false
     * and are ignored.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelFaceUnlockAvailable((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelPinBackActionVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeDotsRepeat((de.pelraro.android.mailapp.databinding.PinLayoutBinding) object, fieldId);
            case 3 :
                return onChangeViewModelPinInfoText((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeViewModelFingerPrintUnlockAvailable((androidx.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeDotsFirst((de.pelraro.android.mailapp.databinding.PinLayoutBinding) object, fieldId);
        }
        return false;
    }
    // field id 0 means that all properties changed
    private boolean onChangeViewModelFaceUnlockAvailable(androidx.databinding.ObservableBoolean ViewModelFaceUnlockAvailable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x2, which the 0xc2 masks in `executeBindings` use to refresh `pinBack` visibility.
     */
    private boolean onChangeViewModelPinBackActionVisible(androidx.databinding.ObservableBoolean ViewModelPinBackActionVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x4 for the repeat row binding when it reports a whole-object change.
     */
    private boolean onChangeDotsRepeat(de.pelraro.android.mailapp.databinding.PinLayoutBinding DotsRepeat, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x8, which leads to the info text being re-read and set again.
     */
    private boolean onChangeViewModelPinInfoText(androidx.databinding.ObservableField<java.lang.Integer> ViewModelPinInfoText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x10, covered by the 0xd0 masks for the fingerprint icon.
     */
    private boolean onChangeViewModelFingerPrintUnlockAvailable(androidx.databinding.ObservableBoolean ViewModelFingerPrintUnlockAvailable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x20 for the first row binding on a whole-object change.
     */
    private boolean onChangeDotsFirst(de.pelraro.android.mailapp.databinding.PinLayoutBinding DotsFirst, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * The mask is copied and zeroed under the lock, so a change arriving during this pass sets
     * fresh bits and schedules another pass rather than being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every local starts at null, false or 0. With a null view model or observable, views get
        // these defaults.
        androidx.databinding.ObservableBoolean viewModelFaceUnlockAvailable = null;
        boolean viewModelFingerPrintUnlockAvailableGet = false;
        de.pelraro.android.mailapp.viewmodel.InputPinViewModel viewModel = mViewModel;
        java.lang.Integer viewModelPinInfoTextGet = null;
        androidx.databinding.ObservableBoolean viewModelPinBackActionVisible = null;
        int viewModelPinInfoTextGetInt = 0;
        boolean viewModelFaceUnlockAvailableGet = false;
        boolean viewModelPinBackActionVisibleGet = false;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelPinInfoText = null;
        androidx.databinding.ObservableBoolean viewModelFingerPrintUnlockAvailable = null;

        // 0xdb is the union of the four read masks below. Example: only face unlock changed, so
        // the flags are 0x1. Then 0x1 & 0xdb is nonzero and 0x1 & 0xc1 is nonzero, but 0xc2, 0xc8
        // and 0xd0 all give 0, so only the face icon is re-read and updated.
        if ((dirtyFlags & 0xdbL) != 0) {


            if ((dirtyFlags & 0xc1L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.faceUnlockAvailable
                        viewModelFaceUnlockAvailable = viewModel.getFaceUnlockAvailable();
                    }
                    // Moves the listener for slot 0 onto the current observable, dropping the
                    // previous one if the view model or its field object changed. A null value
                    // only unregisters it.
                    updateRegistration(0, viewModelFaceUnlockAvailable);


                    if (viewModelFaceUnlockAvailable != null) {
                        // read viewModel.faceUnlockAvailable.get()
                        viewModelFaceUnlockAvailableGet = viewModelFaceUnlockAvailable.get();
                    }
            }
            if ((dirtyFlags & 0xc2L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.pinBackActionVisible
                        viewModelPinBackActionVisible = viewModel.getPinBackActionVisible();
                    }
                    // Same re-registration for slot 1, the back-action visibility observable.
                    updateRegistration(1, viewModelPinBackActionVisible);


                    if (viewModelPinBackActionVisible != null) {
                        // read viewModel.pinBackActionVisible.get()
                        viewModelPinBackActionVisibleGet = viewModelPinBackActionVisible.get();
                    }
            }
            if ((dirtyFlags & 0xc8L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.pinInfoText
                        viewModelPinInfoText = viewModel.getPinInfoText();
                    }
                    // Slot 3 watches the info-text `ObservableField<Integer>`.
                    updateRegistration(3, viewModelPinInfoText);


                    if (viewModelPinInfoText != null) {
                        // read viewModel.pinInfoText.get()
                        viewModelPinInfoTextGet = viewModelPinInfoText.get();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.pinInfoText.get())
                    viewModelPinInfoTextGetInt = androidx.databinding.ViewDataBinding.safeUnbox(viewModelPinInfoTextGet);
            }
            if ((dirtyFlags & 0xd0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.fingerPrintUnlockAvailable
                        viewModelFingerPrintUnlockAvailable = viewModel.getFingerPrintUnlockAvailable();
                    }
                    // Slot 4 watches the fingerprint availability flag.
                    updateRegistration(4, viewModelFingerPrintUnlockAvailable);


                    if (viewModelFingerPrintUnlockAvailable != null) {
                        // read viewModel.fingerPrintUnlockAvailable.get()
                        viewModelFingerPrintUnlockAvailableGet = viewModelFingerPrintUnlockAvailable.get();
                    }
            }
        }
        // A new view model, or a full invalidate, hands the same model to both dot rows so they
        // bind against it too.
        if ((dirtyFlags & 0xc0L) != 0) {

            this.dotsFirst.setViewModel(viewModel);
            this.dotsRepeat.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            // Receives false when the view model or its observable is null, since the local
            // default stays false.
            de.pelraro.android.mailapp.utilities.BindingAdapters.showHide(this.faceIcon, viewModelFaceUnlockAvailableGet);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            de.pelraro.android.mailapp.utilities.BindingAdapters.showHide(this.fingerprintIcon, viewModelFingerPrintUnlockAvailableGet);
        }
        // Listeners are attached only on a full invalidate, because the callback objects are final
        // and never change. Ids 1 to 9 go to digits 1 to 9, id 10 to digit 0, and id 11 to the
        // back button.
        if ((dirtyFlags & 0x80L) != 0) {

            this.pinBack.setOnClickListener(mCallback11);
            this.pinNumber0.setOnClickListener(mCallback10);
            this.pinNumber1.setOnClickListener(mCallback1);
            this.pinNumber2.setOnClickListener(mCallback2);
            this.pinNumber3.setOnClickListener(mCallback3);
            this.pinNumber4.setOnClickListener(mCallback4);
            this.pinNumber5.setOnClickListener(mCallback5);
            this.pinNumber6.setOnClickListener(mCallback6);
            this.pinNumber7.setOnClickListener(mCallback7);
            this.pinNumber8.setOnClickListener(mCallback8);
            this.pinNumber9.setOnClickListener(mCallback9);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            // Visibility of the back button follows `pinBackActionVisible`, defaulting to false
            // without a model.
            de.pelraro.android.mailapp.utilities.BindingAdapters.showHide(this.pinBack, viewModelPinBackActionVisibleGet);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            // Only the first row's info text is bound; the other texts keep whatever the layout or
            // other code sets.
            this.pinLayoutFirstInfoText.setText(viewModelPinInfoTextGetInt);
        }
        // The included rows run their own pending bindings after this binding's values are
        // applied, including the view model handed to them above.
        executeBindingsOn(dotsFirst);
        executeBindingsOn(dotsRepeat);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            // Id 11 is the back button and calls `onPinBackAction`.
            case 11: {
                // localize variables for thread safety
                // viewModel
                de.pelraro.android.mailapp.viewmodel.InputPinViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onPinBackAction();
                }
                break;
            }
            // Ids 1 to 9 call the action for the same digit; for example, id 8 calls
            // `onPinNumber8Action`.
            case 8: {
                // localize variables for thread safety
                // viewModel
                de.pelraro.android.mailapp.viewmodel.InputPinViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onPinNumber8Action();
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // viewModel
                de.pelraro.android.mailapp.viewmodel.InputPinViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onPinNumber6Action();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // viewModel
                de.pelraro.android.mailapp.viewmodel.InputPinViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onPinNumber4Action();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                de.pelraro.android.mailapp.viewmodel.InputPinViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onPinNumber2Action();
                }
                break;
            }
            // Id 10 stands for digit 0 because the ids for digits 1 to 9 are already taken.
            case 10: {
                // localize variables for thread safety
                // viewModel
                de.pelraro.android.mailapp.viewmodel.InputPinViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onPinNumber0Action();
                }
                break;
            }
            case 9: {
                // localize variables for thread safety
                // viewModel
                de.pelraro.android.mailapp.viewmodel.InputPinViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onPinNumber9Action();
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // viewModel
                de.pelraro.android.mailapp.viewmodel.InputPinViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onPinNumber7Action();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // viewModel
                de.pelraro.android.mailapp.viewmodel.InputPinViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onPinNumber5Action();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel
                de.pelraro.android.mailapp.viewmodel.InputPinViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onPinNumber3Action();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // viewModel
                de.pelraro.android.mailapp.viewmodel.InputPinViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onPinNumber1Action();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.faceUnlockAvailable
        flag 1 (0x2L): viewModel.pinBackActionVisible
        flag 2 (0x4L): dotsRepeat
        flag 3 (0x8L): viewModel.pinInfoText
        flag 4 (0x10L): viewModel.fingerPrintUnlockAvailable
        flag 5 (0x20L): dotsFirst
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): invalidateAll
    flag mapping end*/
}
