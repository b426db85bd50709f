/*
 * View binding for activity_purchase: a LinearLayout root with errorText, progressBar, the
 * included purchase item and thanksText. bind finds them in that order and builds the nested
 * PurchaseItemBinding from the included view. It throws on the first id not found.
 */
package lorsalio.spendcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lorsalio.spendcontrol.R;

/**
 * Holds the views of the activity_purchase layout. purchaseItem is a nested binding.
 */
public final class ActivityPurchaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final PurchaseItemBinding purchaseItem;

  @NonNull
  public final TextView thanksText;

  private ActivityPurchaseBinding(@NonNull LinearLayout rootView, @NonNull TextView errorText,
      @NonNull ProgressBar progressBar, @NonNull PurchaseItemBinding purchaseItem,
      @NonNull TextView thanksText) {
    this.rootView = rootView;
    this.errorText = errorText;
    this.progressBar = progressBar;
    this.purchaseItem = purchaseItem;
    this.thanksText = thanksText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPurchaseBinding bind(@NonNull View rootView) {
    // Left at the id last searched, which after a break is the missing one.
    int id;
    // Every break lands after this block, skipping the constructor call.
    missingId: {
      id = R.id.errorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.purchaseItem;
      // Looked up as a plain View because its own binding is built from it in the next step.
      View purchaseItem = ViewBindings.findChildViewById(rootView, id);
      if (purchaseItem == null) {
        break missingId;
      }
      // PurchaseItemBinding.bind checks its own children and may throw before thanksText is looked
      // up.
      PurchaseItemBinding binding_purchaseItem = PurchaseItemBinding.bind(purchaseItem);

      id = R.id.thanksText;
      TextView thanksText = ViewBindings.findChildViewById(rootView, id);
      if (thanksText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityPurchaseBinding((LinearLayout) rootView, errorText, progressBar,
          binding_purchaseItem, thanksText);
    }
    // For example, with both progressBar and thanksText missing, the search stops at progressBar,
    // so only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
