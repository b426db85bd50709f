/*
 * Binds fragment_home, the largest tree here: a SwipeRefreshLayout root with three charts, payday
 * views, limit figures, a scroll view and three includes. bind walks the ids in field order and
 * turns balanceLayout, viewAboutHome and viewReadHelp into HomeBalanceBinding, AboutHomeBinding
 * and ViewReadHelpBinding as it meets them. So every nested layout is checked before the
 * constructor runs. The finished object is immutable and exposes nested bindings rather than raw
 * views, so a caller reaches the balance text as balanceLayout.balance.
 */
package lorsalio.spendcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;

import lorsalio.spendcontrol.R;
import lorsalio.spendcontrol.components.MyCurrencyTextView;

/**
 * Holds the views of the fragment_home layout. swipeContainer is the root itself.
 */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * Nested binding for the included home_balance block; the included view itself is
   * balanceLayout.getRoot().
   */
  @NonNull
  public final HomeBalanceBinding balanceLayout;

  @NonNull
  public final PieChart chartBalance;

  @NonNull
  public final LineChart chartLimit;

  @NonNull
  public final LineChart chartStatAverage;

  @NonNull
  public final TextView daysToPayday;

  @NonNull
  public final ImageView imgPayday;

  @NonNull
  public final MyCurrencyTextView limit;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final TextView payday;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final MyCurrencyTextView tomorrowLimitDiff;

  @NonNull
  public final AboutHomeBinding viewAboutHome;

  /**
   * Nested binding whose only content is its LinearLayout root, because ViewReadHelpBinding.bind
   * looks up no children.
   */
  @NonNull
  public final ViewReadHelpBinding viewReadHelp;

  private FragmentHomeBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull HomeBalanceBinding balanceLayout, @NonNull PieChart chartBalance,
      @NonNull LineChart chartLimit, @NonNull LineChart chartStatAverage,
      @NonNull TextView daysToPayday, @NonNull ImageView imgPayday,
      @NonNull MyCurrencyTextView limit, @NonNull NestedScrollView nestedScrollView,
      @NonNull TextView payday, @NonNull SwipeRefreshLayout swipeContainer,
      @NonNull MyCurrencyTextView tomorrowLimitDiff, @NonNull AboutHomeBinding viewAboutHome,
      @NonNull ViewReadHelpBinding viewReadHelp) {
    this.rootView = rootView;
    this.balanceLayout = balanceLayout;
    this.chartBalance = chartBalance;
    this.chartLimit = chartLimit;
    this.chartStatAverage = chartStatAverage;
    this.daysToPayday = daysToPayday;
    this.imgPayday = imgPayday;
    this.limit = limit;
    this.nestedScrollView = nestedScrollView;
    this.payday = payday;
    this.swipeContainer = swipeContainer;
    this.tomorrowLimitDiff = tomorrowLimitDiff;
    this.viewAboutHome = viewAboutHome;
    this.viewReadHelp = viewReadHelp;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, and parent only supplies layout params. Attaching is the
    // separate addView step, and it requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the lookup in progress, so a break carries the first missing view's id to
    // the message below. Later views are never examined once one is missing.
    missingId: {
      id = R.id.balanceLayout;
      View balanceLayout = ViewBindings.findChildViewById(rootView, id);
      if (balanceLayout == null) {
        break missingId;
      }
      // Binding the include immediately means a faulty home_balance fails here, before any chart
      // is looked up. Its exception leaves bind directly rather than through the missing-id
      // message.
      HomeBalanceBinding binding_balanceLayout = HomeBalanceBinding.bind(balanceLayout);

      id = R.id.chartBalance;
      PieChart chartBalance = ViewBindings.findChildViewById(rootView, id);
      if (chartBalance == null) {
        break missingId;
      }

      id = R.id.chartLimit;
      LineChart chartLimit = ViewBindings.findChildViewById(rootView, id);
      if (chartLimit == null) {
        break missingId;
      }

      id = R.id.chartStatAverage;
      LineChart chartStatAverage = ViewBindings.findChildViewById(rootView, id);
      if (chartStatAverage == null) {
        break missingId;
      }

      id = R.id.daysToPayday;
      TextView daysToPayday = ViewBindings.findChildViewById(rootView, id);
      if (daysToPayday == null) {
        break missingId;
      }

      id = R.id.imgPayday;
      ImageView imgPayday = ViewBindings.findChildViewById(rootView, id);
      if (imgPayday == null) {
        break missingId;
      }

      id = R.id.limit;
      MyCurrencyTextView limit = ViewBindings.findChildViewById(rootView, id);
      if (limit == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.payday;
      TextView payday = ViewBindings.findChildViewById(rootView, id);
      if (payday == null) {
        break missingId;
      }

      // Taken by cast, not lookup, because swipeContainer is the root. A root of another class
      // fails with ClassCastException here, after the nine lookups above have succeeded.
      SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) rootView;

      id = R.id.tomorrowLimitDiff;
      MyCurrencyTextView tomorrowLimitDiff = ViewBindings.findChildViewById(rootView, id);
      if (tomorrowLimitDiff == null) {
        break missingId;
      }

      id = R.id.viewAboutHome;
      View viewAboutHome = ViewBindings.findChildViewById(rootView, id);
      if (viewAboutHome == null) {
        break missingId;
      }
      AboutHomeBinding binding_viewAboutHome = AboutHomeBinding.bind(viewAboutHome);

      id = R.id.viewReadHelp;
      View viewReadHelp = ViewBindings.findChildViewById(rootView, id);
      if (viewReadHelp == null) {
        break missingId;
      }
      // ViewReadHelpBinding.bind only null-checks and casts the view to LinearLayout, so this
      // include needs the right root class but no particular children.
      ViewReadHelpBinding binding_viewReadHelp = ViewReadHelpBinding.bind(viewReadHelp);

      return new FragmentHomeBinding((SwipeRefreshLayout) rootView, binding_balanceLayout,
          chartBalance, chartLimit, chartStatAverage, daysToPayday, imgPayday, limit,
          nestedScrollView, payday, swipeContainer, tomorrowLimitDiff, binding_viewAboutHome,
          binding_viewReadHelp);
    }
    // Reached only by a break, with id still naming the view that was null. For example, with
    // tomorrowLimitDiff absent, the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
