/*
 * Declares the typed view fields and bindable ShareViewModel for the share layout, plus the static
 * entry points that inflate or bind it. The inflate and bind variants either pass
 * DataBindingUtil's default component or a given one, and all reach the library with
 * R.layout.fragment_share, which builds the concrete subclass that fills these fields. Setting the
 * model is left to that subclass through setVm; getVm only reads the field it fills.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.utilities.MaxHeightRecyclerView;
import de.pelraro.android.mailapp.viewmodel.ShareViewModel;

/**
 * Every view field is final and assigned once in the constructor; the subclass passes views
 * already found in the inflated layout.
 */
public abstract class FragmentShareBinding extends ViewDataBinding {
    @NonNull
    public final TextView accountTitle;
    @NonNull
    public final TextView actionTitle;
    @NonNull
    public final Button btnCancel;
    @NonNull
    public final LinearLayout linearLayout;
    @NonNull
    public final MaxHeightRecyclerView rvAccounts;
    @NonNull
    public final LinearLayoutCompat rvBackgroundWrapper;
    @NonNull
    public final AppCompatTextView tvShareFax;
    @NonNull
    public final AppCompatTextView tvShareMail;
    @NonNull
    public final AppCompatTextView tvShareOnline;
    @NonNull
    public final AppCompatTextView tvSharePostcard;
    @NonNull
    public final AppCompatTextView tvShareSms;
    /**
     * Written by the subclass's setVm and read when binding; null until a model is set.
     */
    @Bindable
    protected ShareViewModel mVm;

    /**
     * The local field count tells the base class how many observables the subclass tracks; the
     * view arguments must come in this order.
     */
    protected FragmentShareBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView accountTitle, TextView actionTitle, Button btnCancel, LinearLayout linearLayout,
            MaxHeightRecyclerView rvAccounts, LinearLayoutCompat rvBackgroundWrapper, AppCompatTextView tvShareFax,
            AppCompatTextView tvShareMail, AppCompatTextView tvShareOnline, AppCompatTextView tvSharePostcard,
            AppCompatTextView tvShareSms) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accountTitle = accountTitle;
        this.actionTitle = actionTitle;
        this.btnCancel = btnCancel;
        this.linearLayout = linearLayout;
        this.rvAccounts = rvAccounts;
        this.rvBackgroundWrapper = rvBackgroundWrapper;
        this.tvShareFax = tvShareFax;
        this.tvShareMail = tvShareMail;
        this.tvShareOnline = tvShareOnline;
        this.tvSharePostcard = tvSharePostcard;
        this.tvShareSms = tvShareSms;
    }

    /**
     * The implementation stores the model and schedules the views to be rebound from it.
     */
    public abstract void setVm(@Nullable ShareViewModel vm);

    @Nullable
    public ShareViewModel getVm() {
        return mVm;
    }

    @NonNull
    public static FragmentShareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Same as the four-argument form with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentShareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false the parent only supplies layout parameters and the view is not
        // added to it.
        return ViewDataBinding.<FragmentShareBinding>inflateInternal(inflater, R.layout.fragment_share, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentShareBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentShareBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent, so the root view is detached and gets no parent layout
        // parameters.
        return ViewDataBinding.<FragmentShareBinding>inflateInternal(inflater, R.layout.fragment_share, null, false, component);
    }

    public static FragmentShareBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentShareBinding bind(@NonNull View view, @Nullable Object component) {
        // Reuses an already inflated view; the cast holds only for a view inflated from the share
        // layout.
        return (FragmentShareBinding)bind(component, view, R.layout.fragment_share);
    }
}
