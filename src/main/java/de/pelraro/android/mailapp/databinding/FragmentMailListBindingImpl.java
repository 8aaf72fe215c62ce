/*
 * Keeps the mail list's mark, move, delete-selected and delete-all controls in step with four
 * ObservableBoolean fields of MailViewModel. mapBindings fills a 12-slot array once: the root and
 * the four bound views take slots 0 to 4, and the views listed in sViewsWithIds take the slots
 * given there. The long mask mDirtyFlags records which inputs changed. setVm and the field
 * callbacks set bits in it under a lock, and executeBindings takes and clears the mask, reads only
 * the affected fields, re-registers listeners and pushes alpha, enabled state or visibility to the
 * views.
 */
package de.pelraro.android.mailapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

public class FragmentMailListBindingImpl extends FragmentMailListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps view ids to array slots for views that have an id but no bound value; slots 5 to 11
    // follow the root and bound views in 0 to 4.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.search_view, 5);
    sViewsWithIds.put(R.id.tv_refresh_date, 6);
    sViewsWithIds.put(R.id.swipe_list_refresh, 7);
    sViewsWithIds.put(R.id.list, 8);
    sViewsWithIds.put(R.id.btn_empty_trash, 9);
    sViewsWithIds.put(R.id.edit_mails_layout, 10);
    sViewsWithIds.put(R.id.tv_no_mails, 11);
  }
  /**
   * Root ConstraintLayout from slot 0, kept so its tag can be cleared.
   */
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public FragmentMailListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 12 is the array size: the root, four bound views and seven views listed in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private FragmentMailListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 4 is the number of observed fields, matching the four localFieldId cases in onFieldChange;
    // each cast reads the slot mapBindings filled, e.g. btnEmptyTrash from slot 9 as set for
    // R.id.btn_empty_trash.
    super(bindingComponent, root, 4
        , (androidx.appcompat.widget.AppCompatButton) bindings[9]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[3]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
        , (androidx.recyclerview.widget.RecyclerView) bindings[8]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (androidx.appcompat.widget.SearchView) bindings[5]
        , (de.pelraro.android.mailapp.utilities.SwipeRefreshLayout) bindings[7]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[6]
        );
    // The tags on the bound views and the root served only to locate them during mapping, so they
    // are reset to null.
    this.deleteAll.setTag(null);
    this.deleteSelected.setTag(null);
    this.mark.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.move.setTag(null);
    // Stores this binding on the root view so that a later bind on the same view returns this
    // instance.
    setRootTag(root);
    // Schedules the first pass; without it the views would keep their layout defaults until a
    // model is set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x20 is contained in every section mask (0x31, 0x32, 0x34, 0x38), so on its own it
        // forces all four updates on the next pass.
        mDirtyFlags = 0x20L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any set bit means executeBindings still has work; there are no child bindings to ask.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Id 2 is routed to setVm; any other id is reported as unhandled by returning false.
    if (2 == variableId) {
      setVm((de.pelraro.android.mailapp.viewmodel.MailViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setVm(@Nullable de.pelraro.android.mailapp.viewmodel.MailViewModel Vm) {
    this.mVm = Vm;
    synchronized(this) {
        // 0x10 is part of every section mask, so a new model refreshes all four controls and
        // re-registers listeners on its fields.
        mDirtyFlags |= 0x10L;
    }
    // Tells listeners on this binding that the vm property changed, under the same id 2.
    notifyPropertyChanged(2);
    // Defers executeBindings to a later frame, so several changes in a row collapse into one pass.
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the index used in updateRegistration: 0 mark, 1 delete selected, 2 delete
    // all, 3 move. Returning true makes the base class schedule a rebind.
    switch (localFieldId) {
        case 0 :
            return onChangeVmMarkButtonEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
        case 1 :
            return onChangeVmDeleteSelectedButtonVisible((androidx.databinding.ObservableBoolean) object, fieldId);
        case 2 :
            return onChangeVmDeleteAllButtonVisible((androidx.databinding.ObservableBoolean) object, fieldId);
        case 3 :
            return onChangeVmMoveButtonEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
    }
    return false;
  }
  private boolean onChangeVmMarkButtonEnabled(androidx.databinding.ObservableBoolean VmMarkButtonEnabled, int fieldId) {
    // An ObservableBoolean reports a change of its value with fieldId 0; any other id leaves the
    // mask untouched.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeVmDeleteSelectedButtonVisible(androidx.databinding.ObservableBoolean VmDeleteSelectedButtonVisible, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeVmDeleteAllButtonVisible(androidx.databinding.ObservableBoolean VmDeleteAllButtonVisible, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeVmMoveButtonEnabled(androidx.databinding.ObservableBoolean VmMoveButtonEnabled, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // The mask is copied and cleared under the lock, so a change arriving during this pass sets
    // fresh bits and causes another pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    boolean markEnabled = false;
    boolean deleteSelectedButtonVisible = false;
    androidx.databinding.ObservableBoolean vmMarkButtonEnabled = null;
    androidx.databinding.ObservableBoolean vmDeleteSelectedButtonVisible = null;
    boolean deleteAllButtonVisible = false;
    androidx.databinding.ObservableBoolean vmDeleteAllButtonVisible = null;
    float markEnabledAlphaFloat1Float05 = 0f;
    boolean moveButtonEnabled = false;
    androidx.databinding.ObservableBoolean vmMoveButtonEnabled = null;
    float moveEnabledAlphaFloat1Float05 = 0f;
    de.pelraro.android.mailapp.viewmodel.MailViewModel vm = mVm;

    // 0x3f covers the six input bits; bits from 0x40 up are only ever set within this pass.
    if ((dirtyFlags & 0x3fL) != 0) {


        // Runs when the mark field changed (0x1), the model changed (0x10) or everything was
        // invalidated (0x20).
        if ((dirtyFlags & 0x31L) != 0) {

                if (vm != null) {
                    // read vm.markButtonEnabled
                    vmMarkButtonEnabled = vm.getMarkButtonEnabled();
                }
                // Called even with null, so a listener on a previous model's field is dropped;
                // index 0 routes later callbacks to onFieldChange case 0.
                updateRegistration(0, vmMarkButtonEnabled);


                // With no model or no field, markEnabled stays false, which gives a disabled
                // control at alpha 0.5.
                if (vmMarkButtonEnabled != null) {
                    // read vm.markButtonEnabled.get()
                    markEnabled = vmMarkButtonEnabled.get();
                }
            if((dirtyFlags & 0x31L) != 0) {
                if(markEnabled) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


            // read vm.markButtonEnabled.get() ? 1.0f : 0.5f
            markEnabledAlphaFloat1Float05 = ((markEnabled) ? (1.0f) : (0.5f));
        }
        // Delete-selected follows the same steps with field bit 0x2 and index 1; with no model the
        // value stays false.
        if ((dirtyFlags & 0x32L) != 0) {

                if (vm != null) {
                    // read vm.deleteSelectedButtonVisible
                    vmDeleteSelectedButtonVisible = vm.getDeleteSelectedButtonVisible();
                }
                updateRegistration(1, vmDeleteSelectedButtonVisible);


                if (vmDeleteSelectedButtonVisible != null) {
                    // read vm.deleteSelectedButtonVisible.get()
                    deleteSelectedButtonVisible = vmDeleteSelectedButtonVisible.get();
                }
        }
        // Delete-all uses field bit 0x4 and index 2, with false when no model is set.
        if ((dirtyFlags & 0x34L) != 0) {

                if (vm != null) {
                    // read vm.deleteAllButtonVisible
                    vmDeleteAllButtonVisible = vm.getDeleteAllButtonVisible();
                }
                updateRegistration(2, vmDeleteAllButtonVisible);


                if (vmDeleteAllButtonVisible != null) {
                    // read vm.deleteAllButtonVisible.get()
                    deleteAllButtonVisible = vmDeleteAllButtonVisible.get();
                }
        }
        // Move uses field bit 0x8 and index 3; for example, a false moveButtonEnabled yields alpha
        // 0.5 and a disabled control, and true yields 1.0 and enabled.
        if ((dirtyFlags & 0x38L) != 0) {

                if (vm != null) {
                    // read vm.moveButtonEnabled
                    vmMoveButtonEnabled = vm.getMoveButtonEnabled();
                }
                updateRegistration(3, vmMoveButtonEnabled);


                if (vmMoveButtonEnabled != null) {
                    // read vm.moveButtonEnabled.get()
                    moveButtonEnabled = vmMoveButtonEnabled.get();
                }
            if((dirtyFlags & 0x38L) != 0) {
                if(moveButtonEnabled) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


            // read moveButtonEnabled ? 1.0f : 0.5f
            moveEnabledAlphaFloat1Float05 = ((moveButtonEnabled) ? (1.0f) : (0.5f));
        }
    }
    // Views are written only after all reads, each from a value computed above; showHide receives
    // false when no model is set.
    if ((dirtyFlags & 0x34L) != 0) {

        de.pelraro.android.mailapp.utilities.BindingAdapters.showHide(this.deleteAll, deleteAllButtonVisible);
    }
    if ((dirtyFlags & 0x32L) != 0) {

        de.pelraro.android.mailapp.utilities.BindingAdapters.showHide(this.deleteSelected, deleteSelectedButtonVisible);
    }
    if ((dirtyFlags & 0x31L) != 0) {

        // setAlpha exists on View from API 11, hence the SDK check.
        if(getBuildSdkInt() >= 11) {
            this.mark.setAlpha(markEnabledAlphaFloat1Float05);
        }
        // Alpha and enabled state both come from markEnabled, so the control's look matches
        // whether it accepts input.
        this.mark.setEnabled(markEnabled);
    }
    if ((dirtyFlags & 0x38L) != 0) {

        if(getBuildSdkInt() >= 11) {
            this.move.setAlpha(moveEnabledAlphaFloat1Float05);
        }
        this.move.setEnabled(moveButtonEnabled);
    }
  }
  /**
   * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x20 before
   * any pass; every write happens inside synchronized(this).
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      0x1L: vm.markButtonEnabled
      0x2L: vm.deleteSelectedButtonVisible
      0x4L: vm.deleteAllButtonVisible
      0x8L: vm.moveButtonEnabled
      0x10L: vm
      0x20L: null
      0x40L: moveButtonEnabled false
      0x80L: moveButtonEnabled true
      0x100L: markEnabled false
      0x200L: markEnabled true
    flag mapping end*/
}
