/*
 * Finds the twenty views of calendar_dialog that have an id and hands them to
 * CalendarDialogBinding. The public constructor maps the tree into 21 slots using sViewsWithIds.
 * The private constructor casts each slot to the matching field, tags the root and calls
 * invalidateAll. Nothing is bound or observed, so mDirtyFlags only records that a pass is pending,
 * and executeBindings clears it.
 */
package de.pelraro.android.mailapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Binding of calendar_dialog. It only finds views; nothing is bound, so executeBindings just
 * clears the pending flag.
 */
public class CalendarDialogBindingImpl extends CalendarDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The dialog includes no other layouts.
        sIncludes = null;
        // Assigns slots 1 to 20 to the view ids, with slot 0 left for the root. Each slot number
        // must match its cast in the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_cancel, 1);
        sViewsWithIds.put(R.id.btn_save, 2);
        sViewsWithIds.put(R.id.spinner_own_step, 3);
        sViewsWithIds.put(R.id.layout_own_daily, 4);
        sViewsWithIds.put(R.id.edt_own_daily_value, 5);
        sViewsWithIds.put(R.id.layout_own_weekly, 6);
        sViewsWithIds.put(R.id.edt_own_weekly_value, 7);
        sViewsWithIds.put(R.id.grid_view_weekly, 8);
        sViewsWithIds.put(R.id.layout_own_monthly, 9);
        sViewsWithIds.put(R.id.edt_own_monthly_value, 10);
        sViewsWithIds.put(R.id.cb_monthly_every, 11);
        sViewsWithIds.put(R.id.grid_view_monthly, 12);
        sViewsWithIds.put(R.id.cb_monthly_at, 13);
        sViewsWithIds.put(R.id.spinner_own_monthly_selection, 14);
        sViewsWithIds.put(R.id.spinner_own_monthly_day, 15);
        sViewsWithIds.put(R.id.layout_own_yearly, 16);
        sViewsWithIds.put(R.id.grid_view_yearly, 17);
        sViewsWithIds.put(R.id.rb_yearly_at, 18);
        sViewsWithIds.put(R.id.spinner_own_yearly_selection, 19);
        sViewsWithIds.put(R.id.spinner_own_yearly_day, 20);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public CalendarDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 slots: the root plus the 20 ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private CalendarDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the alphabetical field order of the parent constructor, so slot numbers
        // jump around. For example, the sixth argument, edtOwnMonthlyValue, comes from slot 10,
        // and spinnerOwnStep comes from slot 3.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.RadioButton) bindings[13]
            , (android.widget.RadioButton) bindings[11]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[10]
            , (android.widget.EditText) bindings[7]
            , (android.widget.GridView) bindings[12]
            , (android.widget.GridView) bindings[8]
            , (android.widget.GridView) bindings[17]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.RadioButton) bindings[18]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[15]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[14]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[3]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[20]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[19]
            );
        // The root in slot 0 is a LinearLayout, and the cast fails if the layout's root element is
        // another type.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x1 and requests the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the single bit; any non-zero value means a pass is pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True only between invalidateAll and the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any variable id is accepted and nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields are registered, so this returns false for every change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the flag is the whole pass, because no view takes bound values.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
