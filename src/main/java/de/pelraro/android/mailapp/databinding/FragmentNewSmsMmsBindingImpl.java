/*
 * Turns an inflated fragment_new_sms_mms hierarchy into a binding. A static table maps each view
 * id to a slot, mapBindings fills the slots, and the private constructor casts them into the
 * parent's typed fields. The constructor ends with invalidateAll, so hasPendingBindings reports
 * true until ViewDataBinding runs executeBindings. Every method that touches mDirtyFlags holds
 * this binding's lock while doing so.
 */
package de.pelraro.android.mailapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Binding of fragment_new_sms_mms. No view has a binding expression: setVm only stores the model,
 * and executeBindings only clears the pending flag.
 */
public class FragmentNewSmsMmsBindingImpl extends FragmentNewSmsMmsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Holds one slot index per view id. Slot 0 is kept for the root, so the ids use slots 1
        // through 11.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cancel, 1);
        sViewsWithIds.put(R.id.send, 2);
        sViewsWithIds.put(R.id.scroll_view, 3);
        sViewsWithIds.put(R.id.credits_reload_layout, 4);
        sViewsWithIds.put(R.id.sms_available, 5);
        sViewsWithIds.put(R.id.sms_price, 6);
        sViewsWithIds.put(R.id.new_sms_mms_receivers, 7);
        sViewsWithIds.put(R.id.new_sms_mms_sender, 8);
        sViewsWithIds.put(R.id.sms_scrolltext_area_layout, 9);
        sViewsWithIds.put(R.id.new_sms_mms_text, 10);
        sViewsWithIds.put(R.id.sms_num_chars_pages, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentNewSmsMmsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 12 slots: the root at 0 plus the eleven ids in sViewsWithIds. A null sIncludes
        // means there are no included layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentNewSmsMmsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot order: cancel comes
        // from slot 1 but creditsReloadLayout from slot 4. The 0 means no observable fields are
        // tracked, which matches onFieldChange.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            , (de.pelraro.android.mailapp.compose.BubbleTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[8]
            , (android.widget.EditText) bindings[10]
            , (android.widget.ScrollView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[9]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root view's tag; setRootTag then records this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Field initializers ran before this body, so this call replaces the all-ones mDirtyFlags
        // with 0x2L and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Only id 2 is accepted. A non-null value of another type fails the cast with
        // ClassCastException, and any other id returns false without touching mVm.
        if (2 == variableId) {
            setVm((de.pelraro.android.mailapp.viewmodel.NewSmsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable de.pelraro.android.mailapp.viewmodel.NewSmsViewModel Vm) {
        this.mVm = Vm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because the count of observed fields is 0, so there is no field change to
        // handle.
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
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): null
    flag mapping end*/
}
