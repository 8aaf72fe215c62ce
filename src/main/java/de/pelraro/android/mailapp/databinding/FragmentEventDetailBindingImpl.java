/*
 * Connects the views of the event detail layout to the superclass constructor. A static id table
 * tells mapBindings which array slot each id-carrying view lands in, and the constructor passes
 * those slots up. The only state is mDirtyFlags, guarded by synchronized(this): invalidateAll sets
 * it, requestRebind schedules a pass, and executeBindings clears it without touching any view.
 */
package de.pelraro.android.mailapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Binding of fragment_event_detail. It only finds views; nothing is bound, so executeBindings just
 * clears the pending flag.
 */
public class FragmentEventDetailBindingImpl extends FragmentEventDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 holds the root ScrollView,
        // so the ids run from 1 to 13.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.event_name, 1);
        sViewsWithIds.put(R.id.event_start, 2);
        sViewsWithIds.put(R.id.event_ende, 3);
        sViewsWithIds.put(R.id.event_repeat, 4);
        sViewsWithIds.put(R.id.event_ende_wiederholung, 5);
        sViewsWithIds.put(R.id.event_kalender, 6);
        sViewsWithIds.put(R.id.event_show_as, 7);
        sViewsWithIds.put(R.id.reminder_line, 8);
        sViewsWithIds.put(R.id.event_reminder_title, 9);
        sViewsWithIds.put(R.id.event_erinnerung, 10);
        sViewsWithIds.put(R.id.notes_title, 11);
        sViewsWithIds.put(R.id.event_notiz, 12);
        sViewsWithIds.put(R.id.delete_event, 13);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FragmentEventDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 14 is the 13 mapped ids plus the root at slot 0. A new id in the table
        // needs this count raised to match.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentEventDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0, so no observables are tracked. Arguments follow the
        // superclass parameter order, not slot order: bindings[13], the view found by
        // R.id.delete_event, comes first.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[11]
            , (android.view.View) bindings[8]
            );
        // The root is the ScrollView at slot 0. Its plain tag is cleared after mapping, and
        // setRootTag then attaches this binding to the root view.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag used, since nothing is bound. Setting it marks a pass as
                // pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This is true from construction until the first executeBindings, because both the
            // all-ones initial value and 0x1L are nonzero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The value is dropped, and true comes back for any variableId.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no field change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Zeroing under the same lock as invalidateAll lets hasPendingBindings report false
            // afterwards.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
