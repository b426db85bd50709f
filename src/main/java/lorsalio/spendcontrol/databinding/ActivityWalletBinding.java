/*
 * Gives typed access to the views of the activity_wallet layout, whose root is a ScrollView. The
 * inflate overloads build the tree and defer to bind, which resolves each required child in a
 * fixed order and constructs the binding only if all are found. Two fields differ from plain
 * lookups. viewAboutWallet is a nested binding built from an included subtree.
 * walletViewScrollView is the root view itself, so it and getRoot return the same object.
 */
package lorsalio.spendcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lorsalio.spendcontrol.R;
import lorsalio.spendcontrol.components.MyCurrencyEditText;
import lorsalio.spendcontrol.components.MyMaterialEditText;

public final class ActivityWalletBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnSelectColor;

  @NonNull
  public final ImageView imageBalance;

  @NonNull
  public final ImageView imageSavings;

  @NonNull
  public final RecyclerView rvWalletHistory;

  @NonNull
  public final Spinner spinnerLogo;

  @NonNull
  public final SwitchCompat switchSavings;

  /**
   * Holds a binding for the included subtree rather than the raw View, so its own children are
   * reached through this object.
   */
  @NonNull
  public final AboutWalletBinding viewAboutWallet;

  @NonNull
  public final MyMaterialEditText walletName;

  @NonNull
  public final MyCurrencyEditText walletSavings;

  @NonNull
  public final MyCurrencyEditText walletValue;

  @NonNull
  public final ConstraintLayout walletViewLayout;

  /**
   * Refers to the same object as rootView; it is set from the root, not found by a child lookup.
   */
  @NonNull
  public final ScrollView walletViewScrollView;

  private ActivityWalletBinding(@NonNull ScrollView rootView, @NonNull Button btnSelectColor,
      @NonNull ImageView imageBalance, @NonNull ImageView imageSavings,
      @NonNull RecyclerView rvWalletHistory, @NonNull Spinner spinnerLogo,
      @NonNull SwitchCompat switchSavings, @NonNull AboutWalletBinding viewAboutWallet,
      @NonNull MyMaterialEditText walletName, @NonNull MyCurrencyEditText walletSavings,
      @NonNull MyCurrencyEditText walletValue, @NonNull ConstraintLayout walletViewLayout,
      @NonNull ScrollView walletViewScrollView) {
    this.rootView = rootView;
    this.btnSelectColor = btnSelectColor;
    this.imageBalance = imageBalance;
    this.imageSavings = imageSavings;
    this.rvWalletHistory = rvWalletHistory;
    this.spinnerLogo = spinnerLogo;
    this.switchSavings = switchSavings;
    this.viewAboutWallet = viewAboutWallet;
    this.walletName = walletName;
    this.walletSavings = walletSavings;
    this.walletValue = walletValue;
    this.walletViewLayout = walletViewLayout;
    this.walletViewScrollView = walletViewScrollView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWalletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout parameters for the root. When attachToParent is
    // true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_wallet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWalletBinding bind(@NonNull View rootView) {
    // Keeps the id of the lookup in progress, so the error below names the first view that was not
    // found.
    int id;
    // Any failed lookup breaks out of this block, skipping the return and reaching the throw.
    // Checking stops at the first miss, so if spinnerLogo is absent, id equals R.id.spinnerLogo
    // and no later view is looked up.
    missingId: {
      id = R.id.btnSelectColor;
      Button btnSelectColor = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectColor == null) {
        break missingId;
      }

      id = R.id.imageBalance;
      ImageView imageBalance = ViewBindings.findChildViewById(rootView, id);
      if (imageBalance == null) {
        break missingId;
      }

      id = R.id.imageSavings;
      ImageView imageSavings = ViewBindings.findChildViewById(rootView, id);
      if (imageSavings == null) {
        break missingId;
      }

      id = R.id.rvWalletHistory;
      RecyclerView rvWalletHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvWalletHistory == null) {
        break missingId;
      }

      id = R.id.spinnerLogo;
      Spinner spinnerLogo = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLogo == null) {
        break missingId;
      }

      id = R.id.switchSavings;
      SwitchCompat switchSavings = ViewBindings.findChildViewById(rootView, id);
      if (switchSavings == null) {
        break missingId;
      }

      id = R.id.viewAboutWallet;
      // Looked up as a plain View because its contents are bound by AboutWalletBinding.bind. The
      // null check must run first, so bind never receives a missing view.
      View viewAboutWallet = ViewBindings.findChildViewById(rootView, id);
      if (viewAboutWallet == null) {
        break missingId;
      }
      AboutWalletBinding binding_viewAboutWallet = AboutWalletBinding.bind(viewAboutWallet);

      id = R.id.walletName;
      MyMaterialEditText walletName = ViewBindings.findChildViewById(rootView, id);
      if (walletName == null) {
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

      id = R.id.walletViewLayout;
      ConstraintLayout walletViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (walletViewLayout == null) {
        break missingId;
      }

      // Needs no null check or lookup, because rootView is itself the scroll view. The cast needs
      // the layout's root to be a ScrollView.
      ScrollView walletViewScrollView = (ScrollView) rootView;

      return new ActivityWalletBinding((ScrollView) rootView, btnSelectColor, imageBalance,
          imageSavings, rvWalletHistory, spinnerLogo, switchSavings, binding_viewAboutWallet,
          walletName, walletSavings, walletValue, walletViewLayout, walletViewScrollView);
    }
    // getResourceName converts the numeric id into its full resource name, so the message names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
