/*
 * Binds fragment_wallets: a SwipeRefreshLayout root with a wallets pie chart, a NestedScrollView,
 * the wallet RecyclerView and an included block. Inflation goes through the three-argument
 * inflate, which always inflates unattached and then calls bind. bind checks each child in field
 * order, binds the include with AboutWalletsBinding.bind, and builds the immutable instance.
 * swipeContainer and getRoot return the same view.
 */
package lorsalio.spendcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.PieChart;

import lorsalio.spendcontrol.R;

/**
 * Holds the views of the fragment_wallets layout. swipeContainer is the root itself.
 */
public final class FragmentWalletsBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final PieChart chartWallets;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final RecyclerView rvWallets;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final AboutWalletsBinding viewAboutWallets;

  private FragmentWalletsBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull PieChart chartWallets, @NonNull NestedScrollView nestedScrollView,
      @NonNull RecyclerView rvWallets, @NonNull SwipeRefreshLayout swipeContainer,
      @NonNull AboutWalletsBinding viewAboutWallets) {
    this.rootView = rootView;
    this.chartWallets = chartWallets;
    this.nestedScrollView = nestedScrollView;
    this.rvWallets = rvWallets;
    this.swipeContainer = swipeContainer;
    this.viewAboutWallets = viewAboutWallets;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalletsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalletsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, supplies layout params only. Attaching is the separate addView step
    // below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_wallets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWalletsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup overwrites id before searching, so the value left at a break always matches the
    // view that was not found.
    missingId: {
      id = R.id.chartWallets;
      PieChart chartWallets = ViewBindings.findChildViewById(rootView, id);
      if (chartWallets == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.rvWallets;
      RecyclerView rvWallets = ViewBindings.findChildViewById(rootView, id);
      if (rvWallets == null) {
        break missingId;
      }

      // Taken from the root by cast rather than lookup. A root that is not a SwipeRefreshLayout
      // throws ClassCastException here, after chartWallets, nestedScrollView and rvWallets were
      // found.
      SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) rootView;

      id = R.id.viewAboutWallets;
      View viewAboutWallets = ViewBindings.findChildViewById(rootView, id);
      if (viewAboutWallets == null) {
        break missingId;
      }
      // A failure inside the included layout propagates from AboutWalletsBinding.bind unchanged
      // and bypasses the missing-id message below.
      AboutWalletsBinding binding_viewAboutWallets = AboutWalletsBinding.bind(viewAboutWallets);

      return new FragmentWalletsBinding((SwipeRefreshLayout) rootView, chartWallets,
          nestedScrollView, rvWallets, swipeContainer, binding_viewAboutWallets);
    }
    // id names the first lookup that returned null. For example, a tree without rvWallets yields
    // "Missing required view with ID: " followed by that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
