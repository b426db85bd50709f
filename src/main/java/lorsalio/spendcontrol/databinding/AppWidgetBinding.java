/*
 * Binds the app_widget layout and exposes its three text views and its root. The inflate overloads
 * build the tree and call bind, which checks each text view in turn and throws with the missing
 * id's name if one is absent. layoutWidget is the root itself, not a child.
 */
package lorsalio.spendcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lorsalio.spendcontrol.R;

public final class AppWidgetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layoutWidget;

  @NonNull
  public final TextView tvLimit;

  @NonNull
  public final TextView tvLimitLabel;

  @NonNull
  public final TextView tvSecondaryInfo;

  private AppWidgetBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout layoutWidget,
      @NonNull TextView tvLimit, @NonNull TextView tvLimitLabel, @NonNull TextView tvSecondaryInfo) {
    this.rootView = rootView;
    this.layoutWidget = layoutWidget;
    this.tvLimit = tvLimit;
    this.tvLimitLabel = tvLimitLabel;
    this.tvSecondaryInfo = tvSecondaryInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.app_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppWidgetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Taken from the root without a lookup, so it needs no null check and always refers to the
      // same object as rootView. The cast needs the root to be a RelativeLayout.
      RelativeLayout layoutWidget = (RelativeLayout) rootView;

      // Lookups run in this order and stop at the first miss; id keeps the failed value for the
      // error message.
      id = R.id.tvLimit;
      TextView tvLimit = ViewBindings.findChildViewById(rootView, id);
      if (tvLimit == null) {
        break missingId;
      }

      id = R.id.tvLimitLabel;
      TextView tvLimitLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLimitLabel == null) {
        break missingId;
      }

      id = R.id.tvSecondaryInfo;
      TextView tvSecondaryInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondaryInfo == null) {
        break missingId;
      }

      return new AppWidgetBinding((RelativeLayout) rootView, layoutWidget, tvLimit, tvLimitLabel,
          tvSecondaryInfo);
    }
    // getResourceName turns the numeric id into its full resource name, so, for example, a missing
    // tvLimitLabel is reported by that name rather than by a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
