/*
 * Keeps the login screen's views in step with a LoginViewModel in both directions. setVm and
 * change callbacks from the model's four observables (password text, login text,
 * registration-button visibility, login-button enabled) set bits in mDirtyFlags and request a
 * rebind. executeBindings then takes and clears those bits under the lock and updates only the
 * views tied to the set bits. While doing so it re-registers the observables it read. Text typed
 * into the email and password fields flows back to the model through two InverseBindingListener
 * fields. Every access to mDirtyFlags is synchronized on the instance, so a flag set by a callback
 * is not lost while a rebind reads and clears the word.
 */
package de.pelraro.android.mailapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

public class LayoutLoginBindingImpl extends LayoutLoginBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Lists views that have ids but no binding expressions, together with their slots in the
        // bindings array: app_icon goes to slot 5 and btn_forgot_password to slot 6. The views
        // that carry expressions fill slots 0 to 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_icon, 5);
        sViewsWithIds.put(R.id.btn_forgot_password, 6);
    }
    /**
     * The root ConstraintLayout, taken from slot 0.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public LayoutLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and fills a seven-element array, slots 0 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LayoutLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the observable slot count and matches localFieldId 0–3 in onFieldChange. The
        // array order is: 1 email field, 2 password field, 3 login button, 4 registration text, 5
        // icon, 6 forgot-password text.
        super(bindingComponent, root, 4
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (android.widget.EditText) bindings[1]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
            );
        // Clears the binding markers the layout put on these views so their tags are free.
        // setRootTag then ties the root back to this binding.
        this.btnLogin.setTag(null);
        this.btnRegisterStart.setTag(null);
        this.edtLoginEmail.setTag(null);
        this.edtLoginPwd.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The mDirtyFlags initializer has already run, so this call replaces all-ones with 0x20.
        // Since 0x20 is in every mask, the first pass reads everything and installs the text
        // watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR is enough, because 0x20 alone already matches
                // every mask in executeBindings.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero bit means a rebind is still pending. This layout has no included
            // layouts to check.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 2 is this layout's id for the vm variable; setVm uses the same id for
        // notifyPropertyChanged. Any other id returns false, telling the caller the variable does
        // not belong to this layout.
        if (2 == variableId) {
            setVm((de.pelraro.android.mailapp.viewmodel.LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable de.pelraro.android.mailapp.viewmodel.LoginViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // 0x10 is part of the masks 0x31, 0x32, 0x34 and 0x38, so a new model rereads all four
            // observables. 0x20 is not set, so the text watchers are not installed again.
            mDirtyFlags |= 0x10L;
        }
        // This notifies listeners of the @Bindable vm property before the rebind is scheduled.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 password text, 1 login text, 2
        // registration visibility, 3 login enabled. Returning true asks the base class for a
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeVmPasswordText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmLoginText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeVmRegistrationButtonVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeVmLoginButtonEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmPasswordText(androidx.databinding.ObservableField<java.lang.String> VmPasswordText, int fieldId) {
        // fieldId 0 is the whole-value change these observables report. Any other id sets no bit
        // and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmLoginText(androidx.databinding.ObservableField<java.lang.String> VmLoginText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmRegistrationButtonVisible(androidx.databinding.ObservableBoolean VmRegistrationButtonVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmLoginButtonEnabled(androidx.databinding.ObservableBoolean VmLoginButtonEnabled, int fieldId) {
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
        long dirtyFlags = 0;
        // Takes a snapshot of the flags and clears them in one locked step. A change arriving
        // later in this method sets fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean vmLoginButtonEnabledGet = false;
        java.lang.String vmPasswordTextGet = null;
        androidx.databinding.ObservableBoolean vmRegistrationButtonVisible = null;
        boolean boolBoldPwd = false;
        java.lang.String vmLoginTextGet = null;
        // Reads mVm once, so every branch below works with the same model even if setVm runs
        // meanwhile.
        de.pelraro.android.mailapp.viewmodel.LoginViewModel vm = mVm;
        androidx.databinding.ObservableField<java.lang.String> vmPasswordText = null;
        int vmLoginTextLength = 0;
        androidx.databinding.ObservableField<java.lang.String> vmLoginText = null;
        int vmPasswordTextLength = 0;
        boolean boolBoldEmail = false;
        boolean vmRegistrationButtonVisibleGet = false;
        androidx.databinding.ObservableBoolean vmLoginButtonEnabled = null;

        // 0x31 combines the password flag (0x1), the vm flag (0x10) and the full-rebind flag
        // (0x20).
        if ((dirtyFlags & 0x31L) != 0) {
                // read vm.passwordText
                if (vm != null) {
                    vmPasswordText = vm.getPasswordText();
                }
            // Moves the slot-0 listener onto the current observable, or drops it when the model or
            // field is null, so a replaced model stops driving this view.
            updateRegistration(0, vmPasswordText);


                if (vmPasswordText != null) {
                    // read vm.passwordText.get()
                    vmPasswordTextGet = vmPasswordText.get();
                }
                // read vm.passwordText.get().length()
                vmPasswordTextLength = ((vmPasswordTextGet) != null) ? (vmPasswordTextGet).length() : 0;


                // read (vm.passwordText.get().length()) > (0)
                boolBoldPwd = (vmPasswordTextLength) > (0);
        }
        // 0x32 combines the login-text flag (0x2) with 0x10 and 0x20. Typing into the email field
        // sets only 0x2, which reaches this block.
        if ((dirtyFlags & 0x32L) != 0) {
                // read vm.loginText
                if (vm != null) {
                    vmLoginText = vm.getLoginText();
                }
            updateRegistration(1, vmLoginText);


                if (vmLoginText != null) {
                    // read vm.loginText.get()
                    vmLoginTextGet = vmLoginText.get();
                }
                // read vm.loginText.get().length()
                vmLoginTextLength = ((vmLoginTextGet) != null) ? (vmLoginTextGet).length() : 0;


                // read (vm.loginText.get().length()) > (0)
                boolBoldEmail = (vmLoginTextLength) > (0);
        }
        // 0x34 combines the visibility flag (0x4) with 0x10 and 0x20. If the model or the
        // observable is null, false is passed to showHide.
        if ((dirtyFlags & 0x34L) != 0) {
                // read vm.registrationButtonVisible
                if (vm != null) {
                    vmRegistrationButtonVisible = vm.getRegistrationButtonVisible();
                }
            updateRegistration(2, vmRegistrationButtonVisible);


                if (vmRegistrationButtonVisible != null) {
                    // read vm.registrationButtonVisible.get()
                    vmRegistrationButtonVisibleGet = vmRegistrationButtonVisible.get();
                }
        }
        // 0x38 combines the login-enabled flag (0x8) with 0x10 and 0x20. If the model or the
        // observable is null, the button is disabled.
        if ((dirtyFlags & 0x38L) != 0) {
                // read vm.loginButtonEnabled
                if (vm != null) {
                    vmLoginButtonEnabled = vm.getLoginButtonEnabled();
                }
            updateRegistration(3, vmLoginButtonEnabled);


                if (vmLoginButtonEnabled != null) {
                    // read vm.loginButtonEnabled.get()
                    vmLoginButtonEnabledGet = vmLoginButtonEnabled.get();
                }
        }
        // Every view update uses the same mask as the read that feeds it, so a view is only
        // touched when its value was actually recomputed in this pass.
        if ((dirtyFlags & 0x38L) != 0) {

            this.btnLogin.setEnabled(vmLoginButtonEnabledGet);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            de.pelraro.android.mailapp.utilities.BindingAdapters.showHide(this.btnRegisterStart, vmRegistrationButtonVisibleGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtLoginEmail, vmLoginTextGet);
            de.pelraro.android.mailapp.utilities.BindingAdapters.setBold(this.edtLoginEmail, boolBoldEmail);
        }
        // Only invalidateAll sets 0x20, so the watchers are installed on a full invalidation and
        // not on every text change. The last argument hooks each field's edits to its inverse
        // listener.
        if ((dirtyFlags & 0x20L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edtLoginEmail, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, edtLoginEmailandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edtLoginPwd, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, edtLoginPwdandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtLoginPwd, vmPasswordTextGet);
            de.pelraro.android.mailapp.utilities.BindingAdapters.setBold(this.edtLoginPwd, boolBoldPwd);
        }
    }

    /**
     * Copies the email field's current text into vm.loginText, and does nothing when vm or
     * loginText is null. The set fires onChangeVmLoginText, which marks 0x2, so the next pass
     * writes the same text back into the field.
     */
    private InverseBindingListener edtLoginEmailandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.loginText.get()
            //         is vm.loginText.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edtLoginEmail);
            // localize variables for thread safety
            // vm != null
            boolean vmLoginTextJavaLangObjectNull = false;
            // vm
            de.pelraro.android.mailapp.viewmodel.LoginViewModel vm = mVm;
            // vm != null
            vmLoginTextJavaLangObjectNull = (vm) != (null);
            // vm.loginText
            androidx.databinding.ObservableField<java.lang.String> vmLoginText = null;

            if (vmLoginTextJavaLangObjectNull) {



                vmLoginText = vm.getLoginText();

                if (vmLoginText != null) {
                    // read vm.loginText.set(callbackArg_0)
                    vmLoginText.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Mirrors the email listener for the password field. It writes into vm.passwordText, and the
     * echo then marks 0x1 and refreshes edtLoginPwd.
     */
    private InverseBindingListener edtLoginPwdandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.passwordText.get()
            //         is vm.passwordText.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edtLoginPwd);
            // localize variables for thread safety
            // vm != null
            boolean vmPasswordTextJavaLangObjectNull = false;
            // vm
            de.pelraro.android.mailapp.viewmodel.LoginViewModel vm = mVm;
            // vm != null
            vmPasswordTextJavaLangObjectNull = (vm) != (null);
            // vm.passwordText
            androidx.databinding.ObservableField<java.lang.String> vmPasswordText = null;


            if (vmPasswordTextJavaLangObjectNull) {



                vmPasswordText = vm.getPasswordText();

                if (vmPasswordText != null) {
                    // read vm.passwordText.set(callbackArg_0)
                    vmPasswordText.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.passwordText
        flag 1 (0x2L): vm.loginText
        flag 2 (0x4L): vm.registrationButtonVisible
        flag 3 (0x8L): vm.loginButtonEnabled
        flag 4 (0x10L): vm
        flag 5 (0x20L): null
    flag mapping end*/
}
