/*
 * Binds the wallet_history_table_cell layout, a RelativeLayout root containing one
 * AppCompatTextView with ID wallet_table_cell. inflate builds the tree without attaching it,
 * optionally adds it to the given parent, and then calls bind. bind finds the text view and
 * returns the binding, or throws with the resource name of the missing ID.
 */
package lorsalio.spendcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lorsalio.spendcontrol.R;

public final class WalletHistoryTableCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView walletTableCell;

  private WalletHistoryTableCellBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatTextView walletTableCell) {
    this.rootView = rootView;
    this.walletTableCell = walletTableCell;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletHistoryTableCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalletHistoryTableCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root matching layout parameters, while attachment waits for addView
    // below, which needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.wallet_history_table_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletHistoryTableCellBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If the lookup returns null, the break skips the constructor, and id still holds
    // R.id.wallet_table_cell for the exception message.
    missingId: {
      id = R.id.wallet_table_cell;
      AppCompatTextView walletTableCell = ViewBindings.findChildViewById(rootView, id);
      if (walletTableCell == null) {
        break missingId;
      }

      // The root must itself be a RelativeLayout, since it is cast directly rather than looked up.
      return new WalletHistoryTableCellBinding((RelativeLayout) rootView, walletTableCell);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
