/*
 * A view binding for the extview layout that exposes its FrameLayout root along with a frame, a
 * progress bar and a WebView. inflate inflates unattached, adds the root to the parent only when
 * asked, and then calls bind. bind resolves exfl, expb and extwb in that order and throws a
 * NullPointerException naming the first ID it cannot find.
 */
package net.QUAROVIO.Tool.ChileAlerta.Core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.QUAROVIO.Tool.ChileAlerta.Core.R;

public final class ExtviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout exfl;

  @NonNull
  public final ProgressBar expb;

  @NonNull
  public final WebView extwb;

  private ExtviewBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout exfl,
      @NonNull ProgressBar expb, @NonNull WebView extwb) {
    this.rootView = rootView;
    this.exfl = exfl;
    this.expb = expb;
    this.extwb = extwb;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExtviewBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the same as inflating with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExtviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that root is the layout's own view. The parent may be
    // null only when attachToParent is false.
    View root = inflater.inflate(R.layout.extview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExtviewBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any missing view jump to the error path, with id recording which
    // lookup failed.
    missingId: {
      id = R.id.exfl;
      FrameLayout exfl = rootView.findViewById(id);
      if (exfl == null) {
        break missingId;
      }

      id = R.id.expb;
      ProgressBar expb = rootView.findViewById(id);
      if (expb == null) {
        break missingId;
      }

      id = R.id.extwb;
      WebView extwb = rootView.findViewById(id);
      if (extwb == null) {
        break missingId;
      }

      // rootView must be a FrameLayout, since the cast throws ClassCastException otherwise.
      return new ExtviewBinding((FrameLayout) rootView, exfl, expb, extwb);
    }
    // The numeric ID is resolved to its resource name so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
