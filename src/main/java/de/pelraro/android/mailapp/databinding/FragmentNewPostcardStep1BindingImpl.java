/*
 * Implements the first postcard step's binding. It only locates the five views by id, because the
 * layout has no binding expressions. Nothing is observed: onFieldChange matches no slot, setVm
 * just stores the model, and executeBindings only clears the dirty bits that invalidateAll set.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FragmentNewPostcardStep1BindingImpl extends FragmentNewPostcardStep1Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces this with 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.postcard_infotext, 1);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.iv_postcard_image_preview, 2);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.pick_foto, 3);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.btn_postcard_flip, 4);
    }

    public FragmentNewPostcardStep1BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root ConstraintLayout in slot 0 and the four id-mapped views in slots 1 to
        // 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentNewPostcardStep1BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable slots, since no view depends on a model value.
        super(bindingComponent, root, 0
                , (android.widget.ImageButton) bindings[4]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.TextView) bindings[1]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                );
        // this.root is the ConstraintLayout field, not the constructor's root parameter; its
        // binding tag is cleared.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Marks a pending bind so hasPendingBindings reports true until executeBindings
                // runs.
                mDirtyFlags = 0x2L;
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
        // 2 is vm's variable id; any other id is reported as not set.
        if (2 == variableId) {
            setVm((de.pelraro.android.mailapp.viewmodel.NewPostcardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable de.pelraro.android.mailapp.viewmodel.NewPostcardViewModel Vm) {
        // Only stores the model, with no dirty bit, notification or rebind, because no view reads
        // from it here.
        this.mVm = Vm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions to evaluate, a bind consists only of clearing the pending bits.
            mDirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): null
    flag mapping end*/
}
