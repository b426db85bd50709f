/*
 * Gives typed access to the views of the activity_transfer layout, so callers need no repeated id
 * lookups. Both inflate overloads build the view tree and pass it to bind, which finds each
 * required child by id before it calls the private constructor. A caller may also call bind
 * directly on a tree inflated elsewhere. The fields are final and set once, so a binding stays
 * tied to one tree, and a missing child makes bind throw rather than return a partial binding.
 */
package lorsalio.spendcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import me.relex.circleindicator.CircleIndicator;

import lorsalio.spendcontrol.R;
import lorsalio.spendcontrol.components.MyCurrencyEditText;

public final class ActivityTransferBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrowTransfer;

  @NonNull
  public final AppCompatButton btnOK;

  @NonNull
  public final CircleIndicator indicatorFrom;

  @NonNull
  public final CircleIndicator indicatorTo;

  @NonNull
  public final RecyclerView rvHistoryTransfer;

  @NonNull
  public final ViewPager transferFrom;

  @NonNull
  public final ViewPager transferTo;

  @NonNull
  public final MyCurrencyEditText transferValue;

  @NonNull
  public final TextView tvHistoryTitle;

  private ActivityTransferBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView arrowTransfer, @NonNull AppCompatButton btnOK,
      @NonNull CircleIndicator indicatorFrom, @NonNull CircleIndicator indicatorTo,
      @NonNull RecyclerView rvHistoryTransfer, @NonNull ViewPager transferFrom,
      @NonNull ViewPager transferTo, @NonNull MyCurrencyEditText transferValue,
      @NonNull TextView tvHistoryTitle) {
    this.rootView = rootView;
    this.arrowTransfer = arrowTransfer;
    this.btnOK = btnOK;
    this.indicatorFrom = indicatorFrom;
    this.indicatorTo = indicatorTo;
    this.rvHistoryTransfer = rvHistoryTransfer;
    this.transferFrom = transferFrom;
    this.transferTo = transferTo;
    this.transferValue = transferValue;
    this.tvHistoryTitle = tvHistoryTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTransferBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no container supplies layout parameters for the root and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, is used only to build the root's layout parameters; attaching is done
    // by hand below.
    View root = inflater.inflate(R.layout.activity_transfer, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTransferBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so after a break it still names the view that was not
    // found.
    int id;
    // A failed lookup breaks out of this labeled block, which skips the return and reaches the
    // throw. Lookups run in a fixed order and stop at the first miss, so later ids are never
    // checked. For example, if btnOK is absent, id equals R.id.btnOK when the break happens.
    missingId: {
      id = R.id.arrowTransfer;
      ImageView arrowTransfer = ViewBindings.findChildViewById(rootView, id);
      if (arrowTransfer == null) {
        break missingId;
      }

      id = R.id.btnOK;
      AppCompatButton btnOK = ViewBindings.findChildViewById(rootView, id);
      if (btnOK == null) {
        break missingId;
      }

      id = R.id.indicatorFrom;
      CircleIndicator indicatorFrom = ViewBindings.findChildViewById(rootView, id);
      if (indicatorFrom == null) {
        break missingId;
      }

      id = R.id.indicatorTo;
      CircleIndicator indicatorTo = ViewBindings.findChildViewById(rootView, id);
      if (indicatorTo == null) {
        break missingId;
      }

      id = R.id.rvHistoryTransfer;
      RecyclerView rvHistoryTransfer = ViewBindings.findChildViewById(rootView, id);
      if (rvHistoryTransfer == null) {
        break missingId;
      }

      id = R.id.transferFrom;
      ViewPager transferFrom = ViewBindings.findChildViewById(rootView, id);
      if (transferFrom == null) {
        break missingId;
      }

      id = R.id.transferTo;
      ViewPager transferTo = ViewBindings.findChildViewById(rootView, id);
      if (transferTo == null) {
        break missingId;
      }

      id = R.id.transferValue;
      MyCurrencyEditText transferValue = ViewBindings.findChildViewById(rootView, id);
      if (transferValue == null) {
        break missingId;
      }

      id = R.id.tvHistoryTitle;
      TextView tvHistoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryTitle == null) {
        break missingId;
      }

      // This cast needs the layout's root element to be a ConstraintLayout; any other root type
      // fails here.
      return new ActivityTransferBinding((ConstraintLayout) rootView, arrowTransfer, btnOK,
          indicatorFrom, indicatorTo, rvHistoryTransfer, transferFrom, transferTo, transferValue,
          tvHistoryTitle);
    }
    // getResourceName turns the numeric id into its full package, type and entry name, so the
    // message names the missing view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
