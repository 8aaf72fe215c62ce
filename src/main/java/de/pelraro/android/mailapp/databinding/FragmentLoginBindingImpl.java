/*
 * Binds a login screen whose whole content is one included layout_login binding, with no variables
 * or expressions of its own. Invalidation, the lifecycle owner and execution are all passed
 * through to that include. A change reported by the include sets flag 0x1, and executeBindings
 * just clears the flags and runs the include's pending bindings.
 */
package de.pelraro.android.mailapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

public class FragmentLoginBindingImpl extends FragmentLoginBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Two slots: index 0 holds the root ConstraintLayout and index 1 the included binding. No
        // views are looked up by id, so sViewsWithIds is null.
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, 
            new String[] {"layout_login"},
            new int[] {1},
            new int[] {R.layout.layout_login});
        sViewsWithIds = null;
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the single observable local field, the include, handled as case 0 in
        // onFieldChange.
        super(bindingComponent, root, 1
            , (de.pelraro.android.mailapp.databinding.LayoutLoginBinding) bindings[1]
            );
        setContainedBinding(this.layoutLogin);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0x2 marks a full invalidation, which is also forwarded to the include
                // below.
                mDirtyFlags = 0x2L;
        }
        layoutLogin.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (layoutLogin.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Accepts any variable id and value and returns true, without storing anything.
        return true;
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        layoutLogin.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutLogin((de.pelraro.android.mailapp.databinding.LayoutLoginBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutLogin(de.pelraro.android.mailapp.databinding.LayoutLoginBinding LayoutLogin, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are cleared without being read, since this binding has no views of its own to
        // update. All the work happens in the include.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(layoutLogin);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): layoutLogin
        flag 1 (0x2L): null
    flag mapping end*/
}
