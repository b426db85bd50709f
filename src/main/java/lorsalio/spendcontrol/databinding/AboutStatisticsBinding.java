/*
 * View binding for about_statistics with no child views to find: inflate creates the root, and
 * bind only casts it to LinearLayout and keeps it.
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
 * Holds the root of the about_statistics layout, included as viewAboutStatistics.
 */
public final class AboutStatisticsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private AboutStatisticsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutStatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToParent as false here, with a manual addView below, keeps inflating and
    // attaching as two separate steps.
    View root = inflater.inflate(R.layout.about_statistics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutStatisticsBinding bind(@NonNull View rootView) {
    // Annotations do not stop a null at runtime, so this check throws a NullPointerException that
    // names the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AboutStatisticsBinding((LinearLayout) rootView);
  }
}
