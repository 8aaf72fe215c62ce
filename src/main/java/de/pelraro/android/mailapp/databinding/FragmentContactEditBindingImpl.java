/*
 * Finds the views of the contact edit layout for a binding that evaluates no expressions. The
 * static table gives 24 views with ids the slots 1 to 24 in layout order, and mapBindings fills a
 * 25-slot array with the root LinearLayout at slot 0. The private constructor reorders these slots
 * into the parent's alphabetical parameter order. The mDirtyFlags word, locked on the instance, is
 * all that invalidateAll, hasPendingBindings and executeBindings share.
 */
package de.pelraro.android.mailapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Binding of fragment_contact_edit. It only finds views; nothing is bound, so executeBindings just
 * clears the pending flag.
 */
public class FragmentContactEditBindingImpl extends FragmentContactEditBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dialog_toolbar, 1);
        sViewsWithIds.put(R.id.cancel, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.save, 4);
        sViewsWithIds.put(R.id.preview, 5);
        sViewsWithIds.put(R.id.edt_firstname, 6);
        sViewsWithIds.put(R.id.edt_surname, 7);
        sViewsWithIds.put(R.id.edt_title, 8);
        sViewsWithIds.put(R.id.ll_mails, 9);
        sViewsWithIds.put(R.id.btn_add_mail, 10);
        sViewsWithIds.put(R.id.ll_phones, 11);
        sViewsWithIds.put(R.id.btn_add_phone, 12);
        sViewsWithIds.put(R.id.ll_addresses, 13);
        sViewsWithIds.put(R.id.btn_add_address, 14);
        sViewsWithIds.put(R.id.ll_messengers, 15);
        sViewsWithIds.put(R.id.btn_add_messenger, 16);
        sViewsWithIds.put(R.id.ll_social_networks, 17);
        sViewsWithIds.put(R.id.btn_add_social_network, 18);
        sViewsWithIds.put(R.id.ll_websites, 19);
        sViewsWithIds.put(R.id.btn_add_website, 20);
        sViewsWithIds.put(R.id.ll_dates, 21);
        sViewsWithIds.put(R.id.btn_add_date, 22);
        sViewsWithIds.put(R.id.ll_notice, 23);
        // Each slot number must be unique and below the array size of 25 passed to mapBindings.
        // Adding a view with an id means adding a slot here, raising that size, and adding the
        // matching cast below in the parent's parameter position.
        sViewsWithIds.put(R.id.delete_contact, 24);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentContactEditBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 25 is the 24 views with ids plus the root at slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private FragmentContactEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument reads the slot assigned to its id above. For example, btnAddAddress comes
        // first alphabetically and btn_add_address is slot 14, so the first argument is
        // bindings[14], while tvTitle comes last and reads slot 3.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[24]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.EditText) bindings[6]
            , (android.widget.EditText) bindings[7]
            , (android.widget.EditText) bindings[8]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Removes the root's marker tag once mapping is done; setRootTag then records this binding
        // on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A nonzero word marks a rebind as pending; requestRebind schedules
                // executeBindings, which clears it.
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The reset uses the same lock as invalidateAll and hasPendingBindings, so a check never
        // sees a half-finished update.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
