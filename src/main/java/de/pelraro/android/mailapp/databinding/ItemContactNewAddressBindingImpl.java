/*
 * Finds the nine id-bearing views of an address row, passes them to the parent, and keeps a
 * one-word dirty flag for the binding cycle. sViewsWithIds assigns array slots 1 to 9, and
 * mapBindings fills a 10-slot array with the root in slot 0. The private constructor then picks
 * slots in the parent's alphabetical parameter order. Construction ends with invalidateAll, which
 * sets the flag and requests a rebind; executeBindings later resets it.
 */
package de.pelraro.android.mailapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Binding of item_contact_new_address. It only finds views; nothing is bound, so executeBindings just
 * clears the pending flag.
 */
public class ItemContactNewAddressBindingImpl extends ItemContactNewAddressBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each slot must match a bindings[] index read in the private constructor and stay below
        // 10.
        sViewsWithIds.put(R.id.spinner_type, 1);
        sViewsWithIds.put(R.id.edt_company_name, 2);
        sViewsWithIds.put(R.id.edt_company_position, 3);
        sViewsWithIds.put(R.id.edt_street, 4);
        sViewsWithIds.put(R.id.edt_second_address, 5);
        sViewsWithIds.put(R.id.edt_zip_code, 6);
        sViewsWithIds.put(R.id.edt_city, 7);
        sViewsWithIds.put(R.id.edt_country, 8);
        sViewsWithIds.put(R.id.btn_remove, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemContactNewAddressBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 slots: the root at index 0 plus nine ids at 1 to 9. A new id needs a new slot and a
        // larger count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ItemContactNewAddressBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[9]
            , (android.widget.EditText) bindings[7]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[3]
            , (android.widget.EditText) bindings[8]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[6]
            , (android.widget.Spinner) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root tag once mapping is done; setRootTag then ties this binding to root for
        // later lookup by bind.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag; this also replaces the all-ones starting value.
                mDirtyFlags = 0x1L;
        }
        // The rebind is scheduled, not run inline.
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered, so no change is ever reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Uses the same lock as the other flag accesses, keeping the reset consistent with a
            // concurrent invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
