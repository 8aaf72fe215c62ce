/*
 * Connects the fragment_calendar_edit_event layout to its view fields and holds an optional
 * CalendarEventEditViewModel. The public constructor walks the inflated tree once with
 * mapBindings, and the private one casts each array slot to its view type and hands the views to
 * the superclass. mDirtyFlags, guarded by the lock on this, is the only pending-work state.
 * invalidateAll sets it and asks for a rebind, executeBindings clears it, and hasPendingBindings
 * reads it.
 */
package de.pelraro.android.mailapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Binding of fragment_calendar_edit_event. No view has a binding expression: setVm only stores the
 * model, and executeBindings only clears the pending flag.
 */
public class FragmentCalendarEditEventBindingImpl extends FragmentCalendarEditEventBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id gets a fixed slot in the array that mapBindings returns. Slot 0 is kept for the
        // root, so these 21 ids fill slots 1 to 21.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cancel, 1);
        sViewsWithIds.put(R.id.btn_save, 2);
        sViewsWithIds.put(R.id.edt_name, 3);
        sViewsWithIds.put(R.id.edt_ort, 4);
        sViewsWithIds.put(R.id.cb_ganzen_tag, 5);
        sViewsWithIds.put(R.id.edt_start_date, 6);
        sViewsWithIds.put(R.id.edt_start_time, 7);
        sViewsWithIds.put(R.id.edt_end_date, 8);
        sViewsWithIds.put(R.id.edt_end_time, 9);
        sViewsWithIds.put(R.id.ll_repeat, 10);
        sViewsWithIds.put(R.id.tv_wiederholen, 11);
        sViewsWithIds.put(R.id.ll_repeat_end, 12);
        sViewsWithIds.put(R.id.tv_wiederholen_ende, 13);
        sViewsWithIds.put(R.id.ll_calendar, 14);
        sViewsWithIds.put(R.id.tv_calendar, 15);
        sViewsWithIds.put(R.id.ll_transparency, 16);
        sViewsWithIds.put(R.id.tv_anzeigen_als, 17);
        sViewsWithIds.put(R.id.reminder_parent, 18);
        sViewsWithIds.put(R.id.add_reminder, 19);
        sViewsWithIds.put(R.id.edt_notizen, 20);
        sViewsWithIds.put(R.id.delete_event, 21);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentCalendarEditEventBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 is the array size: the root in slot 0 plus the 21 mapped ids. A slot number of 22 or
        // more would not fit.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private FragmentCalendarEditEventBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor's parameter order, not slot order, so slot
        // 19 (add_reminder) is passed first and slot 2 (btn_save) second. The 0 means no
        // observable fields are tracked, which matches onFieldChange returning false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (androidx.appcompat.widget.SwitchCompat) bindings[5]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.EditText) bindings[3]
            , (android.widget.EditText) bindings[20]
            , (android.widget.EditText) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root view's tag, which mapBindings read to recognize the root.
        this.mboundView0.setTag(null);
        // Stores this binding as the root's tag so the binding can be looked up again from the
        // view.
        setRootTag(root);
        // The field initializer has already set every bit. This call narrows the flags to 0x2 and
        // schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 1 from the mapping below, not the vm flag 0x1. Any nonzero value
                // makes hasPendingBindings report true until executeBindings runs.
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
        // 2 is the variable id this binding maps to the view model. A value of another type throws
        // ClassCastException, and null is passed through to setVm.
        if (2 == variableId) {
            setVm((de.pelraro.android.mailapp.viewmodel.CalendarEventEditViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable de.pelraro.android.mailapp.viewmodel.CalendarEventEditViewModel Vm) {
        // No dirty bit is set and no rebind is requested, so storing a model changes no view.
        this.mVm = Vm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields nothing is observed, so no field change marks the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The reset to 0 happens under the same lock as invalidateAll, so it cannot interleave
            // with a new invalidation. There is nothing to write to views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): null
    flag mapping end*/
}
