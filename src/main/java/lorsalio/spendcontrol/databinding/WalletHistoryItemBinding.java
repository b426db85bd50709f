/*
 * Binds wallet_history_item, a TableLayout row with a date, balance and savings values, their
 * diffs and a savings title. bind finds the six children by id in field order and breaks out of
 * the labeled block on the first null. In that case it throws with that id's resource name.
 * Otherwise it returns an immutable holder whose root is the TableLayout.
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
 * Holds the views of the wallet_history_item layout, one row of a wallet's history.
 */
public final class WalletHistoryItemBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final MyCurrencyTextView balance;

  @NonNull
  public final MyCurrencyTextView balanceDiff;

  @NonNull
  public final TextView historyDate;

  @NonNull
  public final MyCurrencyTextView savings;

  @NonNull
  public final MyCurrencyTextView savingsDiff;

  @NonNull
  public final TextView savingsTitle;

  private WalletHistoryItemBinding(@NonNull TableLayout rootView,
      @NonNull MyCurrencyTextView balance, @NonNull MyCurrencyTextView balanceDiff,
      @NonNull TextView historyDate, @NonNull MyCurrencyTextView savings,
      @NonNull MyCurrencyTextView savingsDiff, @NonNull TextView savingsTitle) {
    this.rootView = rootView;
    this.balance = balance;
    this.balanceDiff = balanceDiff;
    this.historyDate = historyDate;
    this.savings = savings;
    this.savingsDiff = savingsDiff;
    this.savingsTitle = savingsTitle;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params cannot be resolved against one. Use the
    // three-argument form when the row's XML sizing must apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalletHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, and parent only provides layout params. Attachment
    // happens below only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.wallet_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletHistoryItemBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each of the six lookups, so a break reports the first missing one.
    // For example, a row without balanceDiff fails naming that id, whether or not savings views
    // exist.
    missingId: {
      id = R.id.balance;
      MyCurrencyTextView balance = ViewBindings.findChildViewById(rootView, id);
      if (balance == null) {
        break missingId;
      }

      id = R.id.balanceDiff;
      MyCurrencyTextView balanceDiff = ViewBindings.findChildViewById(rootView, id);
      if (balanceDiff == null) {
        break missingId;
      }

      id = R.id.historyDate;
      TextView historyDate = ViewBindings.findChildViewById(rootView, id);
      if (historyDate == null) {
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

      id = R.id.savingsTitle;
      TextView savingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (savingsTitle == null) {
        break missingId;
      }

      // The root must be a TableLayout. Any other class throws ClassCastException here, after all
      // six lookups succeed.
      return new WalletHistoryItemBinding((TableLayout) rootView, balance, balanceDiff, historyDate,
          savings, savingsDiff, savingsTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
