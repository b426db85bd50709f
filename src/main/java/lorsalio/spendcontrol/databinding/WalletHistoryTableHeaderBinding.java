/*
 * Binds the wallet_history_table_header layout, a RelativeLayout root with one AppCompatTextView.
 * That view uses the same wallet_table_cell ID as the cell layout, which works because each lookup
 * searches only below its own root. Both inflate overloads end in bind, which either returns a
 * binding with both fields set or throws naming the missing ID.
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

public final class WalletHistoryTableHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView walletTableCell;

  private WalletHistoryTableHeaderBinding(@NonNull RelativeLayout rootView,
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
  public static WalletHistoryTableHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalletHistoryTableHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout parameters at this point; attaching is done by
    // addView below, so attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.wallet_history_table_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletHistoryTableHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before the lookup so that, after the break, the exception can report
    // R.id.wallet_table_cell by resource name.
    missingId: {
      id = R.id.wallet_table_cell;
      AppCompatTextView walletTableCell = ViewBindings.findChildViewById(rootView, id);
      if (walletTableCell == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails at this cast.
      return new WalletHistoryTableHeaderBinding((RelativeLayout) rootView, walletTableCell);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
