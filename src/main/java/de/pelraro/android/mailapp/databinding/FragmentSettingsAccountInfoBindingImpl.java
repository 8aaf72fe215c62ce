/*
 * Finds the account-info screen's 21 id'd views under a ScrollView root and hands them to the
 * superclass as typed fields. The id table assigns slots 1 to 21, and mapBindings fills a 22-entry
 * array in one walk of the inflated tree. The private constructor then casts each entry into the
 * parameter position the superclass expects. No variables or observed fields exist, so the dirty
 * flag only ever holds one bit, set by invalidateAll and cleared by executeBindings.
 */
package de.pelraro.android.mailapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Binding of fragment_settings_account_info. It only finds views; nothing is bound, so
 * executeBindings just clears the pending flag.
 */
public class FragmentSettingsAccountInfoBindingImpl extends FragmentSettingsAccountInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots run without gaps from 1 to 21, with 0 kept for the root, which is why mapBindings
        // is called with 22. A new id needs the next free slot and a matching constructor
        // argument.
        sViewsWithIds.put(R.id.account_info_email, 1);
        sViewsWithIds.put(R.id.account_info_customer_id, 2);
        sViewsWithIds.put(R.id.account_info_email_paket, 3);
        sViewsWithIds.put(R.id.account_info_diagram_storage_mails, 4);
        sViewsWithIds.put(R.id.account_info_diagram_storage_files, 5);
        sViewsWithIds.put(R.id.account_info_diagram_storage_free, 6);
        sViewsWithIds.put(R.id.account_info_mail_storage_used, 7);
        sViewsWithIds.put(R.id.account_info_file_storage_used, 8);
        sViewsWithIds.put(R.id.account_info_storage_available, 9);
        sViewsWithIds.put(R.id.account_info_diagram_transfer_used, 10);
        sViewsWithIds.put(R.id.account_info_diagram_transfer_free, 11);
        sViewsWithIds.put(R.id.account_info_transfer_used, 12);
        sViewsWithIds.put(R.id.account_info_transfer_available, 13);
        sViewsWithIds.put(R.id.account_info_diagram_count_mails_used, 14);
        sViewsWithIds.put(R.id.account_info_diagram_count_mails_free, 15);
        sViewsWithIds.put(R.id.account_info_count_mails, 16);
        sViewsWithIds.put(R.id.account_info_count_mails_available, 17);
        sViewsWithIds.put(R.id.account_info_diagram_count_files_used, 18);
        sViewsWithIds.put(R.id.account_info_diagram_count_files_free, 19);
        sViewsWithIds.put(R.id.account_info_count_files, 20);
        sViewsWithIds.put(R.id.account_info_count_files_available, 21);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FragmentSettingsAccountInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private FragmentSettingsAccountInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass's alphabetical parameter order, not slot order. The
        // first is bindings[20], count_files, and bindings[1], the email, sits fifteenth. Keep
        // every index paired with its id from the table.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[19]
            , (android.view.View) bindings[18]
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[10]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            );
        // The cast requires the layout's root to be a ScrollView; any other root type throws
        // ClassCastException here.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root so DataBindingUtil.getBinding(root) finds it.
        setRootTag(root);
        // Marks the binding dirty and schedules the first pass from the constructor.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // No field is observed, so no change can request a rebind.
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
