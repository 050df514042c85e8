/*
 * A view binding for the mainview layout that exposes its LinearLayout root, an adView container
 * and the main WebView. inflate inflates without attaching, adds the root to a parent only when
 * asked, and then passes it to bind. bind looks up adView and then mainwb, and throws a
 * NullPointerException with the resource name of whichever one it finds missing first.
 */
package net.QUAROVIO.Tool.ChileAlerta.Core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.QUAROVIO.Tool.ChileAlerta.Core.R;

public final class MainviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout adView;

  @NonNull
  public final WebView mainwb;

  private MainviewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout adView,
      @NonNull WebView mainwb) {
    this.rootView = rootView;
    this.adView = adView;
    this.mainwb = mainwb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainviewBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the same as inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps root as the inflated view. A true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.mainview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainviewBinding bind(@NonNull View rootView) {
    int id;
    // A lookup that returns null breaks out of this labeled block, leaving id set to the view that
    // is missing.
    missingId: {
      id = R.id.adView;
      LinearLayout adView = rootView.findViewById(id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.mainwb;
      WebView mainwb = rootView.findViewById(id);
      if (mainwb == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new MainviewBinding((LinearLayout) rootView, adView, mainwb);
    }
    // The missing ID is converted to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
