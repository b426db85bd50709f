/*
 * Binds purchase_item, a LinearLayout holding three buy buttons and two product text views. The
 * inflate overloads inflate the layout and pass its root to bind. bind finds each child by id in
 * field order and throws on the first missing one. Otherwise it builds an instance whose final
 * fields point at those views for its lifetime.
 */
package lorsalio.spendcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lorsalio.spendcontrol.R;

/**
 * Holds the views of the purchase_item layout, included in activity_purchase as purchaseItem.
 */
public final class PurchaseItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * buyButton, buyButton2 and buyButton3 are three separate required views. Each must exist under
   * its own id or bind fails.
   */
  @NonNull
  public final Button buyButton;

  @NonNull
  public final Button buyButton2;

  @NonNull
  public final Button buyButton3;

  @NonNull
  public final TextView productInfo;

  @NonNull
  public final TextView productTitle;

  private PurchaseItemBinding(@NonNull LinearLayout rootView, @NonNull Button buyButton,
      @NonNull Button buyButton2, @NonNull Button buyButton3, @NonNull TextView productInfo,
      @NonNull TextView productTitle) {
    this.rootView = rootView;
    this.buyButton = buyButton;
    this.buyButton2 = buyButton2;
    this.buyButton3 = buyButton3;
    this.productInfo = productInfo;
    this.productTitle = productTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PurchaseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching; parent, if given, only provides layout params.
    // attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.purchase_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchaseItemBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so the break after a null reports that view. For example, a
    // layout missing buyButton3 names buyButton3 even though both earlier buttons were found.
    missingId: {
      id = R.id.buyButton;
      Button buyButton = ViewBindings.findChildViewById(rootView, id);
      if (buyButton == null) {
        break missingId;
      }

      id = R.id.buyButton2;
      Button buyButton2 = ViewBindings.findChildViewById(rootView, id);
      if (buyButton2 == null) {
        break missingId;
      }

      id = R.id.buyButton3;
      Button buyButton3 = ViewBindings.findChildViewById(rootView, id);
      if (buyButton3 == null) {
        break missingId;
      }

      id = R.id.productInfo;
      TextView productInfo = ViewBindings.findChildViewById(rootView, id);
      if (productInfo == null) {
        break missingId;
      }

      id = R.id.productTitle;
      TextView productTitle = ViewBindings.findChildViewById(rootView, id);
      if (productTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise the cast throws ClassCastException after all
      // five lookups pass.
      return new PurchaseItemBinding((LinearLayout) rootView, buyButton, buyButton2, buyButton3,
          productInfo, productTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
