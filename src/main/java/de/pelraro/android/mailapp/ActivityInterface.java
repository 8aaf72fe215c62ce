package de.pelraro.android.mailapp;

import de.pelraro.android.mailapp.model.TokenBundleDto;

/**
 * Callbacks an activity offers for logout, invalid sessions and maintenance.
 */
public interface ActivityInterface {
	
	void logout(String sessionId);
	void logoutAll();
    void showInvalidSessionDialog(TokenBundleDto tokenBundle);
	void showMaintenanceDialog();
	
}
