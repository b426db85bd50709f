/*
 * Gives typed access to the fragment_history_table layout. Either inflate overload builds the view
 * tree and passes it to bind, which looks up both RecyclerViews and the nested statistics view by
 * ID and wraps that view in its own AboutStatisticsBinding. A binding is returned only when every
 * required child was found; otherwise bind throws.
 */
package lorsalio.spendcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lorsalio.spendcontrol.R;

public final class FragmentHistoryTableBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RecyclerView rvHistory;

  @NonNull
  public final RecyclerView rvHistoryHeaders;

  /**
   * Same object as the root returned by getRoot, because bind casts rootView itself instead of
   * searching for a child.
   */
  @NonNull
  public final ScrollView statisticsScrollView;

  /**
   * Nested binding for the statistics section, so its children are reached through this field
   * without another lookup.
   */
  @NonNull
  public final AboutStatisticsBinding viewAboutStatistics;

  private FragmentHistoryTableBinding(@NonNull ScrollView rootView, @NonNull RecyclerView rvHistory,
      @NonNull RecyclerView rvHistoryHeaders, @NonNull ScrollView statisticsScrollView,
      @NonNull AboutStatisticsBinding viewAboutStatistics) {
    this.rootView = rootView;
    this.rvHistory = rvHistory;
    this.rvHistoryHeaders = rvHistoryHeaders;
    this.statisticsScrollView = statisticsScrollView;
    this.viewAboutStatistics = viewAboutStatistics;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryTableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies suitable layout parameters here, and attaching happens below, so
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_history_table, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryTableBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break leaves it naming the view that was not found; a
    // missing rvHistoryHeaders, for example, leaves id equal to R.id.rvHistoryHeaders.
    missingId: {
      id = R.id.rvHistory;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      id = R.id.rvHistoryHeaders;
      RecyclerView rvHistoryHeaders = ViewBindings.findChildViewById(rootView, id);
      if (rvHistoryHeaders == null) {
        break missingId;
      }

      // Because the root is cast rather than found, a layout whose top view is not a ScrollView
      // fails here with ClassCastException.
      ScrollView statisticsScrollView = (ScrollView) rootView;

      id = R.id.viewAboutStatistics;
      View viewAboutStatistics = ViewBindings.findChildViewById(rootView, id);
      if (viewAboutStatistics == null) {
        break missingId;
      }
      AboutStatisticsBinding binding_viewAboutStatistics = AboutStatisticsBinding.bind(viewAboutStatistics);

      return new FragmentHistoryTableBinding((ScrollView) rootView, rvHistory, rvHistoryHeaders,
          statisticsScrollView, binding_viewAboutStatistics);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
