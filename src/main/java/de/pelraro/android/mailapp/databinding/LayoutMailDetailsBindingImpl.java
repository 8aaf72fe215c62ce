/*
 * Binds the mail detail header layout to a MailDetailViewModel: the subject, sender, date,
 * To/Cc/Bcc rows, attachment count and handle, the image buttons, the details toggle and the
 * unseen checkbox. Each observable the view model exposes is registered under a local field id,
 * and its changes set a bit in mDirtyFlags. executeBindings takes those bits, reads only the
 * affected values from the view model, and then pushes them into the views. Clicks come back
 * through _internalCallbackOnClick to view model handlers, and the checkbox writes its state back
 * into vm.mailUnseenChecked. The included pgp header binding gets the same view model, lifecycle
 * owner and invalidation.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.pelraro.android.mailapp.R;

/**
 * Implements the click callback listener interface so the four click listeners built in the
 * constructor all route into _internalCallbackOnClick, each with its own source id.
 */
public class LayoutMailDetailsBindingImpl extends LayoutMailDetailsBinding implements de.pelraro.android.mailapp.generated.callback.OnClickListener.Listener {

    /**
     * Layout shared by every instance: it says which binding slot receives the included pgp header
     * binding.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 22 is the size of the bindings array that mapBindings fills: slots 0 to 14 hold views
        // with bound expressions, slot 15 the included pgp header, and slots 16 to 21 the views
        // that have ids only.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(22);
        // The pgp_header layout is included inside the view in slot 1, which the constructor casts
        // to LinearLayout as headerView, and its binding is stored in slot 15.
        sIncludes.setIncludes(1, 
            new String[] {"pgp_header"},
            new int[] {15},
            new int[] {de.pelraro.android.mailapp.R.layout.pgp_header});
        // Maps resource ids to binding slots for views that carry no binding expression but still
        // need a typed field, so mapBindings can place them at indexes 16 to 21.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.textView, 16);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.layout_textview_an, 17);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.layout_textview_cc, 18);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.layout_textview_bcc, 19);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.detail_divider, 20);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.mail_detail, 21);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Slot 3 has no field in the superclass, so it is kept here; it is both the details toggle
     * text and the view whose click calls onDetailsButtonClicked.
     */
    @NonNull
    private final android.widget.TextView mboundView3;
    /**
     * The unseen checkbox in slot 7: the binding sets its checked and enabled state, and the
     * inverse listener below copies user changes back into the view model.
     */
    @NonNull
    private final android.widget.CheckBox mboundView7;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener mboundView7androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Called when the checkbox's checked state changes; it copies the new state into
        // vm.mailUnseenChecked so that the view model follows the user.
        @Override
        public void onChange() {
            // Inverse of vm.mailUnseenChecked
            //         is vm.mailUnseenChecked.set((boolean) mailUnseenChecked)
            boolean mailUnseenChecked = mboundView7.isChecked();
            // localize variables for thread safety
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm.mailUnseenChecked
            androidx.databinding.ObservableBoolean vmMailUnseenChecked = null;
            // vm
            de.pelraro.android.mailapp.maildetails.MailDetailViewModel vm = mVm;
            // vm.mailUnseenChecked != null
            boolean vmMailUnseenCheckedJavaLangObjectNull = false;



            // With no view model or no mailUnseenChecked field the change is dropped, and the
            // checkbox keeps whatever state the user gave it.
            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vmMailUnseenChecked = vm.getMailUnseenChecked();

                vmMailUnseenCheckedJavaLangObjectNull = (vmMailUnseenChecked) != (null);
                if (vmMailUnseenCheckedJavaLangObjectNull) {




                    // Setting the observable fires a change back into onChangeVmMailUnseenChecked,
                    // so the next rebind calls setChecked with the value the checkbox already
                    // shows.
                    vmMailUnseenChecked.set(((boolean) (mailUnseenChecked)));
                }
            }
        }
    };
    /**
     * Bit layout: bits 0x1 to 0x10000 mark local fields 0 to 16, 0x20000 marks a new vm, and
     * 0x40000 marks a full invalidation. The start value -1 has all bits set until the
     * constructor's invalidateAll overwrites it.
     */
    private long mDirtyFlags = -1L;
    // OnClickListener
    private final android.view.View.OnClickListener mCallback23;
    /**
     * Four click listeners created once per binding; the number passed to each one comes back as
     * sourceId in _internalCallbackOnClick.
     */
    private final android.view.View.OnClickListener mCallback21;
    private final android.view.View.OnClickListener mCallback20;
    private final android.view.View.OnClickListener mCallback22;

    /**
     * mapBindings walks the inflated root and fills a 22-slot array, using sIncludes for the pgp
     * header and sViewsWithIds for the id-only views; the private constructor then takes the views
     * from that array.
     */
    public LayoutMailDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    /**
     * Hands the typed views to the superclass fields and then sets up listeners and the first full
     * bind.
     */
    private LayoutMailDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 17 is the count of observable local fields, ids 0 to 16, that onFieldChange can receive.
        super(bindingComponent, root, 17
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.view.View) bindings[20]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[18]
            , (android.webkit.WebView) bindings[21]
            , (de.pelraro.android.mailapp.databinding.PgpHeaderBinding) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tag each bound view carried in the layout, which mapBindings used to find it,
        // so the tags are free for other use after binding.
        this.attachmentHandle.setTag(null);
        this.btnAttachment.setTag(null);
        this.btnAttachmentCount.setTag(null);
        this.headerView.setTag(null);
        this.layoutAn.setTag(null);
        this.layoutBlindcopie.setTag(null);
        this.layoutCopie.setTag(null);
        // The root LinearLayout is held in slot 0.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView7 = (android.widget.CheckBox) bindings[7];
        this.mboundView7.setTag(null);
        // Registers the included pgp binding as a child, so its changes arrive as local field 3
        // and hasPendingBindings can consult it.
        setContainedBinding(this.pgp);
        this.tvBetreff.setTag(null);
        this.tvDate.setTag(null);
        this.tvShowEmbeddedImages.setTag(null);
        this.tvShowExternalImages.setTag(null);
        this.tvVon.setTag(null);
        // Tags the root with this binding so the binding can later be looked up from the root
        // view.
        setRootTag(root);
        // listeners
        mCallback23 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 4);
        // Source ids: 1 is the details toggle (mboundView3), 2 is btnAttachment, 3 is
        // tvShowExternalImages and 4 is tvShowEmbeddedImages, matching the cases in
        // _internalCallbackOnClick.
        mCallback21 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 2);
        mCallback20 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 1);
        mCallback22 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 3);
        // The first full bind marks everything dirty, and only this bit makes executeBindings
        // attach the click and checkbox listeners.
        invalidateAll();
    }

    /**
     * Schedules a complete rebind of this layout and of the included pgp header.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x40000 is contained in every mask that executeBindings
                // tests, so this one bit already refreshes every view and re-attaches the
                // listeners.
                mDirtyFlags = 0x40000L;
        }
        // The included binding keeps its own dirty state, so it has to be invalidated separately.
        pgp.invalidateAll();
        requestRebind();
    }

    /**
     * Reports true if this binding has unapplied dirty bits or if the included pgp header does.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Checked outside the lock, since the pgp binding guards its own flags.
        if (pgp.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Generic variable setter used by the data binding framework: only id 4, the vm variable, is
     * accepted, and false tells the caller that any other id is unknown here.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the same id that setVm passes to notifyPropertyChanged.
        if (4 == variableId) {
            setVm((de.pelraro.android.mailapp.maildetails.MailDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Replaces the view model. A null vm is allowed: executeBindings then reads every value as
     * false or null and unregisters all observables.
     */
    @Override
    public void setVm(@Nullable de.pelraro.android.mailapp.maildetails.MailDetailViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // The 0x20000 bit lies in every per-field mask (0x6xxxx), so a new vm re-reads all
            // sixteen observables, while the listeners, which need 0x40000, stay as they are.
            mDirtyFlags |= 0x20000L;
        }
        // Tells observers of this binding that property 4, the vm, has changed.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * Passes the owner on to the included binding so both observe with the same lifecycle.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        pgp.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Called when a registered observable changes; localFieldId is the index given to
     * updateRegistration in executeBindings, and a true result marks this binding for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onChangeVmShowHeaderDetailsButtonVisible((androidx.databinding.ObservableBoolean) object, fieldId);
        case 1 :
            return onChangeVmShowExternalImagesButtonVisible((androidx.databinding.ObservableBoolean) object, fieldId);
        case 2 :
            return onChangeVmShowHeaderDetails((androidx.databinding.ObservableBoolean) object, fieldId);
        case 3 :
            // Field 3 is the included pgp binding itself, registered through setContainedBinding
            // rather than through updateRegistration.
            return onChangePgp((de.pelraro.android.mailapp.databinding.PgpHeaderBinding) object, fieldId);
        case 4 :
            return onChangeVmMailUnseenChecked((androidx.databinding.ObservableBoolean) object, fieldId);
        case 5 :
            return onChangeVmMailSubject((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        case 6 :
            return onChangeVmMailHeaderVisible((androidx.databinding.ObservableBoolean) object, fieldId);
        case 7 :
            return onChangeVmCcVisible((androidx.databinding.ObservableBoolean) object, fieldId);
        case 8 :
            return onChangeVmAttachments((androidx.databinding.ObservableField<com.google.gson.JsonArray>) object, fieldId);
        case 9 :
            return onChangeVmAttachmentHandleVisible((androidx.databinding.ObservableBoolean) object, fieldId);
        case 10 :
            return onChangeVmBccVisible((androidx.databinding.ObservableBoolean) object, fieldId);
        case 11 :
            return onChangeVmShowEmbeddedImagesButtonVisible((androidx.databinding.ObservableBoolean) object, fieldId);
        case 12 :
            return onChangeVmToVisible((androidx.databinding.ObservableBoolean) object, fieldId);
        case 13 :
            return onChangeVmMailDate((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        case 14 :
            return onChangeVmMailFromEmail((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        case 15 :
            return onChangeVmMailUnseenEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
        case 16 :
            return onChangeVmIsFromMailVisible((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Each of these handlers follows one pattern: a change reported for BR._all, the whole-object
     * notification that ObservableBoolean and ObservableField send on set, marks that field's bit.
     * Any other fieldId is ignored and returns false.
     */
    private boolean onChangeVmShowHeaderDetailsButtonVisible(androidx.databinding.ObservableBoolean VmShowHeaderDetailsButtonVisible, int fieldId) {
        // Field 0 maps to bit 0x1, field 1 to 0x2, and so on, up to field 16 at 0x10000.
        if (fieldId == de.pelraro.android.mailapp.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShowExternalImagesButtonVisible(androidx.databinding.ObservableBoolean VmShowExternalImagesButtonVisible, int fieldId) {
        if (fieldId == de.pelraro.android.mailapp.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShowHeaderDetails(androidx.databinding.ObservableBoolean VmShowHeaderDetails, int fieldId) {
        if (fieldId == de.pelraro.android.mailapp.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 0x8. That bit is outside the read mask 0x7fff7, so a pgp change alone only leads
     * to executeBindingsOn(pgp) at the end of executeBindings.
     */
    private boolean onChangePgp(de.pelraro.android.mailapp.databinding.PgpHeaderBinding Pgp, int fieldId) {
        if (fieldId == de.pelraro.android.mailapp.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmMailUnseenChecked(androidx.databinding.ObservableBoolean VmMailUnseenChecked, int fieldId) {
        if (fieldId == de.pelraro.android.mailapp.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmMailSubject(androidx.databinding.ObservableField<java.lang.String> VmMailSubject, int fieldId) {
        if (fieldId == de.pelraro.android.mailapp.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmMailHeaderVisible(androidx.databinding.ObservableBoolean VmMailHeaderVisible, int fieldId) {
        if (fieldId == de.pelraro.android.mailapp.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmCcVisible(androidx.databinding.ObservableBoolean VmCcVisible, int fieldId) {
        if (fieldId == de.pelraro.android.mailapp.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmAttachments(androidx.databinding.ObservableField<com.google.gson.JsonArray> VmAttachments, int fieldId) {
        if (fieldId == de.pelraro.android.mailapp.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmAttachmentHandleVisible(androidx.databinding.ObservableBoolean VmAttachmentHandleVisible, int fieldId) {
        if (fieldId == de.pelraro.android.mailapp.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmBccVisible(androidx.databinding.ObservableBoolean VmBccVisible, int fieldId) {
        if (fieldId == de.pelraro.android.mailapp.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShowEmbeddedImagesButtonVisible(androidx.databinding.ObservableBoolean VmShowEmbeddedImagesButtonVisible, int fieldId) {
        if (fieldId == de.pelraro.android.mailapp.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmToVisible(androidx.databinding.ObservableBoolean VmToVisible, int fieldId) {
        if (fieldId == de.pelraro.android.mailapp.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmMailDate(androidx.databinding.ObservableField<java.lang.String> VmMailDate, int fieldId) {
        if (fieldId == de.pelraro.android.mailapp.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmMailFromEmail(androidx.databinding.ObservableField<java.lang.String> VmMailFromEmail, int fieldId) {
        if (fieldId == de.pelraro.android.mailapp.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmMailUnseenEnabled(androidx.databinding.ObservableBoolean VmMailUnseenEnabled, int fieldId) {
        if (fieldId == de.pelraro.android.mailapp.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmIsFromMailVisible(androidx.databinding.ObservableBoolean VmIsFromMailVisible, int fieldId) {
        if (fieldId == de.pelraro.android.mailapp.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Works in two phases: first it reads the dirty values from the view model, then it writes
     * them into the views, each step gated by a mask of the field bit plus 0x20000 (new vm) and
     * 0x40000 (full invalidation).
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the flags and clears them under the lock, so a change that arrives during this
        // pass sets fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean vmShowHeaderDetailsButtonVisibleGet = false;
        androidx.databinding.ObservableBoolean vmShowHeaderDetailsButtonVisible = null;
        boolean vmShowExternalImagesButtonVisibleGet = false;
        androidx.databinding.ObservableBoolean vmShowExternalImagesButtonVisible = null;
        boolean vmShowHeaderDetailsGet = false;
        androidx.databinding.ObservableBoolean vmShowHeaderDetails = null;
        java.lang.String vmShowHeaderDetailsReadMailDetailsHideReadMailDetailsShow = null;
        boolean vmMailUnseenCheckedGet = false;
        androidx.databinding.ObservableBoolean vmMailUnseenChecked = null;
        float vmAttachmentHandleVisibleTvBetreffGetDimension = 0;
        java.lang.String vmMailSubjectGet = null;
        androidx.databinding.ObservableField<java.lang.String> vmMailSubject = null;
        boolean vmMailHeaderVisibleGet = false;
        androidx.databinding.ObservableBoolean vmMailHeaderVisible = null;
        boolean vmCcVisibleGet = false;
        androidx.databinding.ObservableBoolean vmCcVisible = null;
        java.lang.String vmAttachmentsJavaLangStringValueOfVmAttachmentsSizeVmAttachments0 = null;
        androidx.databinding.ObservableField<com.google.gson.JsonArray> vmAttachments = null;
        com.google.gson.JsonArray vmAttachmentsGet = null;
        boolean vmAttachmentsJavaLangObjectNull = false;
        boolean vmAttachmentHandleVisibleGet = false;
        androidx.databinding.ObservableBoolean vmAttachmentHandleVisible = null;
        boolean vmBccVisibleGet = false;
        androidx.databinding.ObservableBoolean vmBccVisible = null;
        boolean vmShowEmbeddedImagesButtonVisibleGet = false;
        androidx.databinding.ObservableBoolean vmShowEmbeddedImagesButtonVisible = null;
        boolean vmToVisibleGet = false;
        androidx.databinding.ObservableBoolean vmToVisible = null;
        java.lang.String vmMailDateGet = null;
        androidx.databinding.ObservableField<java.lang.String> vmMailDate = null;
        java.lang.String vmMailFromEmailGet = null;
        androidx.databinding.ObservableField<java.lang.String> vmMailFromEmail = null;
        boolean vmMailUnseenEnabledGet = false;
        androidx.databinding.ObservableBoolean vmMailUnseenEnabled = null;
        boolean vmIsFromMailVisibleGet = false;
        androidx.databinding.ObservableBoolean vmIsFromMailVisible = null;
        // vm is read once into a local so that every value in this pass comes from the same view
        // model, even if setVm runs at the same time.
        de.pelraro.android.mailapp.maildetails.MailDetailViewModel vm = mVm;

        // 0x7fff7 is every bit from 0x1 to 0x40000 except 0x8, the pgp bit, so the read phase is
        // skipped when only the pgp header changed.
        if ((dirtyFlags & 0x7fff7L) != 0) {


            // Example: if only showHeaderDetailsButtonVisible fired, dirtyFlags is 0x1 and 0x1 &
            // 0x60001 is nonzero, so only this block reads; a new vm (0x20000) or a full
            // invalidation (0x40000) also passes every such mask.
            if ((dirtyFlags & 0x60001L) != 0) {

                    if (vm != null) {
                        // read vm.showHeaderDetailsButtonVisible
                        vmShowHeaderDetailsButtonVisible = vm.getShowHeaderDetailsButtonVisible();
                    }
                    // Registers the observable under local field 0, or drops the old registration
                    // when the value is null, so later changes arrive in onFieldChange with id 0.
                    updateRegistration(0, vmShowHeaderDetailsButtonVisible);


                    if (vmShowHeaderDetailsButtonVisible != null) {
                        // read vm.showHeaderDetailsButtonVisible.get()
                        vmShowHeaderDetailsButtonVisibleGet = vmShowHeaderDetailsButtonVisible.get();
                    }
            }
            if ((dirtyFlags & 0x60002L) != 0) {

                    if (vm != null) {
                        // read vm.showExternalImagesButtonVisible
                        vmShowExternalImagesButtonVisible = vm.getShowExternalImagesButtonVisible();
                    }
                    updateRegistration(1, vmShowExternalImagesButtonVisible);


                    if (vmShowExternalImagesButtonVisible != null) {
                        // read vm.showExternalImagesButtonVisible.get()
                        vmShowExternalImagesButtonVisibleGet = vmShowExternalImagesButtonVisible.get();
                    }
            }
            if ((dirtyFlags & 0x60004L) != 0) {

                    if (vm != null) {
                        // read vm.showHeaderDetails
                        vmShowHeaderDetails = vm.getShowHeaderDetails();
                    }
                    updateRegistration(2, vmShowHeaderDetails);


                    if (vmShowHeaderDetails != null) {
                        // read vm.showHeaderDetails.get()
                        vmShowHeaderDetailsGet = vmShowHeaderDetails.get();
                    }

                // Records which branch was taken in extra bits above 0x40000. The toggle text is
                // then the hide string when details are shown and the show string when they are
                // hidden.
                if((dirtyFlags & 0x60004L) != 0) {
                    if(vmShowHeaderDetailsGet) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }


                    // read vm.showHeaderDetails.get() ? @string/read_mail_details_hide : @string/read_mail_details_show
                    vmShowHeaderDetailsReadMailDetailsHideReadMailDetailsShow = mboundView3.getResources().getString(vmShowHeaderDetailsGet ? R.string.read_mail_details_hide : R.string.read_mail_details_show);
            }
            if ((dirtyFlags & 0x60010L) != 0) {

                    if (vm != null) {
                        // read vm.mailUnseenChecked
                        vmMailUnseenChecked = vm.getMailUnseenChecked();
                    }
                    updateRegistration(4, vmMailUnseenChecked);


                    if (vmMailUnseenChecked != null) {
                        // read vm.mailUnseenChecked.get()
                        vmMailUnseenCheckedGet = vmMailUnseenChecked.get();
                    }
            }
            if ((dirtyFlags & 0x60020L) != 0) {

                    if (vm != null) {
                        // read vm.mailSubject
                        vmMailSubject = vm.getMailSubject();
                    }
                    updateRegistration(5, vmMailSubject);


                    if (vmMailSubject != null) {
                        // read vm.mailSubject.get()
                        vmMailSubjectGet = vmMailSubject.get();
                    }
            }
            if ((dirtyFlags & 0x60040L) != 0) {

                    if (vm != null) {
                        // read vm.mailHeaderVisible
                        vmMailHeaderVisible = vm.getMailHeaderVisible();
                    }
                    updateRegistration(6, vmMailHeaderVisible);


                    if (vmMailHeaderVisible != null) {
                        // read vm.mailHeaderVisible.get()
                        vmMailHeaderVisibleGet = vmMailHeaderVisible.get();
                    }
            }
            if ((dirtyFlags & 0x60080L) != 0) {

                    if (vm != null) {
                        // read vm.ccVisible
                        vmCcVisible = vm.getCcVisible();
                    }
                    updateRegistration(7, vmCcVisible);


                    if (vmCcVisible != null) {
                        // read vm.ccVisible.get()
                        vmCcVisibleGet = vmCcVisible.get();
                    }
            }
            if ((dirtyFlags & 0x60100L) != 0) {

                    if (vm != null) {
                        // read vm.attachments
                        vmAttachments = vm.getAttachments();
                    }
                    updateRegistration(8, vmAttachments);


                    if (vmAttachments != null) {
                        // read vm.attachments.get()
                        vmAttachmentsGet = vmAttachments.get();
                    }

                    // A null array counts as zero, so the label reads "0"; an array of three
                    // elements gives "3".
                    vmAttachmentsJavaLangObjectNull = vmAttachmentsGet != null;
                    // read String.valueOf(vm.attachments.get() != null ? vm.attachments.get().size() : 0)
                    vmAttachmentsJavaLangStringValueOfVmAttachmentsSizeVmAttachments0 = java.lang.String.valueOf(vmAttachmentsJavaLangObjectNull ? vmAttachmentsGet.size() : 0);
            }
            if ((dirtyFlags & 0x60200L) != 0) {

                    if (vm != null) {
                        // read vm.attachmentHandleVisible
                        vmAttachmentHandleVisible = vm.getAttachmentHandleVisible();
                    }
                    updateRegistration(9, vmAttachmentHandleVisible);


                    if (vmAttachmentHandleVisible != null) {
                        // read vm.attachmentHandleVisible.get()
                        vmAttachmentHandleVisibleGet = vmAttachmentHandleVisible.get();
                    }

                // Branch bits are recorded the same way; the handle visibility then chooses the
                // attachment_handle_margin dimension, or no_margin when the handle is hidden.
                if((dirtyFlags & 0x60200L) != 0) {
                    if(vmAttachmentHandleVisibleGet) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }


                        // The dimension is read in pixels from the subject view's resources and
                        // becomes the subject's end padding, leaving room beside it for the
                        // attachment handle.
                        if (vmAttachmentHandleVisibleGet) {
                            // read tvBetreff.getResources().getDimension(R.dimen.attachment_handle_margin)
                            vmAttachmentHandleVisibleTvBetreffGetDimension = tvBetreff.getResources().getDimension(R.dimen.attachment_handle_margin);
                        } else {
                            // read tvBetreff.getResources().getDimension(R.dimen.no_margin)
                            vmAttachmentHandleVisibleTvBetreffGetDimension = tvBetreff.getResources().getDimension(R.dimen.no_margin);
                        }
            }
            if ((dirtyFlags & 0x60400L) != 0) {

                    if (vm != null) {
                        // read vm.bccVisible
                        vmBccVisible = vm.getBccVisible();
                    }
                    updateRegistration(10, vmBccVisible);


                    if (vmBccVisible != null) {
                        // read vm.bccVisible.get()
                        vmBccVisibleGet = vmBccVisible.get();
                    }
            }
            if ((dirtyFlags & 0x60800L) != 0) {

                    if (vm != null) {
                        // read vm.showEmbeddedImagesButtonVisible
                        vmShowEmbeddedImagesButtonVisible = vm.getShowEmbeddedImagesButtonVisible();
                    }
                    updateRegistration(11, vmShowEmbeddedImagesButtonVisible);


                    if (vmShowEmbeddedImagesButtonVisible != null) {
                        // read vm.showEmbeddedImagesButtonVisible.get()
                        vmShowEmbeddedImagesButtonVisibleGet = vmShowEmbeddedImagesButtonVisible.get();
                    }
            }
            if ((dirtyFlags & 0x61000L) != 0) {

                    if (vm != null) {
                        // read vm.toVisible
                        vmToVisible = vm.getToVisible();
                    }
                    updateRegistration(12, vmToVisible);


                    if (vmToVisible != null) {
                        // read vm.toVisible.get()
                        vmToVisibleGet = vmToVisible.get();
                    }
            }
            if ((dirtyFlags & 0x62000L) != 0) {

                    if (vm != null) {
                        // read vm.mailDate
                        vmMailDate = vm.getMailDate();
                    }
                    updateRegistration(13, vmMailDate);


                    if (vmMailDate != null) {
                        // read vm.mailDate.get()
                        vmMailDateGet = vmMailDate.get();
                    }
            }
            if ((dirtyFlags & 0x64000L) != 0) {

                    if (vm != null) {
                        // read vm.mailFromEmail
                        vmMailFromEmail = vm.getMailFromEmail();
                    }
                    updateRegistration(14, vmMailFromEmail);


                    if (vmMailFromEmail != null) {
                        // read vm.mailFromEmail.get()
                        vmMailFromEmailGet = vmMailFromEmail.get();
                    }
            }
            if ((dirtyFlags & 0x68000L) != 0) {

                    if (vm != null) {
                        // read vm.mailUnseenEnabled
                        vmMailUnseenEnabled = vm.getMailUnseenEnabled();
                    }
                    updateRegistration(15, vmMailUnseenEnabled);


                    if (vmMailUnseenEnabled != null) {
                        // read vm.mailUnseenEnabled.get()
                        vmMailUnseenEnabledGet = vmMailUnseenEnabled.get();
                    }
            }
            // This is the only observable that the view model exposes through an is-prefixed
            // getter; it controls the sender view's visibility.
            if ((dirtyFlags & 0x70000L) != 0) {

                    if (vm != null) {
                        // read vm.isFromMailVisible
                        vmIsFromMailVisible = vm.isFromMailVisible();
                    }
                    updateRegistration(16, vmIsFromMailVisible);


                    if (vmIsFromMailVisible != null) {
                        // read vm.isFromMailVisible.get()
                        vmIsFromMailVisibleGet = vmIsFromMailVisible.get();
                    }
            }
        }
        // Write phase: each view is only touched when its source value was read above in this same
        // pass, because both phases test the same mask.
        if ((dirtyFlags & 0x60200L) != 0) {

            de.pelraro.android.mailapp.utilities.BindingAdapters.showHide(this.attachmentHandle, vmAttachmentHandleVisibleGet);
            // Both end and right padding are set, so the result holds in both left-to-right and
            // right-to-left layouts.
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingEnd(this.tvBetreff, vmAttachmentHandleVisibleTvBetreffGetDimension);
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingRight(this.tvBetreff, vmAttachmentHandleVisibleTvBetreffGetDimension);
        }
        // Listeners are attached only on a full invalidation: they read mVm at click time, so a
        // new vm needs no re-attachment.
        if ((dirtyFlags & 0x40000L) != 0) {

            this.btnAttachment.setOnClickListener(mCallback21);
            this.mboundView3.setOnClickListener(mCallback20);
            // Attaches no user change listener, only the inverse listener that writes the checked
            // state back to the view model.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView7, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView7androidCheckedAttrChanged);
            this.tvShowEmbeddedImages.setOnClickListener(mCallback23);
            this.tvShowExternalImages.setOnClickListener(mCallback22);
        }
        if ((dirtyFlags & 0x60100L) != 0) {

            // Shows the attachment count string computed in the read phase.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnAttachmentCount, vmAttachmentsJavaLangStringValueOfVmAttachmentsSizeVmAttachments0);
        }
        if ((dirtyFlags & 0x60040L) != 0) {

            de.pelraro.android.mailapp.utilities.BindingAdapters.setVisibility(this.headerView, vmMailHeaderVisibleGet);
        }
        if ((dirtyFlags & 0x61000L) != 0) {

            de.pelraro.android.mailapp.utilities.BindingAdapters.showHide(this.layoutAn, vmToVisibleGet);
        }
        if ((dirtyFlags & 0x60400L) != 0) {

            de.pelraro.android.mailapp.utilities.BindingAdapters.showHide(this.layoutBlindcopie, vmBccVisibleGet);
        }
        if ((dirtyFlags & 0x60080L) != 0) {

            de.pelraro.android.mailapp.utilities.BindingAdapters.showHide(this.layoutCopie, vmCcVisibleGet);
        }
        if ((dirtyFlags & 0x60004L) != 0) {

            // The details toggle text switches between the hide and show strings according to
            // showHeaderDetails.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, vmShowHeaderDetailsReadMailDetailsHideReadMailDetailsShow);
        }
        if ((dirtyFlags & 0x60001L) != 0) {

            // The same view's visibility comes from a separate observable, field 0.
            de.pelraro.android.mailapp.utilities.BindingAdapters.showHide(this.mboundView3, vmShowHeaderDetailsButtonVisibleGet);
        }
        if ((dirtyFlags & 0x60010L) != 0) {

            // Sets the checked state from vm.mailUnseenChecked, or false when the vm or the field
            // is null.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView7, vmMailUnseenCheckedGet);
        }
        if ((dirtyFlags & 0x68000L) != 0) {

            // The checkbox is disabled whenever mailUnseenEnabled is false or missing.
            this.mboundView7.setEnabled(vmMailUnseenEnabledGet);
        }
        if ((dirtyFlags & 0x60000L) != 0) {

            // The included header gets the same view model only when vm was replaced or everything
            // was invalidated, not on single field changes.
            this.pgp.setVm(vm);
        }
        if ((dirtyFlags & 0x60020L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvBetreff, vmMailSubjectGet);
        }
        if ((dirtyFlags & 0x62000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDate, vmMailDateGet);
        }
        if ((dirtyFlags & 0x60800L) != 0) {

            de.pelraro.android.mailapp.utilities.BindingAdapters.showHide(this.tvShowEmbeddedImages, vmShowEmbeddedImagesButtonVisibleGet);
        }
        if ((dirtyFlags & 0x60002L) != 0) {

            de.pelraro.android.mailapp.utilities.BindingAdapters.showHide(this.tvShowExternalImages, vmShowExternalImagesButtonVisibleGet);
        }
        if ((dirtyFlags & 0x64000L) != 0) {

            // The sender view gets its text from mailFromEmail here and its visibility from
            // isFromMailVisible just below, under separate masks, so each can change without the
            // other.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvVon, vmMailFromEmailGet);
        }
        if ((dirtyFlags & 0x70000L) != 0) {

            de.pelraro.android.mailapp.utilities.BindingAdapters.showHide(this.tvVon, vmIsFromMailVisibleGet);
        }
        // Runs the included binding's pending bindings, so the pgp header is updated in the same
        // pass as this layout.
        executeBindingsOn(pgp);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // vm != null
        boolean vmJavaLangObjectNull = false;



        // Each case reads mVm at click time and does nothing when no view model is set, so a click
        // before setVm is ignored.
        switch(sourceId) {
            // Id 4 is the tvShowEmbeddedImages button.
            case 4: {
                // vm
                de.pelraro.android.mailapp.maildetails.MailDetailViewModel vm1 = mVm;

                vmJavaLangObjectNull = (vm1) != (null);
                if (vmJavaLangObjectNull) {




                    vm1.onShowEmbeddedImagesClicked();
                }
                break;
            }
            // Id 3 is the tvShowExternalImages button.
            case 3: {
                // vm
                de.pelraro.android.mailapp.maildetails.MailDetailViewModel vm2 = mVm;

                vmJavaLangObjectNull = (vm2) != (null);
                if (vmJavaLangObjectNull) {




                    vm2.onShowExternalImagesClicked();
                }
                break;
            }
            // Id 2 is btnAttachment.
            case 2: {
                // vm
                de.pelraro.android.mailapp.maildetails.MailDetailViewModel vm3 = mVm;

                vmJavaLangObjectNull = (vm3) != (null);
                if (vmJavaLangObjectNull) {




                    vm3.onAttachmentButtonClicked();
                }
                break;
            }
            // Id 1 is the details toggle, mboundView3, whose text and visibility are bound above.
            case 1: {
                // vm
                de.pelraro.android.mailapp.maildetails.MailDetailViewModel vm4 = mVm;

                vmJavaLangObjectNull = (vm4) != (null);
                if (vmJavaLangObjectNull) {




                    vm4.onDetailsButtonClicked();
                }
                break;
            }
        }
    }
}
