/*
 * Callback fired when an attachment is added or removed.
 */
package de.pelraro.android.mailapp.interfaces;

public interface AttachmentListener {
	public void onAttachmentAddedOrRemoved();
}
