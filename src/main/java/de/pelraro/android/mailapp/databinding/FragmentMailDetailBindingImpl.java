/*
 * Binds a MailViewModel to the mail detail layout: it toggles the To, Cc and Bcc rows, the PGP
 * header, its loading area, the two image buttons and the details button text, and shows the PGP
 * status texts and icons. The static tables assign each layout view and each included address row
 * a slot in a 44-entry array, and the constructor reads every view from that array. The bitmask
 * mDirtyFlags records what changed: setVm sets bit 12, invalidateAll sets bit 13, and each
 * onChange handler sets the bit of one observable. executeBindings takes and clears the mask under
 * a lock, then reads from the view model and updates only the views whose bits are set, and then
 * runs the six contained address bindings. A click on the details button goes through mCallback3
 * to _internalCallbackOnClick, which calls the view model.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.pelraro.android.mailapp.BR;
import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.generated.callback.OnClickListener;

/**
 * Also acts as the listener for OnClickListener callbacks, so the single click callback created in
 * the constructor lands in _internalCallbackOnClick.
 */
public class FragmentMailDetailBindingImpl extends FragmentMailDetailBinding implements de.pelraro.android.mailapp.generated.callback.OnClickListener.Listener {

    /**
     * Describes, for each of the container slots 1, 2 and 3, which layouts are included inside it
     * and which array slots their bindings take (13 to 18).
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to array slots 19 to 43, so mapBindings can place views that are found by id;
     * none of these views is updated in executeBindings.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 44 is the total slot count, 0 through 43, and must match the count passed to mapBindings
        // in the public constructor, or the higher slot indexes would fall outside the array.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(44);
        // The container in slot 1 holds a titled address row in slot 13 and a plain address row in
        // slot 14; the constructor stores these as mboundView1 and mboundView11.
        sIncludes.setIncludes(1, 
            new String[] {"item_mail_detail_adress_w_title", "item_mail_detail_adress"},
            new int[] {13, 14},
            new int[] {de.pelraro.android.mailapp.R.layout.item_mail_detail_adress_w_title,
                de.pelraro.android.mailapp.R.layout.item_mail_detail_adress});
        // Slot 2 gets the same pair of row layouts, in slots 15 and 16, stored as mboundView2 and
        // mboundView21.
        sIncludes.setIncludes(2, 
            new String[] {"item_mail_detail_adress_w_title", "item_mail_detail_adress"},
            new int[] {15, 16},
            new int[] {de.pelraro.android.mailapp.R.layout.item_mail_detail_adress_w_title,
                de.pelraro.android.mailapp.R.layout.item_mail_detail_adress});
        // Slot 3 gets the same pair again, in slots 17 and 18, stored as mboundView3 and
        // mboundView31.
        sIncludes.setIncludes(3, 
            new String[] {"item_mail_detail_adress_w_title", "item_mail_detail_adress"},
            new int[] {17, 18},
            new int[] {de.pelraro.android.mailapp.R.layout.item_mail_detail_adress_w_title,
                de.pelraro.android.mailapp.R.layout.item_mail_detail_adress});
        // Every id listed here gets a slot above 18, after the bound views (0 to 12) and the
        // included bindings (13 to 18).
        sViewsWithIds = new android.util.SparseIntArray();
        // The toolbar in slot 19 is passed to the superclass constructor and is not touched again
        // in this class.
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.details_toolbar, 19);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.toolbar_title, 20);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.toolbar_subtitle, 21);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.detail_layout, 22);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.icon_card, 23);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.iv_mail_icon, 24);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.tv_von, 25);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.tv_date, 26);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.divider, 27);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.pgpProgressBar, 28);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.pgp_divider, 29);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.attachment_scroller, 30);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.ll_attachments, 31);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.attachment_divider, 32);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.tv_mail_subject, 33);
        // Slot 34 holds the mail body view, which the constructor casts to WebView.
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.mail_detail, 34);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.noMailSelected, 35);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.divider2, 36);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.layout_mail_actions, 37);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.flag_mail, 38);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.move_mail, 39);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.delete_mail, 40);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.answer_mail, 41);
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.print, 42);
        // The last id takes slot 43, the highest index that the size of 44 allows.
        sViewsWithIds.put(de.pelraro.android.mailapp.R.id.mailLoadingProgressLayout, 43);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Binding of the titled address row in slot 13; slots 14 to 18 hold the other five row
     * bindings, which are kept in the fields below.
     */
    @NonNull
    private final de.pelraro.android.mailapp.databinding.ItemMailDetailAdressWTitleBinding mboundView1;
    /**
     * Container in slot 10, which executeBindings shows or hides from pgpLoadingVisible.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView10;
    @NonNull
    private final de.pelraro.android.mailapp.databinding.ItemMailDetailAdressBinding mboundView11;
    @NonNull
    private final de.pelraro.android.mailapp.databinding.ItemMailDetailAdressWTitleBinding mboundView2;
    @NonNull
    private final de.pelraro.android.mailapp.databinding.ItemMailDetailAdressBinding mboundView21;
    @NonNull
    private final de.pelraro.android.mailapp.databinding.ItemMailDetailAdressWTitleBinding mboundView3;
    @NonNull
    private final de.pelraro.android.mailapp.databinding.ItemMailDetailAdressBinding mboundView31;
    // listeners
    private final android.view.View.OnClickListener mCallback3;

    /**
     * mapBindings walks the inflated root and fills a 44-entry array from the two static tables;
     * the private constructor then reads views and bindings out of it by index.
     */
    public FragmentMailDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 44, sIncludes, sViewsWithIds));
    }
    /**
     * The bindings array is indexed by slot: slots 0 to 12 are views with bindings, 13 to 18 are
     * included bindings, and 19 to 43 are the views found by id.
     */
    private FragmentMailDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 12 is the number of observable local field ids, which matches cases 0 through 11 in
        // onFieldChange and the ids passed to updateRegistration.
        super(bindingComponent, root, 12
            , (android.widget.ImageView) bindings[41]
            , (android.view.View) bindings[32]
            , (android.widget.HorizontalScrollView) bindings[30]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (android.widget.ImageView) bindings[40]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (androidx.appcompat.widget.Toolbar) bindings[19]
            , (android.view.View) bindings[27]
            , (android.view.View) bindings[36]
            , (android.widget.ImageView) bindings[38]
            , (androidx.cardview.widget.CardView) bindings[23]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[37]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[31]
            , (android.webkit.WebView) bindings[34]
            , (android.widget.LinearLayout) bindings[43]
            , (android.widget.ImageView) bindings[39]
            , (android.widget.TextView) bindings[35]
            , (android.widget.FrameLayout) bindings[5]
            , (android.view.View) bindings[29]
            , (android.widget.ProgressBar) bindings[28]
            , (android.widget.ImageView) bindings[42]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[26]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[33]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[25]
            );
        // Clears the tag that mapBindings used to locate each bound view, so the view's tag is
        // free for other use after the lookup.
        this.btnDetails.setTag(null);
        this.ivPgpEncryption.setTag(null);
        this.ivPgpSignature.setTag(null);
        this.layoutTextviewAn.setTag(null);
        this.layoutTextviewBcc.setTag(null);
        this.layoutTextviewCc.setTag(null);
        // The root ConstraintLayout in slot 0 is kept as a field here rather than passed to the
        // superclass.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Slots 13 to 18 hold binding objects, not views; setContainedBinding makes each one a
        // child of this binding before their invalidation and execution are chained below.
        this.mboundView1 = (de.pelraro.android.mailapp.databinding.ItemMailDetailAdressWTitleBinding) bindings[13];
        setContainedBinding(this.mboundView1);
        this.mboundView10 = (android.widget.RelativeLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (de.pelraro.android.mailapp.databinding.ItemMailDetailAdressBinding) bindings[14];
        setContainedBinding(this.mboundView11);
        this.mboundView2 = (de.pelraro.android.mailapp.databinding.ItemMailDetailAdressWTitleBinding) bindings[15];
        setContainedBinding(this.mboundView2);
        this.mboundView21 = (de.pelraro.android.mailapp.databinding.ItemMailDetailAdressBinding) bindings[16];
        setContainedBinding(this.mboundView21);
        this.mboundView3 = (de.pelraro.android.mailapp.databinding.ItemMailDetailAdressWTitleBinding) bindings[17];
        setContainedBinding(this.mboundView3);
        this.mboundView31 = (de.pelraro.android.mailapp.databinding.ItemMailDetailAdressBinding) bindings[18];
        setContainedBinding(this.mboundView31);
        this.pgp.setTag(null);
        this.tvPgpStatusEncryption.setTag(null);
        this.tvPgpStatusSignature.setTag(null);
        this.tvShowEmbeddedImages.setTag(null);
        this.tvShowExternalImages.setTag(null);
        // Ties this binding to the root view so it can later be found from that view.
        setRootTag(root);
        // listeners
        mCallback3 = new OnClickListener(this, 1);
        // Sets bit 13 and rebinds the children, so the first pass of executeBindings runs every
        // branch and attaches the click listener.
        invalidateAll();
    }

    /**
     * Sets the mask to exactly bit 13 (0x2000); every branch mask in executeBindings includes that
     * bit, so the next pass recomputes everything and also attaches the click listener.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR is enough, because bit 13 already forces every
                // branch that any other bit could select.
                mDirtyFlags = 0x2000L;
        }
        // Each contained address row binding is invalidated too, so a full refresh also covers the
        // included rows.
        mboundView1.invalidateAll();
        mboundView11.invalidateAll();
        mboundView2.invalidateAll();
        mboundView21.invalidateAll();
        mboundView3.invalidateAll();
        mboundView31.invalidateAll();
        // Schedules a pass of executeBindings instead of running it now; several invalidations
        // before that pass merge into one mask.
        requestRebind();
    }

    /**
     * Reports pending work if this binding's own mask is non-zero or any of the six contained
     * bindings still has work; the mask starts as all ones, so this is true before the first pass.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView1.hasPendingBindings()) {
            return true;
        }
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        if (mboundView2.hasPendingBindings()) {
            return true;
        }
        if (mboundView21.hasPendingBindings()) {
            return true;
        }
        if (mboundView3.hasPendingBindings()) {
            return true;
        }
        if (mboundView31.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Only variable id 2, the view model, is known here; any other id returns false, so the caller
     * can tell that the layout has no such variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            // The cast throws ClassCastException if a value of another type is passed under id 2.
            setVm((de.pelraro.android.mailapp.viewmodel.MailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the view model and sets bit 12 (0x1000), which is part of every branch mask in
     * executeBindings, so each observable is read again from the new model; bit 13 stays clear, so
     * the click listener is not attached again.
     */
    @Override
    public void setVm(@Nullable de.pelraro.android.mailapp.viewmodel.MailViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        // Notifies property listeners of this binding that variable 2 changed, then schedules a
        // rebind.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * The lifecycle owner is handed down to all six contained bindings, so the included rows
     * follow the same lifecycle as this layout.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView1.setLifecycleOwner(lifecycleOwner);
        mboundView11.setLifecycleOwner(lifecycleOwner);
        mboundView2.setLifecycleOwner(lifecycleOwner);
        mboundView21.setLifecycleOwner(lifecycleOwner);
        mboundView3.setLifecycleOwner(lifecycleOwner);
        mboundView31.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * localFieldId is the index given to updateRegistration in executeBindings; each case casts
     * the observable and sets its own dirty bit. For example, a change to ccVisible arrives as id
     * 6 and sets 0x40. Unknown ids return false and cause no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmShowExternalImagesButtonVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeVmShowHeaderDetails((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeVmPgpLoadingVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeVmPgpStatusEncryptionText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeVmPgpEncryptionDrawable((androidx.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
            case 5 :
                return onChangeVmPgpStatusSignatureText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeVmCcVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeVmPgpHeaderVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 8 :
                return onChangeVmBccVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 9 :
                return onChangeVmShowEmbeddedImagesButtonVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 10 :
                return onChangeVmToVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 11 :
                return onChangeVmPgpSignatureDrawable((androidx.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
        }
        return false;
    }
    /**
     * ObservableBoolean and ObservableField report value changes with BR._all, so only that id
     * sets bit 0 (0x1) and returns true to ask for a rebind; any other field id returns false.
     */
    private boolean onChangeVmShowExternalImagesButtonVisible(androidx.databinding.ObservableBoolean VmShowExternalImagesButtonVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 1 (0x2), which later selects both the recomputation of the details button text and
     * the setText on btnDetails.
     */
    private boolean onChangeVmShowHeaderDetails(androidx.databinding.ObservableBoolean VmShowHeaderDetails, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 2 (0x4); the next pass shows or hides the container in slot 10.
     */
    private boolean onChangeVmPgpLoadingVisible(androidx.databinding.ObservableBoolean VmPgpLoadingVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 3 (0x8); the next pass rereads the encryption status text.
     */
    private boolean onChangeVmPgpStatusEncryptionText(androidx.databinding.ObservableField<java.lang.String> VmPgpStatusEncryptionText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 4 (0x10); the next pass sets the drawable on ivPgpEncryption again.
     */
    private boolean onChangeVmPgpEncryptionDrawable(androidx.databinding.ObservableField<android.graphics.drawable.Drawable> VmPgpEncryptionDrawable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 5 (0x20); the next pass rereads the signature status text.
     */
    private boolean onChangeVmPgpStatusSignatureText(androidx.databinding.ObservableField<java.lang.String> VmPgpStatusSignatureText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 6 (0x40); the next pass shows or hides the Cc row.
     */
    private boolean onChangeVmCcVisible(androidx.databinding.ObservableBoolean VmCcVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 7 (0x80); the next pass shows or hides the PGP header.
     */
    private boolean onChangeVmPgpHeaderVisible(androidx.databinding.ObservableBoolean VmPgpHeaderVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 8 (0x100); the next pass shows or hides the Bcc row.
     */
    private boolean onChangeVmBccVisible(androidx.databinding.ObservableBoolean VmBccVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 9 (0x200); the next pass shows or hides the embedded images button.
     */
    private boolean onChangeVmShowEmbeddedImagesButtonVisible(androidx.databinding.ObservableBoolean VmShowEmbeddedImagesButtonVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 10 (0x400); the next pass shows or hides the To row.
     */
    private boolean onChangeVmToVisible(androidx.databinding.ObservableBoolean VmToVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 11 (0x800), the highest observable bit; the next pass sets the drawable on
     * ivPgpSignature again.
     */
    private boolean onChangeVmPgpSignatureDrawable(androidx.databinding.ObservableField<android.graphics.drawable.Drawable> VmPgpSignatureDrawable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs in two phases: first it reads every observable whose bit is set into locals and
     * re-registers on it, then it writes those locals to the views under the same masks, and last
     * it runs the contained bindings.
     */
    @Override
    protected void executeBindings() {
        // The mask is copied and cleared under the lock, so a change that arrives during this pass
        // sets a fresh bit and is handled in the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmPgpStatusEncryptionTextGet = null;
        boolean vmShowEmbeddedImagesButtonVisibleGet = false;
        android.graphics.drawable.Drawable vmPgpSignatureDrawableGet = null;
        java.lang.String vmPgpStatusSignatureTextGet = null;
        boolean vmShowExternalImagesButtonVisibleGet = false;
        java.lang.String vmDetailsText = null;
        boolean vmCcVisibleGet = false;
        boolean vmPgpLoadingVisibleGet = false;
        boolean vmToVisibleGet = false;
        android.graphics.drawable.Drawable vmPgpEncryptionDrawableGet = null;
        boolean vmBccVisibleGet = false;
        boolean vmShowHeaderDetailsGet = false;
        androidx.databinding.ObservableBoolean vmShowExternalImagesButtonVisible = null;
        androidx.databinding.ObservableBoolean vmShowHeaderDetails = null;
        // The view model is read once into a local, so a setVm during this pass cannot mix values
        // from two models.
        de.pelraro.android.mailapp.viewmodel.MailViewModel vm = mVm;
        boolean vmPgpHeaderVisibleGet = false;
        androidx.databinding.ObservableBoolean vmPgpLoadingVisible = null;
        androidx.databinding.ObservableField<java.lang.String> vmPgpStatusEncryptionText = null;
        androidx.databinding.ObservableField<android.graphics.drawable.Drawable> vmPgpEncryptionDrawable = null;
        androidx.databinding.ObservableField<java.lang.String> vmPgpStatusSignatureText = null;
        androidx.databinding.ObservableBoolean vmCcVisible = null;
        androidx.databinding.ObservableBoolean vmPgpHeaderVisible = null;
        androidx.databinding.ObservableBoolean vmBccVisible = null;
        androidx.databinding.ObservableBoolean vmShowEmbeddedImagesButtonVisible = null;
        androidx.databinding.ObservableBoolean vmToVisible = null;
        androidx.databinding.ObservableField<android.graphics.drawable.Drawable> vmPgpSignatureDrawable = null;

        // 0x3fff covers bits 0 to 13; if none is set, all reads are skipped and the locals keep
        // their false or null defaults.
        if ((dirtyFlags & 0x3fffL) != 0) {


            // 0x3001 is bit 0 plus bit 12 (new vm) plus bit 13 (full invalidation); each block
            // below uses the same pattern with its own bit.
            if ((dirtyFlags & 0x3001L) != 0) {

                    // With a null vm the observable stays null, which the steps below turn into
                    // false.
                    if (vm != null) {
                        // read vm.showExternalImagesButtonVisible
                        vmShowExternalImagesButtonVisible = vm.getShowExternalImagesButtonVisible();
                    }
                    // Registers this binding on the current observable under local id 0, so its
                    // changes reach case 0 of onFieldChange; passing null drops any earlier
                    // registration, for example after the vm is set to null.
                    updateRegistration(0, vmShowExternalImagesButtonVisible);


                    // A missing observable leaves the value false, so the external images button
                    // ends up hidden.
                    if (vmShowExternalImagesButtonVisible != null) {
                        // read vm.showExternalImagesButtonVisible.get()
                        vmShowExternalImagesButtonVisibleGet = vmShowExternalImagesButtonVisible.get();
                    }
            }
            // Example: if showHeaderDetails holds true, the button text becomes the
            // read_mail_details_hide string; if it is false, or the vm or the observable is null,
            // it becomes read_mail_details_show.
            if ((dirtyFlags & 0x3002L) != 0) {

                    if (vm != null) {
                        // read vm.showHeaderDetails
                        vmShowHeaderDetails = vm.getShowHeaderDetails();
                    }
                    updateRegistration(1, vmShowHeaderDetails);


                    if (vmShowHeaderDetails != null) {
                        // read vm.showHeaderDetails.get()
                        vmShowHeaderDetailsGet = vmShowHeaderDetails.get();
                    }
                // Records in the local mask which branch of the text choice applies, bit 15 for
                // true and bit 14 for false.
                if((dirtyFlags & 0x3002L) != 0) {
                    if(vmShowHeaderDetailsGet) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                // read vm.showHeaderDetails.get() ? @string/read_mail_details_hide : @string/read_mail_details_show
                vmDetailsText = ((vmShowHeaderDetailsGet) ? (btnDetails.getResources().getString(R.string.read_mail_details_hide)) : (btnDetails.getResources().getString(R.string.read_mail_details_show)));
            }
            // Same pattern for pgpLoadingVisible under local id 2.
            if ((dirtyFlags & 0x3004L) != 0) {

                    if (vm != null) {
                        // read vm.pgpLoadingVisible
                        vmPgpLoadingVisible = vm.getPgpLoadingVisible();
                    }
                    updateRegistration(2, vmPgpLoadingVisible);


                    if (vmPgpLoadingVisible != null) {
                        // read vm.pgpLoadingVisible.get()
                        vmPgpLoadingVisibleGet = vmPgpLoadingVisible.get();
                    }
            }
            // The encryption status text stays null if the vm or the field is null, and setText
            // then receives null.
            if ((dirtyFlags & 0x3008L) != 0) {

                    if (vm != null) {
                        // read vm.pgpStatusEncryptionText
                        vmPgpStatusEncryptionText = vm.getPgpStatusEncryptionText();
                    }
                    updateRegistration(3, vmPgpStatusEncryptionText);


                    if (vmPgpStatusEncryptionText != null) {
                        // read vm.pgpStatusEncryptionText.get()
                        vmPgpStatusEncryptionTextGet = vmPgpStatusEncryptionText.get();
                    }
            }
            // The drawable stays null when missing, and setImageDrawable then receives null.
            if ((dirtyFlags & 0x3010L) != 0) {

                    if (vm != null) {
                        // read vm.pgpEncryptionDrawable
                        vmPgpEncryptionDrawable = vm.getPgpEncryptionDrawable();
                    }
                    updateRegistration(4, vmPgpEncryptionDrawable);


                    if (vmPgpEncryptionDrawable != null) {
                        // read vm.pgpEncryptionDrawable.get()
                        vmPgpEncryptionDrawableGet = vmPgpEncryptionDrawable.get();
                    }
            }
            // Same pattern for the signature status text under local id 5.
            if ((dirtyFlags & 0x3020L) != 0) {

                    if (vm != null) {
                        // read vm.pgpStatusSignatureText
                        vmPgpStatusSignatureText = vm.getPgpStatusSignatureText();
                    }
                    updateRegistration(5, vmPgpStatusSignatureText);


                    if (vmPgpStatusSignatureText != null) {
                        // read vm.pgpStatusSignatureText.get()
                        vmPgpStatusSignatureTextGet = vmPgpStatusSignatureText.get();
                    }
            }
            // Same pattern for ccVisible under local id 6; a missing value gives false.
            if ((dirtyFlags & 0x3040L) != 0) {

                    if (vm != null) {
                        // read vm.ccVisible
                        vmCcVisible = vm.getCcVisible();
                    }
                    updateRegistration(6, vmCcVisible);


                    if (vmCcVisible != null) {
                        // read vm.ccVisible.get()
                        vmCcVisibleGet = vmCcVisible.get();
                    }
            }
            // Same pattern for pgpHeaderVisible under local id 7.
            if ((dirtyFlags & 0x3080L) != 0) {

                    if (vm != null) {
                        // read vm.pgpHeaderVisible
                        vmPgpHeaderVisible = vm.getPgpHeaderVisible();
                    }
                    updateRegistration(7, vmPgpHeaderVisible);


                    if (vmPgpHeaderVisible != null) {
                        // read vm.pgpHeaderVisible.get()
                        vmPgpHeaderVisibleGet = vmPgpHeaderVisible.get();
                    }
            }
            // Same pattern for bccVisible under local id 8.
            if ((dirtyFlags & 0x3100L) != 0) {

                    if (vm != null) {
                        // read vm.bccVisible
                        vmBccVisible = vm.getBccVisible();
                    }
                    updateRegistration(8, vmBccVisible);


                    if (vmBccVisible != null) {
                        // read vm.bccVisible.get()
                        vmBccVisibleGet = vmBccVisible.get();
                    }
            }
            // Same pattern for showEmbeddedImagesButtonVisible under local id 9.
            if ((dirtyFlags & 0x3200L) != 0) {

                    if (vm != null) {
                        // read vm.showEmbeddedImagesButtonVisible
                        vmShowEmbeddedImagesButtonVisible = vm.getShowEmbeddedImagesButtonVisible();
                    }
                    updateRegistration(9, vmShowEmbeddedImagesButtonVisible);


                    if (vmShowEmbeddedImagesButtonVisible != null) {
                        // read vm.showEmbeddedImagesButtonVisible.get()
                        vmShowEmbeddedImagesButtonVisibleGet = vmShowEmbeddedImagesButtonVisible.get();
                    }
            }
            // Same pattern for toVisible under local id 10.
            if ((dirtyFlags & 0x3400L) != 0) {

                    if (vm != null) {
                        // read vm.toVisible
                        vmToVisible = vm.getToVisible();
                    }
                    updateRegistration(10, vmToVisible);


                    if (vmToVisible != null) {
                        // read vm.toVisible.get()
                        vmToVisibleGet = vmToVisible.get();
                    }
            }
            // Same pattern for pgpSignatureDrawable under local id 11.
            if ((dirtyFlags & 0x3800L) != 0) {

                    if (vm != null) {
                        // read vm.pgpSignatureDrawable
                        vmPgpSignatureDrawable = vm.getPgpSignatureDrawable();
                    }
                    updateRegistration(11, vmPgpSignatureDrawable);


                    if (vmPgpSignatureDrawable != null) {
                        // read vm.pgpSignatureDrawable.get()
                        vmPgpSignatureDrawableGet = vmPgpSignatureDrawable.get();
                    }
            }
        }
        // Only bit 13 attaches the listener, so it happens on the first pass and after
        // invalidateAll, but not after setVm; mCallback3 reads mVm only when it is clicked, so it
        // does not need to be attached again.
        if ((dirtyFlags & 0x2000L) != 0) {

            this.btnDetails.setOnClickListener(mCallback3);
        }
        // Uses the same mask as the read block, so the text is written only when it was recomputed
        // in this pass.
        if ((dirtyFlags & 0x3002L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnDetails, vmDetailsText);
        }
        // Each write below is guarded by the same mask as its read, so a view is touched only when
        // its value was read in this pass.
        if ((dirtyFlags & 0x3010L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivPgpEncryption, vmPgpEncryptionDrawableGet);
        }
        if ((dirtyFlags & 0x3800L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivPgpSignature, vmPgpSignatureDrawableGet);
        }
        // The To row gets the boolean read above; with a null vm this is false.
        if ((dirtyFlags & 0x3400L) != 0) {

            de.pelraro.android.mailapp.utilities.BindingAdapters.showHide(this.layoutTextviewAn, vmToVisibleGet);
        }
        if ((dirtyFlags & 0x3100L) != 0) {

            de.pelraro.android.mailapp.utilities.BindingAdapters.showHide(this.layoutTextviewBcc, vmBccVisibleGet);
        }
        if ((dirtyFlags & 0x3040L) != 0) {

            de.pelraro.android.mailapp.utilities.BindingAdapters.showHide(this.layoutTextviewCc, vmCcVisibleGet);
        }
        // The PGP loading container in slot 10 follows pgpLoadingVisible.
        if ((dirtyFlags & 0x3004L) != 0) {

            de.pelraro.android.mailapp.utilities.BindingAdapters.showHide(this.mboundView10, vmPgpLoadingVisibleGet);
        }
        if ((dirtyFlags & 0x3080L) != 0) {

            de.pelraro.android.mailapp.utilities.BindingAdapters.showHide(this.pgp, vmPgpHeaderVisibleGet);
        }
        if ((dirtyFlags & 0x3008L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPgpStatusEncryption, vmPgpStatusEncryptionTextGet);
        }
        if ((dirtyFlags & 0x3020L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPgpStatusSignature, vmPgpStatusSignatureTextGet);
        }
        if ((dirtyFlags & 0x3200L) != 0) {

            de.pelraro.android.mailapp.utilities.BindingAdapters.showHide(this.tvShowEmbeddedImages, vmShowEmbeddedImagesButtonVisibleGet);
        }
        // The external images button follows showExternalImagesButtonVisible; this is the last of
        // the writes to this layout's own views.
        if ((dirtyFlags & 0x3001L) != 0) {

            de.pelraro.android.mailapp.utilities.BindingAdapters.showHide(this.tvShowExternalImages, vmShowExternalImagesButtonVisibleGet);
        }
        // The contained address row bindings are executed after this layout's own views, in the
        // same order in which they are stored.
        executeBindingsOn(mboundView1);
        executeBindingsOn(mboundView11);
        executeBindingsOn(mboundView2);
        executeBindingsOn(mboundView21);
        executeBindingsOn(mboundView3);
        executeBindingsOn(mboundView31);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // vm
        de.pelraro.android.mailapp.viewmodel.MailViewModel vm = mVm;
        // vm != null
        boolean vmJavaLangObjectNull = false;



        // sourceId is not checked because only one callback, with id 1, is created; when no view
        // model is set, the click does nothing.
        vmJavaLangObjectNull = (vm) != (null);
        if (vmJavaLangObjectNull) {


            // Toggling the details is left to the view model; the button text changes only when
            // showHeaderDetails changes and the next pass of executeBindings runs.
            vm.onDetailsButtonClicked();
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.showExternalImagesButtonVisible
        flag 1 (0x2L): vm.showHeaderDetails
        flag 2 (0x4L): vm.pgpLoadingVisible
        flag 3 (0x8L): vm.pgpStatusEncryptionText
        flag 4 (0x10L): vm.pgpEncryptionDrawable
        flag 5 (0x20L): vm.pgpStatusSignatureText
        flag 6 (0x40L): vm.ccVisible
        flag 7 (0x80L): vm.pgpHeaderVisible
        flag 8 (0x100L): vm.bccVisible
        flag 9 (0x200L): vm.showEmbeddedImagesButtonVisible
        flag 10 (0x400L): vm.toVisible
        flag 11 (0x800L): vm.pgpSignatureDrawable
        flag 12 (0x1000L): vm
        flag 13 (0x2000L): null
        flag 14 (0x4000L): vm.showHeaderDetails.get() == false
        flag 15 (0x8000L): vm.showHeaderDetails.get() == true
    flag mapping end*/
}
