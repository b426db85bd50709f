/*
 * Binds the fragment_wallet_list_item layout, a ConstraintLayout with a logo, a name, two balance
 * texts and a balance image. Either inflate overload builds the tree and passes it to bind. bind
 * finds the five children in a fixed order and builds the binding only when all exist. Otherwise
 * it throws, naming the first missing id.
 */
package lorsalio.spendcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lorsalio.spendcontrol.R;

/**
 * Instances come only from bind, so every public field has already been found and is non-null.
 */
public final class FragmentWalletListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageBalance;

  @NonNull
  public final AppCompatTextView tvBalance;

  @NonNull
  public final AppCompatTextView tvOldBalance;

  @NonNull
  public final AppCompatTextView tvWalletName;

  @NonNull
  public final ImageView walletLogo;

  private FragmentWalletListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageBalance, @NonNull AppCompatTextView tvBalance,
      @NonNull AppCompatTextView tvOldBalance, @NonNull AppCompatTextView tvWalletName,
      @NonNull ImageView walletLogo) {
    this.rootView = rootView;
    this.imageBalance = imageBalance;
    this.tvBalance = tvBalance;
    this.tvOldBalance = tvOldBalance;
    this.tvWalletName = tvWalletName;
    this.walletLogo = walletLogo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalletListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalletListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing a parent with attach set to false gives the root layout parameters from that
    // container without adding it. Adding happens below only when attachToParent is true, and then
    // parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_wallet_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWalletListItemBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so after a failed lookup it still names the view that was
    // absent.
    int id;
    // A null lookup breaks out of this labeled block, skipping the constructor and reaching the
    // throw. For example, if tvOldBalance is missing, checking stops there, and tvWalletName and
    // walletLogo are never looked up.
    missingId: {
      id = R.id.imageBalance;
      ImageView imageBalance = ViewBindings.findChildViewById(rootView, id);
      if (imageBalance == null) {
        break missingId;
      }

      id = R.id.tvBalance;
      AppCompatTextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tvOldBalance;
      AppCompatTextView tvOldBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvOldBalance == null) {
        break missingId;
      }

      id = R.id.tvWalletName;
      AppCompatTextView tvWalletName = ViewBindings.findChildViewById(rootView, id);
      if (tvWalletName == null) {
        break missingId;
      }

      id = R.id.walletLogo;
      ImageView walletLogo = ViewBindings.findChildViewById(rootView, id);
      if (walletLogo == null) {
        break missingId;
      }

      // This cast needs the layout's root element to be a ConstraintLayout.
      return new FragmentWalletListItemBinding((ConstraintLayout) rootView, imageBalance, tvBalance,
          tvOldBalance, tvWalletName, walletLogo);
    }
    // getResourceName converts the numeric id into its full resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
