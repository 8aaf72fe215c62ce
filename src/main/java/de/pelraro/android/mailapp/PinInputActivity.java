/*
 * Locks the app behind a four-digit PIN keypad and either lets the user through or, after too many
 * wrong entries, wipes accounts and app files. onCreate reads the startMain flag, inflates the
 * layout, and only then binds views in initComponents and wires listeners in initActions, because
 * the listeners are set on the fields that initComponents fills. Digit presses go through
 * onNumberClicked, which keeps pin, digitsSet and error in step and redraws the four indicators
 * with setPinDigits. On the fourth digit the attempt counter in the PinRepository is raised and
 * the entry is checked against the stored PIN.
 */
package de.pelraro.android.mailapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import de.pelraro.android.mailapp.account.AccountDetails;
import de.pelraro.android.mailapp.app.MailActivity;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.model.Account;
import de.pelraro.android.mailapp.repository.PinRepository;
import de.pelraro.android.mailapp.utilities.ShareIntentHelper;

import java.io.File;

/**
 * Four-digit PIN lock screen. The third wrong full entry wipes accounts and app data and returns
 * to login. The attempt count lives in the PinRepository, not in this activity.
 */
public class PinInputActivity extends Activity 
{
	private ViewFlipper flipper;

	private Button btn0;
	private Button btn1;
	private Button btn2;
	private Button btn3;
	private Button btn4;
	private Button btn5;
	private Button btn6;
	private Button btn7;
	private Button btn8;
	private Button btn9;

	private Button btn_back;

	private ImageView pin1;
	private ImageView pin2;
	private ImageView pin3;
	private ImageView pin4;


	/**
	 * Digits entered so far; the back key and the wrong-entry reset keep its length equal to
	 * digitsSet.
	 */
	private String pin = "";
	
	/**
	 * Count of digits entered; it drives the indicator images, and reaching 4 triggers the check.
	 */
	private int digitsSet = 0;

	/**
	 * Set after a wrong entry so that the next digit press flips the flipper back to the keypad
	 * page and restores its slide animations.
	 */
	private boolean error = false;

	/**
	 * Only when true does a correct PIN start MainActivity before this screen finishes.
	 */
	private boolean startMain = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Without extras startMain keeps its default of false.
		if(getIntent().getExtras() != null) {
			startMain = getIntent().getBooleanExtra("startMain", false);
		}
		//Lock phone-sized screens to portrait
		boolean tablet = getResources().getBoolean(R.bool.isLargeScreen);
		boolean largeTablet = getResources().getBoolean(R.bool.isXLargeScreen);
		if(!tablet && !largeTablet)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Must precede initComponents, since every findViewById lookup needs the inflated layout.
		setContentView(R.layout.fragment_input_pin);

		initComponents();
	
		initActions();
	}

	@Override
	public void onBackPressed() {
		// With no type from ShareIntentHelper the task is only moved to the background, so the
		// lock screen stays in place; otherwise MailApp.closeAll is set and this screen finishes.
		String mailData = ShareIntentHelper.getType();
		if(mailData==null)
			moveTaskToBack(true);
		else {
			MailApp.closeAll=true;
			PinInputActivity.this.finish();
		}
	}
	
    private void initComponents() 
    {
    	flipper = (ViewFlipper) findViewById(R.id.flipper);

    	// These slide animations are cleared before the error page is shown and reloaded when the
    	// user types again.
    	flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
    	flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
    	
    	TextView txtPin = (TextView) findViewById(R.id.pin_text);
    	txtPin.setText(MailApp.get(R.string.pin_enter));
		
    	LinearLayout pinLayout = (LinearLayout) findViewById(R.id.pin_layout);
    	
    	pin1 = (ImageView) pinLayout.findViewById(R.id.pin_1);
    	pin2 = (ImageView) pinLayout.findViewById(R.id.pin_2);
    	pin3 = (ImageView) pinLayout.findViewById(R.id.pin_3);
    	pin4 = (ImageView) pinLayout.findViewById(R.id.pin_4);
    	
    	btn0 = (Button) findViewById(R.id.pin_number0);
    	btn1 = (Button) findViewById(R.id.pin_number1);
    	btn2 = (Button) findViewById(R.id.pin_number2);
    	btn3 = (Button) findViewById(R.id.pin_number3);
    	btn4 = (Button) findViewById(R.id.pin_number4);
    	btn5 = (Button) findViewById(R.id.pin_number5);
    	btn6 = (Button) findViewById(R.id.pin_number6);
    	btn7 = (Button) findViewById(R.id.pin_number7);
    	btn8 = (Button) findViewById(R.id.pin_number8);
    	btn9 = (Button) findViewById(R.id.pin_number9);
    	
    	btn_back = (Button) findViewById(R.id.pin_back);
    	// Hidden until at least one digit has been entered.
    	btn_back.setVisibility(View.GONE);
    }
    
    private void initActions() 
    {
    	// All ten buttons share this listener, and the digit comes from each view's tag in the
    	// layout, not from the button field.
    	final View.OnClickListener btnListener = v -> PinInputActivity.this.onNumberClicked(String.valueOf(v.getTag()));
		btn0.setOnClickListener(btnListener);
		btn1.setOnClickListener(btnListener);
		btn2.setOnClickListener(btnListener);
		btn3.setOnClickListener(btnListener);
		btn4.setOnClickListener(btnListener);
		btn5.setOnClickListener(btnListener);
		btn6.setOnClickListener(btnListener);
		btn7.setOnClickListener(btnListener);
		btn8.setOnClickListener(btnListener);
		btn9.setOnClickListener(btnListener);

		btn_back.setOnClickListener(view -> {
			digitsSet--;
			// Clamping keeps a press at zero digits from going negative; substring then drops the
			// last digit, e.g. "123" with digitsSet 2 becomes "12".
			if(digitsSet<0) {
				digitsSet = 0;
			}
			pin = pin.substring(0, digitsSet);
			PinInputActivity.this.setPinDigits(digitsSet);
			if(digitsSet==0)
				btn_back.setVisibility(View.GONE);
		});
    }

    /**
     * Fills the first digitsSet indicators and clears the rest; a value outside 0 to 4 matches no
     * case and leaves the images as they were.
     */
    private void setPinDigits(int digitsSet)
	{
		switch(digitsSet)
		{
			case 0:
				pin1.setImageResource(R.drawable.ic_pin_clear);
				pin2.setImageResource(R.drawable.ic_pin_clear);
				pin3.setImageResource(R.drawable.ic_pin_clear);
				pin4.setImageResource(R.drawable.ic_pin_clear);
				break;
			case 1:
				pin1.setImageResource(R.drawable.ic_pin_filled);
				pin2.setImageResource(R.drawable.ic_pin_clear);
				pin3.setImageResource(R.drawable.ic_pin_clear);
				pin4.setImageResource(R.drawable.ic_pin_clear);
				break;
			case 2:
				pin1.setImageResource(R.drawable.ic_pin_filled);
				pin2.setImageResource(R.drawable.ic_pin_filled);
				pin3.setImageResource(R.drawable.ic_pin_clear);
				pin4.setImageResource(R.drawable.ic_pin_clear);
				break;
			case 3:
				pin1.setImageResource(R.drawable.ic_pin_filled);
				pin2.setImageResource(R.drawable.ic_pin_filled);
				pin3.setImageResource(R.drawable.ic_pin_filled);
				pin4.setImageResource(R.drawable.ic_pin_clear);
				break;
			case 4:
				pin1.setImageResource(R.drawable.ic_pin_filled);
				pin2.setImageResource(R.drawable.ic_pin_filled);
				pin3.setImageResource(R.drawable.ic_pin_filled);
				pin4.setImageResource(R.drawable.ic_pin_filled);
				break;
		}
	}
	
	private void onNumberClicked(String number)
	{
		// Incremented before the error reset; the wrong-entry path has already set digitsSet to 0,
		// so the first press after an error counts as digit one.
		digitsSet++;
		btn_back.setVisibility(View.VISIBLE);
		if(error)
		{
			flipper.setDisplayedChild(0);
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
			error = false;
		}
		pin += number;
		setPinDigits(digitsSet);
		// The attempt is counted before the comparison, so every full entry raises the repository
		// counter, right or wrong.
		if(digitsSet == 4) 
		{
			PinRepository pins = MailApp.getInstance().getPinRepository();
			pins.increasePinInputAttempts();
			boolean correctPin = checkPin(pin);
			// Runs only when the count is exactly 3 and the PIN is wrong: two wrong entries take
			// the last branch, and the third lands here; a correct PIN on the third try takes the
			// next branch and resets the count.
			if (pins.getPinInputAttempts() == 3 && !correctPin) 
			{
				// DELETE PIN, WIPE ACCOUNT DATA AND RETURN TO LOGIN SCREEN
				MailActivity.pinProtectionActive = false;
				Account acc;
				// Accounts are logged out while they still exist; the PIN and counter are then
				// cleared, and only after that are the accounts removed and the data directory
				// emptied.
				for(int i = 0; i< AccountDetails.INSTANCE.getAllAccounts().size(); i++) {
					acc = AccountDetails.INSTANCE.getAllAccounts().get(i);
					AccountDetails.INSTANCE.logout(this, acc);
				}
				pins.resetPinInputAttempts();
				pins.removePin();
				for (Account account : AccountDetails.INSTANCE.getAllAccounts()) {
					AccountDetails.INSTANCE.removeAccount(this, account.getEmail());
				}
				PinInputActivity.this.clearApplicationData();
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PinInputActivity.this);
	            dialogBuilder.setTitle(MailApp.get(R.string.pin_reset_dialog_title));
	            dialogBuilder.setMessage(MailApp.get(R.string.pin_reset_dialog_message));
	            // The dialog cannot be cancelled, so the only way out is OK, which logs out and
	            // opens the login screen.
	            dialogBuilder.setCancelable(false);
	    		dialogBuilder.setPositiveButton(MailApp.get(R.string.ok), (dialog, which) -> {
					PinInputActivity.this.logoutAll();
					PinInputActivity.this.gotoLoginScreen();
				});
	    		dialogBuilder.create().show();
	    	}
			else if (correctPin) 
			{
				MailActivity.pinProtectionActive = false;
				// Resetting here means the next lock starts again from zero attempts.
				pins.resetPinInputAttempts();
				Intent intent = new Intent(PinInputActivity.this, MainActivity.class);
	        	// CLEAR_TOP removes any activities stacked above an existing MainActivity instead
	        	// of adding another one.
	        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	        	Intent intenti = getIntent();
				if(intenti != null) {
					Bundle bundle = intenti.getExtras();
					if(bundle != null) {
						// The folder and id strings are forwarded to MainActivity only when the
						// open-mail key is present in the launching extras.
						if(bundle.containsKey("NOTIFICATION_ACTION_OPEN_MAIL")) {
							intent.putExtra("NOTIFICATION_ACTION_OPEN_MAIL", true);
							intent.putExtra("NOTIFICATION_MAIL_FOLDER", bundle.getString("NOTIFICATION_MAIL_FOLDER"));
							intent.putExtra("NOTIFICATION_MAIL_ID", bundle.getString("NOTIFICATION_MAIL_ID"));
						}
					}
				}
	        	// Without startMain the activity just finishes and reveals whatever screen lies
	        	// beneath it.
	        	if(startMain)
	        		startActivity(intent);
	    		finish();
			}
			else 
			{
				// Animations are cleared so the jump to the error page (child 3) shows at once.
				flipper.setInAnimation(null);
				flipper.setOutAnimation(null);
				flipper.setDisplayedChild(3);
				// Indicators, pin and back key are reset so that a fresh four-digit entry starts.
				digitsSet=0;
				setPinDigits(digitsSet);
				error=true;
				pin="";
				btn_back.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Compares with the stored PIN (the PinRepository keeps its hash). Without a stored PIN nothing
	 * matches.
	 */
	private boolean checkPin(String inputPin) 
	{
		if(MailApp.getInstance().getPinRepository().checkPin(inputPin))
			return true;
		else 
			return false;
	}

	private void clearApplicationData() 
	{
		// Reads the data directory from the package info and deletes each entry inside it, but not
		// the directory itself; an unknown package name only logs a warning.
		PackageManager pm = getPackageManager();
		String packageName = getPackageName();
		String dataDir;
		try {
			dataDir = pm.getPackageInfo(packageName, 0).applicationInfo.dataDir;
			File f = new File(dataDir);
			if (f.exists()) {
				String[] children = f.list();
				// File.list returns null on an I/O error or for a non-directory; an empty array
				// turns the loop into a no-op.
				if (children == null) {
					children = new String[0];
				}
				for (String child : children) {
					deleteDir(new File(f, child));
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.w("yourtag", "Error Package name not found ", e);
		}
	}

	private boolean deleteDir(File dir) 
	{
		// Depth-first, because File.delete fails on a non-empty directory; the first child that
		// fails stops the walk, returns false and leaves its siblings. Null input gives false.
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			if (children == null) {
				children = new String[0];
			}
			for (String child : children) {
				boolean success = deleteDir(new File(dir, child));
				if (!success) {
					return false;
				}
			}
		}
		return dir == null ? false : dir.delete();
	}
	
	/**
	 * Logs out all accounts, clears the selected account and returns
	 * to the login screen.
	 */
	public void logoutAll()
	{
		// The flag is set before any account is logged out; afterwards the selected account is
		// cleared and navigation follows.
		MailActivity.isLoginActivityVisible = true;

		Account acc;
		for(int i = 0; i< AccountDetails.INSTANCE.getAllAccounts().size(); i++) {
			acc = AccountDetails.INSTANCE.getAllAccounts().get(i);
			AccountDetails.INSTANCE.logout(this, acc);
		}
		AccountDetails.INSTANCE.clearSelectedAccount();
		gotoLoginScreen();
	}

	public void gotoLoginScreen()
	{
		// Posted through a Handler on the UI thread; an exception from startActivity is printed
		// and not rethrown.
		runOnUiThread(() -> new Handler().post(() -> {
            try {
                Intent intent = new Intent(PinInputActivity.this, MainActivity.class);
	    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }));
	}
}
