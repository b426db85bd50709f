/*
 * View binding for activity_wallet_history_edit: a ScrollView root with the tvTitle label and the
 * walletSavings and walletValue currency fields. bind finds them in that order and builds the
 * binding only when all three are present; otherwise it throws, naming the first missing id.
 */
package lorsalio.spendcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lorsalio.spendcontrol.R;
import lorsalio.spendcontrol.components.MyCurrencyEditText;

/**
 * Holds the views of the activity_wallet_history_edit layout.
 */
public final class ActivityWalletHistoryEditBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final MyCurrencyEditText walletSavings;

  @NonNull
  public final MyCurrencyEditText walletValue;

  private ActivityWalletHistoryEditBinding(@NonNull ScrollView rootView, @NonNull TextView tvTitle,
      @NonNull MyCurrencyEditText walletSavings, @NonNull MyCurrencyEditText walletValue) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.walletSavings = walletSavings;
    this.walletValue = walletValue;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWalletHistoryEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWalletHistoryEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added by hand, so bind always gets the layout root
    // rather than the parent.
    View root = inflater.inflate(R.layout.activity_wallet_history_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWalletHistoryEditBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so it names the missing view when a break occurs.
    int id;
    missingId: {
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.walletSavings;
      // A MyCurrencyEditText, the same field type used for walletValue and for the four fields of
      // the history edit layout.
      MyCurrencyEditText walletSavings = ViewBindings.findChildViewById(rootView, id);
      if (walletSavings == null) {
        break missingId;
      }

      id = R.id.walletValue;
      MyCurrencyEditText walletValue = ViewBindings.findChildViewById(rootView, id);
      if (walletValue == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed.
      return new ActivityWalletHistoryEditBinding((ScrollView) rootView, tvTitle, walletSavings,
          walletValue);
    }
    // For example, if tvTitle is found but walletValue is not, id is R.id.walletValue, and its
    // full resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
