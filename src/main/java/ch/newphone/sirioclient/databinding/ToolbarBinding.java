/*
 * Wraps the toolbar layout, a ConstraintLayout root, and exposes as fields its settings button,
 * the Toolbar, and the status icons, texts and layouts for an active and a network state.
 * Inflating passes the root straight to bind, which looks up the eight required children in a
 * fixed order and builds the object only when all are found. The first absent view stops the
 * search and is reported by its resource name in a NullPointerException. A layout missing several
 * views therefore only names the earliest one in that order.
 */
package ch.newphone.sirioclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.newphone.sirioclient.R;

public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton settingsButton;

  @NonNull
  public final ImageView statusIconActive;

  @NonNull
  public final ImageView statusIconNetwork;

  @NonNull
  public final LinearLayout statusLayoutActiv;

  @NonNull
  public final LinearLayout statusLayoutNetwork;

  @NonNull
  public final TextView statusTextActive;

  @NonNull
  public final TextView statusTextNetwork;

  @NonNull
  public final Toolbar toolbar;

  private ToolbarBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton settingsButton,
      @NonNull ImageView statusIconActive, @NonNull ImageView statusIconNetwork,
      @NonNull LinearLayout statusLayoutActiv, @NonNull LinearLayout statusLayoutNetwork,
      @NonNull TextView statusTextActive, @NonNull TextView statusTextNetwork,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.settingsButton = settingsButton;
    this.statusIconActive = statusIconActive;
    this.statusIconNetwork = statusIconNetwork;
    this.statusLayoutActiv = statusLayoutActiv;
    this.statusLayoutNetwork = statusLayoutNetwork;
    this.statusTextActive = statusTextActive;
    this.statusTextNetwork = statusTextNetwork;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the toolbar's root and not the parent,
    // which is what bind expects. When attachToParent is true, the root is added to the parent
    // only after inflation.
    View root = inflater.inflate(R.layout.toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view so it can be reported below.
    int id;
    missingId: {
      id = R.id.settings_button;
      // Each lookup sets id before searching, so on a break id still holds the one that was not
      // found. For example, if only the status_text_network view is absent, the six earlier
      // lookups succeed and the message names status_text_network.
      ImageButton settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.status_icon_active;
      ImageView statusIconActive = ViewBindings.findChildViewById(rootView, id);
      if (statusIconActive == null) {
        break missingId;
      }

      id = R.id.status_icon_network;
      ImageView statusIconNetwork = ViewBindings.findChildViewById(rootView, id);
      if (statusIconNetwork == null) {
        break missingId;
      }

      id = R.id.status_layout_activ;
      LinearLayout statusLayoutActiv = ViewBindings.findChildViewById(rootView, id);
      if (statusLayoutActiv == null) {
        break missingId;
      }

      id = R.id.status_layout_network;
      LinearLayout statusLayoutNetwork = ViewBindings.findChildViewById(rootView, id);
      if (statusLayoutNetwork == null) {
        break missingId;
      }

      id = R.id.status_text_active;
      TextView statusTextActive = ViewBindings.findChildViewById(rootView, id);
      if (statusTextActive == null) {
        break missingId;
      }

      id = R.id.status_text_network;
      TextView statusTextNetwork = ViewBindings.findChildViewById(rootView, id);
      if (statusTextNetwork == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; a different root type throws a
      // ClassCastException even after all eight children were found.
      return new ToolbarBinding((ConstraintLayout) rootView, settingsButton, statusIconActive,
          statusIconNetwork, statusLayoutActiv, statusLayoutNetwork, statusTextActive,
          statusTextNetwork, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
