/*
 * Binds the fragment_history tree, holding the tab strip and the ViewPager2. The one-argument
 * inflate delegates to the three-argument form with no parent, which inflates and then calls bind.
 * bind checks tab_stat first and viewpagerHistory second, and returns only when both exist. The
 * root must be a LinearLayout, because bind casts it.
 */
package lorsalio.spendcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import lorsalio.spendcontrol.R;

/**
 * Holds the views of the fragment_history layout.
 */
public final class FragmentHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tabStat;

  @NonNull
  public final ViewPager2 viewpagerHistory;

  private FragmentHistoryBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tabStat,
      @NonNull ViewPager2 viewpagerHistory) {
    this.rootView = rootView;
    this.tabStat = tabStat;
    this.viewpagerHistory = viewpagerHistory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, and parent is used only for layout params. addView
    // below attaches the root when asked, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in field order, and the first null breaks out with id still naming that view.
    // getResourceName then turns it into the message text, so a tree lacking the pager reports the
    // viewpagerHistory id.
    missingId: {
      id = R.id.tab_stat;
      TabLayout tabStat = ViewBindings.findChildViewById(rootView, id);
      if (tabStat == null) {
        break missingId;
      }

      id = R.id.viewpagerHistory;
      ViewPager2 viewpagerHistory = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerHistory == null) {
        break missingId;
      }

      return new FragmentHistoryBinding((LinearLayout) rootView, tabStat, viewpagerHistory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
