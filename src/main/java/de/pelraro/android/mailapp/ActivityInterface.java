/*
 * Declares the callbacks an activity offers for logout, session-invalid and maintenance dialogs.
 */
package de.pelraro.android.mailapp;

import de.pelraro.android.mailapp.api.TokenBundle;

public interface ActivityInterface {
	
	void logout(String sessionId);
	void logoutAll();
    void showInvalidSessionDialog(TokenBundle tokenBundle);
	void showMaintenanceDialog();
	
}
