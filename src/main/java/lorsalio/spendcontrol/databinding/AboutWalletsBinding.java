/*
 * View binding for about_wallets that stores just the root; inflate builds it from the layout, and
 * bind wraps any LinearLayout passed in.
 */
package lorsalio.spendcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import lorsalio.spendcontrol.R;

/**
 * Holds the root of the about_wallets layout, included in fragment_wallets as viewAboutWallets.
 */
public final class AboutWalletsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private AboutWalletsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutWalletsBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the view detached; the caller adds getRoot to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutWalletsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding afterwards means bind always receives the inflated root, not
    // the parent that inflate returns when attaching.
    View root = inflater.inflate(R.layout.about_wallets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutWalletsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      // Rejects null with a message naming the argument, since the annotation is not checked at
      // runtime.
      throw new NullPointerException("rootView");
    }

    return new AboutWalletsBinding((LinearLayout) rootView);
  }
}
