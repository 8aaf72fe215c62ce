/*
 * Builds the fragment_app_info binding from an inflated tree whose root is a ScrollView.
 * mapBindings fills a nine-slot array using the static table: the root goes in slot 0 and the
 * eight id-bearing views in slots 1 to 8. The private constructor passes those slots to the
 * superclass in alphabetical field order, then stores and tags the root. After that, a single
 * dirty flag under this object's lock tracks whether a rebind is pending.
 */
package de.pelraro.android.mailapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Binding of fragment_app_info. It only finds views; nothing is bound, so executeBindings just
 * clears the pending flag.
 */
public class FragmentAppInfoBindingImpl extends FragmentAppInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_info_version, 1);
        sViewsWithIds.put(R.id.app_info_versionnumber, 2);
        sViewsWithIds.put(R.id.btn_product_description, 3);
        sViewsWithIds.put(R.id.btn_agb, 4);
        sViewsWithIds.put(R.id.btn_data_protection, 5);
        sViewsWithIds.put(R.id.btn_cancellation, 6);
        sViewsWithIds.put(R.id.btn_cancel_contract, 7);
        // Slot numbers follow these puts, in layout order: version row 1, version number 2,
        // product description 3, agb 4, data protection 5, cancellation 6, cancel contract 7,
        // impressum 8.
        sViewsWithIds.put(R.id.btn_impressum, 8);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FragmentAppInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root plus eight views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentAppInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is mapped to its parameter by looking up its id in the table. For example,
        // btnCancelContract, the fourth parameter, takes bindings[7] because btn_cancel_contract
        // was put at 7, and btnProductDescription, the last, takes bindings[3].
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            );
        // The cast requires the layout's root element to be a ScrollView.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clears the mapping tag on the root; setRootTag then attaches this binding to it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves a rebind pending, so hasPendingBindings returns true until executeBindings clears
        // the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Written under the same lock that hasPendingBindings and executeBindings take.
                mDirtyFlags = 0x1L;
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
        // Returns true for any variable id and keeps nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so this returns false for every change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
