/*
 * Wraps one inflated transfer_rv_item row. It holds the root layout and seven child views (two
 * labels and five images) as final fields, so callers reach them without repeated lookups. Either
 * inflate builds the view tree from the layout and passes it to bind, or a caller passes an
 * existing tree to bind directly. bind looks up every child by ID and throws an exception naming
 * the first one it cannot find.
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

public final class TransferRvItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ImageView dstTypeImage;

  @NonNull
  public final ImageView dstWalletLogo;

  @NonNull
  public final ImageView srcTypeImage;

  @NonNull
  public final ImageView srcWalletLogo;

  @NonNull
  public final AppCompatTextView tvDstWalletName;

  @NonNull
  public final AppCompatTextView tvSrcWalletName;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so none of the public fields
   * is ever null.
   */
  private TransferRvItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView arrow,
      @NonNull ImageView dstTypeImage, @NonNull ImageView dstWalletLogo,
      @NonNull ImageView srcTypeImage, @NonNull ImageView srcWalletLogo,
      @NonNull AppCompatTextView tvDstWalletName, @NonNull AppCompatTextView tvSrcWalletName) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.dstTypeImage = dstTypeImage;
    this.dstWalletLogo = dstWalletLogo;
    this.srcTypeImage = srcTypeImage;
    this.srcWalletLogo = srcWalletLogo;
    this.tvDstWalletName = tvDstWalletName;
    this.tvSrcWalletName = tvSrcWalletName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransferRvItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is built without a parent's layout parameters and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransferRvItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and attaches by hand afterwards. Inflating with attach set would
    // return the parent rather than the item root, and bind needs the item root.
    View root = inflater.inflate(R.layout.transfer_rv_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransferRvItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching. When a view is absent, the break leaves the
    // block with id still naming that view, which the error below reports.
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.dstTypeImage;
      ImageView dstTypeImage = ViewBindings.findChildViewById(rootView, id);
      if (dstTypeImage == null) {
        break missingId;
      }

      id = R.id.dstWalletLogo;
      ImageView dstWalletLogo = ViewBindings.findChildViewById(rootView, id);
      if (dstWalletLogo == null) {
        break missingId;
      }

      id = R.id.srcTypeImage;
      ImageView srcTypeImage = ViewBindings.findChildViewById(rootView, id);
      if (srcTypeImage == null) {
        break missingId;
      }

      id = R.id.srcWalletLogo;
      ImageView srcWalletLogo = ViewBindings.findChildViewById(rootView, id);
      if (srcWalletLogo == null) {
        break missingId;
      }

      id = R.id.tvDstWalletName;
      AppCompatTextView tvDstWalletName = ViewBindings.findChildViewById(rootView, id);
      if (tvDstWalletName == null) {
        break missingId;
      }

      id = R.id.tvSrcWalletName;
      AppCompatTextView tvSrcWalletName = ViewBindings.findChildViewById(rootView, id);
      if (tvSrcWalletName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type fails this cast.
      return new TransferRvItemBinding((ConstraintLayout) rootView, arrow, dstTypeImage,
          dstWalletLogo, srcTypeImage, srcWalletLogo, tvDstWalletName, tvSrcWalletName);
    }
    // Turns the numeric ID into its full resource name, so the message names the view instead of
    // showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
