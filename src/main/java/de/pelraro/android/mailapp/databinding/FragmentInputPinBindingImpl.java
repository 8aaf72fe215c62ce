/*
 * Binds a PIN entry screen to an InputPinViewModel. The constructor pulls every view out of the
 * inflated hierarchy into one array using the static include and ID tables, tags the keypad
 * buttons and builds one click listener per key. When an observable on the view model, the view
 * model itself or one of the two included dot layouts changes, a bit is set in mDirtyFlags.
 * executeBindings takes those bits and clears them under the lock, then re-reads only the affected
 * observables and pushes visibility, text and the view model into the views and the nested
 * bindings. Clicks reach _internalCallbackOnClick carrying the id their listener was built with,
 * and are routed to the matching view-model action unless no view model is set.
 */
package de.pelraro.android.mailapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.generated.callback.OnClickListener;

/**
 * Implementing the listener interface lets each OnClickListener built in the constructor call back
 * into _internalCallbackOnClick with its own numeric source id.
 */
public class FragmentInputPinBindingImpl extends FragmentInputPinBinding implements de.pelraro.android.mailapp.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Uses 25 binding slots: the included bindings fill slots 17 and 18, the views found by ID
        // fill 19 to 24, and the remaining tagged views take the lower indices.
        sIncludes = new ViewDataBinding.IncludedLayouts(25);
        // The pin_layout include inside the view at slot 1 becomes the binding at slot 17. The one
        // inside slot 3 becomes slot 18.
        sIncludes.setIncludes(1, 
            new String[] {"pin_layout"},
            new int[] {17},
            new int[] {R.layout.pin_layout});
        sIncludes.setIncludes(3, 
            new String[] {"pin_layout"},
            new int[] {18},
            new int[] {R.layout.pin_layout});
        // Maps view ids that have no binding expression to fixed slots, so mapBindings can place
        // them in the array by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.flipper, 19);
        sViewsWithIds.put(R.id.pin_layout_first_error_text, 20);
        sViewsWithIds.put(R.id.pin_layout_repeat_info_text, 21);
        sViewsWithIds.put(R.id.pin_layout_repeat_error_text, 22);
        sViewsWithIds.put(R.id.layout_biometric_unlock, 23);
        sViewsWithIds.put(R.id.fingerprint, 24);
    }
    // views
    private final android.widget.LinearLayout mboundView0;
    /**
     * A field's number does not match the source id it carries. For example, mCallback17 is built
     * with id 5, which _internalCallbackOnClick routes to onPinNumber5Action.
     */
    private final android.view.View.OnClickListener mCallback17;
    private final android.view.View.OnClickListener mCallback15;
    private final android.view.View.OnClickListener mCallback23;
    private final android.view.View.OnClickListener mCallback13;
    private final android.view.View.OnClickListener mCallback21;
    private final android.view.View.OnClickListener mCallback19;
    private final android.view.View.OnClickListener mCallback20;
    private final android.view.View.OnClickListener mCallback16;
    private final android.view.View.OnClickListener mCallback14;
    private final android.view.View.OnClickListener mCallback22;
    private final android.view.View.OnClickListener mCallback18;

    /**
     * mapBindings walks the root view with the 25-slot size and both tables. The filled array goes
     * to the private constructor, so that every view field can be assigned once.
     */
    public FragmentInputPinBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private FragmentInputPinBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the number of observable local fields, matching cases 0 to 5 in onFieldChange.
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
        // Ties the two included bindings to this one so that they are treated as part of this
        // binding.
        setContainedBinding(this.dotsFirst);
        setContainedBinding(this.dotsRepeat);
        // Clears the layout tags that mapBindings used to find these views.
        this.faceIcon.setTag(null);
        this.fingerprintIcon.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Keypad views get string tags: pinBack and pinNumber0 both get "0", and each other digit
        // key gets its own digit.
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
        // Stores this binding on the root view so it can be looked up from that view.
        setRootTag(root);
        // listeners
        mCallback17 = new OnClickListener(this, 5);
        // Source ids 1 to 9 stand for digits 1 to 9, 10 for digit 0 and 11 for the back key, as
        // routed in _internalCallbackOnClick.
        mCallback15 = new OnClickListener(this, 3);
        mCallback23 = new OnClickListener(this, 11);
        mCallback13 = new OnClickListener(this, 1);
        mCallback21 = new OnClickListener(this, 9);
        mCallback19 = new OnClickListener(this, 7);
        mCallback20 = new OnClickListener(this, 8);
        mCallback16 = new OnClickListener(this, 4);
        mCallback14 = new OnClickListener(this, 2);
        mCallback22 = new OnClickListener(this, 10);
        mCallback18 = new OnClickListener(this, 6);
        // Sets flag 0x80 so that the first executeBindings attaches the listeners built above.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flags are assigned rather than OR-ed, yet a full recompute still follows.
                // Every mask tested in executeBindings (0xc0, 0xc1, 0xc2, 0xc8, 0xd0, 0xdb)
                // includes 0x80.
                mDirtyFlags = 0x80L;
        }
        // The included bindings keep their own dirty flags, so they must be invalidated
        // separately.
        dotsFirst.invalidateAll();
        dotsRepeat.invalidateAll();
        // Schedules a pass of executeBindings rather than running it here.
        requestRebind();
    }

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

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 1, the view model, is accepted. Any other id changes nothing and
        // returns false.
        if (1 == variableId) {
            setViewModel((de.pelraro.android.mailapp.viewmodel.InputPinViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Flag 0x40 is in every view-model mask, so a new view model, or null, makes the next pass
     * re-read and re-register all four observables. notifyPropertyChanged(1) tells observers of
     * this binding that property 1 changed.
     */
    public void setViewModel(de.pelraro.android.mailapp.viewmodel.InputPinViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        dotsFirst.setLifecycleOwner(lifecycleOwner);
        dotsRepeat.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0, 1, 3 and 4 in executeBindings,
        // plus 2 and 5 for the includes. Returning true means a bit was set and a rebind is
        // requested.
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
    /**
     * Field id 0 is the whole-object change that ObservableBoolean and ObservableField report. Any
     * other field id sets nothing and returns false.
     */
    private boolean onChangeViewModelFaceUnlockAvailable(androidx.databinding.ObservableBoolean ViewModelFaceUnlockAvailable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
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
     * No mask in executeBindings tests 0x4, and the same goes for 0x20 in onChangeDotsFirst.
     * Setting it only marks the binding as pending, so a pass runs and ends with executeBindingsOn
     * for the includes.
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
    private boolean onChangeViewModelPinInfoText(androidx.databinding.ObservableField<java.lang.Integer> ViewModelPinInfoText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFingerPrintUnlockAvailable(androidx.databinding.ObservableBoolean ViewModelFingerPrintUnlockAvailable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDotsFirst(de.pelraro.android.mailapp.databinding.PinLayoutBinding DotsFirst, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // A snapshot is taken and the field cleared under the lock. A change arriving during the
        // pass then sets fresh bits for the next pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelPinInfoTextGet = 0;
        androidx.databinding.ObservableBoolean viewModelFaceUnlockAvailable = null;
        boolean viewModelFingerPrintUnlockAvailableGet = false;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelPinInfoText = null;
        androidx.databinding.ObservableBoolean viewModelPinBackActionVisible = null;
        boolean viewModelFaceUnlockAvailableGet = false;
        boolean viewModelPinBackActionVisibleGet = false;
        androidx.databinding.ObservableBoolean viewModelFingerPrintUnlockAvailable = null;
        // Reads mViewModel once so that a concurrent setViewModel cannot swap it partway through
        // the pass.
        de.pelraro.android.mailapp.viewmodel.InputPinViewModel viewModel = mViewModel;

        // 0xdb covers flags 0, 1, 3, 4, 6 and 7: any of the four observables, the view model, or a
        // full invalidation.
        if ((dirtyFlags & 0xdbL) != 0) {


            // 0xc1 covers the face-unlock observable, the view model and a full invalidation.
            // Trace: if only faceUnlockAvailable changed, dirtyFlags is 0x1, so 0x1 & 0xc1 is
            // nonzero and this block runs, while 0x1 & 0xc2 is 0 and the pin-back block is
            // skipped.
            if ((dirtyFlags & 0xc1L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.faceUnlockAvailable
                        viewModelFaceUnlockAvailable = viewModel.getFaceUnlockAvailable();
                    }
                    // Re-registers slot 0 on whatever observable was just read. With a null view
                    // model it passes null, which stops listening on that slot.
                    updateRegistration(0, viewModelFaceUnlockAvailable);


                    // If the view model or the observable is null, the value stays false.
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
                    updateRegistration(3, viewModelPinInfoText);


                    // safeUnbox turns a null Integer into 0.
                    if (viewModelPinInfoText != null) {
                        // read viewModel.pinInfoText.get()
                        viewModelPinInfoTextGet = safeUnbox(viewModelPinInfoText.get());
                    }
            }
            if ((dirtyFlags & 0xd0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.fingerPrintUnlockAvailable
                        viewModelFingerPrintUnlockAvailable = viewModel.getFingerPrintUnlockAvailable();
                    }
                    updateRegistration(4, viewModelFingerPrintUnlockAvailable);


                    if (viewModelFingerPrintUnlockAvailable != null) {
                        // read viewModel.fingerPrintUnlockAvailable.get()
                        viewModelFingerPrintUnlockAvailableGet = viewModelFingerPrintUnlockAvailable.get();
                    }
            }
        }
        // Runs only when the view model changed or on a full invalidation. Plain observable
        // changes do not re-send it to the includes.
        if ((dirtyFlags & 0xc0L) != 0) {

            this.dotsFirst.setViewModel(viewModel);
            this.dotsRepeat.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            // Receives the value computed above, which is false when there is no view model.
            de.pelraro.android.mailapp.utilities.BindingAdapters.showHide(this.faceIcon, viewModelFaceUnlockAvailableGet);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            de.pelraro.android.mailapp.utilities.BindingAdapters.showHide(this.fingerprintIcon, viewModelFingerPrintUnlockAvailableGet);
        }
        // 0x80 is set only by invalidateAll and by the all-ones starting value, so the listeners
        // are attached on a full invalidation and not on each observable change.
        if ((dirtyFlags & 0x80L) != 0) {

            this.pinBack.setOnClickListener(mCallback23);
            this.pinNumber0.setOnClickListener(mCallback22);
            this.pinNumber1.setOnClickListener(mCallback13);
            this.pinNumber2.setOnClickListener(mCallback14);
            this.pinNumber3.setOnClickListener(mCallback15);
            this.pinNumber4.setOnClickListener(mCallback16);
            this.pinNumber5.setOnClickListener(mCallback17);
            this.pinNumber6.setOnClickListener(mCallback18);
            this.pinNumber7.setOnClickListener(mCallback19);
            this.pinNumber8.setOnClickListener(mCallback20);
            this.pinNumber9.setOnClickListener(mCallback21);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            de.pelraro.android.mailapp.utilities.BindingAdapters.showHide(this.pinBack, viewModelPinBackActionVisibleGet);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            // pin info text is a string resource id
            this.pinLayoutFirstInfoText.setText(viewModelPinInfoTextGet);
        }
        // Runs the included bindings' pending work after they have received the view model above.
        executeBindingsOn(dotsFirst);
        executeBindingsOn(dotsRepeat);
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the number given to the OnClickListener. A case is chosen by that number,
        // and an id without a case does nothing.
        switch(sourceId) {
            case 5: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                de.pelraro.android.mailapp.viewmodel.InputPinViewModel viewModel = mViewModel;



                // Every case uses the same pattern: read mViewModel into a local, then call the
                // action only if it is non-null, so taps are ignored while no view model is set.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onPinNumber5Action();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                de.pelraro.android.mailapp.viewmodel.InputPinViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onPinNumber3Action();
                }
                break;
            }
            case 11: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                de.pelraro.android.mailapp.viewmodel.InputPinViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onPinBackAction();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                de.pelraro.android.mailapp.viewmodel.InputPinViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onPinNumber1Action();
                }
                break;
            }
            case 9: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                de.pelraro.android.mailapp.viewmodel.InputPinViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onPinNumber9Action();
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                de.pelraro.android.mailapp.viewmodel.InputPinViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onPinNumber7Action();
                }
                break;
            }
            case 8: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                de.pelraro.android.mailapp.viewmodel.InputPinViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onPinNumber8Action();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                de.pelraro.android.mailapp.viewmodel.InputPinViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onPinNumber4Action();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                de.pelraro.android.mailapp.viewmodel.InputPinViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onPinNumber2Action();
                }
                break;
            }
            case 10: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                de.pelraro.android.mailapp.viewmodel.InputPinViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onPinNumber0Action();
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                de.pelraro.android.mailapp.viewmodel.InputPinViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onPinNumber6Action();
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
        flag 7 (0x80L): null
    flag mapping end*/
}
