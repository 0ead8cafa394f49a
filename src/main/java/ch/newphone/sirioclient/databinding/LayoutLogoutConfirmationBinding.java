/*
 * Binds the logout confirmation layout, a LinearLayout whose one required child is the
 * confirmation code EditText. inflate builds it from R.layout.layout_logout_confirmation and bind
 * checks for that child, throwing a NullPointerException that names its ID if it is absent.
 */
package ch.newphone.sirioclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.newphone.sirioclient.R;

public final class LayoutLogoutConfirmationBinding implements ViewBinding {
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final EditText logoutConfirmationCode;

	private LayoutLogoutConfirmationBinding(@NonNull LinearLayout rootView,
			@NonNull EditText logoutConfirmationCode) {
		this.rootView = rootView;
		this.logoutConfirmationCode = logoutConfirmationCode;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static LayoutLogoutConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
		// With no parent, the root's layout_ attributes from the XML are not turned into layout
		// params; whoever adds the view later supplies them.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static LayoutLogoutConfirmationBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(R.layout.layout_logout_confirmation, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static LayoutLogoutConfirmationBinding bind(@NonNull View rootView) {
		// Look up the required child; if it is missing, the exception below names it.
		int id;
		missingId: {
			id = R.id.logout_confirmation_code;
			EditText logoutConfirmationCode = ViewBindings.findChildViewById(rootView, id);
			if (logoutConfirmationCode == null) {
				break missingId;
			}

			// The LinearLayout cast runs after the lookup, so a different root type gives
			// ClassCastException only when the EditText is present.
			return new LayoutLogoutConfirmationBinding((LinearLayout) rootView,
					logoutConfirmationCode);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
