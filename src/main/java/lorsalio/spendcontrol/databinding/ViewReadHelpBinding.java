/*
 * Wraps the view_read_help root without looking up any children, so any LinearLayout root binds
 * successfully. bind only checks for null and casts. FragmentHomeBinding.bind calls it for its
 * viewReadHelp include.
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
 * Holds the root of the view_read_help layout, included in fragment_home as viewReadHelp.
 */
public final class ViewReadHelpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ViewReadHelpBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewReadHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewReadHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_read_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewReadHelpBinding bind(@NonNull View rootView) {
    // The explicit check turns a null argument into a NullPointerException naming rootView,
    // because the cast alone would accept null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any class other than LinearLayout throws ClassCastException here.
    return new ViewReadHelpBinding((LinearLayout) rootView);
  }
}
