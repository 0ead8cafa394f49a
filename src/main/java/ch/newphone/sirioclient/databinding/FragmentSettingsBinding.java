package ch.newphone.sirioclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.newphone.sirioclient.R;

public final class FragmentSettingsBinding implements ViewBinding {
	@NonNull
	private final ConstraintLayout rootView;

	@NonNull
	public final TextView active;

	@NonNull
	public final LinearLayout availableLayout;

	@NonNull
	public final CheckBox fullscreenCheckbox;

	@NonNull
	public final TextView fullscreenLabel;

	@NonNull
	public final LinearLayout fullscreenLayout;

	@NonNull
	public final CheckBox settingAvailableCheckbox;

	@NonNull
	public final Button settingBackButton;

	/**
	 * Typed as TextView, not Button: bind assigns the setting_copyright_button lookup to a
	 * TextView, so only TextView members are available through this field.
	 */
	@NonNull
	public final TextView settingCopyrightButton;

	@NonNull
	public final Button settingLogoutButton;

	@NonNull
	public final Button testAlert;

	@NonNull
	public final TextView url;

	@NonNull
	public final TextView urlValue;

	@NonNull
	public final TextView user;

	@NonNull
	public final TextView userValue;

	@NonNull
	public final TextView version;

	@NonNull
	public final TextView versionValue;

	/**
	 * Takes the views in the same order as bind finds them. To add a view, add a field, a
	 * parameter here, a lookup in bind and an argument in the constructor call, keeping positions
	 * aligned. Several parameters share a type, so swapping two of them still compiles and
	 * silently wires the wrong view.
	 */
	private FragmentSettingsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView active,
			@NonNull LinearLayout availableLayout, @NonNull CheckBox fullscreenCheckbox,
			@NonNull TextView fullscreenLabel, @NonNull LinearLayout fullscreenLayout,
			@NonNull CheckBox settingAvailableCheckbox, @NonNull Button settingBackButton,
			@NonNull TextView settingCopyrightButton, @NonNull Button settingLogoutButton,
			@NonNull Button testAlert, @NonNull TextView url, @NonNull TextView urlValue,
			@NonNull TextView user, @NonNull TextView userValue, @NonNull TextView version,
			@NonNull TextView versionValue) {
		this.rootView = rootView;
		this.active = active;
		this.availableLayout = availableLayout;
		this.fullscreenCheckbox = fullscreenCheckbox;
		this.fullscreenLabel = fullscreenLabel;
		this.fullscreenLayout = fullscreenLayout;
		this.settingAvailableCheckbox = settingAvailableCheckbox;
		this.settingBackButton = settingBackButton;
		this.settingCopyrightButton = settingCopyrightButton;
		this.settingLogoutButton = settingLogoutButton;
		this.testAlert = testAlert;
		this.url = url;
		this.urlValue = urlValue;
		this.user = user;
		this.userValue = userValue;
		this.version = version;
		this.versionValue = versionValue;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Always inflates detached and attaches by hand, so bind receives the layout's own root
		// rather than the parent; attachToParent true requires a non-null parent.
		View root = inflater.inflate(R.layout.fragment_settings, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static FragmentSettingsBinding bind(@NonNull View rootView) {
		// Look up each required child; the first missing one ends in the exception below.
		int id;
		missingId: {
			id = R.id.active;
			// findChildViewById searches the root's children, not the root itself, and returns
			// null for a root that is not a ViewGroup; in that case the very first lookup fails
			// and the error names active.
			TextView active = ViewBindings.findChildViewById(rootView, id);
			if (active == null) {
				break missingId;
			}

			id = R.id.available_layout;
			LinearLayout availableLayout = ViewBindings.findChildViewById(rootView, id);
			if (availableLayout == null) {
				break missingId;
			}

			id = R.id.fullscreen_checkbox;
			CheckBox fullscreenCheckbox = ViewBindings.findChildViewById(rootView, id);
			if (fullscreenCheckbox == null) {
				break missingId;
			}

			id = R.id.fullscreen_label;
			TextView fullscreenLabel = ViewBindings.findChildViewById(rootView, id);
			if (fullscreenLabel == null) {
				break missingId;
			}

			id = R.id.fullscreen_layout;
			LinearLayout fullscreenLayout = ViewBindings.findChildViewById(rootView, id);
			if (fullscreenLayout == null) {
				break missingId;
			}

			id = R.id.setting_available_checkbox;
			CheckBox settingAvailableCheckbox = ViewBindings.findChildViewById(rootView, id);
			if (settingAvailableCheckbox == null) {
				break missingId;
			}

			id = R.id.setting_back_button;
			Button settingBackButton = ViewBindings.findChildViewById(rootView, id);
			if (settingBackButton == null) {
				break missingId;
			}

			id = R.id.setting_copyright_button;
			TextView settingCopyrightButton = ViewBindings.findChildViewById(rootView, id);
			if (settingCopyrightButton == null) {
				break missingId;
			}

			id = R.id.setting_logout_button;
			Button settingLogoutButton = ViewBindings.findChildViewById(rootView, id);
			if (settingLogoutButton == null) {
				break missingId;
			}

			id = R.id.test_alert;
			// The result type comes from the variable it is assigned to; a view with this ID that
			// is not a Button fails with ClassCastException rather than being reported as missing.
			Button testAlert = ViewBindings.findChildViewById(rootView, id);
			if (testAlert == null) {
				break missingId;
			}

			id = R.id.url;
			TextView url = ViewBindings.findChildViewById(rootView, id);
			if (url == null) {
				break missingId;
			}

			id = R.id.url_value;
			TextView urlValue = ViewBindings.findChildViewById(rootView, id);
			if (urlValue == null) {
				break missingId;
			}

			id = R.id.user;
			TextView user = ViewBindings.findChildViewById(rootView, id);
			if (user == null) {
				break missingId;
			}

			id = R.id.user_value;
			TextView userValue = ViewBindings.findChildViewById(rootView, id);
			if (userValue == null) {
				break missingId;
			}

			id = R.id.version;
			TextView version = ViewBindings.findChildViewById(rootView, id);
			if (version == null) {
				break missingId;
			}

			id = R.id.version_value;
			TextView versionValue = ViewBindings.findChildViewById(rootView, id);
			if (versionValue == null) {
				break missingId;
			}

			// Casting to ConstraintLayout happens last, after all sixteen lookups have passed.
			return new FragmentSettingsBinding((ConstraintLayout) rootView, active, availableLayout,
					fullscreenCheckbox, fullscreenLabel, fullscreenLayout, settingAvailableCheckbox,
					settingBackButton, settingCopyrightButton, settingLogoutButton, testAlert, url,
					urlValue, user, userValue, version, versionValue);
		}
		// For example, if user and version are both absent, lookups stop at user, so the message
		// is "Missing required view with ID: ch.newphone.sirioclient:id/user" and version is never
		// checked.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
