/*
 * View binding for activity_history_edit: a ScrollView root holding the limit, walletDebts,
 * walletSavings and walletValue fields, all of them MyCurrencyEditText. bind looks them up one by
 * one and builds the binding only when all four are found; the first missing one stops it with an
 * exception naming that id.
 */
package lorsalio.spendcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lorsalio.spendcontrol.R;
import lorsalio.spendcontrol.components.MyCurrencyEditText;

/**
 * Holds the views of the activity_history_edit layout.
 */
public final class ActivityHistoryEditBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MyCurrencyEditText limit;

  @NonNull
  public final MyCurrencyEditText walletDebts;

  @NonNull
  public final MyCurrencyEditText walletSavings;

  @NonNull
  public final MyCurrencyEditText walletValue;

  private ActivityHistoryEditBinding(@NonNull ScrollView rootView,
      @NonNull MyCurrencyEditText limit, @NonNull MyCurrencyEditText walletDebts,
      @NonNull MyCurrencyEditText walletSavings, @NonNull MyCurrencyEditText walletValue) {
    this.rootView = rootView;
    this.limit = limit;
    this.walletDebts = walletDebts;
    this.walletSavings = walletSavings;
    this.walletValue = walletValue;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHistoryEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHistoryEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_history_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHistoryEditBinding bind(@NonNull View rootView) {
    // Always holds the id currently being looked up, so after a break it names the view that was
    // missing.
    int id;
    // In this labeled block, any break skips the return and falls through to the error below.
    missingId: {
      id = R.id.limit;
      // A null result means no view with this id sits under rootView.
      MyCurrencyEditText limit = ViewBindings.findChildViewById(rootView, id);
      if (limit == null) {
        break missingId;
      }

      id = R.id.walletDebts;
      MyCurrencyEditText walletDebts = ViewBindings.findChildViewById(rootView, id);
      if (walletDebts == null) {
        break missingId;
      }

      id = R.id.walletSavings;
      MyCurrencyEditText walletSavings = ViewBindings.findChildViewById(rootView, id);
      if (walletSavings == null) {
        break missingId;
      }

      id = R.id.walletValue;
      MyCurrencyEditText walletValue = ViewBindings.findChildViewById(rootView, id);
      if (walletValue == null) {
        break missingId;
      }

      // The ScrollView cast is the last check; a root of another type throws ClassCastException
      // instead of the missing-id error.
      return new ActivityHistoryEditBinding((ScrollView) rootView, limit, walletDebts,
          walletSavings, walletValue);
    }
    // For example, if walletSavings is absent, id still equals R.id.walletSavings, so the message
    // ends with the full resource name of walletSavings: its package, type and entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
