/*
 * Finds the views of the sw600dp activity_main layout, which adds a guideline, a vertical divider
 * and a tablet detail container to the default set. The public constructor maps the tree into
 * twelve slots. The private constructor hands every slot to ActivityMainBinding, so no field is
 * left null here, then registers pinLayout and calls invalidateAll. mDirtyFlags is changed only
 * under the object's lock: invalidateAll sets it, a whole-object change from pinLayout adds bit
 * 0x1, and executeBindings clears it before running the child. Invalidation, pending checks,
 * execution and the lifecycle owner each reach pinLayout as well as this binding.
 */
package de.pelraro.android.mailapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Binding of activity_main, the sw600dp variant (root tag layout-sw600dp/activity_main_0). It
 * binds no expressions of its own; the included fragment_input_pin is registered so that
 * invalidation, pending checks and lifecycle owner reach it.
 */
public class ActivityMainBindingSw600dpImpl extends ActivityMainBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Twelve equals the slot count passed to mapBindings: the root in slot 0, the include in
        // slot 1, and ten id views in slots 2 to 11.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        // The included layouts are direct children of the root (slot 0).
        sIncludes.setIncludes(0, 
            new String[] {"fragment_input_pin"},
            new int[] {1},
            new int[] {R.layout.fragment_input_pin});
        // Slot numbers differ from the default variant; for example, nav_host_fragment is slot 6
        // here and slot 3 there. Each number must match the cast for it in the private
        // constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rootLayout, 2);
        sViewsWithIds.put(R.id.guideline, 3);
        sViewsWithIds.put(R.id.vertical_divider, 4);
        sViewsWithIds.put(R.id.tablet_detail_container, 5);
        sViewsWithIds.put(R.id.nav_host_fragment, 6);
        sViewsWithIds.put(R.id.navigation_divider, 7);
        sViewsWithIds.put(R.id.nav_view, 8);
        sViewsWithIds.put(R.id.fab_menu, 9);
        sViewsWithIds.put(R.id.layout_lock_interstitial, 10);
        sViewsWithIds.put(R.id.interstitial_progressbar, 11);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ActivityMainBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    /**
     * Every nullable field of ActivityMainBinding gets a view here: guideline from slot 3,
     * tabletDetailContainer from slot 5 and verticalDivider from slot 4.
     */
    private ActivityMainBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 observed field: the contained binding.
        super(bindingComponent, root, 1
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (android.widget.ProgressBar) bindings[11]
            , (android.widget.FrameLayout) bindings[10]
            , (androidx.fragment.app.FragmentContainerView) bindings[6]
            , (com.google.android.material.bottomnavigation.BottomNavigationView) bindings[8]
            , (android.view.View) bindings[7]
            , (de.pelraro.android.mailapp.databinding.FragmentInputPinBinding) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[5]
            , (android.view.View) bindings[4]
            );
        // pinLayout becomes observed local field 0, which is the single field counted in the super
        // call.
        setContainedBinding(this.pinLayout);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the tag of the slot 0 view; setRootTag then stores this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the instance initializer has set every bit of mDirtyFlags, narrows the flags
        // to 0x2 and requests the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-invalidation bit; 0x1 is reserved for changes coming from
                // pinLayout.
                mDirtyFlags = 0x2L;
        }
        // Marks the included binding dirty too, so the next pass also rebinds it.
        pinLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // This binding's own flags are checked under the lock; the child is asked only when they
        // are zero.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (pinLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any variable id without storing it, since no variable field exists in this
        // class.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        pinLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, pinLayout, is handled; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangePinLayout((de.pelraro.android.mailapp.databinding.FragmentInputPinBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangePinLayout(de.pelraro.android.mailapp.databinding.FragmentInputPinBinding PinLayout, int fieldId) {
        // Only BR._all sets bit 0x1 and returns true. For example, with 0x2 pending, a child
        // change leaves the flags at 0x3.
        if (fieldId == de.pelraro.android.mailapp.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing before executeBindingsOn means a change raised while the child runs sets a
            // fresh bit for the next pass.
            mDirtyFlags = 0;
        }
        // Runs the included binding's pending work inside this binding's pass.
        executeBindingsOn(pinLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): pinLayout
        flag 1 (0x2L): null
    flag mapping end*/
}
