/*
 * Gives typed access to the login screen: the URL, name and password fields, the login and QR
 * buttons and a progress bar, under a ScrollView root. inflate creates the tree from
 * R.layout.fragment_login and passes it to bind, which looks up all six children in a fixed order.
 * The binding is built only if each child is present; otherwise bind throws a NullPointerException
 * naming the first missing ID.
 */
package ch.newphone.sirioclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.newphone.sirioclient.R;

public final class FragmentLoginBinding implements ViewBinding {
	@NonNull
	private final ScrollView rootView;

	@NonNull
	public final Button loginButton;

	@NonNull
	public final EditText loginName;

	@NonNull
	public final EditText loginPassword;

	@NonNull
	public final ProgressBar loginProgress;

	@NonNull
	public final EditText loginUrl;

	@NonNull
	public final Button qr;

	/**
	 * Private, so an instance can only come from bind, which has already checked every argument
	 * for null.
	 */
	private FragmentLoginBinding(@NonNull ScrollView rootView, @NonNull Button loginButton,
			@NonNull EditText loginName, @NonNull EditText loginPassword,
			@NonNull ProgressBar loginProgress, @NonNull EditText loginUrl, @NonNull Button qr) {
		this.rootView = rootView;
		this.loginButton = loginButton;
		this.loginName = loginName;
		this.loginPassword = loginPassword;
		this.loginProgress = loginProgress;
		this.loginUrl = loginUrl;
		this.qr = qr;
	}

	@Override
	@NonNull
	public ScrollView getRoot() {
		return rootView;
	}

	@NonNull
	public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// parent only supplies layout params here; the view is attached below when attachToParent
		// is set, which needs a non-null parent.
		View root = inflater.inflate(R.layout.fragment_login, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static FragmentLoginBinding bind(@NonNull View rootView) {
		// Look up each required child; the first missing one ends in the exception below.
		int id;
		missingId: {
			id = R.id.login_button;
			Button loginButton = ViewBindings.findChildViewById(rootView, id);
			if (loginButton == null) {
				break missingId;
			}

			id = R.id.login_name;
			EditText loginName = ViewBindings.findChildViewById(rootView, id);
			if (loginName == null) {
				break missingId;
			}

			id = R.id.login_password;
			EditText loginPassword = ViewBindings.findChildViewById(rootView, id);
			if (loginPassword == null) {
				break missingId;
			}

			id = R.id.login_progress;
			ProgressBar loginProgress = ViewBindings.findChildViewById(rootView, id);
			if (loginProgress == null) {
				break missingId;
			}

			id = R.id.login_url;
			EditText loginUrl = ViewBindings.findChildViewById(rootView, id);
			if (loginUrl == null) {
				break missingId;
			}

			id = R.id.qr;
			Button qr = ViewBindings.findChildViewById(rootView, id);
			if (qr == null) {
				break missingId;
			}

			// The ScrollView cast runs only after all six lookups succeed, so a wrong root type
			// surfaces as ClassCastException, not as a missing-view error.
			return new FragmentLoginBinding((ScrollView) rootView, loginButton, loginName,
					loginPassword, loginProgress, loginUrl, qr);
		}
		// For example, a layout lacking login_progress stops right after login_password is found
		// and reports "Missing required view with ID: ch.newphone.sirioclient:id/login_progress",
		// even if login_url and qr are also absent.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
