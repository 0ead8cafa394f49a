/*
 * Wraps the settings info line layout, a LinearLayout holding a title TextView and a text
 * TextView, in one object whose fields give direct access to those views. Callers either inflate
 * the layout, which hands its root to bind, or pass an already inflated root to bind directly.
 * bind looks up each child by id in field order and fails on the first one it cannot find.
 */
package ch.newphone.sirioclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.newphone.sirioclient.R;

public final class LayoutSettingsInfoLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView settingsInfoText;

  @NonNull
  public final TextView settingsInfoTitle;

  private LayoutSettingsInfoLineBinding(@NonNull LinearLayout rootView,
      @NonNull TextView settingsInfoText, @NonNull TextView settingsInfoTitle) {
    this.rootView = rootView;
    this.settingsInfoText = settingsInfoText;
    this.settingsInfoTitle = settingsInfoTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSettingsInfoLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSettingsInfoLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the call returns the layout's own root rather than the
    // parent. The parent still supplies layout params, and attaching is done by hand afterwards.
    View root = inflater.inflate(R.layout.layout_settings_info_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSettingsInfoLineBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view so it can be reported below.
    int id;
    missingId: {
      id = R.id.settings_info_text;
      TextView settingsInfoText = ViewBindings.findChildViewById(rootView, id);
      if (settingsInfoText == null) {
        break missingId;
      }

      id = R.id.settings_info_title;
      TextView settingsInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsInfoTitle == null) {
        break missingId;
      }

      // The cast requires the bound view to be a LinearLayout; any other root type throws a
      // ClassCastException.
      return new LayoutSettingsInfoLineBinding((LinearLayout) rootView, settingsInfoText,
          settingsInfoTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
