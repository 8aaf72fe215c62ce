/*
 * Finds the views of the default activity_main layout, keeps the included PIN binding in step with
 * this one, and tracks pending work in mDirtyFlags. The public constructor maps the view tree into
 * nine slots. The private constructor casts each slot to its field, registers pinLayout as a
 * contained binding and calls invalidateAll. From then on, invalidateAll, onChangePinLayout and
 * executeBindings set and clear bits of mDirtyFlags under the object's lock. Invalidation, pending
 * checks, execution and the lifecycle owner are each forwarded to pinLayout.
 */
package de.pelraro.android.mailapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Binding of activity_main. It binds no expressions of its own; the included fragment_input_pin is
 * registered so that invalidation, pending checks and lifecycle owner reach it.
 */
public class ActivityMainBindingImpl extends ActivityMainBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Nine matches the slot count passed to mapBindings. Slot 0 is the root, slot 1 is the
        // include, and slots 2 to 8 hold the views listed below.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        // The included layouts are direct children of the root (slot 0).
        sIncludes.setIncludes(0, 
            new String[] {"fragment_input_pin"},
            new int[] {1},
            new int[] {R.layout.fragment_input_pin});
        // Maps each view id to the slot that receives it. These slot numbers must agree with the
        // casts in the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rootLayout, 2);
        sViewsWithIds.put(R.id.nav_host_fragment, 3);
        sViewsWithIds.put(R.id.navigation_divider, 4);
        sViewsWithIds.put(R.id.nav_view, 5);
        sViewsWithIds.put(R.id.fab_menu, 6);
        sViewsWithIds.put(R.id.layout_lock_interstitial, 7);
        sViewsWithIds.put(R.id.interstitial_progressbar, 8);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    /**
     * The guideline, tabletDetailContainer and verticalDivider arguments are passed as null
     * because no slot exists for them here. Changing a slot number in sViewsWithIds without
     * changing its cast would hand the wrong view to a field or throw ClassCastException.
     */
    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 observed field: the contained binding.
        super(bindingComponent, root, 1
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[6]
            , null
            , (android.widget.ProgressBar) bindings[8]
            , (android.widget.FrameLayout) bindings[7]
            , (androidx.fragment.app.FragmentContainerView) bindings[3]
            , (com.google.android.material.bottomnavigation.BottomNavigationView) bindings[5]
            , (android.view.View) bindings[4]
            , (de.pelraro.android.mailapp.databinding.FragmentInputPinBinding) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , null
            , null
            );
        // Registers pinLayout under local field 0, so a change it reports arrives in onFieldChange
        // with localFieldId 0.
        setContainedBinding(this.pinLayout);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the tag of the view in slot 0 before setRootTag stores this binding on the root,
        // so the binding can later be found from its root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Instance initializers run after super returns, so mDirtyFlags starts as all ones.
        // invalidateAll narrows it to 0x2 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks a full invalidation, and bit 0x1 is kept for changes coming from
                // pinLayout.
                mDirtyFlags = 0x2L;
        }
        // Invalidates the child as well; without this, only this binding would be marked dirty.
        pinLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true if either this binding or pinLayout has work. For example, flags of 0x1
        // after a child change give true without asking the child.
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
        // Accepts every variable id and stores nothing, because this class has no variable fields
        // to set.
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
        switch (localFieldId) {
            case 0 :
                // Local field 0 is pinLayout, registered in the constructor. Any other id falls
                // through and returns false.
                return onChangePinLayout((de.pelraro.android.mailapp.databinding.FragmentInputPinBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangePinLayout(de.pelraro.android.mailapp.databinding.FragmentInputPinBinding PinLayout, int fieldId) {
        // Only a whole-object change, BR._all, marks this binding dirty. Any other fieldId returns
        // false.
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
            // Flags are cleared before the child runs, so a change that arrives meanwhile sets a
            // bit again and is not lost.
            mDirtyFlags = 0;
        }
        // Runs pinLayout's pending bindings as part of this same pass.
        executeBindingsOn(pinLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): pinLayout
        flag 1 (0x2L): null
    flag mapping end*/
}
