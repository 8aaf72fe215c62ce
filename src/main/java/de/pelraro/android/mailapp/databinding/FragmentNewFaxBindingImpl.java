/*
 * Locates the eighteen views of the new fax layout through mapBindings and hands them to the base
 * class, but binds no values. No field is observed, setVm only stores the model, and
 * executeBindings only clears the dirty mask. The constructor still calls invalidateAll, so one
 * pass is scheduled that clears the flag and changes no view.
 */
package de.pelraro.android.mailapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

public class FragmentNewFaxBindingImpl extends FragmentNewFaxBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Every view except the root is found by id, taking slots 1 to 17; the root ScrollView takes
    // slot 0.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.cancel, 2);
    sViewsWithIds.put(R.id.title, 3);
    sViewsWithIds.put(R.id.send, 4);
    sViewsWithIds.put(R.id.credits_reload_layout, 5);
    sViewsWithIds.put(R.id.fax_available, 6);
    sViewsWithIds.put(R.id.fax_price, 7);
    sViewsWithIds.put(R.id.new_fax_receivers, 8);
    sViewsWithIds.put(R.id.fax_von, 9);
    sViewsWithIds.put(R.id.new_fax_sender, 10);
    sViewsWithIds.put(R.id.btn_attachment, 11);
    sViewsWithIds.put(R.id.fax_scrolltext_area_layout, 12);
    sViewsWithIds.put(R.id.new_fax_text, 13);
    sViewsWithIds.put(R.id.fax_image_layout, 14);
    sViewsWithIds.put(R.id.fax_preview_progress, 15);
    sViewsWithIds.put(R.id.new_fax_image, 16);
    sViewsWithIds.put(R.id.fax_pdf_fileName, 17);
  }
  @NonNull
  private final android.widget.ScrollView mboundView0;

  public FragmentNewFaxBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 18 is the array size: the root plus the seventeen ids listed in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
  }
  private FragmentNewFaxBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 0 observed fields, which matches onFieldChange returning false for every input; each cast
    // reads the slot set for that view's id, e.g. toolbar from slot 1.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[11]
        , (android.widget.TextView) bindings[2]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.FrameLayout) bindings[14]
        , (android.widget.TextView) bindings[17]
        , (android.widget.ProgressBar) bindings[15]
        , (android.widget.TextView) bindings[7]
        , (android.widget.LinearLayout) bindings[12]
        , (android.widget.TextView) bindings[9]
        , (android.widget.ImageView) bindings[16]
        , (de.pelraro.android.mailapp.compose.BubbleTextView) bindings[8]
        , (android.widget.TextView) bindings[10]
        , (androidx.appcompat.widget.AppCompatEditText) bindings[13]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[3]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        );
    this.mboundView0 = (android.widget.ScrollView) bindings[0];
    // The root's tag served only to locate it during mapping and is reset to null.
    this.mboundView0.setTag(null);
    // Stores this binding on the root so that a later bind on that view returns this instance.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is the invalidate bit in the mapping below; it replaces any bits already set.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // True from construction until the scheduled pass clears the mask.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Id 2 goes to setVm; any other id returns false.
    if (2 == variableId) {
      setVm((de.pelraro.android.mailapp.viewmodel.NewFaxViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setVm(@Nullable de.pelraro.android.mailapp.viewmodel.NewFaxViewModel Vm) {
    // Sets no dirty bit, sends no notification and schedules no rebind, so the views do not change
    // when a model arrives.
    this.mVm = Vm;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No field is registered, so no callback is ever matched.
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clearing the mask under the lock is the whole pass; afterwards hasPendingBindings returns
    // false.
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
  /**
   * Starts with every bit set, but invalidateAll in the constructor overwrites it with 0x2.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      0x1L: vm
      0x2L: null
    flag mapping end*/
}
