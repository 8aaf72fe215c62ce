/*
 * Resolves an inflated item_mail tree into the seventeen typed fields of ItemMailBinding. A static
 * id-to-slot table feeds mapBindings, and the private constructor casts the slots, clears the
 * root's tag, records the binding on the root and marks it dirty. invalidateAll,
 * hasPendingBindings and executeBindings then share a single dirty flag under the object's lock.
 */
package de.pelraro.android.mailapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Binding of item_mail. It only finds views; nothing is bound, so executeBindings just clears the
 * pending flag.
 */
public class ItemMailBindingImpl extends ItemMailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The ids take slots 1 to 17; slot 0 is kept for the root LinearLayout cast below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.swipe, 1);
        sViewsWithIds.put(R.id.btn_more, 2);
        sViewsWithIds.put(R.id.btn_delete, 3);
        sViewsWithIds.put(R.id.mail_item, 4);
        sViewsWithIds.put(R.id.cb_select_mail, 5);
        sViewsWithIds.put(R.id.icon_card, 6);
        sViewsWithIds.put(R.id.iv_mail_icon, 7);
        sViewsWithIds.put(R.id.tv_mail_sender, 8);
        sViewsWithIds.put(R.id.tv_date, 9);
        sViewsWithIds.put(R.id.tv_mail_subject, 10);
        sViewsWithIds.put(R.id.mail_list_item_iv_attachment, 11);
        sViewsWithIds.put(R.id.mail_list_item_iv_star, 12);
        sViewsWithIds.put(R.id.mail_list_item_iv_replied, 13);
        sViewsWithIds.put(R.id.mail_list_item_iv_forwarded, 14);
        sViewsWithIds.put(R.id.tv_mail_preview, 15);
        sViewsWithIds.put(R.id.iv_mail_unseen, 16);
        sViewsWithIds.put(R.id.separator, 17);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemMailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 18 is the highest slot (17) plus one for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ItemMailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are passed in ItemMailBinding's alphabetical parameter order: 3, 2, 5, 6, 7,
        // 16, 4, 11, 14, 13, 12, 17, 1, 9, 15, 8, 10. Slots 11 to 14 are all ImageViews, so a
        // wrong index among them would not throw; a mismatched type elsewhere throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.CheckBox) bindings[5]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[12]
            , (android.view.View) bindings[17]
            , (com.daimajia.swipe.SwipeLayout) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag before setRootTag stores this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and asks for a rebind, so the first pass clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads the flag under the same lock its writers use, so a change made on another
            // thread is seen.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed (local count 0), so there is never a change to report.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // After this, hasPendingBindings returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
