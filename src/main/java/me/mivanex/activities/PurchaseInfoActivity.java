package me.mivanex.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.billing.BillingHelper;
import com.billing.Purchase;
import com.parse.ParseUser;

import me.mivanex.AppPreferences;
import me.mivanex.R;

/**
 * Buys premium; a premium user buys storage instead (3, 6 or 9 GB). Each button carries its SKU
 * as tag, and each purchase carries the user's object id as developer payload.
 */
public class PurchaseInfoActivity extends ThemedActivity implements View.OnClickListener {
    static final String BASE64_PUBLIC_KEY = "YOUR_BILLING_PUBLIC_KEY";

    BillingHelper iabHelper;
    final InventoryQueryListener purchaseListener = new InventoryQueryListener(this);
    private final PurchaseFinishedListener2 finishedListener = new PurchaseFinishedListener2(this);
    boolean purchasing;
    View premiumFeatures;
    View premiumButton;
    View storageItems;
    private View waitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_info);
        setTitle(R.string.purchase_title);
        premiumFeatures = findViewById(R.id.premiumFeatures);
        premiumButton = findViewById(R.id.premiumButton);
        storageItems = findViewById(R.id.storageItems);
        waitView = findViewById(R.id.waitView);

        // The premium purchase is consumed once its order id is saved, so the store no longer
        // lists it: the saved premium flag decides the storage mode.
        if (AppPreferences.load(this).isPushEnabled()) {
            setTitle(R.string.storage_title);
            premiumFeatures.setVisibility(View.GONE);
            premiumButton.setVisibility(View.GONE);
            storageItems.setVisibility(View.VISIBLE);
        }

        iabHelper = new BillingHelper(this, BASE64_PUBLIC_KEY);
        iabHelper.startSetup(new BillingSetupListener2(this));
    }

    @Override
    public void onClick(View view) {
        onSetupResult(true);
        iabHelper.launchPurchaseFlow(this, (String) view.getTag(), finishedListener,
                ParseUser.getCurrentUser().getObjectId());
    }

    /** A purchase counts only when it was made for this user. */
    static boolean isPurchaseValid(Purchase purchase) {
        return purchase != null && ParseUser.getCurrentUser().getObjectId().equals(purchase.getDeveloperPayload());
    }

    void onPurchaseError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /** Shows the wait view and blocks the buttons while a purchase runs. */
    void onSetupResult(boolean busy) {
        waitView.setVisibility(busy ? View.VISIBLE : View.GONE);
        premiumButton.setEnabled(!busy);
        storageItems.setEnabled(!busy);
    }

    void savePurchase(Purchase purchase) {
        ParseUser.getCurrentUser().saveInBackground(new PurchaseSaveCallback(this, purchase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (iabHelper != null) {
            iabHelper.dispose();
        }
        iabHelper = null;
    }
}
