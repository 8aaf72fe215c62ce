/*
 * Keeps a theme-picker screen in step with a ColorWorldViewModel. For each of seventeen style
 * keys, one marker view is shown only when the model's currentStyleName equals that key. Thirteen
 * lock images are shown together only when showLockImages is true, and seventeen theme views send
 * their key back through onThemeClicked when clicked. setVm, invalidateAll and the two field
 * observers only set bits in a shared dirty mask and request a rebind. executeBindings later takes
 * and clears that mask under the lock and redoes just the sections whose bits are set. Click
 * listeners are built once in the constructor, attached on the first full bind, and look up the
 * current model each time they fire.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.pelraro.android.mailapp.R;

/**
 * Implementing the callback Listener interface lets every per-view click listener built in the
 * constructor call back into _internalCallbackOnClick on this one object. That method then picks
 * the style key from the listener's numeric id and reads the model as it is at click time.
 */
public class FragmentColorWorldBindingImpl extends FragmentColorWorldBinding implements de.pelraro.android.mailapp.generated.callback.OnClickListener.Listener {

    /**
     * Stays null, so mapBindings is given no included sub-layouts to resolve and only walks views
     * of this layout itself.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to fixed slots 48 to 53 of the bindings array, for views the constructor needs
     * that carry an id but no binding expression. The slots below 48 are filled by mapBindings
     * from the layout's tagged views, so the two ranges must not overlap.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_colorworld_background, 48);
        sViewsWithIds.put(R.id.toolbar, 49);
        sViewsWithIds.put(R.id.btn_cancel, 50);
        sViewsWithIds.put(R.id.btn_save, 51);
        sViewsWithIds.put(R.id.mail_list, 52);
        sViewsWithIds.put(R.id.theme_scroll_view, 53);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    /**
     * This and the other mCallback fields each hold one click listener whose source id is its
     * number minus two, so mCallback8 carries id 6 and mCallback19 carries id 17. They are final,
     * created once in the constructor and never replaced.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback18;
    @Nullable
    private final android.view.View.OnClickListener mCallback19;

    /**
     * Shared dirty mask. Bit 0x1 means currentStyleName changed, 0x2 means showLockImages changed,
     * 0x4 means the view model was replaced, and 0x8 means a full rebind was requested. It starts
     * at -1 (every bit) but the constructor's invalidateAll overwrites it with 8. After
     * construction every read and write happens inside synchronized(this).
     */
    private long mDirtyFlags = -1L;

    /**
     * Entry point used by the binding framework: mapBindings walks root and fills a 54-slot array,
     * indices 0 to 53, with the views it finds, which the private constructor below casts and
     * hands on.
     */
    public FragmentColorWorldBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 54,
                sIncludes, sViewsWithIds));
    }
    private FragmentColorWorldBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Passes 2 as the local field count, matching the two observable registrations (ids 0 and
        // 1) used by executeBindings and onFieldChange. The argument order must match the parent
        // constructor's parameter order exactly. Each slot is cast to the type expected there, so
        // a layout change that moves a view to another slot or type throws ClassCastException
        // here.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[51]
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
            , (android.widget.ListView) bindings[52]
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
            , (android.widget.HorizontalScrollView) bindings[53]
            , (android.widget.LinearLayout) bindings[49]
            );
        // Clears the tags mapBindings used to locate each bound view, so the view tags are free
        // again once the views are held in fields.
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
        // The root FrameLayout sits in slot 0 and is kept only in this class; it takes no binding
        // expression below and just has its tag cleared like the others.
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
        // Records this binding on the root view so the framework can find the binding from the
        // view later.
        setRootTag(root);
        // listeners
        mCallback13 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 11);
        // Each callback OnClickListener forwards a click to _internalCallbackOnClick with the id
        // given here. For example, mCallback8 gets 6, which selects "style_bluewhite2". The ids 1
        // to 17 are each used once, matching the seventeen switch cases below.
        mCallback8 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 6);
        mCallback3 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 1);
        mCallback18 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 16);
        mCallback10 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 8);
        mCallback15 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 13);
        mCallback5 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 3);
        mCallback12 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 10);
        mCallback17 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 15);
        mCallback7 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 5);
        mCallback19 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 17);
        mCallback4 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 2);
        mCallback9 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 7);
        mCallback14 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 12);
        mCallback6 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 4);
        mCallback11 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 9);
        mCallback16 = new de.pelraro.android.mailapp.generated.callback.OnClickListener(this, 14);
        // Must come after the listeners are created, because the bind this schedules sets bit 0x8,
        // and that bit is what attaches them to the theme views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any pending 0x1, 0x2 or 0x4 bits are dropped. This
                // loses nothing: 0x8 alone falls inside both the 0xd and 0xe masks, so every
                // section is recomputed and the click listeners are attached again as well.
                mDirtyFlags = 8L;
        }
        // Only schedules executeBindings; the mask is read when that pass runs, so several changes
        // before it are handled in one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A non-zero mask means a change was recorded that executeBindings has not yet
            // consumed, since executeBindings resets the mask to 0 as its first step.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only variable id 4 is known. Any other id leaves the binding untouched and returns
        // false, so callers can tell that the variable does not belong to this layout.
        boolean variableSet = true;
        // 4 is the id of the "vm" variable
        if (4 == variableId) {
            // A value that is not a ColorWorldViewModel fails this cast with ClassCastException.
            // Null is accepted; the next bind then hides every marker and lock image.
            setVm((de.pelraro.android.mailapp.settings.ColorWorldViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable de.pelraro.android.mailapp.settings.ColorWorldViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x4 falls in both 0xd and 0xe, so a new model recomputes the style markers and
            // the lock images. It also moves both field registrations over to the new model's
            // fields.
            mDirtyFlags |= 0x4L;
        }
        // Notifies observers of this binding under property id 4, the same id that setVariable
        // accepts.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the registration id passed to updateRegistration in executeBindings: 0
        // for currentStyleName and 1 for showLockImages. Any other id is ignored and reported as
        // no change.
        switch (localFieldId) {
            case 0 :
                return onChangeVmCurrentStyleName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmShowLockImages((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmCurrentStyleName(androidx.databinding.ObservableField<java.lang.String> VmCurrentStyleName, int fieldId) {
        // 0 stands for "all properties changed"
        if (fieldId == 0) {
            // Bit 0x1 is covered only by mask 0xd, so a new style name recomputes the marker views
            // but not the lock images or the listeners. Returning true makes the framework
            // schedule a rebind.
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShowLockImages(androidx.databinding.ObservableBoolean VmShowLockImages, int fieldId) {
        // Same rule as for the style field: only fieldId 0 counts. Bit 0x2 is covered only by mask
        // 0xe, so a change here redoes just the lock image visibility.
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
            // Takes a snapshot and clears the mask under the lock, then works only on the local
            // copy. A change recorded while the rest of this method runs sets fresh bits in
            // mDirtyFlags and leads to another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Booleans start false, so a null model, a null field or a null string leaves each
        // comparison false and each computed visibility GONE. The int defaults are only read when
        // the section that assigns them has run under the same mask.
        java.lang.String vmCurrentStyleNameGet = null;
        androidx.databinding.ObservableField<java.lang.String> vmCurrentStyleName = null;
        boolean vmStyleYellowBlack2StyleName = false;
        // The model is read once into a local, so the whole pass works on one instance even if
        // setVm replaces it meanwhile.
        de.pelraro.android.mailapp.settings.ColorWorldViewModel vm = mVm;
        androidx.databinding.ObservableBoolean vmShowLockImages = null;
        boolean vmShowLockImagesGet = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxVmShowLockImagesGet = false;
        int vmShowLockImagesViewVISIBLEViewGONE = 0;
        int vmStyleYellowBlack2StyleNameViewVISIBLEViewGONE = 0;
        boolean vmStyleYellowBlack1StyleName = false;
        boolean vmStyleDarkStyleName = false;
        boolean vmStyleFlagStyleName = false;
        int vmStyleYellowBlack1StyleNameViewVISIBLEViewGONE = 0;
        boolean vmStyleBlueWhiteStyleName = false;
        int vmStyleBlueWhiteStyleNameViewVISIBLEViewGONE = 0;
        int vmStyleDarkStyleNameViewVISIBLEViewGONE = 0;
        boolean vmStyleYellowBlack4StyleName = false;
        int vmStyleFlagStyleNameViewVISIBLEViewGONE = 0;
        int vmStyleYellowBlack4StyleNameViewVISIBLEViewGONE = 0;
        boolean vmStyleRedWhite3StyleName = false;
        boolean vmStyleGreenBlackStyleName = false;
        int vmStyleRedWhite3StyleNameViewVISIBLEViewGONE = 0;
        boolean vmStyleGreenWhiteStyleName = false;
        boolean vmStyleRedRedStyleName = false;
        int vmStyleGreenBlackStyleNameViewVISIBLEViewGONE = 0;
        int vmStyleGreenWhiteStyleNameViewVISIBLEViewGONE = 0;
        boolean vmStyleDefaultStyleName = false;
        int vmStyleRedRedStyleNameViewVISIBLEViewGONE = 0;
        boolean vmStyleYellowStyleName = false;
        int vmStyleDefaultStyleNameViewVISIBLEViewGONE = 0;
        boolean vmStylePinkStyleName = false;
        int vmStyleYellowStyleNameViewVISIBLEViewGONE = 0;
        boolean vmStyleRedWhiteStyleName = false;
        int vmStylePinkStyleNameViewVISIBLEViewGONE = 0;
        boolean vmStyleRedWhite2StyleName = false;
        int vmStyleRedWhiteStyleNameViewVISIBLEViewGONE = 0;
        int vmStyleRedWhite2StyleNameViewVISIBLEViewGONE = 0;
        boolean vmStyleYellowBlack3StyleName = false;
        int vmStyleYellowBlack3StyleNameViewVISIBLEViewGONE = 0;
        boolean vmStyleBlueWhite2StyleName = false;
        int vmStyleBlueWhite2StyleNameViewVISIBLEViewGONE = 0;

        // 0xf covers all four trigger bits. The two inner sections narrow this to 0xd (style
        // field, model, full rebind) and 0xe (lock field, model, full rebind).
        if ((dirtyFlags & 0xfL) != 0) {


            if ((dirtyFlags & 0xdL) != 0) {

                // With no model, the field stays null; the registration below then removes any
                // observer still attached to a previous model's field.
                if (vm != null) {
                    // read vm.currentStyleName
                    vmCurrentStyleName = vm.currentStyleName;
                }
                // Registration id 0 routes later changes of this field to onFieldChange case 0,
                // which sets bit 0x1.
                updateRegistration(0, vmCurrentStyleName);


                if (vmCurrentStyleName != null) {
                    // read vm.currentStyleName.get()
                    vmCurrentStyleNameGet = vmCurrentStyleName.get();
                }


                // Each comparison is an exact, case-sensitive String.equals against one style key,
                // so at most one of the seventeen flags is true. For example, "style_pink" sets
                // only the pink flag, which makes select3 VISIBLE and every other select view
                // GONE. An unknown or null name leaves all seventeen GONE.
                if (vmCurrentStyleNameGet != null) {
                    // read vm.currentStyleName.get().equals("style_yellowblack2")
                    vmStyleYellowBlack2StyleName = androidx.databinding.ViewDataBinding.safeUnbox(vmCurrentStyleNameGet.equals("style_yellowblack2"));
                    // read vm.currentStyleName.get().equals("style_yellowblack1")
                    vmStyleYellowBlack1StyleName = androidx.databinding.ViewDataBinding.safeUnbox(vmCurrentStyleNameGet.equals("style_yellowblack1"));
                    // read vm.currentStyleName.get().equals("style_dark")
                    vmStyleDarkStyleName = androidx.databinding.ViewDataBinding.safeUnbox(vmCurrentStyleNameGet.equals("style_dark"));
                    // read vm.currentStyleName.get().equals("style_bluewhite")
                    vmStyleBlueWhiteStyleName = androidx.databinding.ViewDataBinding.safeUnbox(vmCurrentStyleNameGet.equals("style_bluewhite"));
                    // read vm.currentStyleName.get().equals("style_flag")
                    vmStyleFlagStyleName = androidx.databinding.ViewDataBinding.safeUnbox(vmCurrentStyleNameGet.equals("style_flag"));
                    // read vm.currentStyleName.get().equals("style_yellowblack4")
                    vmStyleYellowBlack4StyleName = androidx.databinding.ViewDataBinding.safeUnbox(vmCurrentStyleNameGet.equals("style_yellowblack4"));
                    // read vm.currentStyleName.get().equals("style_redwhite3")
                    vmStyleRedWhite3StyleName = androidx.databinding.ViewDataBinding.safeUnbox(vmCurrentStyleNameGet.equals("style_redwhite3"));
                    // read vm.currentStyleName.get().equals("style_greenblack")
                    vmStyleGreenBlackStyleName = androidx.databinding.ViewDataBinding.safeUnbox(vmCurrentStyleNameGet.equals("style_greenblack"));
                    // read vm.currentStyleName.get().equals("style_greenwhite")
                    vmStyleGreenWhiteStyleName = androidx.databinding.ViewDataBinding.safeUnbox(vmCurrentStyleNameGet.equals("style_greenwhite"));
                    // read vm.currentStyleName.get().equals("style_redred")
                    vmStyleRedRedStyleName = androidx.databinding.ViewDataBinding.safeUnbox(vmCurrentStyleNameGet.equals("style_redred"));
                    // read vm.currentStyleName.get().equals("style_default")
                    vmStyleDefaultStyleName = androidx.databinding.ViewDataBinding.safeUnbox(vmCurrentStyleNameGet.equals("style_default"));
                    // read vm.currentStyleName.get().equals("style_yellow")
                    vmStyleYellowStyleName = androidx.databinding.ViewDataBinding.safeUnbox(vmCurrentStyleNameGet.equals("style_yellow"));
                    // read vm.currentStyleName.get().equals("style_pink")
                    vmStylePinkStyleName = androidx.databinding.ViewDataBinding.safeUnbox(vmCurrentStyleNameGet.equals("style_pink"));
                    // read vm.currentStyleName.get().equals("style_redwhite")
                    vmStyleRedWhiteStyleName = androidx.databinding.ViewDataBinding.safeUnbox(vmCurrentStyleNameGet.equals("style_redwhite"));
                    // read vm.currentStyleName.get().equals("style_redwhite2")
                    vmStyleRedWhite2StyleName = androidx.databinding.ViewDataBinding.safeUnbox(vmCurrentStyleNameGet.equals("style_redwhite2"));
                    // read vm.currentStyleName.get().equals("style_yellowblack3")
                    vmStyleYellowBlack3StyleName = androidx.databinding.ViewDataBinding.safeUnbox(vmCurrentStyleNameGet.equals("style_yellowblack3"));
                    // read vm.currentStyleName.get().equals("style_bluewhite2")
                    vmStyleBlueWhite2StyleName = androidx.databinding.ViewDataBinding.safeUnbox(vmCurrentStyleNameGet.equals("style_bluewhite2"));
                }
            // Each of these blocks records in the local mask which way one comparison went, with
            // one bit for true and one for false. For example, the yellowblack2 flag sets 0x800000
            // when true and 0x400000 when false. These bits lie above 0xf, so they never mix with
            // the four trigger bits. The condition repeats the enclosing 0xd test, so it holds
            // whenever this code runs.
            if((dirtyFlags & 0xdL) != 0) {
                if(vmStyleYellowBlack2StyleName) {
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x400000L;
                }
            }
            if((dirtyFlags & 0xdL) != 0) {
                if(vmStyleYellowBlack1StyleName) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            if((dirtyFlags & 0xdL) != 0) {
                if(vmStyleDarkStyleName) {
                        dirtyFlags |= 0x8000000000L;
                }
                else {
                        dirtyFlags |= 0x4000000000L;
                }
            }
            if((dirtyFlags & 0xdL) != 0) {
                if(vmStyleBlueWhiteStyleName) {
                        dirtyFlags |= 0x200000000L;
                }
                else {
                        dirtyFlags |= 0x100000000L;
                }
            }
            if((dirtyFlags & 0xdL) != 0) {
                if(vmStyleFlagStyleName) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0xdL) != 0) {
                if(vmStyleYellowBlack4StyleName) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
            if((dirtyFlags & 0xdL) != 0) {
                if(vmStyleRedWhite3StyleName) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if((dirtyFlags & 0xdL) != 0) {
                if(vmStyleGreenBlackStyleName) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
            if((dirtyFlags & 0xdL) != 0) {
                if(vmStyleGreenWhiteStyleName) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            if((dirtyFlags & 0xdL) != 0) {
                if(vmStyleRedRedStyleName) {
                        dirtyFlags |= 0x80000000L;
                }
                else {
                        dirtyFlags |= 0x40000000L;
                }
            }
            if((dirtyFlags & 0xdL) != 0) {
                if(vmStyleDefaultStyleName) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0xdL) != 0) {
                if(vmStyleYellowStyleName) {
                        dirtyFlags |= 0x2000000000L;
                }
                else {
                        dirtyFlags |= 0x1000000000L;
                }
            }
            if((dirtyFlags & 0xdL) != 0) {
                if(vmStylePinkStyleName) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0xdL) != 0) {
                if(vmStyleRedWhiteStyleName) {
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x1000000L;
                }
            }
            if((dirtyFlags & 0xdL) != 0) {
                if(vmStyleRedWhite2StyleName) {
                        dirtyFlags |= 0x8000000L;
                }
                else {
                        dirtyFlags |= 0x4000000L;
                }
            }
            if((dirtyFlags & 0xdL) != 0) {
                if(vmStyleYellowBlack3StyleName) {
                        dirtyFlags |= 0x20000000L;
                }
                else {
                        dirtyFlags |= 0x10000000L;
                }
            }
            if((dirtyFlags & 0xdL) != 0) {
                if(vmStyleBlueWhite2StyleName) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }
                // read vm.currentStyleName.get().equals("style_yellowblack2") ? View.VISIBLE : View.GONE
                vmStyleYellowBlack2StyleNameViewVISIBLEViewGONE = ((vmStyleYellowBlack2StyleName) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read vm.currentStyleName.get().equals("style_yellowblack1") ? View.VISIBLE : View.GONE
                vmStyleYellowBlack1StyleNameViewVISIBLEViewGONE = ((vmStyleYellowBlack1StyleName) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read vm.currentStyleName.get().equals("style_dark") ? View.VISIBLE : View.GONE
                vmStyleDarkStyleNameViewVISIBLEViewGONE = ((vmStyleDarkStyleName) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read vm.currentStyleName.get().equals("style_bluewhite") ? View.VISIBLE : View.GONE
                vmStyleBlueWhiteStyleNameViewVISIBLEViewGONE = ((vmStyleBlueWhiteStyleName) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read vm.currentStyleName.get().equals("style_flag") ? View.VISIBLE : View.GONE
                vmStyleFlagStyleNameViewVISIBLEViewGONE = ((vmStyleFlagStyleName) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read vm.currentStyleName.get().equals("style_yellowblack4") ? View.VISIBLE : View.GONE
                vmStyleYellowBlack4StyleNameViewVISIBLEViewGONE = ((vmStyleYellowBlack4StyleName) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read vm.currentStyleName.get().equals("style_redwhite3") ? View.VISIBLE : View.GONE
                vmStyleRedWhite3StyleNameViewVISIBLEViewGONE = ((vmStyleRedWhite3StyleName) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read vm.currentStyleName.get().equals("style_greenblack") ? View.VISIBLE : View.GONE
                vmStyleGreenBlackStyleNameViewVISIBLEViewGONE = ((vmStyleGreenBlackStyleName) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read vm.currentStyleName.get().equals("style_greenwhite") ? View.VISIBLE : View.GONE
                vmStyleGreenWhiteStyleNameViewVISIBLEViewGONE = ((vmStyleGreenWhiteStyleName) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read vm.currentStyleName.get().equals("style_redred") ? View.VISIBLE : View.GONE
                vmStyleRedRedStyleNameViewVISIBLEViewGONE = ((vmStyleRedRedStyleName) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read vm.currentStyleName.get().equals("style_default") ? View.VISIBLE : View.GONE
                vmStyleDefaultStyleNameViewVISIBLEViewGONE = ((vmStyleDefaultStyleName) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read vm.currentStyleName.get().equals("style_yellow") ? View.VISIBLE : View.GONE
                vmStyleYellowStyleNameViewVISIBLEViewGONE = ((vmStyleYellowStyleName) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read vm.currentStyleName.get().equals("style_pink") ? View.VISIBLE : View.GONE
                vmStylePinkStyleNameViewVISIBLEViewGONE = ((vmStylePinkStyleName) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read vm.currentStyleName.get().equals("style_redwhite") ? View.VISIBLE : View.GONE
                vmStyleRedWhiteStyleNameViewVISIBLEViewGONE = ((vmStyleRedWhiteStyleName) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read vm.currentStyleName.get().equals("style_redwhite2") ? View.VISIBLE : View.GONE
                vmStyleRedWhite2StyleNameViewVISIBLEViewGONE = ((vmStyleRedWhite2StyleName) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read vm.currentStyleName.get().equals("style_yellowblack3") ? View.VISIBLE : View.GONE
                vmStyleYellowBlack3StyleNameViewVISIBLEViewGONE = ((vmStyleYellowBlack3StyleName) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read vm.currentStyleName.get().equals("style_bluewhite2") ? View.VISIBLE : View.GONE
                vmStyleBlueWhite2StyleNameViewVISIBLEViewGONE = ((vmStyleBlueWhite2StyleName) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Runs for bits 0x2, 0x4 or 0x8 but not for 0x1, so a style change alone never touches
            // the lock images.
            if ((dirtyFlags & 0xeL) != 0) {

                if (vm != null) {
                    // read vm.showLockImages
                    vmShowLockImages = vm.showLockImages;
                }
                // Registration id 1 routes changes of this boolean to onFieldChange case 1 and bit
                // 0x2. Passing null removes the observer.
                updateRegistration(1, vmShowLockImages);


                // With no model or no field, the value stays false, so every lock image ends up
                // GONE.
                if (vmShowLockImages != null) {
                    // read vm.showLockImages.get()
                    vmShowLockImagesGet = vmShowLockImages.get();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(vm.showLockImages.get())
                androidxDatabindingViewDataBindingSafeUnboxVmShowLockImagesGet = androidx.databinding.ViewDataBinding.safeUnbox(vmShowLockImagesGet);
            // Bit 0x800000000 records the true branch and 0x400000000 the false one, in the same
            // way as the style flags above.
            if((dirtyFlags & 0xeL) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxVmShowLockImagesGet) {
                        dirtyFlags |= 0x800000000L;
                }
                else {
                        dirtyFlags |= 0x400000000L;
                }
            }

                // read androidx.databinding.ViewDataBinding.safeUnbox(vm.showLockImages.get()) ? View.VISIBLE : View.GONE
                vmShowLockImagesViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxVmShowLockImagesGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // batch finished
        if ((dirtyFlags & 0xeL) != 0) {

                // All thirteen lock views share one visibility: VISIBLE when showLockImages is
                // true, otherwise GONE.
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
        // Uses the same 0xd mask as the section that computed these values, so none of them is
        // applied before it has been assigned.
        if ((dirtyFlags & 0xdL) != 0) {

                // Each select view takes the visibility of the key that its matching theme view
                // sends on click. select1 pairs with "style_default", select2 with "style_yellow",
                // selectDark with "style_dark", select4b with "style_bluewhite2", and select9 to
                // select9d with "style_yellowblack1" to "style_yellowblack4".
                this.select1.setVisibility(vmStyleDefaultStyleNameViewVISIBLEViewGONE);
                this.select10.setVisibility(vmStyleRedWhiteStyleNameViewVISIBLEViewGONE);
                this.select10b.setVisibility(vmStyleRedWhite2StyleNameViewVISIBLEViewGONE);
                this.select2.setVisibility(vmStyleYellowStyleNameViewVISIBLEViewGONE);
                this.select3.setVisibility(vmStylePinkStyleNameViewVISIBLEViewGONE);
                this.select4.setVisibility(vmStyleBlueWhiteStyleNameViewVISIBLEViewGONE);
                this.select4b.setVisibility(vmStyleBlueWhite2StyleNameViewVISIBLEViewGONE);
                this.select5.setVisibility(vmStyleFlagStyleNameViewVISIBLEViewGONE);
                this.select6.setVisibility(vmStyleGreenBlackStyleNameViewVISIBLEViewGONE);
                this.select7.setVisibility(vmStyleGreenWhiteStyleNameViewVISIBLEViewGONE);
                this.select8.setVisibility(vmStyleRedRedStyleNameViewVISIBLEViewGONE);
                this.select8b.setVisibility(vmStyleRedWhite3StyleNameViewVISIBLEViewGONE);
                this.select9.setVisibility(vmStyleYellowBlack1StyleNameViewVISIBLEViewGONE);
                this.select9b.setVisibility(vmStyleYellowBlack2StyleNameViewVISIBLEViewGONE);
                this.select9c.setVisibility(vmStyleYellowBlack3StyleNameViewVISIBLEViewGONE);
                this.select9d.setVisibility(vmStyleYellowBlack4StyleNameViewVISIBLEViewGONE);
                this.selectDark.setVisibility(vmStyleDarkStyleNameViewVISIBLEViewGONE);
        }
        // Only bit 0x8 reaches here, that is, only after invalidateAll. Setting a new model does
        // not reattach the listeners, and need not, because each click reads mVm when it happens.
        if ((dirtyFlags & 0x8L) != 0) {

            // For example, theme1 gets mCallback3, whose id 1 makes _internalCallbackOnClick call
            // onThemeClicked("style_default"). themeDark gets mCallback6, whose id 4 sends
            // "style_dark".
            this.theme1.setOnClickListener(mCallback3);
            this.theme10.setOnClickListener(mCallback14);
            this.theme10b.setOnClickListener(mCallback15);
            this.theme2.setOnClickListener(mCallback4);
            this.theme3.setOnClickListener(mCallback5);
            this.theme4.setOnClickListener(mCallback7);
            this.theme4b.setOnClickListener(mCallback8);
            this.theme5.setOnClickListener(mCallback9);
            this.theme6.setOnClickListener(mCallback10);
            this.theme7.setOnClickListener(mCallback11);
            this.theme8.setOnClickListener(mCallback12);
            this.theme8b.setOnClickListener(mCallback13);
            this.theme9.setOnClickListener(mCallback16);
            this.theme9b.setOnClickListener(mCallback17);
            this.theme9c.setOnClickListener(mCallback18);
            this.theme9d.setOnClickListener(mCallback19);
            this.themeDark.setOnClickListener(mCallback6);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given to each listener in the constructor, from 1 to 17. Each case
        // sends one fixed style key to the model; any other id does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                de.pelraro.android.mailapp.settings.ColorWorldViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;

                // With no model set, the click is dropped instead of throwing a
                // NullPointerException.
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {
                    // If the model then sets currentStyleName to this same key, the observer on
                    // registration 0 marks bit 0x1 and the next bind shows select1 as the only
                    // marker.
                    vm.onThemeClicked("style_default");
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                de.pelraro.android.mailapp.settings.ColorWorldViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {
                    vm.onThemeClicked("style_yellow");
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                de.pelraro.android.mailapp.settings.ColorWorldViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {
                    vm.onThemeClicked("style_pink");
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                de.pelraro.android.mailapp.settings.ColorWorldViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {
                    vm.onThemeClicked("style_dark");
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                de.pelraro.android.mailapp.settings.ColorWorldViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {
                    vm.onThemeClicked("style_bluewhite");
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                de.pelraro.android.mailapp.settings.ColorWorldViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {
                    vm.onThemeClicked("style_bluewhite2");
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                de.pelraro.android.mailapp.settings.ColorWorldViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {
                    vm.onThemeClicked("style_flag");
                }
                break;
            }
            case 8: {
                // localize variables for thread safety
                de.pelraro.android.mailapp.settings.ColorWorldViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {
                    vm.onThemeClicked("style_greenblack");
                }
                break;
            }
            case 9: {
                // localize variables for thread safety
                de.pelraro.android.mailapp.settings.ColorWorldViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {
                    vm.onThemeClicked("style_greenwhite");
                }
                break;
            }
            case 10: {
                // localize variables for thread safety
                de.pelraro.android.mailapp.settings.ColorWorldViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {
                    vm.onThemeClicked("style_redred");
                }
                break;
            }
            case 11: {
                // localize variables for thread safety
                de.pelraro.android.mailapp.settings.ColorWorldViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {
                    vm.onThemeClicked("style_redwhite3");
                }
                break;
            }
            case 12: {
                // localize variables for thread safety
                de.pelraro.android.mailapp.settings.ColorWorldViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {
                    vm.onThemeClicked("style_redwhite");
                }
                break;
            }
            case 13: {
                // localize variables for thread safety
                de.pelraro.android.mailapp.settings.ColorWorldViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {
                    vm.onThemeClicked("style_redwhite2");
                }
                break;
            }
            case 14: {
                // localize variables for thread safety
                de.pelraro.android.mailapp.settings.ColorWorldViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {
                    vm.onThemeClicked("style_yellowblack1");
                }
                break;
            }
            case 15: {
                // localize variables for thread safety
                de.pelraro.android.mailapp.settings.ColorWorldViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {
                    vm.onThemeClicked("style_yellowblack2");
                }
                break;
            }
            case 16: {
                // localize variables for thread safety
                de.pelraro.android.mailapp.settings.ColorWorldViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {
                    vm.onThemeClicked("style_yellowblack3");
                }
                break;
            }
            case 17: {
                // localize variables for thread safety
                de.pelraro.android.mailapp.settings.ColorWorldViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {
                    // Id 17 belongs to mCallback19 on theme9d, so this key pairs with the marker
                    // select9d.
                    vm.onThemeClicked("style_yellowblack4");
                }
                break;
            }
        }
    }
}
