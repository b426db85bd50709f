/*
 * Binds the wallet_history_table_value layout, a ConstraintLayout root holding two
 * AppCompatTextViews with IDs wallet_table_diff and wallet_table_value. Each inflate overload
 * creates the tree, optionally adds it to a parent and then calls bind. bind looks up both text
 * views in order and builds the binding only when both exist, otherwise throwing with the name of
 * the first missing ID.
 */
package lorsalio.spendcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lorsalio.spendcontrol.R;

public final class WalletHistoryTableValueBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView walletTableDiff;

  @NonNull
  public final AppCompatTextView walletTableValue;

  private WalletHistoryTableValueBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView walletTableDiff, @NonNull AppCompatTextView walletTableValue) {
    this.rootView = rootView;
    this.walletTableDiff = walletTableDiff;
    this.walletTableValue = walletTableValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletHistoryTableValueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalletHistoryTableValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is deferred to addView below, so passing attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.wallet_history_table_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletHistoryTableValueBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in a fixed order and stop at the first failure; if both views are missing, id
    // still holds R.id.wallet_table_diff, so the message names only that ID.
    missingId: {
      id = R.id.wallet_table_diff;
      AppCompatTextView walletTableDiff = ViewBindings.findChildViewById(rootView, id);
      if (walletTableDiff == null) {
        break missingId;
      }

      id = R.id.wallet_table_value;
      AppCompatTextView walletTableValue = ViewBindings.findChildViewById(rootView, id);
      if (walletTableValue == null) {
        break missingId;
      }

      // The root is cast directly, so a layout whose top view is not a ConstraintLayout fails here
      // instead of at a lookup.
      return new WalletHistoryTableValueBinding((ConstraintLayout) rootView, walletTableDiff,
          walletTableValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
