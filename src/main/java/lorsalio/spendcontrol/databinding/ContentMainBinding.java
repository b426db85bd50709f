/*
 * Wraps an inflated content_main tree in typed fields so callers reach the fragment container and
 * the bottom navigation without their own lookups. Both inflate overloads inflate the layout and
 * pass its root to bind. bind finds each required child by id, then builds the instance. bind can
 * also be called directly on a view inflated elsewhere. The fields are final and set once, so a
 * binding always describes the one tree it was bound to.
 */
package lorsalio.spendcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import lorsalio.spendcontrol.R;

/**
 * Holds the views of the content_main layout: the fragment container and the bottom navigation.
 */
public final class ContentMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final BottomNavigationView navigation;

  private ContentMainBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flContent,
      @NonNull BottomNavigationView navigation) {
    this.rootView = rootView;
    this.flContent = flContent;
    this.navigation = navigation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while always using false lets the inflater give the root layout params from
    // the parent without attaching it. Attaching happens below only on request, and true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.content_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMainBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id tried, so breaking out of this block reports the first child
    // that was missing. For example, a tree without navigation throws with R.id.navigation's
    // resource name in the message.
    missingId: {
      id = R.id.fl_content;
      FrameLayout flContent = ViewBindings.findChildViewById(rootView, id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.navigation;
      BottomNavigationView navigation = ViewBindings.findChildViewById(rootView, id);
      if (navigation == null) {
        break missingId;
      }

      // The root must be a LinearLayout. Any other root class throws ClassCastException here, but
      // only after both lookups have succeeded.
      return new ContentMainBinding((LinearLayout) rootView, flContent, navigation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
