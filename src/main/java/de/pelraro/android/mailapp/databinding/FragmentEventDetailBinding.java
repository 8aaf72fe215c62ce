/*
 * Holds final, typed references to the thirteen views with ids in the event detail layout, plus
 * static factories that inflate that layout or wrap a view already inflated from it. The overloads
 * without a component argument fill in DataBindingUtil's default component and forward to the
 * deprecated variants, which pass R.layout.fragment_event_detail to the ViewDataBinding base
 * class. A subclass maps the views from the hierarchy and passes them to the protected
 * constructor, after which the fields never change.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of fragment_event_detail that have an id, as typed fields.
 */
public abstract class FragmentEventDetailBinding extends ViewDataBinding {
  @NonNull
  public final TextView deleteEvent;

  @NonNull
  public final TextView eventEnde;

  @NonNull
  public final TextView eventEndeWiederholung;

  @NonNull
  public final TextView eventErinnerung;

  @NonNull
  public final TextView eventKalender;

  @NonNull
  public final TextView eventName;

  @NonNull
  public final TextView eventNotiz;

  @NonNull
  public final TextView eventReminderTitle;

  @NonNull
  public final TextView eventRepeat;

  @NonNull
  public final TextView eventShowAs;

  @NonNull
  public final TextView eventStart;

  @NonNull
  public final TextView notesTitle;

  /**
   * Typed as plain View, unlike the twelve TextView fields, so text methods need a cast.
   */
  @NonNull
  public final View reminderLine;

  /**
   * Arguments follow alphabetical field order. Twelve are TextViews, so two swapped positions
   * still compile but fill the wrong fields.
   */
  protected FragmentEventDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView deleteEvent, TextView eventEnde, TextView eventEndeWiederholung,
      TextView eventErinnerung, TextView eventKalender, TextView eventName, TextView eventNotiz,
      TextView eventReminderTitle, TextView eventRepeat, TextView eventShowAs, TextView eventStart,
      TextView notesTitle, View reminderLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteEvent = deleteEvent;
    this.eventEnde = eventEnde;
    this.eventEndeWiederholung = eventEndeWiederholung;
    this.eventErinnerung = eventErinnerung;
    this.eventKalender = eventKalender;
    this.eventName = eventName;
    this.eventNotiz = eventNotiz;
    this.eventReminderTitle = eventReminderTitle;
    this.eventRepeat = eventRepeat;
    this.eventShowAs = eventShowAs;
    this.eventStart = eventStart;
    this.notesTitle = notesTitle;
    this.reminderLine = reminderLine;
  }

  @NonNull
  public static FragmentEventDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null; with attachToRoot false, it only lends layout parameters to the inflated
    // view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEventDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentEventDetailBinding>inflateInternal(inflater, R.layout.fragment_event_detail, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEventDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEventDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Leaves the inflated view without a parent for the caller to attach.
    return ViewDataBinding.<FragmentEventDetailBinding>inflateInternal(inflater, R.layout.fragment_event_detail, null, false, component);
  }

  public static FragmentEventDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEventDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of a fragment_event_detail layout.
    return (FragmentEventDetailBinding)bind(component, view, R.layout.fragment_event_detail);
  }
}
