/*
 * Binds fragment_history_list: a SwipeRefreshLayout root holding the history RecyclerView, a
 * NestedScrollView and an included statistics block. bind looks up each child by id and binds the
 * include through AboutStatisticsBinding.bind, and only then builds the instance. The
 * swipeContainer field and getRoot return the same object, so callers may use either one.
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

import lorsalio.spendcontrol.R;

/**
 * Holds the views of the fragment_history_list layout. swipeContainer is the root itself.
 */
public final class FragmentHistoryListBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView rvHistory;

  @NonNull
  public final NestedScrollView statScrollView;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final AboutStatisticsBinding viewAboutStatistics;

  private FragmentHistoryListBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RecyclerView rvHistory, @NonNull NestedScrollView statScrollView,
      @NonNull SwipeRefreshLayout swipeContainer,
      @NonNull AboutStatisticsBinding viewAboutStatistics) {
    this.rootView = rootView;
    this.rvHistory = rvHistory;
    this.statScrollView = statScrollView;
    this.swipeContainer = swipeContainer;
    this.viewAboutStatistics = viewAboutStatistics;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, with parent supplying only layout params. addView follows
    // only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_history_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rvHistory;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      id = R.id.statScrollView;
      NestedScrollView statScrollView = ViewBindings.findChildViewById(rootView, id);
      if (statScrollView == null) {
        break missingId;
      }

      // swipeContainer is not looked up because it is the root itself, taken by cast. A root of
      // any other class throws ClassCastException here, before the statistics include is checked.
      SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) rootView;

      id = R.id.viewAboutStatistics;
      // The include comes back as a plain View and is wrapped in its own binding on the next line.
      // Any exception from that nested bind leaves this method unchanged and never reaches the
      // missing-id message below.
      View viewAboutStatistics = ViewBindings.findChildViewById(rootView, id);
      if (viewAboutStatistics == null) {
        break missingId;
      }
      AboutStatisticsBinding binding_viewAboutStatistics = AboutStatisticsBinding.bind(viewAboutStatistics);

      return new FragmentHistoryListBinding((SwipeRefreshLayout) rootView, rvHistory,
          statScrollView, swipeContainer, binding_viewAboutStatistics);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
