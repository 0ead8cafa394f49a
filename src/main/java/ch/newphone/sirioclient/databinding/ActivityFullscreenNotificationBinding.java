/*
 * Gives typed access to the fullscreen notification layout. inflate builds the view tree from
 * R.layout.activity_fullscreen_notification and hands it to bind, which finds the seven child
 * views by ID and stores them in final fields next to the ConstraintLayout root. Callers can also
 * call bind directly on a tree inflated elsewhere. Both paths require every child to exist;
 * otherwise a NullPointerException naming the first missing ID is thrown, so an instance never
 * holds a null view.
 */
package ch.newphone.sirioclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.newphone.sirioclient.R;

public final class ActivityFullscreenNotificationBinding implements ViewBinding {
	@NonNull
	public final Button acceptAction;

	@NonNull
	public final Button cancelAction;

	@NonNull
	public final CardView countBadge;

	@NonNull
	public final TextView countLabel;

	@NonNull
	public final ImageView sirioIcon;

	@NonNull
	public final TextView text;

	@NonNull
	public final TextView title;

	/**
	 * Returned by getRoot; bind casts the root to ConstraintLayout only after every child lookup
	 * succeeds, so a layout whose top element is another type fails there with ClassCastException.
	 */
	private final ConstraintLayout rootView;

	private ActivityFullscreenNotificationBinding(@NonNull ConstraintLayout rootView,
			@NonNull Button acceptAction, @NonNull Button cancelAction, @NonNull CardView countBadge,
			@NonNull TextView countLabel, @NonNull ImageView sirioIcon, @NonNull TextView text,
			@NonNull TextView title) {
		this.rootView = rootView;
		this.acceptAction = acceptAction;
		this.cancelAction = cancelAction;
		this.countBadge = countBadge;
		this.countLabel = countLabel;
		this.sirioIcon = sirioIcon;
		this.text = text;
		this.title = title;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ActivityFullscreenNotificationBinding inflate(@NonNull LayoutInflater inflater) {
		// Passes a null parent and false, so the root gets no layout params from a parent and
		// stays detached until the caller adds it.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ActivityFullscreenNotificationBinding inflate(
			@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflates with attachToRoot false even when attaching, so the inflater still uses parent
		// to build the root's layout params while the view is added by hand below; attachToParent
		// true with a null parent fails at addView with NullPointerException.
		View root = inflater.inflate(R.layout.activity_fullscreen_notification, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static ActivityFullscreenNotificationBinding bind(@NonNull View rootView) {
		// Look up each required child; the first missing one ends in the exception below.
		int id;
		missingId: {
			id = R.id.accept_action;
			Button acceptAction = ViewBindings.findChildViewById(rootView, id);
			if (acceptAction == null) {
				break missingId;
			}

			id = R.id.cancel_action;
			Button cancelAction = ViewBindings.findChildViewById(rootView, id);
			if (cancelAction == null) {
				break missingId;
			}

			id = R.id.count_badge;
			CardView countBadge = ViewBindings.findChildViewById(rootView, id);
			if (countBadge == null) {
				break missingId;
			}

			id = R.id.count_label;
			TextView countLabel = ViewBindings.findChildViewById(rootView, id);
			if (countLabel == null) {
				break missingId;
			}

			id = R.id.sirio_icon;
			ImageView sirioIcon = ViewBindings.findChildViewById(rootView, id);
			if (sirioIcon == null) {
				break missingId;
			}

			id = R.id.text;
			TextView text = ViewBindings.findChildViewById(rootView, id);
			if (text == null) {
				break missingId;
			}

			id = R.id.title;
			TextView title = ViewBindings.findChildViewById(rootView, id);
			if (title == null) {
				break missingId;
			}

			return new ActivityFullscreenNotificationBinding((ConstraintLayout) rootView,
					acceptAction, cancelAction, countBadge, countLabel, sirioIcon, text, title);
		}
		// id still holds the last ID tried, so the message names the first missing view and later
		// IDs are never checked; a missing count_label, for example, gives "Missing required view
		// with ID: ch.newphone.sirioclient:id/count_label".
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
