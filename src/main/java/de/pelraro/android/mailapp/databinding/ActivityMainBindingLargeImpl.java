/*
 * Binds the main activity layout to a MainViewModel (mvm) and a NavigationViewModel (nav), and
 * pushes their observable values into the toolbar, a guideline and two show/hide views. The
 * constructor maps the inflated views into the fields of ActivityMainBinding using sIncludes and
 * sViewsWithIds. Pending work is tracked as bits in mDirtyFlags: setMvm, setNav and the onChange
 * handlers set bits, requestRebind schedules a pass, and executeBindings takes the bits, re-reads
 * only the affected observables, re-registers their listeners and updates views. The included
 * drawer and PIN layouts are driven alongside through invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindingsOn.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.pelraro.android.mailapp.R;

public class ActivityMainBindingLargeImpl extends ActivityMainBinding  {

    /**
     * The views at binding indexes 3 and 4 each hold one included layout, whose own bindings are
     * placed at indexes 7 and 8.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to binding indexes 9 to 13 for views that are looked up by id rather than
     * carrying expressions.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 14 is the size of the bindings array, indexes 0 to 13, and must match the count passed
        // to mapBindings.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(3, 
            new String[] {"fragment_navigation_drawer"},
            new int[] {7},
            new int[] {R.layout.fragment_navigation_drawer});
        sIncludes.setIncludes(4, 
            new String[] {"fragment_input_pin"},
            new int[] {8},
            new int[] {R.layout.fragment_input_pin});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.drawer_layout, 9);
        sViewsWithIds.put(R.id.rootLayout, 10);
        sViewsWithIds.put(R.id.fragment_container, 11);
        sViewsWithIds.put(R.id.fragment_detail_container, 12);
        sViewsWithIds.put(R.id.dialog_container, 13);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * ProgressBar at index 6, shown or hidden together with layoutLockInterstitial.
     */
    @NonNull
    private final android.widget.ProgressBar mboundView6;

    public ActivityMainBindingLargeImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root and fills the 14-slot array; every cast in
        // the private constructor depends on the layout placing each view at that index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingLargeImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the number of observable slots, matching localFieldId 0 to 5 in onFieldChange and
        // the ids passed to updateRegistration.
        super(bindingComponent, root, 6
            , (android.widget.FrameLayout) bindings[13]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[9]
            , (de.pelraro.android.mailapp.databinding.FragmentNavigationDrawerBinding) bindings[7]
            , (android.widget.FrameLayout) bindings[11]
            , (android.widget.FrameLayout) bindings[12]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (android.widget.FrameLayout) bindings[5]
            , (com.google.android.material.navigation.NavigationView) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , (de.pelraro.android.mailapp.databinding.FragmentInputPinBinding) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        // Attaches the include to this binding as its container, so a rebind the include requests
        // is forwarded here.
        setContainedBinding(this.drawerLayoutInc);
        // Tags used to find bound views during mapping are cleared once each view is held in a
        // field.
        this.guideline.setTag(null);
        this.layoutLockInterstitial.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView6 = (android.widget.ProgressBar) bindings[6];
        this.mboundView6.setTag(null);
        this.navView.setTag(null);
        this.pinLayout.setTag(null);
        setContainedBinding(this.pinLayoutInc);
        this.toolbar.setTag(null);
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // Replaces the all-ones initial value of mDirtyFlags with 0x100 and schedules the first
        // full pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x100 (flag 8) is part of every mask tested in executeBindings (0x160, 0x187,
                // 0x181, 0x182, 0x184), so this single bit forces every read and view update.
                mDirtyFlags = 0x100L;
        }
        // The includes keep their own dirty state, so they must be invalidated separately.
        drawerLayoutInc.invalidateAll();
        pinLayoutInc.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit counts, including 0x8 and 0x10, which executeBindings never tests.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either include also reports true, because executeBindings runs the
        // includes.
        if (drawerLayoutInc.hasPendingBindings()) {
            return true;
        }
        if (pinLayoutInc.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2 selects mvm and 3 selects nav; any other id returns false so the caller knows this
        // layout has no such variable.
        if (2 == variableId) {
            setMvm((de.pelraro.android.mailapp.MainViewModel) variable);
        }
        else if (3 == variableId) {
            setNav((de.pelraro.android.mailapp.navigation.NavigationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMvm(@Nullable de.pelraro.android.mailapp.MainViewModel Mvm) {
        // Example: setMvm(vm) sets 0x40, which falls in mask 0x160, so the next pass re-reads
        // lockInterstitialVisible from the new model and re-registers slot 5.
        this.mMvm = Mvm;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setNav(@Nullable de.pelraro.android.mailapp.navigation.NavigationViewModel Nav) {
        // 0x80 is in 0x181, 0x182 and 0x184, so a new nav refreshes subtitle, divider position and
        // title in one pass.
        this.mNav = Nav;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Lifecycle-aware observers need the owner, so it is forwarded to both includes as well.
        super.setLifecycleOwner(lifecycleOwner);
        drawerLayoutInc.setLifecycleOwner(lifecycleOwner);
        pinLayoutInc.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; each handler sets its dirty bit
        // only for fieldId 0, the id observables report when their value changes, and returning
        // true makes the base class request a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeNavSubtitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeNavSplitViewDividerPosition((androidx.databinding.ObservableFloat) object, fieldId);
            case 2 :
                return onChangeNavTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeDrawerLayoutInc((de.pelraro.android.mailapp.databinding.FragmentNavigationDrawerBinding) object, fieldId);
            case 4 :
                return onChangePinLayoutInc((de.pelraro.android.mailapp.databinding.FragmentInputPinBinding) object, fieldId);
            case 5 :
                return onChangeMvmLockInterstitialVisible((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        // An unknown slot is ignored and triggers no rebind.
        return false;
    }
    private boolean onChangeNavSubtitle(androidx.databinding.ObservableField<java.lang.String> NavSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNavSplitViewDividerPosition(androidx.databinding.ObservableFloat NavSplitViewDividerPosition, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNavTitle(androidx.databinding.ObservableField<java.lang.String> NavTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDrawerLayoutInc(de.pelraro.android.mailapp.databinding.FragmentNavigationDrawerBinding DrawerLayoutInc, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePinLayoutInc(de.pelraro.android.mailapp.databinding.FragmentInputPinBinding PinLayoutInc, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x20, one of the bits in mask 0x160, so only the lock interstitial views are refreshed.
     */
    private boolean onChangeMvmLockInterstitialVisible(androidx.databinding.ObservableBoolean MvmLockInterstitialVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the lock, so a change arriving during the pass sets
        // fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Local copies keep the models fixed for the whole pass even if setMvm or setNav runs
        // meanwhile.
        de.pelraro.android.mailapp.MainViewModel mvm = mMvm;
        de.pelraro.android.mailapp.navigation.NavigationViewModel nav = mNav;
        // These defaults are used when a model or observable is null: 0f, false and null.
        float navSplitViewDividerPositionGet = 0f;
        boolean mvmLockInterstitialVisibleGet = false;
        java.lang.String navSubtitleGet = null;
        java.lang.String navTitleGet = null;
        androidx.databinding.ObservableBoolean mvmLockInterstitialVisible = null;
        androidx.databinding.ObservableField<java.lang.String> navSubtitle = null;
        androidx.databinding.ObservableFloat navSplitViewDividerPosition = null;
        androidx.databinding.ObservableField<java.lang.String> navTitle = null;

        // 0x160 is flag 8, mvm (0x40) and mvm.lockInterstitialVisible (0x20).
        if ((dirtyFlags & 0x160L) != 0) {


                if (mvm != null) {
                    // read mvm.lockInterstitialVisible
                    mvmLockInterstitialVisible = mvm.getLockInterstitialVisible();
                }
                // Runs even with null, which drops the listener previously held in slot 5 when mvm
                // is cleared.
                updateRegistration(5, mvmLockInterstitialVisible);
                if (mvmLockInterstitialVisible != null) {
                    mvmLockInterstitialVisibleGet = mvmLockInterstitialVisible.get();
                }
        }
        // 0x187 is the union of the three nav masks below; when none of their bits is set, nav is
        // not read at all.
        if ((dirtyFlags & 0x187L) != 0) {
            // 0x181 is flag 8, nav (0x80) and nav.subtitle (0x1); for example, subtitle.set() sets
            // only 0x1, so this branch and the setSubtitle call run but the title and guideline
            // are left alone.
            if ((dirtyFlags & 0x181L) != 0) {

                if (nav != null) {
                    // read nav.subtitle
                    navSubtitle = nav.subtitle;
                }
                updateRegistration(0, navSubtitle);
                if (navSubtitle != null) {
                    navSubtitleGet = navSubtitle.get();
                }
            }
            // 0x182 adds nav.splitViewDividerPosition (0x2) to flag 8 and nav.
            if ((dirtyFlags & 0x182L) != 0) {

                if (nav != null) {
                    // read nav.splitViewDividerPosition
                    navSplitViewDividerPosition = nav.splitViewDividerPosition;
                }
                updateRegistration(1, navSplitViewDividerPosition);
                if (navSplitViewDividerPosition != null) {
                    navSplitViewDividerPositionGet = navSplitViewDividerPosition.get();
                }
            }
            // 0x184 adds nav.title (0x4) to flag 8 and nav.
            if ((dirtyFlags & 0x184L) != 0) {

                if (nav != null) {
                    // read nav.title
                    navTitle = nav.title;
                }
                updateRegistration(2, navTitle);
                if (navTitle != null) {
                    navTitleGet = navTitle.get();
                }
            }
        }
        // With nav null the guideline receives the default 0f.
        if ((dirtyFlags & 0x182L) != 0) {

            de.pelraro.android.mailapp.utilities.BindingAdapters.setGuidePercent(this.guideline, navSplitViewDividerPositionGet);
        }
        if ((dirtyFlags & 0x160L) != 0) {

            // Both views follow the same boolean, and false is used when mvm or its observable is
            // null.
            de.pelraro.android.mailapp.utilities.BindingAdapters.showHide(this.layoutLockInterstitial, mvmLockInterstitialVisibleGet);
            de.pelraro.android.mailapp.utilities.BindingAdapters.showHide(this.mboundView6, mvmLockInterstitialVisibleGet);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            this.toolbar.setSubtitle(navSubtitleGet);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            this.toolbar.setTitle(navTitleGet);
        }
        // The includes are executed after every pass regardless of which bits were set.
        executeBindingsOn(drawerLayoutInc);
        executeBindingsOn(pinLayoutInc);
    }
    // dirty flag

    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): nav.subtitle
        flag 1 (0x2L): nav.splitViewDividerPosition
        flag 2 (0x4L): nav.title
        flag 3 (0x8L): drawerLayoutInc
        flag 4 (0x10L): pinLayoutInc
        flag 5 (0x20L): mvm.lockInterstitialVisible
        flag 6 (0x40L): mvm
        flag 7 (0x80L): nav
        flag 8 (0x100L): null
    flag mapping end*/
}
