/*
 * Concrete binding for fragment_new_postcard that binds no values of its own and only coordinates
 * its three included step bindings. The constructor maps the inflated tree into a nine-slot array
 * and hands the typed slots to the superclass. It then registers photo, text and preview as
 * observed fields 0, 1 and 2 and calls invalidateAll. Invalidation, pending checks, lifecycle
 * owner and executeBindings are forwarded to the children, while mDirtyFlags records which child
 * reported a change. Every access to mDirtyFlags happens inside synchronized(this).
 */
package de.pelraro.android.mailapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Binding of fragment_new_postcard. It binds no expressions of its own; the included
 * fragment_new_postcard_step1, fragment_new_postcard_step2, fragment_new_postcard_step3 are
 * registered so that invalidation, pending checks and lifecycle owner reach them.
 */
public class FragmentNewPostcardBindingImpl extends FragmentNewPostcardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Nine slots: 0 is the root, 1 to 3 are the included layouts and 4 to 8 are the views with
        // ids. The count must match the 9 passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        // The included layouts are direct children of the root (slot 0).
        sIncludes.setIncludes(0, 
            new String[] {"fragment_new_postcard_step1", "fragment_new_postcard_step2", "fragment_new_postcard_step3"},
            new int[] {1, 2, 3},
            new int[] {R.layout.fragment_new_postcard_step1, R.layout.fragment_new_postcard_step2, R.layout.fragment_new_postcard_step3});
        sViewsWithIds = new SparseIntArray();
        // These slot numbers are the indices the private constructor reads back; for example,
        // postcard_toolbar lands in bindings[4] and becomes postcardToolbar.
        sViewsWithIds.put(R.id.postcard_toolbar, 4);
        sViewsWithIds.put(R.id.cancel, 5);
        sViewsWithIds.put(R.id.title, 6);
        sViewsWithIds.put(R.id.send, 7);
        sViewsWithIds.put(R.id.nav_view, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentNewPostcardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array is built before delegating, so the private constructor receives every view in
        // one step.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentNewPostcardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 observed fields: the contained bindings.
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[5]
            , (com.google.android.material.bottomnavigation.BottomNavigationView) bindings[8]
            , (de.pelraro.android.mailapp.databinding.FragmentNewPostcardStep1Binding) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            , (de.pelraro.android.mailapp.databinding.FragmentNewPostcardStep3Binding) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (de.pelraro.android.mailapp.databinding.FragmentNewPostcardStep2Binding) bindings[2]
            , (android.widget.TextView) bindings[6]
            );
        // Registered in observed-field order 0, 1, 2, the order onFieldChange switches on. These
        // calls depend on the super call having already assigned photo, text and preview.
        setContainedBinding(this.photo);
        setContainedBinding(this.text);
        setContainedBinding(this.preview);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag the layout placed on the root; setRootTag then stores this binding on the
        // root view so that bind can find it later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last, so the children it invalidates are already assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-rebind bit. It replaces any child bits instead of adding to
                // them, because the children are invalidated directly below.
                mDirtyFlags = 0x8L;
        }
        photo.invalidateAll();
        text.invalidateAll();
        preview.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if this binding is dirty or any child is; the children are checked
        // after this binding's lock is released.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (photo.hasPendingBindings()) {
            return true;
        }
        if (text.hasPendingBindings()) {
            return true;
        }
        if (preview.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id and returns true without storing anything.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Children get the same owner as this binding, so their observables follow the same
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        photo.setLifecycleOwner(lifecycleOwner);
        text.setLifecycleOwner(lifecycleOwner);
        preview.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId follows the setContainedBinding order: 0 is photo, 1 is text, 2 is preview.
        // Any other id is ignored and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangePhoto((de.pelraro.android.mailapp.databinding.FragmentNewPostcardStep1Binding) object, fieldId);
            case 1 :
                return onChangeText((de.pelraro.android.mailapp.databinding.FragmentNewPostcardStep2Binding) object, fieldId);
            case 2 :
                return onChangePreview((de.pelraro.android.mailapp.databinding.FragmentNewPostcardStep3Binding) object, fieldId);
        }
        return false;
    }
    private boolean onChangePhoto(de.pelraro.android.mailapp.databinding.FragmentNewPostcardStep1Binding Photo, int fieldId) {
        // Only a whole-object change (BR._all) sets bit 0x1; any other field id leaves the flags
        // untouched and returns false.
        if (fieldId == de.pelraro.android.mailapp.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeText(de.pelraro.android.mailapp.databinding.FragmentNewPostcardStep2Binding Text, int fieldId) {
        // Same rule for text, which sets bit 0x2.
        if (fieldId == de.pelraro.android.mailapp.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePreview(de.pelraro.android.mailapp.databinding.FragmentNewPostcardStep3Binding Preview, int fieldId) {
        // Same rule for preview, which sets bit 0x4.
        if (fieldId == de.pelraro.android.mailapp.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the children run. A change reported while they execute
            // therefore marks this binding dirty again instead of being lost.
            mDirtyFlags = 0;
        }
        // executeBindingsOn runs each child's pending bindings in a fixed order: photo, then text,
        // then preview.
        executeBindingsOn(photo);
        executeBindingsOn(text);
        executeBindingsOn(preview);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): photo
        flag 1 (0x2L): text
        flag 2 (0x4L): preview
        flag 3 (0x8L): null
    flag mapping end*/
}
