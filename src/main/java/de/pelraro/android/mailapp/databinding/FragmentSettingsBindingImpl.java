/*
 * Binds the settings screen layout to typed view fields without observing any data: the static
 * table gives each id-bearing view a slot in the array that mapBindings fills, and the private
 * constructor hands those slots to the superclass fields. Only one dirty flag exists, so
 * invalidateAll, hasPendingBindings and executeBindings just set, test and clear it, and no view
 * is ever updated from data.
 */
package de.pelraro.android.mailapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

public class FragmentSettingsBindingImpl extends FragmentSettingsBinding  {

    /**
     * Null because the layout pulls in no included layouts that would need their own binding
     * objects.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view resource id to its index in the bindings array; index 0 is kept for the root
     * ScrollView.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Indices run 1 to 25 without gaps, which is why the constructor asks mapBindings for 26
        // slots.
        sViewsWithIds.put(R.id.btn_account, 1);
        sViewsWithIds.put(R.id.tv_account, 2);
        sViewsWithIds.put(R.id.account_list, 3);
        sViewsWithIds.put(R.id.active_account_email, 4);
        sViewsWithIds.put(R.id.btn_mail_display, 5);
        sViewsWithIds.put(R.id.btn_appearance, 6);
        sViewsWithIds.put(R.id.tv_design_value, 7);
        sViewsWithIds.put(R.id.btn_signature, 8);
        sViewsWithIds.put(R.id.btn_push, 9);
        sViewsWithIds.put(R.id.btn_account_info, 10);
        sViewsWithIds.put(R.id.premium_divider, 11);
        sViewsWithIds.put(R.id.btn_premium, 12);
        sViewsWithIds.put(R.id.premium, 13);
        sViewsWithIds.put(R.id.btn_list_appearance, 14);
        sViewsWithIds.put(R.id.tv_list_appearance_value, 15);
        sViewsWithIds.put(R.id.btn_mail_preview, 16);
        sViewsWithIds.put(R.id.tv_email_max_lines_value, 17);
        sViewsWithIds.put(R.id.btn_pin_protection, 18);
        sViewsWithIds.put(R.id.btn_crypto, 19);
        sViewsWithIds.put(R.id.btn_feedback, 20);
        sViewsWithIds.put(R.id.btn_info, 21);
        sViewsWithIds.put(R.id.privacy_divider, 22);
        sViewsWithIds.put(R.id.btn_privacy, 23);
        sViewsWithIds.put(R.id.debug_divider, 24);
        sViewsWithIds.put(R.id.btn_debug, 25);
    }
    /**
     * The root view taken from slot 0; it is kept only so its tag can be cleared.
     */
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FragmentSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Fills a 26-element array (root plus 25 mapped ids) and passes it to the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private FragmentSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked, so onFieldChange is never reached; each
        // cast index must match the id table above, or the wrong view lands in a field.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[1]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[10]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[6]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[19]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[25]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[20]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[21]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[14]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[5]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[16]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[18]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[12]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[23]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[9]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[8]
            , (android.view.View) bindings[24]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[22]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clears the layout tag from the root so the view carries no leftover binding marker.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first, empty, binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only flag 0 (0x1) exists; setting it alone is enough to report pending work.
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

    /**
     * Stores nothing and reports every variable id as accepted.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {

        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: with no registered observables nothing can request a rebind.
        return false;
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The pass has no views to update, so it only clears the flags, making
            // hasPendingBindings false afterwards.
            mDirtyFlags = 0;
        }
    }


    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
