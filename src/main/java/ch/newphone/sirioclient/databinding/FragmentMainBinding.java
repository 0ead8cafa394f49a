/*
 * Binds the main fragment layout, a ConstraintLayout holding a WebView and an offline view.
 * inflate builds the tree from R.layout.fragment_main, and bind resolves both children,
 * offline_view first. If a child is not found, bind throws a NullPointerException naming the first
 * missing one, so an instance always has both views set.
 */
package ch.newphone.sirioclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.newphone.sirioclient.R;

public final class FragmentMainBinding implements ViewBinding {
	@NonNull
	private final ConstraintLayout rootView;

	@NonNull
	public final LinearLayout offlineView;

	@NonNull
	public final WebView webview;

	/**
	 * Reached only from bind, after both lookups have succeeded.
	 */
	private FragmentMainBinding(@NonNull ConstraintLayout rootView,
			@NonNull LinearLayout offlineView, @NonNull WebView webview) {
		this.rootView = rootView;
		this.offlineView = offlineView;
		this.webview = webview;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Passing parent lets the inflater create layout params for the root, while attachment
		// stays under attachToParent's control.
		View root = inflater.inflate(R.layout.fragment_main, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static FragmentMainBinding bind(@NonNull View rootView) {
		// Look up each required child; the first missing one ends in the exception below.
		int id;
		missingId: {
			id = R.id.offline_view;
			LinearLayout offlineView = ViewBindings.findChildViewById(rootView, id);
			if (offlineView == null) {
				break missingId;
			}

			id = R.id.webview;
			WebView webview = ViewBindings.findChildViewById(rootView, id);
			if (webview == null) {
				break missingId;
			}

			return new FragmentMainBinding((ConstraintLayout) rootView, offlineView, webview);
		}
		// If offline_view is missing, webview is never looked up and the message names
		// offline_view only.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
