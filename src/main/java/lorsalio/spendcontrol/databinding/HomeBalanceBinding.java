/*
 * Binds home_balance: a ConstraintLayout block of balance, accumulated, debt and total figures
 * with their title labels, a Group and a divider view. It can be inflated alone. Inside
 * fragment_home, FragmentHomeBinding.bind passes the included view to bind here instead. bind
 * requires all nine children, checks them in field order, and stops at the first missing one.
 */
package lorsalio.spendcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lorsalio.spendcontrol.R;
import lorsalio.spendcontrol.components.MyCurrencyTextView;

/**
 * Holds the views of the home_balance layout, included in fragment_home as balanceLayout.
 */
public final class HomeBalanceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MyCurrencyTextView accumulated;

  @NonNull
  public final TextView accumulatedTitle;

  @NonNull
  public final MyCurrencyTextView balance;

  @NonNull
  public final TextView balanceTitle;

  @NonNull
  public final MyCurrencyTextView debt;

  @NonNull
  public final TextView debtTitle;

  /**
   * A ConstraintLayout Group is a helper rather than a container. Changing its visibility applies
   * to whichever views the layout makes it reference.
   */
  @NonNull
  public final Group groupDebts;

  @NonNull
  public final MyCurrencyTextView total;

  /**
   * Typed as a plain View, so only generic View operations are available on it without a cast.
   */
  @NonNull
  public final View totalLine;

  private HomeBalanceBinding(@NonNull ConstraintLayout rootView,
      @NonNull MyCurrencyTextView accumulated, @NonNull TextView accumulatedTitle,
      @NonNull MyCurrencyTextView balance, @NonNull TextView balanceTitle,
      @NonNull MyCurrencyTextView debt, @NonNull TextView debtTitle, @NonNull Group groupDebts,
      @NonNull MyCurrencyTextView total, @NonNull View totalLine) {
    this.rootView = rootView;
    this.accumulated = accumulated;
    this.accumulatedTitle = accumulatedTitle;
    this.balance = balance;
    this.balanceTitle = balanceTitle;
    this.debt = debt;
    this.debtTitle = debtTitle;
    this.groupDebts = groupDebts;
    this.total = total;
    this.totalLine = totalLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeBalanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeBalanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, with parent used only for layout params. The
    // optional addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.home_balance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeBalanceBinding bind(@NonNull View rootView) {
    int id;
    // There are nine lookups in field order, and id always holds the one in progress. A break
    // therefore reports the first absent view: a layout without debtTitle fails naming that id
    // even if later views are also missing.
    missingId: {
      id = R.id.accumulated;
      MyCurrencyTextView accumulated = ViewBindings.findChildViewById(rootView, id);
      if (accumulated == null) {
        break missingId;
      }

      id = R.id.accumulatedTitle;
      TextView accumulatedTitle = ViewBindings.findChildViewById(rootView, id);
      if (accumulatedTitle == null) {
        break missingId;
      }

      id = R.id.balance;
      MyCurrencyTextView balance = ViewBindings.findChildViewById(rootView, id);
      if (balance == null) {
        break missingId;
      }

      id = R.id.balanceTitle;
      TextView balanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (balanceTitle == null) {
        break missingId;
      }

      id = R.id.debt;
      MyCurrencyTextView debt = ViewBindings.findChildViewById(rootView, id);
      if (debt == null) {
        break missingId;
      }

      id = R.id.debtTitle;
      TextView debtTitle = ViewBindings.findChildViewById(rootView, id);
      if (debtTitle == null) {
        break missingId;
      }

      id = R.id.groupDebts;
      Group groupDebts = ViewBindings.findChildViewById(rootView, id);
      if (groupDebts == null) {
        break missingId;
      }

      id = R.id.total;
      MyCurrencyTextView total = ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      id = R.id.totalLine;
      View totalLine = ViewBindings.findChildViewById(rootView, id);
      if (totalLine == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. Any other root class fails with ClassCastException
      // here, and only after all nine lookups succeed.
      return new HomeBalanceBinding((ConstraintLayout) rootView, accumulated, accumulatedTitle,
          balance, balanceTitle, debt, debtTitle, groupDebts, total, totalLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
