/*
 * Builds the account-add binding. The include table makes the tree walk create a
 * LayoutLoginBinding for slot 1, the id table puts the cancel text at slot 2, and the constructor
 * registers the login binding as a child. From then on, invalidation, pending checks, the
 * lifecycle owner and each rebind pass also reach the child. Bit 1 of the dirty flags marks
 * invalidate-all and bit 0 marks a whole-child change; executeBindings clears both and then runs
 * the child.
 */
package de.pelraro.android.mailapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Binding of fragment_settings_account_add. It binds no expressions of its own; the included
 * layout_login is registered so that invalidation, pending checks and lifecycle owner reach it.
 */
public class FragmentSettingsAccountAddBindingImpl extends FragmentSettingsAccountAddBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Three slots: root 0, included login 1, cancel 2, matching the array size of 3 given to
        // mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // The included layouts are direct children of the root (slot 0).
        sIncludes.setIncludes(0, 
            new String[] {"layout_login"},
            new int[] {1},
            new int[] {R.layout.layout_login});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cancel, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentSettingsAccountAddBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentSettingsAccountAddBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 observed field: the contained binding.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[2]
            , (de.pelraro.android.mailapp.databinding.LayoutLoginBinding) bindings[1]
            );
        // Observes the child as field 0, which is the case onFieldChange handles.
        setContainedBinding(this.layoutLogin);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Invalidates the child as well, so its views rebind even though this binding sets nothing
        // of its own.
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
        // Checked after the own flags, so a clean parent with a dirty child still reports pending.
        if (layoutLogin.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding uses the same lifecycle owner as this one.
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
        // Only a whole-binding change (BR._all) sets bit 0 and returns true; any other field id
        // returns false and requests nothing.
        if (fieldId == de.pelraro.android.mailapp.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the child's pending bindings in this same pass, after the parent's flags are
        // cleared.
        executeBindingsOn(layoutLogin);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): layoutLogin
        flag 1 (0x2L): null
    flag mapping end*/
}
