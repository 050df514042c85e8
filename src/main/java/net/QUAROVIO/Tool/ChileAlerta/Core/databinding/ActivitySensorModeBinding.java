/*
 * A view binding for the activity_sensor_mode layout that exposes its root LinearLayout and four
 * child views as fields. inflate always inflates without attaching, optionally adds the result to
 * the parent itself, and then hands the root to bind. bind looks up the IDs in a fixed order and
 * builds the binding only when all of them are found. Otherwise it throws a NullPointerException
 * naming the first missing resource.
 */
package net.QUAROVIO.Tool.ChileAlerta.Core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import net.QUAROVIO.Tool.ChileAlerta.Core.R;

public final class ActivitySensorModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar expb;

  @NonNull
  public final Toolbar sensorToolbar;

  @NonNull
  public final FrameLayout sloadingView;

  @NonNull
  public final WebView wbsensor;

  private ActivitySensorModeBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar expb,
      @NonNull Toolbar sensorToolbar, @NonNull FrameLayout sloadingView,
      @NonNull WebView wbsensor) {
    this.rootView = rootView;
    this.expb = expb;
    this.sensorToolbar = sensorToolbar;
    this.sloadingView = sloadingView;
    this.wbsensor = wbsensor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySensorModeBinding inflate(@NonNull LayoutInflater inflater) {
    // This uses no parent and no attaching, so the root's layout params come from the layout
    // alone.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySensorModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach set to false so that root is always the inflated view and
    // not the parent. Passing attachToParent as true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_sensor_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySensorModeBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the missing view's
    // ID, which the error below reports.
    missingId: {
      id = R.id.expb;
      ProgressBar expb = rootView.findViewById(id);
      if (expb == null) {
        break missingId;
      }

      id = R.id.sensorToolbar;
      Toolbar sensorToolbar = rootView.findViewById(id);
      if (sensorToolbar == null) {
        break missingId;
      }

      id = R.id.sloadingView;
      FrameLayout sloadingView = rootView.findViewById(id);
      if (sloadingView == null) {
        break missingId;
      }

      id = R.id.wbsensor;
      WebView wbsensor = rootView.findViewById(id);
      if (wbsensor == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new ActivitySensorModeBinding((LinearLayout) rootView, expb, sensorToolbar,
          sloadingView, wbsensor);
    }
    // getResourceName turns the numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
