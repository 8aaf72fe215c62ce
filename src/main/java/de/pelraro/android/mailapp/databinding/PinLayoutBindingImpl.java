/*
 * Shows four PIN digit images taken from an InputPinViewModel; each ImageView gets the resource id
 * held in its own ObservableInt. setViewModel and change callbacks from the observables set bits
 * in mDirtyFlags and request a rebind. executeBindings clears those bits under the lock, rereads
 * only the affected observables and re-registers them. It then passes each value to
 * BindingAdapters.setImageViewResource. Data flows only from the model to the views; nothing
 * writes back.
 */
package de.pelraro.android.mailapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class PinLayoutBindingImpl extends PinLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No id-only views: mapBindings finds all five views through binding tags, with the root
        // LinearLayout in slot 0 and the pins in slots 1–4.
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public PinLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree once and fills a five-element array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private PinLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the observable slot count. Slots 1–4 map in order to pin1 through pin4.
        super(bindingComponent, root, 4
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the binding markers from the root and the pins, then setRootTag ties the root
        // back to this binding.
        this.mboundView0.setTag(null);
        this.pin1.setTag(null);
        this.pin2.setTag(null);
        this.pin3.setTag(null);
        this.pin4.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initializer with 0x20, which is in every mask, so the first pass
        // reads and shows all four digits.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is this layout's id for the viewModel variable and is also sent to
        // notifyPropertyChanged. Any other id returns false.
        if (1 == variableId) {
            setViewModel((de.pelraro.android.mailapp.viewmodel.InputPinViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable de.pelraro.android.mailapp.viewmodel.InputPinViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x10 is part of the masks 0x31, 0x32, 0x34 and 0x38, so a new model refreshes all
            // four pins.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots follow the order in which executeBindings registers the observables, not digit
        // order: 0 is digit 3, 1 is digit 2, 2 is digit 4 and 3 is digit 1. Bit N in mDirtyFlags
        // matches slot N.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelPinDigit3ImageResource((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelPinDigit2ImageResource((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeViewModelPinDigit4ImageResource((androidx.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeViewModelPinDigit1ImageResource((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelPinDigit3ImageResource(androidx.databinding.ObservableInt ViewModelPinDigit3ImageResource, int fieldId) {
        // fieldId 0 is the whole-value change an ObservableInt reports. Any other id sets nothing
        // and asks for no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPinDigit2ImageResource(androidx.databinding.ObservableInt ViewModelPinDigit2ImageResource, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPinDigit4ImageResource(androidx.databinding.ObservableInt ViewModelPinDigit4ImageResource, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPinDigit1ImageResource(androidx.databinding.ObservableInt ViewModelPinDigit1ImageResource, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the flags and clears them under the lock. A change arriving after
        // this point sets new bits and causes another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableInt viewModelPinDigit3ImageResource = null;
        androidx.databinding.ObservableInt viewModelPinDigit2ImageResource = null;
        int viewModelPinDigit4ImageResourceGet = 0;
        int viewModelPinDigit3ImageResourceGet = 0;
        androidx.databinding.ObservableInt viewModelPinDigit1ImageResource = null;
        de.pelraro.android.mailapp.viewmodel.InputPinViewModel viewModel = mViewModel;
        int viewModelPinDigit1ImageResourceGet = 0;
        androidx.databinding.ObservableInt viewModelPinDigit4ImageResource = null;
        int viewModelPinDigit2ImageResourceGet = 0;

        // 0x31 combines the digit-3 flag (0x1) with 0x10 and 0x20. If only digit 3 changes, this
        // block and the pin3 update are the only ones that run.
        if ((dirtyFlags & 0x31L) != 0) {
                // read viewModel.pinDigit3ImageResource
                if (viewModel != null) {
                    viewModelPinDigit3ImageResource = viewModel.getPinDigit3ImageResource();
                }
            // Moves the slot listener to the current observable, or drops it when the model or
            // observable is null, so an old model stops updating the pins.
            updateRegistration(0, viewModelPinDigit3ImageResource);


                // If the model or the observable is null, 0 is passed on as the resource value.
                if (viewModelPinDigit3ImageResource != null) {
                    // read viewModel.pinDigit3ImageResource.get()
                    viewModelPinDigit3ImageResourceGet = viewModelPinDigit3ImageResource.get();
                }
        }
        // 0x32 combines the digit-2 flag (0x2) with the vm and full-rebind bits.
        if ((dirtyFlags & 0x32L) != 0) {
                // read viewModel.pinDigit2ImageResource
                if (viewModel != null) {
                    viewModelPinDigit2ImageResource = viewModel.getPinDigit2ImageResource();
                }
            updateRegistration(1, viewModelPinDigit2ImageResource);


                if (viewModelPinDigit2ImageResource != null) {
                    // read viewModel.pinDigit2ImageResource.get()
                    viewModelPinDigit2ImageResourceGet = viewModelPinDigit2ImageResource.get();
                }
        }
        // 0x34 combines the digit-4 flag (0x4) with the vm and full-rebind bits.
        if ((dirtyFlags & 0x34L) != 0) {
                // read viewModel.pinDigit4ImageResource
                if (viewModel != null) {
                    viewModelPinDigit4ImageResource = viewModel.getPinDigit4ImageResource();
                }
            updateRegistration(2, viewModelPinDigit4ImageResource);


                if (viewModelPinDigit4ImageResource != null) {
                    // read viewModel.pinDigit4ImageResource.get()
                    viewModelPinDigit4ImageResourceGet = viewModelPinDigit4ImageResource.get();
                }
        }
        // 0x38 combines the digit-1 flag (0x8) with the vm and full-rebind bits.
        if ((dirtyFlags & 0x38L) != 0) {
                // read viewModel.pinDigit1ImageResource
                if (viewModel != null) {
                    viewModelPinDigit1ImageResource = viewModel.getPinDigit1ImageResource();
                }
            updateRegistration(3, viewModelPinDigit1ImageResource);


                if (viewModelPinDigit1ImageResource != null) {
                    // read viewModel.pinDigit1ImageResource.get()
                    viewModelPinDigit1ImageResourceGet = viewModelPinDigit1ImageResource.get();
                }
        }
        // Each pin is set under the same mask as the read that produced its value. Because of the
        // slot order, pin1 uses 0x38 and pin3 uses 0x31.
        if ((dirtyFlags & 0x38L) != 0) {

            de.pelraro.android.mailapp.utilities.BindingAdapters.setImageViewResource(this.pin1, viewModelPinDigit1ImageResourceGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            de.pelraro.android.mailapp.utilities.BindingAdapters.setImageViewResource(this.pin2, viewModelPinDigit2ImageResourceGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            de.pelraro.android.mailapp.utilities.BindingAdapters.setImageViewResource(this.pin3, viewModelPinDigit3ImageResourceGet);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            de.pelraro.android.mailapp.utilities.BindingAdapters.setImageViewResource(this.pin4, viewModelPinDigit4ImageResourceGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.pinDigit3ImageResource
        flag 1 (0x2L): viewModel.pinDigit2ImageResource
        flag 2 (0x4L): viewModel.pinDigit4ImageResource
        flag 3 (0x8L): viewModel.pinDigit1ImageResource
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
