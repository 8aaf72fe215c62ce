/*
 * Lets the user buy one of three yearly in-app products through Google Play billing (API version
 * 3) and has the app's server verify the purchase. On create the activity binds the Play billing
 * service; once connected, it queries product details and writes their prices onto the three
 * buttons. A button tap asks the server for a payload, passes it into a buy intent and launches
 * that intent. The purchase data and signature returned to onActivityResult are stored in shared
 * preferences and then sent for verification. A server error opens a dialog that retries
 * verification from the stored copies.
 */
package de.pelraro.android.mailapp.settings;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.account.AccountDetails;
import de.pelraro.android.mailapp.api.ApiRequest;
import de.pelraro.android.mailapp.api.JsonHelper;
import de.pelraro.android.mailapp.api.TokenBundle;
import de.pelraro.android.mailapp.app.Constants;
import de.pelraro.android.mailapp.app.MailActivity;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.interfaces.ApiResultListener;
import de.pelraro.android.mailapp.model.Account;

import java.util.ArrayList;

public class BillingActivity extends MailActivity {

    /**
     * Billing service interface; null until onServiceConnected runs and null again after a
     * disconnect, while startPurchase and checkAvailablePurchase call it directly.
     */
    private IInAppBillingService mService;
    private Button btn_billing1;
    private Button btn_billing2;
    private Button btn_billing3;
    /**
     * Kept so onDestroy can unbind the same connection that establishConnection bound.
     */
    private ServiceConnection mServiceConn;
    /**
     * Shown while the server payload is fetched; replaced on each startPurchase and dismissed on a
     * network or API error, or just before the buy screen launches.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        setTheme(R.style.defaultStyle);
        if(getActionBar()!=null) {
            getActionBar().hide();
        }
        initComponents();
        initActions();
        // Binding last means the price query in onServiceConnected finds the buttons already
        // looked up.
        establishConnection();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only while connected; if the service never connected or has disconnected,
        // mService is null and unbinding is skipped.
        if (mService != null) {
            unbindService(mServiceConn);
        }
    }

    private void initComponents(){
        btn_billing1= (Button) findViewById(R.id.btn_billing1);
        btn_billing2= (Button) findViewById(R.id.btn_billing2);
        btn_billing3= (Button) findViewById(R.id.btn_billing3);
    }

    private void initActions(){
        btn_billing1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPurchase("mail_de_unmanaged_plusmail_year");
            }
        });

        btn_billing2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPurchase("mail_de_unmanaged_promail_year");
            }
        });

        btn_billing3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPurchase("mail_de_unmanaged_powermail_year");
            }
        });
    }

    /**
     * Takes the product id of the tapped button. It fetches a payload from the server with the
     * selected account's tokens, which are null when no account is selected. It then requests a
     * buy intent for that product and payload and launches it with request code 1001, the code
     * onActivityResult matches.
     */
    private void startPurchase(final String sku) {

        Account selectedAccount = AccountDetails.getSelectedAccount();
        TokenBundle bundle = null;
        if (selectedAccount != null) {
            bundle = selectedAccount.getTokens();
        }

        // Not cancelable, so the user cannot leave the spinner before a callback dismisses it.
        progressDialog = new ProgressDialog(BillingActivity.this);
        progressDialog.setMessage(MailApp.get(R.string.purchase_page_load_progress));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        new ApiRequest(Constants.PURCHASE_PAYLOAD, bundle).setOnResultListener(new ApiResultListener() {
            @Override
            public void onSuccess(JsonElement response) {
                // The server's payload becomes the developer payload attached to the purchase.
                String payload = JsonHelper.getString(response, "payload");

                try {
                    // Type "inapp" requests a one-time in-app product rather than a subscription.
                    Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
                            sku, "inapp", payload);
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

                    try {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // The spinner is dismissed first so it does not stay over the purchase
                        // screen.
                        startIntentSenderForResult(pendingIntent.getIntentSender(),
                                1001, new Intent(), 0, 0, 0);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetworkError(Throwable throwable) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onApiError(JsonElement response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }).executeRequest();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the buy intent launched in startPurchase are handled.
        if (requestCode == 1001) {
            Account selectedAccount = AccountDetails.getSelectedAccount();
            TokenBundle bundle = null;
            if (selectedAccount != null) {
                bundle = selectedAccount.getTokens();
            }

            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");


            // Purchase data and signature are saved before verification, whatever the result code,
            // so errorDialog can resend them; the same editor is reused to blank both on success.
            final SharedPreferences.Editor sharedPreferences = de.pelraro.android.mailapp.app.MailApp.getInstance().getPrefs().edit();
            sharedPreferences.putString("INAPP_PURCHASE_DATA", purchaseData);
            sharedPreferences.putString("INAPP_DATA_SIGNATURE", signature);
            sharedPreferences.apply();

            // Verification runs only for RESULT_OK; other results leave the stored values in
            // place.
            if (resultCode == RESULT_OK) {
                new ApiRequest(Constants.PURCHASE_VERIFY, bundle).addParameter("data",
                        purchaseData).addParameter("signature", signature).
                        setOnResultListener(new ApiResultListener() {
                            @Override
                            public void onSuccess(JsonElement response) {
                                // Blank strings mark that nothing awaits verification, and
                                // errorDialog treats empty values as nothing to retry.
                                sharedPreferences.putString("INAPP_PURCHASE_DATA", "");
                                sharedPreferences.putString("INAPP_DATA_SIGNATURE", "");
                                sharedPreferences.apply();
                                finish();

                            }

                            @Override
                            public void onNetworkError(Throwable throwable) {

                            }

                            @Override
                            public void onApiError(JsonElement response) {
                                // Only an API error opens the retry dialog.
                                errorDialog();
                            }
                        }).executeRequest();
            }
        }
    }

    /**
     * Shows a non-cancelable error dialog whose button resends the stored purchase data and
     * signature, read when the dialog is built rather than when the button is tapped. A successful
     * retry clears both values and finishes. Another API error calls this method again, so the
     * user can keep retrying until the server accepts.
     */
    private void errorDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(BillingActivity.this);
        final SharedPreferences sharedPreferences = de.pelraro.android.mailapp.app.MailApp.getInstance().getPrefs();
        final String purchaseData = sharedPreferences.getString("INAPP_PURCHASE_DATA", "");
        final String signature = sharedPreferences.getString("INAPP_DATA_SIGNATURE", "");
        Account account = AccountDetails.getSelectedAccount();
        final TokenBundle bundle = (account != null) ? account.getTokens() : null;

        builder.setMessage(MailApp.get(R.string.purchase_error)).setCancelable(false).
                setPositiveButton(MailApp.get(R.string.purchase_error_try_again), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With either stored value empty, the tap only closes the dialog and sends
                        // no request.
                        if(!TextUtils.isEmpty(purchaseData)  && !TextUtils.isEmpty(signature)) {
                            new ApiRequest(Constants.PURCHASE_VERIFY, bundle).addParameter("data",
                                    purchaseData).addParameter("signature", signature).
                                    setOnResultListener(new ApiResultListener() {
                                        @Override
                                        public void onSuccess(JsonElement response) {
                                            final SharedPreferences.Editor sharedPreferences = MailApp.getInstance().getPrefs().edit();
                                            sharedPreferences.putString("INAPP_PURCHASE_DATA", "");
                                            sharedPreferences.putString("INAPP_DATA_SIGNATURE", "");
                                            sharedPreferences.apply();
                                            finish();
                                        }

                                        @Override
                                        public void onNetworkError(Throwable throwable) {

                                        }

                                        @Override
                                        public void onApiError(JsonElement response) {
                                            errorDialog();
                                        }
                                    }).executeRequest();
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Asks the billing service for details of all three product ids, sent in one bundle under
     * ITEM_ID_LIST, and hands the reply to getAvailablePurchase. It is called from
     * onServiceConnected, right after mService is set.
     */
    private void checkAvailablePurchase() {
        ArrayList<String> skuList = new ArrayList<String>();
        skuList.add("mail_de_unmanaged_plusmail_year");
        skuList.add("mail_de_unmanaged_powermail_year");
        skuList.add("mail_de_unmanaged_promail_year");
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        try {
            Bundle skuDetails = mService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
            getAvailablePurchase(skuDetails);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    private void getAvailablePurchase(Bundle skuDetails){
        // Code 0 is the billing API's success code; any other code leaves the buttons' text as
        // laid out.
        int response = skuDetails.getInt("RESPONSE_CODE");
        if (response == 0) {
            ArrayList<String> responseList
                    = skuDetails.getStringArrayList("DETAILS_LIST");
            if (responseList == null) {
                return;
            }
            for (String thisResponse : responseList) {
                // Each entry is a JSON string, and only its productId and price are read; the
                // price is filled into the purchase_for_price text of the matching button.
                JsonElement object = new JsonParser().parse(thisResponse);
                String sku = JsonHelper.getString(object, "productId");
                String price = JsonHelper.getString(object, "price");
                // An entry whose product id matches none of the three cases changes no button.
                switch(sku){
                    case "mail_de_unmanaged_plusmail_year":{
                        btn_billing1.setText(MailApp.get(R.string.purchase_for_price ,price));
                    }break;
                    case "mail_de_unmanaged_promail_year":{
                        btn_billing2.setText(MailApp.get(R.string.purchase_for_price ,price));
                    }break;
                    case "mail_de_unmanaged_powermail_year":{
                        btn_billing3.setText(MailApp.get(R.string.purchase_for_price ,price));
                    }break;
                }
            }
        }
    }

    /**
     * Setting the package limits the bind to the Play Store's billing service, and
     * BIND_AUTO_CREATE starts that service if it is not running.
     */
    private void establishConnection(){
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name,
                                           IBinder service) {
                // Wraps the binder in the AIDL interface, then loads prices at once, since this is
                // the first point where mService is usable.
                mService = IInAppBillingService.Stub.asInterface(service);
                checkAvailablePurchase();
            }
        };

        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }
}
