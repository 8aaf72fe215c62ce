/*
 * Binds a theme-picker screen to a ColorWorldViewModel. It shows a selection marker beside
 * whichever of 17 themes matches the model's current style name, shows or hides 13 lock images
 * from a boolean flag, and turns taps on the 17 theme images into onThemeClicked calls that carry
 * a style name. Changes arrive through setVm and through two observed fields; each sets a bit in
 * mDirtyFlags and asks for a rebind. executeBindings then copies and clears those bits and updates
 * only the view groups whose bits are set. Click listeners read the model at tap time, so they are
 * attached once and are not rebuilt when the model changes.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.pelraro.android.mailapp.R;

/**
 * Implements the callback Listener interface so that every theme click listener made in the
 * constructor funnels into _internalCallbackOnClick with its own numeric source id.
 */
public class ActivityMailThemesBindingImpl extends ActivityMailThemesBinding implements de.pelraro.android.mailapp.generated.callback.OnClickListener.Listener {

    /**
     * Stays null because this layout passes no included layouts to mapBindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the ids of views that are found by id rather than by tag to fixed slots 48 to 52 of
        // the bindings array, after the tagged views in slots 0 to 47. The constructor reads these
        // views back from exactly these slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_colorworld_background, 48);
        sViewsWithIds.put(R.id.btn_cancel, 49);
        sViewsWithIds.put(R.id.btn_save, 50);
        sViewsWithIds.put(R.id.mail_list, 51);
        sViewsWithIds.put(R.id.theme_scroll_view, 52);
    }
    /**
     * Bit set of pending work: 0x1 means the style name changed, 0x2 the lock flag changed, 0x4
     * the model was replaced, and 0x8 asks for a full rebind. Starting at all ones makes
     * hasPendingBindings report true before the first pass; invalidateAll in the constructor then
     * narrows it to 0x8.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * Each of these 17 listeners is final and tied to one source id in the constructor. The number
     * in a field's name differs from its source id (mCallback4 has id 1), so match them through
     * the constructor, not through the names.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback19;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback20;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback18;

    /**
     * mapBindings walks the inflated root and fills a 53-slot array, one slot per tagged or
     * id-mapped view, which the private constructor then unpacks.
     */
    public ActivityMailThemesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 53, sIncludes, sViewsWithIds));
    }
    private ActivityMailThemesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable fields this binding watches, matching the two cases in
        // onFieldChange. The remaining arguments pass each view, cast from its array slot, to the
        // superclass constructor.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[49]
            , (android.widget.TextView) bindings[50]
            , (android.widget.ImageView) bindings[48]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[38]
            , (android.widget.ImageView) bindings[41]
            , (android.widget.ImageView) bindings[44]
            , (android.widget.ImageView) bindings[47]
            , (android.widget.ListView) bindings[51]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.ImageView) bindings[40]
            , (android.widget.ImageView) bindings[43]
            , (android.widget.ImageView) bindings[46]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.ImageView) bindings[39]
            , (android.widget.ImageView) bindings[42]
            , (android.widget.ImageView) bindings[45]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.HorizontalScrollView) bindings[52]
            );
        // Clearing the tag on each bound view removes the marker that mapBindings used to find it.
        // The views reached by id (the two buttons, the list, the background and the scroll view)
        // are not touched here.
        this.lock10.setTag(null);
        this.lock10b.setTag(null);
        this.lock4.setTag(null);
        this.lock4b.setTag(null);
        this.lock5.setTag(null);
        this.lock6.setTag(null);
        this.lock7.setTag(null);
        this.lock8.setTag(null);
        this.lock8b.setTag(null);
        this.lock9.setTag(null);
        this.lock9b.setTag(null);
        this.lock9c.setTag(null);
        this.lock9d.setTag(null);
        // Slot 0 holds the root FrameLayout, which this class keeps in its own field.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.select1.setTag(null);
        this.select10.setTag(null);
        this.select10b.setTag(null);
        this.select2.setTag(null);
        this.select3.setTag(null);
        this.select4.setTag(null);
        this.select4b.setTag(null);
        this.select5.setTag(null);
        this.select6.setTag(null);
        this.select7.setTag(null);
        this.select8.setTag(null);
        this.select8b.setTag(null);
        this.select9.setTag(null);
        this.select9b.setTag(null);
        this.select9c.setTag(null);
        this.select9d.setTag(null);
        this.selectDark.setTag(null);
        this.theme1.setTag(null);
        this.theme10.setTag(null);
        this.theme10b.setTag(null);
        this.theme2.setTag(null);
        this.theme3.setTag(null);
        this.theme4.setTag(null);
        this.theme4b.setTag(null);
        this.theme5.setTag(null);
        this.theme6.setTag(null);
        this.theme7.setTag(null);
        this.theme8.setTag(null);
        this.theme8b.setTag(null);
        this.theme9.setTag(null);
        this.theme9b.setTag(null);
        this.theme9c.setTag(null);
        this.theme9d.setTag(null);
        this.themeDark.setTag(null);
        // Ties the root view to this binding so the binding can later be found from the view.
        setRootTag(root);
        // listeners
        mCallback15 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 12);
        // Source ids run from 1 to 17 and must equal the case labels in _internalCallbackOnClick;
        // for example theme1 gets mCallback4 with id 1, which dispatches style_default.
        mCallback16 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 13);
        mCallback9 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 6);
        mCallback13 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 10);
        mCallback8 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 5);
        mCallback14 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 11);
        mCallback7 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 4);
        mCallback11 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 8);
        mCallback19 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 16);
        mCallback6 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 3);
        mCallback12 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 9);
        mCallback5 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 2);
        mCallback17 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 14);
        mCallback4 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 1);
        mCallback20 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 17);
        mCallback10 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 7);
        mCallback18 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 15);
        // Schedules the first pass; with 0x8 set, that executeBindings run fills every view group,
        // including the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x8 alone already reaches every branch of
                // executeBindings: 0xd, 0xe and 0x8 all contain it.
                mDirtyFlags = 0x8L;
        }
        // Asks for an executeBindings pass; the flag set above tells that pass to refresh
        // everything.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial all-ones value, means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable id 1 is the view model
        if (1 == variableId) {
            // Variable id 1 must carry a ColorWorldViewModel or null; any other type fails this
            // cast with a ClassCastException.
            setVm((de.pelraro.android.mailapp.settings.ColorWorldViewModel) variable);
        }
        else {
            // Any other id is not handled by this layout; returning false lets the caller see that
            // the variable was not taken.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the new model and marks 0x4. That bit lies in both 0xd and 0xe, so the next pass
     * re-reads and re-registers both observable fields of the new model.
     */
    @Override
    public void setVm(@Nullable de.pelraro.android.mailapp.settings.ColorWorldViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Reports property 1 (the id setVariable maps to the model) as changed to observers of
        // this binding, then requests the rebind that applies the new flag.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Called when a registered observable reports a change. localFieldId is the slot passed to
     * updateRegistration in executeBindings: 0 for the style name and 1 for the lock flag. A true
     * result tells the caller that a rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // The cast matches what executeBindings registers in slot 0; registering another
                // type in that slot would fail here.
                return onChangeVmCurrentStyleName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmShowLockImages((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmCurrentStyleName(androidx.databinding.ObservableField<java.lang.String> VmCurrentStyleName, int fieldId) {
        // Only fieldId 0, a change to the whole value, counts; any other id returns false and
        // leaves the flags untouched.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule as for the style name, but it marks bit 0x2, which only the lock-image section
     * (mask 0xe) reacts to.
     */
    private boolean onChangeVmShowLockImages(androidx.databinding.ObservableBoolean VmShowLockImages, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs one rebind pass, with masks choosing the work. 0xd (style name, model or full)
     * recomputes the 17 selection markers, 0xe (lock flag, model or full) recomputes the 13 lock
     * images, and 0x8 alone attaches click listeners. For example, a set() on the style name marks
     * only 0x1; since 0x1 & 0xe is 0, the lock images are left as they are.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock. A change that arrives while this pass runs
        // then sets fresh bits and leads to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmCurrentStyleNameGet = null;
        // Reads mVm once so the whole pass works on the same model even if setVm runs meanwhile.
        de.pelraro.android.mailapp.settings.ColorWorldViewModel vm = mVm;
        androidx.databinding.ObservableField<java.lang.String> vmCurrentStyleName = null;
        androidx.databinding.ObservableBoolean vmShowLockImages = null;
        boolean vmShowLockImagesGet = false;
        int vmShowLockImagesViewVISIBLEViewGONE = 0;
        boolean styleYellowblack2 = false;
        boolean styleYellowblack1 = false;
        boolean styleDark = false;
        boolean styleBluewhite = false;
        boolean styleFlag = false;
        boolean styleYellowblack4 = false;
        boolean styleRedwhite3 = false;
        boolean styleGreenblack = false;
        boolean styleGreenwhite = false;
        boolean styleRedred = false;
        boolean styleDefault = false;
        boolean styleYellow = false;
        boolean stylePink = false;
        boolean styleRedwhite = false;
        boolean styleRedwhite2 = false;
        boolean styleYellowblack3 = false;
        boolean styleBluewhite2 = false;
        int styleYellowblack2Visibility = 0;
        int styleYellowblack1Visibility = 0;
        int styleDarkVisibility = 0;
        int styleBluewhiteVisibility = 0;
        int styleFlagVisibility = 0;
        int styleYellowblack4Visibility = 0;
        int styleRedwhite3Visibility = 0;
        int styleGreenblackVisibility = 0;
        int styleGreenwhiteVisibility = 0;
        int styleRedredVisibility = 0;
        int styleDefaultVisibility = 0;
        int styleYellowVisibility = 0;
        int stylePinkVisibility = 0;
        int styleRedwhiteVisibility = 0;
        int styleRedwhite2Visibility = 0;
        int styleYellowblack3Visibility = 0;
        int styleBluewhite2Visibility = 0;

        // With a null model the observables stay null and every boolean stays false. Every
        // visibility computed below is then GONE, hiding all selection markers and lock images.
        if ((dirtyFlags & 0xfL) != 0) {


            if ((dirtyFlags & 0xdL) != 0) {
                    if (vm != null) {
                        // read vm.currentStyleName
                        vmCurrentStyleName = vm.currentStyleName;
                    }
                    // Registers the current style-name observable in slot 0, replacing what was
                    // there, so later set() calls on it reach onFieldChange. With no model, null
                    // is passed and the slot is cleared.
                    updateRegistration(0, vmCurrentStyleName);


                    if (vmCurrentStyleName != null) {
                        // read vm.currentStyleName.get()
                        vmCurrentStyleNameGet = vmCurrentStyleName.get();
                    }


                    // A null style name leaves all 17 flags false. Names are compared exactly with
                    // equals, so a name in a different case or outside this list selects no
                    // marker. For example, style_pink sets only stylePink, which makes select3
                    // VISIBLE and the other 16 markers GONE.
                    if (vmCurrentStyleNameGet != null) {
                        styleYellowblack2 = vmCurrentStyleNameGet.equals("style_yellowblack2");
                        styleYellowblack1 = vmCurrentStyleNameGet.equals("style_yellowblack1");
                        styleDark = vmCurrentStyleNameGet.equals("style_dark");
                        styleBluewhite = vmCurrentStyleNameGet.equals("style_bluewhite");
                        styleFlag = vmCurrentStyleNameGet.equals("style_flag");
                        styleYellowblack4 = vmCurrentStyleNameGet.equals("style_yellowblack4");
                        styleRedwhite3 = vmCurrentStyleNameGet.equals("style_redwhite3");
                        styleGreenblack = vmCurrentStyleNameGet.equals("style_greenblack");
                        styleGreenwhite = vmCurrentStyleNameGet.equals("style_greenwhite");
                        styleRedred = vmCurrentStyleNameGet.equals("style_redred");
                        styleDefault = vmCurrentStyleNameGet.equals("style_default");
                        styleYellow = vmCurrentStyleNameGet.equals("style_yellow");
                        stylePink = vmCurrentStyleNameGet.equals("style_pink");
                        styleRedwhite = vmCurrentStyleNameGet.equals("style_redwhite");
                        styleRedwhite2 = vmCurrentStyleNameGet.equals("style_redwhite2");
                        styleYellowblack3 = vmCurrentStyleNameGet.equals("style_yellowblack3");
                        styleBluewhite2 = vmCurrentStyleNameGet.equals("style_bluewhite2");
                    }
                if((dirtyFlags & 0xdL) != 0) {
                    if(styleYellowblack2) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }
                if((dirtyFlags & 0xdL) != 0) {
                    if(styleYellowblack1) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                if((dirtyFlags & 0xdL) != 0) {
                    if(styleDark) {
                            dirtyFlags |= 0x8000000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000000L;
                    }
                }
                if((dirtyFlags & 0xdL) != 0) {
                    if(styleBluewhite) {
                            dirtyFlags |= 0x200000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000L;
                    }
                }
                if((dirtyFlags & 0xdL) != 0) {
                    if(styleFlag) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                if((dirtyFlags & 0xdL) != 0) {
                    if(styleYellowblack4) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }
                if((dirtyFlags & 0xdL) != 0) {
                    if(styleRedwhite3) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                if((dirtyFlags & 0xdL) != 0) {
                    if(styleGreenblack) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }
                if((dirtyFlags & 0xdL) != 0) {
                    if(styleGreenwhite) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                if((dirtyFlags & 0xdL) != 0) {
                    if(styleRedred) {
                            dirtyFlags |= 0x80000000L;
                    }
                    else {
                            dirtyFlags |= 0x40000000L;
                    }
                }
                if((dirtyFlags & 0xdL) != 0) {
                    if(styleDefault) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                if((dirtyFlags & 0xdL) != 0) {
                    if(styleYellow) {
                            dirtyFlags |= 0x2000000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000000L;
                    }
                }
                if((dirtyFlags & 0xdL) != 0) {
                    if(stylePink) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                if((dirtyFlags & 0xdL) != 0) {
                    if(styleRedwhite) {
                            dirtyFlags |= 0x2000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000L;
                    }
                }
                if((dirtyFlags & 0xdL) != 0) {
                    if(styleRedwhite2) {
                            dirtyFlags |= 0x8000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000L;
                    }
                }
                if((dirtyFlags & 0xdL) != 0) {
                    if(styleYellowblack3) {
                            dirtyFlags |= 0x20000000L;
                    }
                    else {
                            dirtyFlags |= 0x10000000L;
                    }
                }
                if((dirtyFlags & 0xdL) != 0) {
                    if(styleBluewhite2) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }
                // Each marker becomes VISIBLE only when its name matched and GONE otherwise, so an
                // unselected marker also takes no space in the layout.
                styleYellowblack2Visibility = ((styleYellowblack2) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                styleYellowblack1Visibility = ((styleYellowblack1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                styleDarkVisibility = ((styleDark) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                styleBluewhiteVisibility = ((styleBluewhite) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                styleFlagVisibility = ((styleFlag) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                styleYellowblack4Visibility = ((styleYellowblack4) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                styleRedwhite3Visibility = ((styleRedwhite3) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                styleGreenblackVisibility = ((styleGreenblack) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                styleGreenwhiteVisibility = ((styleGreenwhite) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                styleRedredVisibility = ((styleRedred) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                styleDefaultVisibility = ((styleDefault) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                styleYellowVisibility = ((styleYellow) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                stylePinkVisibility = ((stylePink) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                styleRedwhiteVisibility = ((styleRedwhite) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                styleRedwhite2Visibility = ((styleRedwhite2) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                styleYellowblack3Visibility = ((styleYellowblack3) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                styleBluewhite2Visibility = ((styleBluewhite2) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

            // The lock section tests 0xe, which leaves out 0x1, so a style-name change alone never
            // recomputes it.
            if ((dirtyFlags & 0xeL) != 0) {


                    if (vm != null) {
                        // read vm.showLockImages
                        vmShowLockImages = vm.showLockImages;
                    }
                    // Registers the lock flag in slot 1, the id that onFieldChange routes to
                    // onChangeVmShowLockImages.
                    updateRegistration(1, vmShowLockImages);


                    if (vmShowLockImages != null) {
                        // read vm.showLockImages.get()
                        vmShowLockImagesGet = vmShowLockImages.get();
                    }
                if((dirtyFlags & 0xeL) != 0) {
                    if(vmShowLockImagesGet) {
                            dirtyFlags |= 0x800000000L;
                    }
                    else {
                            dirtyFlags |= 0x400000000L;
                    }
                }


                    // read vm.showLockImages.get() ? View.VISIBLE : View.GONE
                    vmShowLockImagesViewVISIBLEViewGONE = ((vmShowLockImagesGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // All 13 lock images get the same visibility, so they appear or disappear together.
        if ((dirtyFlags & 0xeL) != 0) {

            this.lock10.setVisibility(vmShowLockImagesViewVISIBLEViewGONE);
            this.lock10b.setVisibility(vmShowLockImagesViewVISIBLEViewGONE);
            this.lock4.setVisibility(vmShowLockImagesViewVISIBLEViewGONE);
            this.lock4b.setVisibility(vmShowLockImagesViewVISIBLEViewGONE);
            this.lock5.setVisibility(vmShowLockImagesViewVISIBLEViewGONE);
            this.lock6.setVisibility(vmShowLockImagesViewVISIBLEViewGONE);
            this.lock7.setVisibility(vmShowLockImagesViewVISIBLEViewGONE);
            this.lock8.setVisibility(vmShowLockImagesViewVISIBLEViewGONE);
            this.lock8b.setVisibility(vmShowLockImagesViewVISIBLEViewGONE);
            this.lock9.setVisibility(vmShowLockImagesViewVISIBLEViewGONE);
            this.lock9b.setVisibility(vmShowLockImagesViewVISIBLEViewGONE);
            this.lock9c.setVisibility(vmShowLockImagesViewVISIBLEViewGONE);
            this.lock9d.setVisibility(vmShowLockImagesViewVISIBLEViewGONE);
        }
        // At most one marker can be VISIBLE at a time, because the style name can equal at most
        // one of the 17 distinct strings.
        if ((dirtyFlags & 0xdL) != 0) {

            this.select1.setVisibility(styleDefaultVisibility);
            this.select10.setVisibility(styleRedwhiteVisibility);
            this.select10b.setVisibility(styleRedwhite2Visibility);
            this.select2.setVisibility(styleYellowVisibility);
            this.select3.setVisibility(stylePinkVisibility);
            this.select4.setVisibility(styleBluewhiteVisibility);
            this.select4b.setVisibility(styleBluewhite2Visibility);
            this.select5.setVisibility(styleFlagVisibility);
            this.select6.setVisibility(styleGreenblackVisibility);
            this.select7.setVisibility(styleGreenwhiteVisibility);
            this.select8.setVisibility(styleRedredVisibility);
            this.select8b.setVisibility(styleRedwhite3Visibility);
            this.select9.setVisibility(styleYellowblack1Visibility);
            this.select9b.setVisibility(styleYellowblack2Visibility);
            this.select9c.setVisibility(styleYellowblack3Visibility);
            this.select9d.setVisibility(styleYellowblack4Visibility);
            this.selectDark.setVisibility(styleDarkVisibility);
        }
        // Listeners are attached only on a full pass (0x8) because they do not depend on the
        // model's values; each one looks up mVm when tapped. For example, themeDark gets
        // mCallback7 with source id 4, which sends style_dark.
        if ((dirtyFlags & 0x8L) != 0) {

            this.theme1.setOnClickListener(mCallback4);
            this.theme10.setOnClickListener(mCallback15);
            this.theme10b.setOnClickListener(mCallback16);
            this.theme2.setOnClickListener(mCallback5);
            this.theme3.setOnClickListener(mCallback6);
            this.theme4.setOnClickListener(mCallback8);
            this.theme4b.setOnClickListener(mCallback9);
            this.theme5.setOnClickListener(mCallback10);
            this.theme6.setOnClickListener(mCallback11);
            this.theme7.setOnClickListener(mCallback12);
            this.theme8.setOnClickListener(mCallback13);
            this.theme8b.setOnClickListener(mCallback14);
            this.theme9.setOnClickListener(mCallback17);
            this.theme9b.setOnClickListener(mCallback18);
            this.theme9c.setOnClickListener(mCallback19);
            this.theme9d.setOnClickListener(mCallback20);
            this.themeDark.setOnClickListener(mCallback7);
        }
    }

    /**
     * Receives every theme tap, identified by the source id fixed in the constructor, and forwards
     * the matching style name to the model's onThemeClicked. mVm is read once into a local so a
     * concurrent setVm cannot switch models between the null check and the call; with no model
     * set, the tap is ignored.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        boolean Vm = false;
        // Vm
        de.pelraro.android.mailapp.settings.ColorWorldViewModel vm = mVm;

        switch (sourceId) {
            // Case labels are in no numeric order; for example id 12 belongs to mCallback15 on
            // theme10 and sends style_redwhite.
            case 12: {

                Vm = (vm) != (null);
                if (Vm) {
                    vm.onThemeClicked("style_redwhite");
                }
                break;
            }
            case 5: {

                Vm = (vm) != (null);
                if (Vm) {
                    vm.onThemeClicked("style_bluewhite");
                }
                break;
            }
            case 10: {

                Vm = (vm) != (null);
                if (Vm) {
                    vm.onThemeClicked("style_redred");
                }
                break;
            }
            case 17: {

                Vm = (vm) != (null);
                if (Vm) {
                    vm.onThemeClicked("style_yellowblack4");
                }
                break;
            }
            case 2: {

                Vm = (vm) != (null);
                if (Vm) {
                    vm.onThemeClicked("style_yellow");
                }
                break;
            }
            case 7: {

                Vm = (vm) != (null);
                if (Vm) {
                    vm.onThemeClicked("style_flag");
                }
                break;
            }
            case 9: {

                Vm = (vm) != (null);
                if (Vm) {
                    vm.onThemeClicked("style_greenwhite");
                }
                break;
            }
            case 15: {

                Vm = (vm) != (null);
                if (Vm) {
                    vm.onThemeClicked("style_yellowblack2");
                }
                break;
            }
            case 16: {

                Vm = (vm) != (null);
                if (Vm) {
                    vm.onThemeClicked("style_yellowblack3");
                }
                break;
            }
            case 8: {

                Vm = (vm) != (null);
                if (Vm) {
                    vm.onThemeClicked("style_greenblack");
                }
                break;
            }
            case 4: {

                Vm = (vm) != (null);
                if (Vm) {
                    vm.onThemeClicked("style_dark");
                }
                break;
            }
            case 14: {

                Vm = (vm) != (null);
                if (Vm) {
                    vm.onThemeClicked("style_yellowblack1");
                }
                break;
            }
            case 11: {

                Vm = (vm) != (null);
                if (Vm) {
                    vm.onThemeClicked("style_redwhite3");
                }
                break;
            }
            case 1: {

                Vm = (vm) != (null);
                if (Vm) {
                    vm.onThemeClicked("style_default");
                }
                break;
            }
            case 3: {

                Vm = (vm) != (null);
                if (Vm) {
                    vm.onThemeClicked("style_pink");
                }
                break;
            }
            case 6: {

                Vm = (vm) != (null);
                if (Vm) {
                    vm.onThemeClicked("style_bluewhite2");
                }
                break;
            }
            case 13: {

                Vm = (vm) != (null);
                if (Vm) {
                    vm.onThemeClicked("style_redwhite2");
                }
                break;
            }
            // An id with no case, that is outside 1 to 17, does nothing.
            default: {
            }
        }

    }
}
