/*
 * Wraps the license screen layout, a LinearLayout holding one WebView, so callers reach the
 * WebView through a field instead of a lookup. Inflating always goes through bind, which checks
 * that the WebView is present and throws a NullPointerException naming its id if it is not.
 */
package ch.newphone.sirioclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.newphone.sirioclient.R;

public final class LicenseActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView licenseWebview;

  private LicenseActivityBinding(@NonNull LinearLayout rootView, @NonNull WebView licenseWebview) {
    this.rootView = rootView;
    this.licenseWebview = licenseWebview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LicenseActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LicenseActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.license_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LicenseActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view so it can be reported below.
    int id;
    missingId: {
      id = R.id.license_webview;
      WebView licenseWebview = ViewBindings.findChildViewById(rootView, id);
      if (licenseWebview == null) {
        break missingId;
      }

      return new LicenseActivityBinding((LinearLayout) rootView, licenseWebview);
    }
    // getResourceName turns the numeric id into its full resource name, so a missing WebView is
    // reported by its license_webview name rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
