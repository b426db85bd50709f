/*
 * Binds stat_rv_item, a TableLayout with twelve views: a date and title labels for debt, limit and
 * spending. It also holds a value and a diff, both MyCurrencyTextView, for each of debt, limit,
 * savings and spending. bind looks each child up by id in field order, stops at the first missing
 * one and reports its resource name. Otherwise it builds an immutable holder. Each bind call
 * repeats all twelve lookups, so keeping the instance avoids paying that cost again.
 */
package lorsalio.spendcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lorsalio.spendcontrol.R;
import lorsalio.spendcontrol.components.MyCurrencyTextView;

/**
 * Holds the views of the stat_rv_item layout, one row of the history list.
 */
public final class StatRvItemBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  /**
   * Value fields come in pairs, X and XDiff. savings has a value and a diff but no title field in
   * this row.
   */
  @NonNull
  public final MyCurrencyTextView debt;

  @NonNull
  public final MyCurrencyTextView debtDiff;

  @NonNull
  public final TextView debtTitle;

  @NonNull
  public final MyCurrencyTextView limit;

  @NonNull
  public final MyCurrencyTextView limitDiff;

  @NonNull
  public final TextView limitTitle;

  @NonNull
  public final MyCurrencyTextView savings;

  @NonNull
  public final MyCurrencyTextView savingsDiff;

  @NonNull
  public final MyCurrencyTextView spending;

  @NonNull
  public final MyCurrencyTextView spendingDiff;

  @NonNull
  public final TextView spendingTitle;

  @NonNull
  public final TextView tvDate;

  private StatRvItemBinding(@NonNull TableLayout rootView, @NonNull MyCurrencyTextView debt,
      @NonNull MyCurrencyTextView debtDiff, @NonNull TextView debtTitle,
      @NonNull MyCurrencyTextView limit, @NonNull MyCurrencyTextView limitDiff,
      @NonNull TextView limitTitle, @NonNull MyCurrencyTextView savings,
      @NonNull MyCurrencyTextView savingsDiff, @NonNull MyCurrencyTextView spending,
      @NonNull MyCurrencyTextView spendingDiff, @NonNull TextView spendingTitle,
      @NonNull TextView tvDate) {
    this.rootView = rootView;
    this.debt = debt;
    this.debtDiff = debtDiff;
    this.debtTitle = debtTitle;
    this.limit = limit;
    this.limitDiff = limitDiff;
    this.limitTitle = limitTitle;
    this.savings = savings;
    this.savingsDiff = savingsDiff;
    this.spending = spending;
    this.spendingDiff = spendingDiff;
    this.spendingTitle = spendingTitle;
    this.tvDate = tvDate;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatRvItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no parent to build the root's layout params from. Callers
    // that need the XML sizing use the three-argument form with the target parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatRvItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, with parent used for layout params. The addView
    // step below runs only on request and then requires a non-null parent.
    View root = inflater.inflate(R.layout.stat_rv_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatRvItemBinding bind(@NonNull View rootView) {
    int id;
    // Twelve lookups run in field order, and id is set before each one. A break therefore names
    // the first view absent, for example tvDate if every other view exists.
    missingId: {
      id = R.id.debt;
      MyCurrencyTextView debt = ViewBindings.findChildViewById(rootView, id);
      if (debt == null) {
        break missingId;
      }

      id = R.id.debtDiff;
      MyCurrencyTextView debtDiff = ViewBindings.findChildViewById(rootView, id);
      if (debtDiff == null) {
        break missingId;
      }

      id = R.id.debtTitle;
      TextView debtTitle = ViewBindings.findChildViewById(rootView, id);
      if (debtTitle == null) {
        break missingId;
      }

      id = R.id.limit;
      MyCurrencyTextView limit = ViewBindings.findChildViewById(rootView, id);
      if (limit == null) {
        break missingId;
      }

      id = R.id.limitDiff;
      MyCurrencyTextView limitDiff = ViewBindings.findChildViewById(rootView, id);
      if (limitDiff == null) {
        break missingId;
      }

      id = R.id.limitTitle;
      TextView limitTitle = ViewBindings.findChildViewById(rootView, id);
      if (limitTitle == null) {
        break missingId;
      }

      id = R.id.savings;
      MyCurrencyTextView savings = ViewBindings.findChildViewById(rootView, id);
      if (savings == null) {
        break missingId;
      }

      id = R.id.savingsDiff;
      MyCurrencyTextView savingsDiff = ViewBindings.findChildViewById(rootView, id);
      if (savingsDiff == null) {
        break missingId;
      }

      id = R.id.spending;
      MyCurrencyTextView spending = ViewBindings.findChildViewById(rootView, id);
      if (spending == null) {
        break missingId;
      }

      id = R.id.spendingDiff;
      MyCurrencyTextView spendingDiff = ViewBindings.findChildViewById(rootView, id);
      if (spendingDiff == null) {
        break missingId;
      }

      id = R.id.spendingTitle;
      TextView spendingTitle = ViewBindings.findChildViewById(rootView, id);
      if (spendingTitle == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      // The root must be a TableLayout. Another root class throws ClassCastException here, only
      // after all twelve lookups succeed.
      return new StatRvItemBinding((TableLayout) rootView, debt, debtDiff, debtTitle, limit,
          limitDiff, limitTitle, savings, savingsDiff, spending, spendingDiff, spendingTitle,
          tvDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
