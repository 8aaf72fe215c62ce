/*
 * Binds the share screen layout to a ShareViewModel. The constructor maps the inflated views into
 * fields. The binding watches the view model's mail text and hint-visibility observables and
 * copies their values into the mail text view and the action title. Each change is recorded as a
 * bit in mDirtyFlags: 0x1 mail text, 0x2 hint visibility, 0x4 new view model, 0x8 full refresh.
 * executeBindings later applies the change after reading and clearing those bits under the object
 * lock. setVm and the observable callbacks only mark bits and request a rebind, so the constructor
 * calls invalidateAll to make the first pass fill both views.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

public class FragmentShareBindingImpl extends FragmentShareBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.account_title, 3);
        sViewsWithIds.put(R.id.rv_background_wrapper, 4);
        sViewsWithIds.put(R.id.rv_accounts, 5);
        sViewsWithIds.put(R.id.linearLayout, 6);
        sViewsWithIds.put(R.id.tv_share_sms, 7);
        sViewsWithIds.put(R.id.tv_share_fax, 8);
        sViewsWithIds.put(R.id.tv_share_postcard, 9);
        sViewsWithIds.put(R.id.tv_share_online, 10);
        sViewsWithIds.put(R.id.btn_cancel, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentShareBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and returns 12 views indexed by slot, which the private
        // constructor unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentShareBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots this binding tracks: slot 0 for vm.mailText and
        // slot 1 for vm.selectHintVisible, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.Button) bindings[11]
            , (android.widget.LinearLayout) bindings[6]
            , (de.pelraro.android.mailapp.utilities.MaxHeightRecyclerView) bindings[5]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            );
        // Views that carry bound expressions have their tags cleared once mapped; setRootTag then
        // stores this binding on the root view.
        this.actionTitle.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvShareMail.setTag(null);
        setRootTag(root);
        // Sets the full-refresh bit so the first executeBindings pass reads both observables and
        // fills both views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR: 0x8 alone is enough, since the masks 0xd and 0xe used
                // in executeBindings both include it.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a change has been recorded but not yet applied by executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 2 is recognized; for any other id the value is ignored and false is
        // returned so the caller knows it was not set.
        if (2 == variableId) {
            setVm((de.pelraro.android.mailapp.viewmodel.ShareViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable de.pelraro.android.mailapp.viewmodel.ShareViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x4 is in both masks, so both observable slots are re-read, because a new view
            // model may hold different observable objects.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmMailText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmSelectHintVisible((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmMailText(androidx.databinding.ObservableField<java.lang.String> VmMailText, int fieldId) {
        // Value changes arrive with fieldId 0; any other id is ignored and returns false, so no
        // rebind is requested.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSelectHintVisible(androidx.databinding.ObservableBoolean VmSelectHintVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a change arriving during this pass sets a
            // fresh bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        de.pelraro.android.mailapp.viewmodel.ShareViewModel vm = mVm;
        androidx.databinding.ObservableField<java.lang.String> vmMailText = null;
        java.lang.String vmMailTextGet = null;
        androidx.databinding.ObservableBoolean vmSelectHintVisible = null;
        boolean vmSelectHintVisibleGet = false;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is mail text change (0x1), new view model (0x4) or full refresh (0x8). Example:
            // a mailText change sets only 0x1, so 0x1 & 0xd is nonzero while 0x1 & 0xe is zero,
            // and only the text view is updated.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (vm != null) {
                        // read vm.mailText
                        vmMailText = vm.getMailText();
                    }
                    // Points slot 0 at the current observable, which is null when vm is null, so
                    // later set calls on it reach onFieldChange.
                    updateRegistration(0, vmMailText);


                    // With no view model or no observable, the text stays null and the view is set
                    // from null.
                    if (vmMailText != null) {
                        // read vm.mailText.get()
                        vmMailTextGet = vmMailText.get();
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (vm != null) {
                        // read vm.selectHintVisible
                        vmSelectHintVisible = vm.getSelectHintVisible();
                    }
                    updateRegistration(1, vmSelectHintVisible);


                    if (vmSelectHintVisible != null) {
                        // read vm.selectHintVisible.get()
                        vmSelectHintVisibleGet = vmSelectHintVisible.get();
                    }
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // When vm or its observable is null, false is passed.
            de.pelraro.android.mailapp.utilities.BindingAdapters.showHide(this.actionTitle, vmSelectHintVisibleGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvShareMail, vmMailTextGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
