/*
 * Implements the compose-screen binding. It finds all 28 views of the layout, keeps the attachment
 * button's top margin and the count label's visibility in step with the model's
 * attachmentCountVisible, and binds the subject field in both directions. Changes are tracked as
 * bits in mDirtyFlags: 0x1 for attachmentCountVisible, 0x2 for subject, 0x4 when the model is
 * replaced and 0x8 for a full invalidate. Observable callbacks, setVm and invalidateAll set bits
 * and request a rebind. executeBindings then takes and clears the bits under the lock, rereads
 * only what they cover, re-registers observers and pushes the values into the views. Edits typed
 * into the subject field flow back to the model through newMailSubjectandroidTextAttrChanged.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.viewmodel.NewMailViewModel;

public class FragmentNewMailBindingImpl extends FragmentNewMailBinding {

    /**
     * Null because the layout has no included layouts to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots of the bindings array for views that carry an id but no expression.
     * Slots 0 to 3 are absent here: they hold the root, the subject field, the count label and the
     * attachment button, whose tags the constructor clears.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    /**
     * The root ConstraintLayout from slot 0, which has no public field; it is kept so its tag can
     * be cleared.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Reverse half of the subject binding: it reads the EditText's current text and stores it in
     * vm.getSubject(). If the model or its subject field is null, the edit is dropped. For
     * example, typing "Hi" calls subject.set("Hi"); that fires the observer registered in slot 1,
     * sets bit 0x2 and schedules a rebind that writes the same text back.
     */
    private androidx.databinding.InverseBindingListener newMailSubjectandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of: vm.getSubject()
            String newVmSubjectGet = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(newMailSubject);
            NewMailViewModel vm = mVm;
            // vm.getSubject()
            androidx.databinding.ObservableField<java.lang.String> vmSubject = null;
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm.getSubject() != null
            boolean vmSubjectJavaLangObjectNull = false;



            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vmSubject = vm.getSubject();

                vmSubjectJavaLangObjectNull = (vmSubject) != (null);
                if (vmSubjectJavaLangObjectNull) {




                    vmSubject.set(((java.lang.String) (newVmSubjectGet)));
                }
            }
        }
    };
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces this with 0x8 before
     * any bind runs.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    static {
        sIncludes = null;
        // Built once per class and shared by every instance, since the id-to-slot layout does not
        // change.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.toolbar, 4);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.cancel, 5);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.title, 6);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.send, 7);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.scrollview, 8);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.new_mail_to, 9);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.add_contact_to, 10);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.cc_layout, 11);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.new_mail_cc, 12);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.add_contact_cc, 13);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.cc_divider, 14);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.bcc_layout, 15);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.new_mail_bcc, 16);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.add_contact_bcc, 17);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.bcc_divider, 18);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.new_mail_from_layout, 19);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.new_mail_from_title, 20);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.new_mail_from, 21);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.attachment_scroller, 22);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.ll_attachments, 23);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.ll_pgp_container, 24);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.cb_encrypt_content, 25);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.cb_sign_content, 26);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.new_mail_text, 27);
    }

    public FragmentNewMailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 28 is the number of slots, 0 to 27, one for each view that mapBindings locates.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }

    private FragmentNewMailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots: slot 0 for attachmentCountVisible and slot 1
        // for subject, matching onFieldChange and the updateRegistration calls. Each array index
        // must line up with the parent constructor's parameter order; for example bindings[17]
        // becomes addContactBcc and bindings[1] becomes newMailSubject.
        super(bindingComponent, root, 2
                , (android.widget.ImageView) bindings[17]
                , (android.widget.ImageView) bindings[13]
                , (android.widget.ImageView) bindings[10]
                , (android.widget.HorizontalScrollView) bindings[22]
                , (android.view.View) bindings[18]
                , (android.widget.LinearLayout) bindings[15]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[5]
                , (android.widget.CheckBox) bindings[25]
                , (android.widget.CheckBox) bindings[26]
                , (android.view.View) bindings[14]
                , (android.widget.LinearLayout) bindings[11]
                , (androidx.appcompat.widget.LinearLayoutCompat) bindings[23]
                , (android.widget.RelativeLayout) bindings[24]
                , (de.pelraro.android.mailapp.compose.BubbleTextView) bindings[16]
                , (de.pelraro.android.mailapp.compose.BubbleTextView) bindings[12]
                , (androidx.appcompat.widget.AppCompatSpinner) bindings[21]
                , (android.widget.LinearLayout) bindings[19]
                , (android.widget.TextView) bindings[20]
                , (android.widget.EditText) bindings[1]
                , (androidx.appcompat.widget.AppCompatEditText) bindings[27]
                , (de.pelraro.android.mailapp.compose.BubbleTextView) bindings[9]
                , (de.pelraro.android.mailapp.utilities.MyScrollView) bindings[8]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[6]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
                );
        // Views found through their binding tags get those tags cleared, so the views no longer
        // carry them.
        this.btnAttachment.setTag(null);
        this.btnAttachmentCount.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.newMailSubject.setTag(null);
        // Links this binding to the root view so a later bind on the same root can find it.
        setRootTag(root);
        // Schedules the first full bind, so the views are populated and the text watcher is
        // attached.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs the bits. 0x8 is contained in every mask tested later
                // (0xd, 0xe and 0x8), so no pending update is lost and the next pass recomputes
                // everything.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining dirty bit means executeBindings has not yet consumed a change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is the variable id this class also uses for vm in notifyPropertyChanged. Any other id
        // is left alone and reported as not set.
        if (2 == variableId) {
            setVm((de.pelraro.android.mailapp.viewmodel.NewMailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x4, which both 0xd and 0xe include, so both values are reread from the new model.
     * It does not set 0x8, so the text watcher is not attached again.
     */
    public void setVm(@Nullable de.pelraro.android.mailapp.viewmodel.NewMailViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration. A true return marks the binding
        // dirty, which leads the base class to request a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeVmAttachmentCountVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeVmSubject((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmAttachmentCountVisible(androidx.databinding.ObservableBoolean VmAttachmentCountVisible, int fieldId) {
        // fieldId 0 means the whole observable changed, which is what ObservableBoolean.set
        // reports; any other id is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same pattern as above, but for the subject field in slot 1; it sets bit 0x2.
     */
    private boolean onChangeVmSubject(androidx.databinding.ObservableField<java.lang.String> VmSubject, int fieldId) {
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
        // The flags are copied and zeroed under the lock, so a change that arrives during this
        // pass sets fresh bits and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        float vmAttachmentCountVisibleBtnAttachmentAndroidDimenButtonAttachmentMarginTopZeroDp = 0;
        androidx.databinding.ObservableField<java.lang.String> vmSubject = null;
        java.lang.String vmSubjectGet = null;
        de.pelraro.android.mailapp.viewmodel.NewMailViewModel vm = mVm;
        androidx.databinding.ObservableBoolean vmAttachmentCountVisible = null;
        boolean vmAttachmentCountVisibleGet = false;

        // 0xf covers all four bits; with none set, nothing is reread.
        if ((dirtyFlags & 0xfL) != 0) {


                // 0xd = 0x8 | 0x4 | 0x1: a full invalidate, a new model, or a change to
                // attachmentCountVisible.
                if ((dirtyFlags & 0xdL) != 0) {
                        if (vm != null) {
                            // read vm.getAttachmentCountVisible()
                            vmAttachmentCountVisible = vm.getAttachmentCountVisible();
                        }
                        // Points slot 0 at the current observable, or stops observing when it is
                        // null, so a replaced model's field no longer triggers rebinds here.
                        updateRegistration(0, vmAttachmentCountVisible);


                        // With a null model or field, the value stays false, which hides the count
                        // and selects the zero margin.
                        if (vmAttachmentCountVisible != null) {
                            // read vm.getAttachmentCountVisible().get()
                            vmAttachmentCountVisibleGet = vmAttachmentCountVisible.get();
                        }
                    if((dirtyFlags & 0xdL) != 0) {
                        if(vmAttachmentCountVisibleGet) {
                                dirtyFlags |= 0x20L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                        }
                    }

                    // read if (VM.attachmentCountVisible) {     R.dimen.button_attachment_margin_top } else {     R.dimen.zero_dp }
                    vmAttachmentCountVisibleBtnAttachmentAndroidDimenButtonAttachmentMarginTopZeroDp = vmAttachmentCountVisibleGet ? btnAttachment.getResources().getDimension(R.dimen.button_attachment_margin_top) : btnAttachment.getResources().getDimension(R.dimen.zero_dp);
                }

                // 0xe = 0x8 | 0x4 | 0x2: a full invalidate, a new model, or a change to subject.
                if ((dirtyFlags & 0xeL) != 0) {
                        if (vm != null) {
                            // read vm.getSubject()
                            vmSubject = vm.getSubject();
                        }
                        // Re-points observable slot 1 at the current subject field, in the same
                        // way as slot 0 above.
                        updateRegistration(1, vmSubject);


                        // A null model or field leaves vmSubjectGet null, and that null is what
                        // the adapter receives.
                        if (vmSubject != null) {
                            // read vm.getSubject().get()
                            vmSubjectGet = vmSubject.get();
                        }
                }
        }
        // getDimension returns pixels as a float. For example, when the flag is true the button's
        // top margin becomes button_attachment_margin_top and the count label is shown; when false
        // the margin is zero_dp and the label is hidden.
        if ((dirtyFlags & 0xdL) != 0) {

            de.pelraro.android.mailapp.utilities.BindingAdapters.setTopMargin(this.btnAttachment, vmAttachmentCountVisibleBtnAttachmentAndroidDimenButtonAttachmentMarginTopZeroDp);
            de.pelraro.android.mailapp.utilities.BindingAdapters.showHide(this.btnAttachmentCount, vmAttachmentCountVisibleGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.newMailSubject, vmSubjectGet);
        }
        // Only a full invalidate sets 0x8, so the watcher that carries edits back to the model is
        // installed on the first bind, not on every change. The three plain text callbacks are
        // passed as null.
        if ((dirtyFlags & 0x8L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.newMailSubject, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, newMailSubjectandroidTextAttrChanged);
        }
    }
    /* flag mapping
        flag 0 (0x1L): vm.attachmentCountVisible
        flag 1 (0x2L): vm.subject
        flag 2 (0x4L): vm
        flag 3 (0x8L): null
    flag mapping end*/
}
