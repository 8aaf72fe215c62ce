/*
 * Binds the NewPostcardViewModel in mVm to a single view: newPostcardWriteText shows the
 * ObservableField vm.text. setVm, a change inside vm.text reported through onFieldChange, and
 * invalidateAll each set bits in mDirtyFlags under synchronized(this). executeBindings takes and
 * clears those bits in one step; if any relevant bit is set, it rereads vm.text and moves
 * observation slot 0 to the current field. The other seven views with ids are only located, never
 * written.
 */
package de.pelraro.android.mailapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Binding of fragment_new_postcard_step3. The card's text shows vm.text, which is observed.
 */
public class FragmentNewPostcardStep3BindingImpl extends FragmentNewPostcardStep3Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts; the ids fill slots 1 to 7 after the root in slot 0, and the private
        // constructor casts them back by index.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.credits_reload_layout, 1);
        sViewsWithIds.put(R.id.postcard_available, 2);
        sViewsWithIds.put(R.id.postcard_price, 3);
        sViewsWithIds.put(R.id.iv_postcard_image_preview, 4);
        sViewsWithIds.put(R.id.postcard_button_layout, 5);
        sViewsWithIds.put(R.id.new_postcard_write_text, 6);
        sViewsWithIds.put(R.id.btn_postcard_flip, 7);
    }

    public FragmentNewPostcardStep3BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root plus seven views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentNewPostcardStep3BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 observed field: slot 0 for vm.text.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // this.root is the ConstraintLayout taken from bindings[0]; setRootTag receives the View
        // parameter root, which shadows that field.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x6 is the vm bit 0x2 plus the full-rebind bit 0x4. Both fall inside the mask
                // 0x7, so the text is written.
                mDirtyFlags = 0x6L;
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
        // Only id 2 sets vm; any other id returns false and leaves mVm unchanged.
        if (2 == variableId) {
            setVm((de.pelraro.android.mailapp.viewmodel.NewPostcardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable de.pelraro.android.mailapp.viewmodel.NewPostcardViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // a new model rereads every observed field
            mDirtyFlags |= 0x2L;
        }
        // Tells listeners that vm changed, then requests a rebind so executeBindings reads the new
        // model.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId matches the first argument of updateRegistration in executeBindings; fieldId 0
        // is a change of the whole observable value.
        if (fieldId != 0) {
            return false;
        }
        // Example: vm.text fires with fieldId 0 on slot 0 and sets 0x1. Since 0x1 & 0x7 is
        // nonzero, the next executeBindings rewrites the text view.
        switch (localFieldId) {
            case 0 :
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear happen together under the lock, so a change during binding leaves its
            // bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        de.pelraro.android.mailapp.viewmodel.NewPostcardViewModel vm = mVm;
        // 0x7L = vm.text, vm or full rebind.
        if ((dirtyFlags & 0x7L) != 0) {
            androidx.databinding.ObservableField<java.lang.String> vmText = null;
            java.lang.String vmTextGet = null;
            // With a null vm, vmText stays null, the view's text is set to null and slot 0
            // observes nothing.
            if (vm != null) {
                // read vm.getText()
                vmText = vm.getText();
            }
            // Moves slot 0 onto the current field, so the field of a replaced vm no longer marks
            // this binding dirty.
            updateRegistration(0, vmText);
            if (vmText != null) {
                vmTextGet = vmText.get();
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.newPostcardWriteText, vmTextGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.text
        flag 1 (0x2L): vm
        flag 2 (0x4L): null
    flag mapping end*/
}
