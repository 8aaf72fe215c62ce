/*
 * Builds the reminder screen's binding. The public constructor runs mapBindings over the inflated
 * tree to fill a 14-slot array, and the private one casts each slot to its view type for the
 * superclass fields. mDirtyFlags, locked on this, is the only state. invalidateAll sets it and
 * requests a rebind, executeBindings resets it, and hasPendingBindings reports whether it is
 * nonzero.
 */
package de.pelraro.android.mailapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Binding of fragment_calendar_event_reminder. It only finds views; nothing is bound, so
 * executeBindings just clears the pending flag.
 */
public class FragmentCalendarEventReminderBindingImpl extends FragmentCalendarEventReminderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id gets a fixed slot in the mapBindings array; slot 0 is kept for the root
        // LinearLayout.
        sViewsWithIds.put(R.id.back, 1);
        sViewsWithIds.put(R.id.add, 2);
        sViewsWithIds.put(R.id.spinner_reminder, 3);
        sViewsWithIds.put(R.id.spinner_time_value, 4);
        sViewsWithIds.put(R.id.spinner_time, 5);
        sViewsWithIds.put(R.id.date, 6);
        sViewsWithIds.put(R.id.time, 7);
        sViewsWithIds.put(R.id.reminder_title_mail, 8);
        sViewsWithIds.put(R.id.spinner_mail, 9);
        sViewsWithIds.put(R.id.divider_mail, 10);
        sViewsWithIds.put(R.id.reminder_title_number, 11);
        sViewsWithIds.put(R.id.spinner_number, 12);
        sViewsWithIds.put(R.id.divider_number, 13);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentCalendarEventReminderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is slot 0 plus the 13 mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentCalendarEventReminderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the superclass parameters, not the slots: slot 2 (add) comes first, then
        // slot 1 (back), then slot 6 (date).
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[13]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[9]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[12]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[3]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[5]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[4]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag, which mapBindings used to recognize it.
        this.mboundView0.setTag(null);
        // Stores this binding as the root's tag so the binding can be looked up from the view.
        setRootTag(root);
        // Schedules the first executeBindings, so hasPendingBindings returns true until it runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag. It replaces the all-ones start value from the field
                // initializer.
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
            // Returns true for every id without storing anything, as the binding holds no
            // variables.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields are observed, so a change never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Taking the lock keeps this reset from interleaving with invalidateAll on another
            // thread.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
