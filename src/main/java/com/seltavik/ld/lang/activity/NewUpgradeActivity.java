/*
 * Shows the in-app products, starts purchases and restores through the Play Billing client, and
 * grants what was bought by writing flags into shared preferences and unlocking languages in the
 * local database. onCreate creates and connects the billing client, reads prices and the
 * interstitial counter, and builds the tap handlers; three seconds later startProductQuery asks
 * Play for product details, and buildProducts with showProducts fill the list. A tap goes through
 * startPurchaseFlow, which records which flow is active in the isXxxFlow flags and queries owned
 * purchases. Completed purchases come back in onPurchasesUpdated, which hands them to
 * handlePurchases; that grants benefits and restarts SplashActivity. On back or destroy,
 * restorePreviousLanguages reverts any target or base language that was switched but not bought.
 */
package com.seltavik.ld.lang.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ld.lang.polish.R;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdListener;
import app.language.learning.common.listeners.RestoreClickListener;
import app.subscription.view.LayoutClickListener;
import app.language.learning.common.listeners.PurchaseClickListener;
import app.language.learning.common.listeners.RestoreDialogDismissListener;
import app.language.learning.common.listeners.RestorePurchasesListener;
import app.language.learning.common.listeners.BillingConnectionListener;
import app.language.learning.common.listeners.InAppDetailsListener;
import app.turbo.play.CustomTypefaceSpan;
import app.language.learning.common.listeners.InternetAlertOkListener;
import app.language.learning.common.listeners.PurchaseQueryListener;
import app.language.learning.common.adapters.ProductAdapter;
import app.ralbelio.DatabaseHelper;
import app.ralbelio.AnalyticsTracker;
import app.ralbelio.SubscriptionPlan;
import app.language.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Screen that lists the in-app products and handles purchases and restores.
 */
public class NewUpgradeActivity extends ActionBarHomeActivity implements PurchasesUpdatedListener {

    /**
     * Product ids that startProductQuery sends to Play for details, keyed by the billing type
     * "inapp"; only the removeads and ads entries are turned into list rows by buildProducts.
     */
    public static final HashMap<String, List<String>> inAppSkus = new HashMap<String, List<String>>();
    public static final HashMap<String, List<String>> testSkus = new HashMap<String, List<String>>();

    static {

        // Put sku details here...
        inAppSkus.put("inapp", Arrays.asList(
                "com.seltavik.ld.lang.removeads",
                "com.seltavik.ld.lang.ads",
                "com.seltavik.ld.lang.upgrade_premium",
                "com.seltavik.ld.lang.convert_base_language"));

        // Holds only the static Play test product id; when it is used, the real product is carried
        // in selectedProductId and the flow flags pick the benefit.
        testSkus.put("inapp", Arrays.asList("android.test.purchased"));
    }

    /**
     * Set by startProductQuery to an InAppDetailsListener built on this activity, then passed to
     * queryInAppDetails as the final receiver of the Play response.
     */
    public SkuDetailsResponseListener skuDetailsListener;
    /**
     * SKU of the row tapped most recently; handlePurchases logs it, and showRestoreDialog reads it
     * without a null check, so it must be set before a restore dialog with the purchase section is
     * shown.
     */
    public String selectedSku = null;
    /**
     * Product id of the tapped row; when selectedSku is the test id, this id decides both the
     * purchase route and the dialog text.
     */
    public String selectedProductId = null;
    public RecyclerView recyclerView;
    public TextView restoreText;
    public ImageView restoreImage,transparentView;
    public LinearLayout restoreLayout;
    public ProgressBar progressBar;
    /**
     * Exactly one of the four flow flags is set true by startPurchaseFlow for the global,
     * single-target, removeads and ads products, and the other three are cleared; handlePurchases
     * reads them only for the test SKU to decide what to grant.
     */
    public Boolean isTargetFlow = false;
    public Boolean isWordsFlow = false;
    public Boolean isBaseFlow = false;
    public Boolean isGlobalFlow = false;
    /**
     * Read by showRestoreDialog together with isRestoreMode; queryInventory clears it before every
     * purchase query.
     */
    public Boolean queryInProgress = false;
    /**
     * Price multiplier read from preferences; values of zero or below are replaced by 1.0 with a
     * dollar sign, so placeholder prices are always computed from a positive factor.
     */
    public float currencyPrice;
    /**
     * removeAdsPrice and adsPrice start as the computed placeholders from onCreate and are
     * replaced with the Play price strings by buildProducts.
     */
    public String currencySymbol, removeAdsPrice, adsPrice;
    public ArrayList<SubscriptionPlan> products;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    public int interstitialCounter;
    public String targetLanguageCode = null;
    public ProductAdapter adapter;
    public ProductAdapter.OnItemClickListener itemClickListener;
    public BillingClient billingClient;
    public String fromPage;
    public boolean backPressed = false;
    public boolean isAdsFlow = false;
    /**
     * Both restore lists are replaced with empty lists before each purchase query, by the restore
     * button and by queryInventory; showRestoreDialog shows one row per entry of restoredProducts.
     */
    public ArrayList<String> restoredSkus = null;
    public ArrayList<String> restoredProducts = null;
    public ArrayList<String> allLanguages;
    public String pendingSku = null;
    public String pendingSource = null;
    public SkuDetails selectedDetails;
    /**
     * Five ids built in onCreate, the last one ending in targetLanguageCode, so its contents
     * depend on the stored target language.
     */
    public HashMap<String, List<String>> productSkus = null;
    public AcknowledgePurchaseResponseListener acknowledgeListener;
    /**
     * Set when Play answers that the item is already owned, and cleared on the next row tap.
     */
    public boolean alreadyOwned = false;
    /**
     * True for a purchase query started by queryInventory and false for one started by the restore
     * button; showRestoreDialog shows the purchase section only when it is true.
     */
    public boolean isRestoreMode = true;
    /**
     * When true, onResume sets openTargetSelection, which makes the next single-target tap open
     * the target language selection screen instead of buying.
     */
    public boolean returnFromPurchase = false;

    /**
     * Builds the two list rows from the locally computed prices, using the same ids and labels as
     * buildProducts but with no SkuDetails; a tap on one of these rows therefore leaves
     * selectedDetails null.
     */
    public final void createDefaultProducts() {
        products = new ArrayList<>();
        products.add(new SubscriptionPlan("com.seltavik.ld.lang.removeads", "com.seltavik.ld.lang.removeads", "Ads Free Unlock Words Purchase", labels.get("lblWordsInappTitle"), labels.get("lblWordsInappMsg"), removeAdsPrice, null));
        products.add(new SubscriptionPlan("com.seltavik.ld.lang.ads", "com.seltavik.ld.lang.ads", "Ads Free Purchase", labels.get("lblTitleAdsFreePurchase"), labels.get("lblMsgADsFreePurhase"), adsPrice, null));
    }

    /**
     * Verifies the app first and closes the screen if AppUtils reports state 0; otherwise resets
     * the preference flags, connects billing, wires the views and listeners, and schedules the
     * product query.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.verifyApp();
        // Only the else branch builds the screen; finish() alone does not stop onCreate, so the
        // setup code must stay inside this branch.
        if (AppUtils.appState == 0) {
            AppUtils.onVerificationFailed(this);
            finish();
        } else {
            // The same preferences file is reopened by handlePurchases, showRestoreDialog,
            // onDestroy and restorePreviousLanguages, so every key written here is shared with
            // those methods.
            preferences = getApplicationContext().getSharedPreferences("com.seltavik.ld.lang.german.myPref", 0);
            editor = preferences.edit();
            if (preferences.getBoolean("IS_CHANGE_TARGET_LANG", false)) {
                editor.putBoolean("IS_CHANGE_TARGET_LANG", false).apply();
            }

            // onPurchasesUpdated sets go_for_purchase back to true on every answer as well, so the
            // flag is true whenever this screen is open.
            if (!preferences.getBoolean("go_for_purchase", true)) {
                editor.putBoolean("go_for_purchase", true).apply();
            }

            // This activity is the purchase listener, so every purchase result arrives in
            // onPurchasesUpdated; initBillingClient builds a client the same way.
            billingClient = BillingClient.newBuilder(NewUpgradeActivity.this).enablePendingPurchases().setListener(NewUpgradeActivity.this).build();
            // startConnection returns at once; the connection result goes to
            // BillingConnectionListener, and the product query is started separately by the
            // delayed task below.
            billingClient.startConnection(new BillingConnectionListener(NewUpgradeActivity.this));
            setContentView(R.layout.activity_upgrade_language);
            Toolbar toolbar = findViewById(R.id.custom_toolbar);
            labels = getLabels();
            recyclerView = findViewById(R.id.inapp_recycler_view);
            restoreLayout = findViewById(R.id.ll_restore);
            restoreImage = findViewById(R.id.img_restore);
            restoreText = findViewById(R.id.tv_restore);
            transparentView = findViewById(R.id.iv_transparent);
            progressBar = findViewById(R.id.progress_bar);
            // loader shows in initial state
            transparentView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            if (preferences.getInt("base_language_id", 0) == 54) {
                restoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txtsize5));
            }
            restoreText.setText(labels.get("lblRestoreInApp"));
            if (preferences .getBoolean("to_check_ttf_for_base", false)) {
                Typeface typeface;
                if (AppUtils.baseLanguageId == 45) {
                    typeface = Typeface.createFromAsset(getAssets(), getString(R.string.TTF_Punjabi));
                } else {
                    int i = AppUtils.baseLanguageId;
                    typeface = i != 37 ? Typeface.DEFAULT : Typeface.createFromAsset(getAssets(), getString(R.string.TTF_Oriya));
                }
                SpannableStringBuilder title = new SpannableStringBuilder(labels.get("lblBePro"));
                title.setSpan(new CustomTypefaceSpan("", typeface), 0, title.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            setupToolbar(labels.get("lblBePro"), true, toolbar);
            allLanguages = DatabaseHelper.getInstance(this).getAllLanguages();
            editor = preferences.edit();
            // approximate prices in the user's currency
            currencyPrice = preferences.getFloat("currencyPrice", 0.0f);
            currencySymbol = preferences.getString("currencySymbol", "");
            // Example: with no stored price the factor becomes 1.0 and the symbol "$", so
            // removeAdsPrice becomes "$2.49" and adsPrice "$1.49".
            if (currencyPrice <= 0.0f) {
                currencySymbol = "$";
                currencyPrice = 1.0f;
            }
            DecimalFormat decimalFormat = new DecimalFormat("###.##");
            decimalFormat.format(currencyPrice * 1.49d);
            decimalFormat.format(currencyPrice * 7.99d);
            // The pattern "###.##" keeps at most two decimals and drops trailing zeros; with a
            // factor of 80 and symbol "€", 80 × 2.49 = 199.2 gives "€199.2".
            removeAdsPrice = currencySymbol + decimalFormat.format(currencyPrice * 2.49d);
            decimalFormat.format(currencyPrice * 9.99d);
            adsPrice = currencySymbol + decimalFormat.format(currencyPrice * 1.49d);

            // Every visit to this screen adds one to the stored counter; it is committed
            // synchronously and read back, so the in-memory value matches the stored one. Example:
            // visits one, two and three store 1, 2 and 3.
            interstitialCounter = preferences .getInt("for_inapp_interstitial_counter", 0);
            editor.putInt("all_languages_count", allLanguages.size());
            this.interstitialCounter++;
            editor.putInt("for_inapp_interstitial_counter", this.interstitialCounter);
            editor.commit();
            interstitialCounter = preferences .getInt("for_inapp_interstitial_counter", 0);
            if (AppUtils.isNetworkAvailable(this)) {
                // An interstitial is requested only from the third visit on and only with a
                // network; an ad that is already loaded is kept instead of being requested again.
                if (this.interstitialCounter >= 3) {
                    if (interstitialAd == null) {
                        interstitialAd = loadInterstitialAd();
                        System.out.println("Interstitial :call for load interstitial ads on null");
                    } else if (!interstitialAd.isLoaded()) {
                        interstitialAd = loadInterstitialAd();
                        System.out.println("Interstitial :call for load interstitial ads ");
                    } else {
                        System.out.println("Interstitial :call for load interstitial ads loaded");
                    }
                } else {
                    System.out.println("Interstitial : Interstitialcounter :- " + interstitialCounter);
                }
            }

            if (AppUtils.isNetworkAvailable(this) && interstitialAd != null) {
                // The listener is attached only when an ad object exists; closing the ad is the
                // only event that acts, and it finishes this screen.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        NewUpgradeActivity.this.finish();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLoaded() {
                    }
                });
            }

            // Builds the suffix for the single-target product id from the stored target language
            // name: lower-cased, trimmed, and with spaces turned into underscores. Example:
            // "Brazilian Portuguese" becomes "brazilian_portuguese" and the id ends in
            // "convert_target_language_brazilian_portuguese".
            String targetLangName = DatabaseHelper.getInstance(this).getLanguageName(preferences .getInt("target_language_id", 0));
            this.targetLanguageCode = targetLangName;
            if (targetLangName != null) {
                this.targetLanguageCode = this.targetLanguageCode.toLowerCase().trim();
                if (this.targetLanguageCode.contains(" ")) {
                    this.targetLanguageCode = this.targetLanguageCode.replaceAll(" ", "_");
                }
                this.productSkus = new HashMap<>();
                this.productSkus.put("inapp", Arrays.asList("com.seltavik.ld.lang.removeads", "com.seltavik.ld.lang.global_premium", "com.seltavik.ld.lang.convert_target_full", "com.seltavik.ld.lang.convert_base_language", "com.seltavik.ld.lang.convert_target_language_" + this.targetLanguageCode));
            } else {
                // When no name is found for the stored id, the suffix falls back to "urdu", so the
                // single-target id is still well formed.
                this.targetLanguageCode = "urdu";
                this.productSkus = new HashMap<>();
                this.productSkus.put("inapp", Arrays.asList("com.seltavik.ld.lang.removeads", "com.seltavik.ld.lang.global_premium", "com.seltavik.ld.lang.convert_target_full", "com.seltavik.ld.lang.convert_base_language", "com.seltavik.ld.lang.convert_target_language_" + this.targetLanguageCode));
            }

            // Passed as the parameter of the analytics event sent in onStart; it may be null when
            // the caller gave no extra.
            fromPage = getIntent().getStringExtra("fromPage");
            GridLayoutManager layoutManager = new GridLayoutManager(appContext, 1);
            recyclerView.setLayoutManager(layoutManager);
            // A row tap copies the row's SKU, product id and SkuDetails into the selection fields
            // before any billing call, so later steps read the chosen product from these fields.
            this.itemClickListener = new ProductAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    selectedSku = products.get(position).sku;
                    selectedProductId = products.get(position).productId;
                    selectedDetails = products.get(position).skuDetails;
                    String packageName = selectedSku;

                    if (alreadyOwned) {
                        alreadyOwned = false;
                    }

                    // For the test SKU the real product id is used as the route, so
                    // startPurchaseFlow picks the right flow flag while Play still sees the test
                    // SKU.
                    if (selectedSku.equals("android.test.purchased")) {
                        packageName = selectedProductId;
                    }
                    startPurchaseFlow(packageName);
                }
            };

            restoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Marks the next query result as a restore, which hides the purchase section
                    // in showRestoreDialog, and starts with empty restore lists.
                    isRestoreMode = false;
                    restoredProducts = new ArrayList<>();
                    restoredSkus = new ArrayList<>();
                    System.out.println("purchased list size of sku getRestorePurchasedProductID");
                    billingClient.queryPurchasesAsync("inapp", new RestorePurchasesListener(NewUpgradeActivity.this));
                }
            });

            // Shows the purchase success toast once Play answers the acknowledgement started in
            // handlePurchases.
            acknowledgeListener = new AcknowledgePurchaseResponseListener() {
                // Called when the purchase acknowledgement has returned.
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    showMessage(NewUpgradeActivity.this, labels.get("KAlertPurchaseSuccessful"));
                }
            };

            // query the product details after 3 seconds
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d("Handler", "Running Handler");
                    // Runs on the main thread three seconds after onCreate; if the activity was
                    // finished in the meantime the query still runs against its fields.
                    startProductQuery(NewUpgradeActivity.this);
                }
            }, 3000L);
        }
    }

    /**
     * Logs the premium page view with the page that opened this screen; any analytics failure is
     * caught so the screen still starts.
     */
    @Override
    public void onStart() {
        try {
            AnalyticsTracker.getInstance(this).trackEventWithParam("premium", "premium_page", fromPage);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        try {
            AnalyticsTracker.getInstance(this);
            AnalyticsTracker.getInstance(this);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Asks Play for details of every id in inAppSkus; the answer goes to the activity's
     * InAppDetailsListener. A missing recycler view skips the query, and any exception is printed
     * without being shown to the user.
     */
    public static void startProductQuery(NewUpgradeActivity activity) {
        System.out.println("INAPP BILLING :" + "onManagerReady()");
        if (activity.recyclerView != null) {
            // A layout manager is set only when no adapter exists yet; showProducts attaches the
            // adapter later.
            if (activity.recyclerView.getAdapter() == null) {
                GridLayoutManager layoutManager = new GridLayoutManager(appContext, 1);
                activity.recyclerView.setLayoutManager(layoutManager);
            }

            try {
                activity.skuDetailsListener = new InAppDetailsListener(activity);

                List<String> skuList = NewUpgradeActivity.inAppSkus.get("inapp");

                for (int i = 0; i < skuList.size(); i++) {
                    System.out.println("INAPP BILLING : sku list item :- " + skuList.get(i));
                }

                // The type string is "inapp", matching the key used for inAppSkus and for the
                // purchase queries.
                activity.queryInAppDetails("inapp", skuList, activity.skuDetailsListener);

            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Copies the id list into a new ArrayList, builds the details request and wraps the callback
     * so every Play answer is logged and then forwarded unchanged; if building or sending the
     * request throws, the callback is never called.
     */
    public final void queryInAppDetails(final String str, List<String> list, final SkuDetailsResponseListener callback) {
        try {
            ArrayList newArrayList = new ArrayList(list);
            System.out.println("INAPP BILLING : send request for inapp detail from google play store");
            BillingClient billingClient = this.billingClient;
            SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(str).setSkusList(newArrayList).build();
            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                    System.out.println("INAPP BILLING :  get for inapp detail from google play store");
                    callback.onSkuDetailsResponse(billingResult, list);
                }
            });
        } catch (Exception e2) {
            System.out.println("error in listen for get in app data");
            e2.printStackTrace();
        }
    }

    /**
     * For each purchase in the purchased state: acknowledges it if needed, grants the benefit
     * named by its last SKU, marks an in-app purchase, clears pending language switches and
     * restarts SplashActivity. Any purchase in another state, such as pending, only shows the
     * problem toast.
     */
    public final void handlePurchases(List<Purchase> list) {
        SharedPreferences sharedPre;
        SharedPreferences.Editor editor;
        for (Purchase purchase : list) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // Unacknowledged purchases are acknowledged with their token; the answer goes to
                // acknowledgeListener, which shows the success toast.
                if (!purchase.isAcknowledged()) {
                    String token = purchase.getPurchaseToken();
                    AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();
                    BillingClient billingClient = this.billingClient;
                    billingClient.acknowledgePurchase(params, this.acknowledgeListener);
                }

                System.out.println("INAPP BILLING : " + "Purchase.PurchaseState.PURCHASED");
                String packageName = null;
                // Only the last SKU of the purchase is kept, so a purchase with several SKUs is
                // granted by its final entry.
                for (int i = 0; i < purchase.getSkus().size(); i++) {
                    packageName = (String) purchase.getSkus().get(i);
                    System.out.println("INAPP BILLING : " + packageName);
                }

                sharedPre = getSharedPreferences("com.seltavik.ld.lang.german.myPref", 0);
                editor = sharedPre.edit();

                System.out.println("INAPP BILLING : " + "benefit " + selectedSku + ", " + packageName + ", " + selectedProductId);

                // The global package grants every flag that the single products grant, and then
                // adds each known language to both the target and base language records.
                if (packageName.equals("com.seltavik.ld.lang.global_premium")) {
                    System.out.println("INAPP BILLING : " + "global package purchased");

                    // The current target language is unlocked only when
                    // CHANGE_CALL_SELECT_TARGET_LANG is set, and that flag is then cleared in the
                    // same commit.
                    if (sharedPre.getBoolean("CHANGE_CALL_SELECT_TARGET_LANG", false)) {
                        DatabaseHelper.getInstance(this).unlockTargetLanguage(sharedPre.getInt("target_language_id", 0), this);
                        editor.putBoolean("CHANGE_CALL_SELECT_TARGET_LANG", false);
                    }

                    editor.putBoolean("to_check_inapp_for_global_package", true);
                    editor.putBoolean("to_check_inapp_for_base_language_switch", true);
                    editor.putBoolean("isPremium", true);
                    editor.putBoolean("to_check_remove_ads_inapp", true);
                    editor.putBoolean("isTargetPurchased", true);
                    editor.putBoolean("inapp_for_full_target_package", true);
                    editor.putBoolean("single_target_lang_purchased", true);
                    editor.commit();

                    HashMap<String, String> record_of_target_language = new HashMap<>();
                    ArrayList<String> installed_languages = new ArrayList<>();
                    // The stored record maps each language name to itself; every name in
                    // allLanguages that is missing is added. Example: a record of {French} with
                    // languages [French, Hindi] gains Hindi.
                    record_of_target_language = (HashMap) getSharedPreferences("to_check_record_of_target_languages", 0).getAll();


                    if (record_of_target_language == null) {
                        record_of_target_language = new HashMap<>();
                        installed_languages = new ArrayList<String>();
                    }

                    for (int i = 0; i < allLanguages.size(); i++) {
                        String langIndex = allLanguages.get(i);
                        if (record_of_target_language.get(langIndex) == null) {
                            installed_languages.add(langIndex);
                            record_of_target_language.put(langIndex, langIndex);
                        }
                    }


                    SharedPreferences.Editor editor5;
                    sharedPre = getSharedPreferences("to_check_record_of_target_languages", 0);
                    // The target record file is cleared and rewritten from the merged map, so it
                    // ends with exactly the old keys plus the added languages.
                    editor5 = sharedPre.edit().clear();
                    for (String key : record_of_target_language.keySet()) {
                        editor5.putString(key, record_of_target_language.get(key));
                    }
                    editor5.commit();


                    HashMap<String, String> record_of_base_language = new HashMap<>();
                    ArrayList<String> allbase_languages = new ArrayList<>();
                    // Same merge for the base language record; this file is rewritten without
                    // clearing, which gives the same result because the map holds every old key.
                    record_of_base_language = (HashMap) getSharedPreferences("to_keep_record_of_base_language", 0).getAll();


                    if (record_of_base_language == null) {
                        record_of_base_language = new HashMap<>();
                        allbase_languages = new ArrayList<String>();
                    }

                    for (int i = 0; i < allLanguages.size(); i++) {
                        String langIndex = allLanguages.get(i);
                        if (record_of_base_language.get(langIndex) == null) {
                            allbase_languages.add(langIndex);
                            record_of_base_language.put(langIndex, langIndex);

                        }
                    }
                    SharedPreferences.Editor editor6;
                    sharedPre = getSharedPreferences("to_keep_record_of_base_language", 0);

                    editor6 = sharedPre.edit();
                    for (String key : record_of_base_language.keySet()) {
                        editor6.putString(key, record_of_base_language.get(key));
                    }
                    editor6.commit();


                } else if (packageName.equals("com.seltavik.ld.lang.convert_base_language")) {
                    System.out.println("INAPP BILLING : " + "Base convertion purchased");
                    // Updating database
                    DatabaseHelper.getInstance(this).unlockBaseLanguage(sharedPre.getInt("base_language_id", 0), this);

                    // A base conversion unlocks the stored base language in the database, sets
                    // three base flags and merges every known language into the base language
                    // record.
                    editor.putBoolean("isBasePurchased", true);
                    editor.putBoolean("base_convertion_purchased", true);
                    editor.putBoolean("to_check_inapp_for_base_language_switch", true);

                    editor.commit();
                    HashMap<String, String> record_of_base_language = new HashMap<>();
                    ArrayList<String> allbase_languages = new ArrayList<>();
                    record_of_base_language = (HashMap) getSharedPreferences("to_keep_record_of_base_language", 0).getAll();


                    if (record_of_base_language == null) {
                        record_of_base_language = new HashMap<>();
                        allbase_languages = new ArrayList<String>();
                    }

                    for (int i = 0; i < allLanguages.size(); i++) {
                        String langIndex = allLanguages.get(i);
                        if (record_of_base_language.get(langIndex) == null) {
                            allbase_languages.add(langIndex);
                            record_of_base_language.put(langIndex, langIndex);

                        }
                    }
                    SharedPreferences.Editor editor7;
                    sharedPre = getSharedPreferences("to_keep_record_of_base_language", 0);
                    editor7 = sharedPre.edit();
                    for (String key : record_of_base_language.keySet()) {
                        editor7.putString(key, record_of_base_language.get(key));
                    }
                    editor7.commit();
                } else {
                    // The two ad products only write preference flags; removeads also sets
                    // isPremium and the words flag.
                    if (packageName.equals("com.seltavik.ld.lang.removeads")) {
                        // Logic to remove ads and save in preferences
                        System.out.println("INAPP BILLING : " + "remove ads unlock words purchased");
                        editor.putBoolean("isPremium", true);
                        editor.putBoolean("to_check_remove_ads_inapp", true);
                        editor.putBoolean("ads_words_free_purchased", true);
                        editor.commit();
                        editor.commit();
                    } else if (packageName.equals("com.seltavik.ld.lang.ads")) {
                        // Logic to remove ads and save in preferences
                        System.out.println("INAPP BILLING : " + "remove ads purchased");
                        editor.putBoolean("to_check_remove_ads_inapp", true);
                        editor.putBoolean("ads_free_purchased", true);
                        editor.commit();
                        editor.commit();
                    } else if (packageName.equals("com.seltavik.ld.lang.convert_target_language_" + this.targetLanguageCode)) {
                        System.out.println("INAPP BILLING : " + "target converstion " + this.targetLanguageCode + "purchased.");
                        DatabaseHelper.getInstance(this).unlockTargetLanguage(sharedPre.getInt("target_language_id", 0), this);
                        editor.putBoolean("isTargetPurchased", true);
                        editor.putBoolean("single_target_lang_purchased", true);
                        editor.putBoolean("calling_for_target_language", true);
                        editor.putBoolean("calling for base language", true);
                        editor.commit();
                    } else if (packageName.equals("android.test.purchased")) {
                        // Same grants and record merges as the real global package.
                        if (this.isGlobalFlow) {
                            System.out.println("INAPP BILLING : " + "in test mode global package purchased.");

                            if (sharedPre.getBoolean("CHANGE_CALL_SELECT_TARGET_LANG", false)) {
                                DatabaseHelper.getInstance(this).unlockTargetLanguage(sharedPre.getInt("target_language_id", 0), this);
                                editor.putBoolean("CHANGE_CALL_SELECT_TARGET_LANG", false);
                            }

                            editor.putBoolean("to_check_inapp_for_global_package", true);
                            editor.putBoolean("to_check_inapp_for_base_language_switch", true);
                            editor.putBoolean("isPremium", true);
                            editor.putBoolean("to_check_remove_ads_inapp", true);

                            editor.putBoolean("isTargetPurchased", true);
                            editor.putBoolean("inapp_for_full_target_package", true);
                            editor.putBoolean("single_target_lang_purchased", true);
                            editor.commit();

                            HashMap<String, String> record_of_target_language = new HashMap<>();
                            ArrayList<String> installed_languages = new ArrayList<>();
                            record_of_target_language = (HashMap) getSharedPreferences("to_check_record_of_target_languages", 0).getAll();


                            if (record_of_target_language == null) {
                                record_of_target_language = new HashMap<>();
                                installed_languages = new ArrayList<String>();
                            }

                            for (int i = 0; i < allLanguages.size(); i++) {
                                String langIndex = allLanguages.get(i);
                                if (record_of_target_language.get(langIndex) == null) {
                                    installed_languages.add(langIndex);
                                    record_of_target_language.put(langIndex, langIndex);
                                }
                            }

                            SharedPreferences.Editor editor5;
                            sharedPre = getSharedPreferences("to_check_record_of_target_languages", 0);
                            editor5 = sharedPre.edit().clear();
                            for (String key : record_of_target_language.keySet()) {
                                editor5.putString(key, record_of_target_language.get(key));
                            }
                            editor5.commit();


                            HashMap<String, String> record_of_base_language = new HashMap<>();
                            ArrayList<String> allbase_languages = new ArrayList<>();
                            record_of_base_language = (HashMap) getSharedPreferences("to_keep_record_of_base_language", 0).getAll();


                            if (record_of_base_language == null) {
                                record_of_base_language = new HashMap<>();
                                allbase_languages = new ArrayList<String>();
                            }

                            for (int i = 0; i < allLanguages.size(); i++) {
                                String langIndex = allLanguages.get(i);
                                if (record_of_base_language.get(langIndex) == null) {
                                    allbase_languages.add(langIndex);
                                    record_of_base_language.put(langIndex, langIndex);

                                }
                            }
                            SharedPreferences.Editor editor7;
                            sharedPre = getSharedPreferences("to_keep_record_of_base_language", 0);

                            editor7 = sharedPre.edit();
                            for (String key : record_of_base_language.keySet()) {
                                editor7.putString(key, record_of_base_language.get(key));
                            }
                            editor7.commit();

                        } else if (this.isBaseFlow) {

                            // isBaseFlow is not set by startPurchaseFlow, so this branch runs only
                            // when another part of the program sets it.
                            System.out.println("INAPP BILLING : " + "in test mode base click purchased");
                            // Updating database
                            DatabaseHelper.getInstance(this).unlockBaseLanguage(sharedPre.getInt("base_language_id", 0), this);

                            editor.putBoolean("isBasePurchased", true);
                            editor.putBoolean("to_check_inapp_for_base_language_switch", true);

                            editor.commit();

                            HashMap<String, String> record_of_base_language = new HashMap<>();
                            ArrayList<String> allbase_languages = new ArrayList<>();
                            record_of_base_language = (HashMap) getSharedPreferences("to_keep_record_of_base_language", 0).getAll();


                            if (record_of_base_language == null) {
                                record_of_base_language = new HashMap<>();
                                allbase_languages = new ArrayList<String>();
                            }

                            for (int i = 0; i < allLanguages.size(); i++) {
                                String langIndex = allLanguages.get(i);
                                if (record_of_base_language.get(langIndex) == null) {
                                    allbase_languages.add(langIndex);
                                    record_of_base_language.put(langIndex, langIndex);

                                }
                            }
                            SharedPreferences.Editor editor7;
                            sharedPre = getSharedPreferences("to_keep_record_of_base_language", 0);

                            editor7 = sharedPre.edit();
                            for (String key : record_of_base_language.keySet()) {
                                editor7.putString(key, record_of_base_language.get(key));
                            }
                            editor7.commit();
                        } else if (this.isWordsFlow) {
                            // The test words flow grants isPremium and ad removal, but not the
                            // words-free flag of the real removeads product.
                            System.out.println("INAPP BILLING : " + "in test mode words click purchased");
                            // Logic to remove ads

                            editor.putBoolean("isPremium", true);
                            editor.putBoolean("to_check_remove_ads_inapp", true);

                            editor.commit();
                        } else if (this.isAdsFlow) {
                            System.out.println("INAPP BILLING : " + "in test mode removeAds click purchased");
                            editor.putBoolean("to_check_remove_ads_inapp", true);

                            editor.commit();
                        } else if (this.isTargetFlow) {
                            System.out.println("INAPP BILLING : " + "in test mode single target click purchased");
                            DatabaseHelper.getInstance(this).unlockTargetLanguage(sharedPre.getInt("target_language_id", 0), this);
                            editor.putBoolean("isTargetPurchased", true);
                            editor.putBoolean("single_target_lang_purchased", true);
                            editor.putBoolean("calling_for_target_language", true);
                            editor.putBoolean("calling for base language", true);
                            editor.commit();
                        }
                    }
                }

                // Clearing IS_CHANGE_BASE_LANG and isTargetLanguageChanged here keeps
                // restorePreviousLanguages, which runs in onDestroy, from reverting the language
                // that was just unlocked.
                editor.putBoolean("inapp_purchase", true);
                editor.putBoolean("IS_CHANGE_BASE_LANG", false);
                editor.apply();
                isTargetLanguageChanged = false;
                openTargetSelection = false;
                // SplashActivity is started with NEW_TASK and CLEAR_TOP so the app reloads with
                // the new flags, and this screen is finished.
                Intent intent = new Intent().setClass(this, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                showPurchaseProblem();
            }
        }
    }

    /**
     * First check for internet availability, then at last on the basis of package, take designated
     * boolean true other all should be false.
     *
     * @param packageId check for removal pack or full-app upgrade.
     */
    public final void startPurchaseFlow(String packageId) {
        // Without a network only the alert is shown and no flags change; otherwise the product id
        // chooses the flow flags and starts a purchase query through queryInventory.
        if (AppUtils.isNetworkAvailable(this)) {
            // Ids are compared ignoring case, and the flow flags are set before queryInventory so
            // they are in place when the purchase result arrives.
            if (packageId.equalsIgnoreCase("com.seltavik.ld.lang.global_premium")) {
                this.isGlobalFlow = true;
                this.isTargetFlow = false;
                this.isWordsFlow = false;
                this.isAdsFlow = false;
                Log.d("InApp", "Quering Inventory");
                queryInventory();
                System.out.println("INAPP BILLING : " + "packageID :- " + packageId);
            } else if (packageId.equalsIgnoreCase("com.seltavik.ld.lang.convert_target_language_" + this.targetLanguageCode)) {
                // When openTargetSelection is set, this screen closes and opens the target
                // language selection screen instead of starting a purchase.
                if (openTargetSelection) {
                    try {
                        finish();
                        Intent intent = new Intent(this, TargetLanguageSelectionDialogs.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    return;
                }
                this.isTargetFlow = true;
                this.isGlobalFlow = false;
                this.isWordsFlow = false;
                this.isAdsFlow = false;
                Log.d("InApp", "Quering Inventory");
                System.out.println("inapp package : " + packageId);
                queryInventory();
                System.out.println("INAPP BILLING : " + "packageID :- " + packageId);
            } else if (packageId.equalsIgnoreCase("com.seltavik.ld.lang.removeads")) {
                this.isWordsFlow = true;
                this.isTargetFlow = false;
                this.isGlobalFlow = false;
                this.isAdsFlow = false;
                Log.d("InApp", "Quering Inventory");
                queryInventory();
                System.out.println("INAPP BILLING : " + "packageID :- " + packageId);
            } else if (packageId.equalsIgnoreCase("com.seltavik.ld.lang.ads")) {
                this.isAdsFlow = true;
                this.isTargetFlow = false;
                this.isWordsFlow = false;
                this.isGlobalFlow = false;
                Log.d("InApp", "Quering Inventory");
                queryInventory();
                System.out.println("INAPP BILLING : " + "packageID :- " + packageId);
            }
            else if (packageId.equalsIgnoreCase("com.seltavik.ld.lang.upgrade_premium")) {
                // The premium, base conversion and full-target ids only start the query; the flow
                // flags keep their previous values.
                Log.d("InApp", "Quering Inventory");
                queryInventory();
                System.out.println("INAPP BILLING : " + "packageID :- " + packageId);
            }
            else if (packageId.equalsIgnoreCase("com.seltavik.ld.lang.convert_base_language")) {
                Log.d("InApp", "Quering Inventory");
                queryInventory();
                System.out.println("INAPP BILLING : " + "packageID :- " + packageId);
            }
            else if (packageId.equalsIgnoreCase("com.seltavik.ld.lang.convert_target_full")) {
                Log.d("InApp", "Quering Inventory");
                queryInventory();
                System.out.println("INAPP BILLING : " + "packageID :- " + packageId);
            }
        } else {
            // The alert cannot be cancelled, so the user must press OK, which is handled by
            // InternetAlertOkListener.
            new AlertDialog.Builder(this).setMessage(labels.get("msgInternetErrorAlert")).setPositiveButton(labels.get("lblOkAlert"), new InternetAlertOkListener(this)).setCancelable(false).show();
        }
    }

    /**
     * Launches the in-app purchase flow for the given product.
     */
    public final void launchBillingFlow(SkuDetails inAppItemDetails) {
        // Starts the Play purchase screen for the given details; the result comes back through
        // onPurchasesUpdated. Without details the problem toast is shown instead.
        System.out.println("INAPP BILLING : " + "call for purchase " + inAppItemDetails);
        if (inAppItemDetails != null) {
            BillingFlowParams build = BillingFlowParams.newBuilder().setSkuDetails(inAppItemDetails).build();
            this.billingClient.launchBillingFlow(this, build);
        } else {
            showPurchaseProblem();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Sets go_for_purchase back to true on every answer, whether the purchase succeeded,
        // failed or was cancelled.
        editor.putBoolean("go_for_purchase", true).apply();
        Log.d("InApp", "onPurchasesUpdated() response: " + billingResult.getResponseCode());
        int responseCode = billingResult.getResponseCode();
        // Codes follow the BillingClient response codes: timeouts, disconnections, a lost network
        // and fatal errors show the problem toast, a cancel or other errors are only logged, and
        // OK passes the purchases on.
        switch (responseCode) {
            case -3:
            case -1:
                showPurchaseProblem();
                break;
            case -2:
                System.out.println("INAPP BILLING : Requested feature is not supported by Play Store on the current device.");
                break;
            // A successful answer without a purchase list does nothing.
            case 0:
                if (purchases != null) {
                    System.out.println("INAPP BILLING : onPurchasesUpdated call for purchased Successfully");

                    handlePurchases(purchases);
                }
                break;
            case 1:
                System.out.println("INAPP BILLING : " + "User pressed back or canceled a dialog");
                break;
            case 2:
                System.out.println("INAPP BILLING : " + "Network connection is down");
                showPurchaseProblem();
                break;
            case 3:
                System.out.println("INAPP BILLING : " + "Billing API version is not supported for the type requested");
                break;
            case 4:
                System.out.println("INAPP BILLING : " + "Requested product is not available for purchase");
                break;
            case 5:
                System.out.println("INAPP BILLING : " + "Invalid arguments provided to the API. This error can also indicate that the application was not correctly signed");
                break;
            case 6:
                System.out.println("INAPP BILLING :  Fatal error during the API action");
                showPurchaseProblem();
                break;
            // Item already owned: only alreadyOwned is set; no benefit is granted here.
            case 7:
                System.out.println("INAPP BILLING : Failure to purchase since item is already owned");
                alreadyOwned = true;
                break;
            case 8:
                System.out.println("INAPP BILLING :  Failure to consume since item is not owned");
                break;
            default:
                break;
        }
    }

    /**
     * Only the details are used; the SKU and product id parameters are ignored.
     */
    public static void requestPurchase(NewUpgradeActivity activity, String sku, String productId, SkuDetails details) {
        activity.launchBillingFlow(details);
    }

    public static void showMessage(NewUpgradeActivity activity, String message) {
        activity.showToast(message);
    }

    /**
     * After the user has pressed back, the problem toast is suppressed so no message appears for a
     * screen that is closing.
     */
    public void showPurchaseProblem() {
        if (!this.backPressed) {
            showToast(labels.get("msgInAppProblem"));
        }
    }

    /**
     * Queries the purchases of the in-app items.
     */
    public final void queryInventory() {
        try {
            // Starts a purchase query in purchase mode, not restore mode: clears queryInProgress,
            // sets isRestoreMode and empties both restore lists before PurchaseQueryListener gets
            // the result. If the call throws, the problem toast is shown.
            queryInProgress = false;
            isRestoreMode = true;
            restoredProducts = new ArrayList<>();
            restoredSkus = new ArrayList<>();

            billingClient.queryPurchasesAsync("inapp", new PurchaseQueryListener(NewUpgradeActivity.this));

        } catch (Exception e2) {
            e2.printStackTrace();
            System.out.println("exception :- " + e2);
            showToast(labels.get("msgInAppProblem"));
        }

    }

    /**
     * Replaces the list with one row per returned SkuDetails whose id is removeads or ads, in the
     * order Play returned them; other ids are skipped, and the Play price replaces the placeholder
     * price.
     */
    public final void buildProducts(List<SkuDetails> list) {
        this.products = new ArrayList<>();
        for (SkuDetails item : list) {
            Log.i("InApp", "Found sku: " + item.toString());
            String sku = item.getSku();
            System.out.println("sku: " + sku);
            if ("com.seltavik.ld.lang.removeads".equals(sku)) {
                this.removeAdsPrice = item.getPrice();
                ArrayList<SubscriptionPlan> arrayList = this.products;
                arrayList.add(new SubscriptionPlan("com.seltavik.ld.lang.removeads", "com.seltavik.ld.lang.removeads", "Ads Free Unlock Words Purchase",
                        labels.get("lblWordsInappTitle"), labels.get("lblWordsInappMsg"), removeAdsPrice, item));
            } else if ("com.seltavik.ld.lang.ads".equals(sku)) {
                this.adsPrice = item.getPrice();
                ArrayList<SubscriptionPlan> arrayList2 = this.products;
                arrayList2.add(new SubscriptionPlan("com.seltavik.ld.lang.ads", "com.seltavik.ld.lang.ads", "Ads Free Purchase",
                        labels.get("lblTitleAdsFreePurchase"), labels.get("lblMsgADsFreePurhase"), adsPrice, item));
            }
        }
    }

    /**
     * Hides the loader and overlay, then sets a new adapter built from the current products and
     * the row tap listener.
     */
    public void showProducts() {
        this.transparentView.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.GONE);
        adapter = new ProductAdapter(appContext, products, itemClickListener, labels, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Hides the loader and shows the products in the list.
     */
    public void refreshProducts() {
        // Does the same work as showProducts, in a slightly different order.
        this.progressBar.setVisibility(View.GONE);
        this.transparentView.setVisibility(View.GONE);
        this.adapter = new ProductAdapter(appContext, this.products, this.itemClickListener, labels, this.recyclerView);
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Shows a long toast; below SDK 30 it is centred and recoloured for the theme saved under
     * SYSTEMDEFAULT.
     */
    public final void showToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        if (Build.VERSION.SDK_INT < 30) {
            try {
                toast.setGravity(Gravity.CENTER, 0, 0);
                View view = toast.getView();
                TextView textView = view.findViewById(android.R.id.message);
                // DARKMODE gives white text on game_color, LIGHTMODE gives black on light_grey,
                // and any other value follows the system night mode.
                if (this.preferences.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("DARKMODE")) {
                    System.out.println("Theme :  dark theme");
                    textView.setTextColor(getResources().getColor(R.color.white));
                    Drawable background = view.getBackground();
                    int color = getResources().getColor(R.color.game_color);
                    background.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                } else if (preferences.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("LIGHTMODE")) {
                    System.out.println("Theme : light theme");
                    textView.setTextColor(getResources().getColor(R.color.black));
                    Drawable background = view.getBackground();
                    int color = getResources().getColor(R.color.light_grey);
                    background.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                } else {
                    System.out.println("Theme : system default");
                    if ((this.getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                        System.out.println("Theme : system default : dark theme");
                        textView.setTextColor(getResources().getColor(R.color.white));
                        Drawable background = view.getBackground();
                        int color = getResources().getColor(R.color.game_color);
                        background.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    } else if ((this.getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO) {
                        System.out.println("Theme : system default : light theme");
                        textView.setTextColor(getResources().getColor(R.color.black));
                        Drawable background = view.getBackground();
                        int color = getResources().getColor(R.color.light_grey);
                        background.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    }
                }
            } catch (Resources.NotFoundException | NullPointerException e) {
                System.out.println("Toast Exception :- " + e);
                e.printStackTrace();
            }
        }
        // The toast is shown even when styling fails, because missing resources and null views are
        // caught above.
        toast.show();
    }

    /**
     * Marks the screen as leaving, shows an interstitial if the rules allow it, and otherwise
     * reverts language switches and closes.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences.Editor edit = this.preferences.edit();
        this.backPressed = true;
        System.out.println("call for purchase onBackPress");
        // No ad when offline, when ads were removed by purchase, or before the third visit; in
        // those cases languages are reverted and the screen closes at once.
        if (!AppUtils.isNetworkAvailable(this) || preferences.getBoolean("to_check_remove_ads_inapp", false) || this.interstitialCounter < 3) {
            restorePreviousLanguages(edit);
            finish();
            return;
        }
        try {
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // A loaded ad is shown and the counter reset to zero; the screen then closes
                    // from onAdClosed, and languages are reverted in onDestroy.
                    edit.putInt("for_inapp_interstitial_counter", 0);
                    edit.commit();
                    return;
                }

                // An ad that exists but is not loaded counts one more visit before closing.
                // Example: a stored 3 becomes 4.
                this.interstitialCounter = this.preferences .getInt("for_inapp_interstitial_counter", 0);
                this.interstitialCounter++;
                edit.putInt("for_inapp_interstitial_counter", this.interstitialCounter);
                edit.commit();
                restorePreviousLanguages(edit);
                finish();
                return;
            }
            restorePreviousLanguages(edit);
            finish();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reverts any unpaid language switch whenever the screen is destroyed, using a fresh editor on
     * the shared preferences file.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        restorePreviousLanguages(getApplicationContext().getSharedPreferences("com.seltavik.ld.lang.german.myPref", 0).edit());
        System.out.println("call for purchase ondestroy");
    }

    public NewUpgradeActivity() {
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("value of = " + openTargetSelection);
    }

    @Override
    public void onResume() {
        System.out.println("call for purchase resume");
        super.onResume();
        System.out.println("value of = " + openTargetSelection);
        // Only sets openTargetSelection when returnFromPurchase is true; it is never cleared here.
        if (this.returnFromPurchase) {
            openTargetSelection = true;
        }
    }

    /**
     * Puts back the previous target and base languages when a switch was started but not bought,
     * then reloads language data. It always clears openTargetSelection first.
     */
    public final void restorePreviousLanguages(SharedPreferences.Editor editor) {
        SharedPreferences sharedPreferences = this.getApplicationContext().getSharedPreferences("com.seltavik.ld.lang.german.myPref", 0);
        openTargetSelection = false;
        // The target is restored from the previous_selected_target_language keys and the flag is
        // cleared so a second call does nothing.
        if (isTargetLanguageChanged) {
            isTargetLanguageChanged = false;
            editor.putString("target_language_name", sharedPreferences.getString("previous_selected_target_language", ""));
            editor.putInt("target_language_id", sharedPreferences.getInt("previous_selected_target_language_id", 0));
            editor.putBoolean("calling_for_target_language", true);
            editor.apply();
            DatabaseHelper.getInstance(ActionBarHomeActivity.appContext).updateLanguageData(ActionBarHomeActivity.appContext, "");
        }
        // The base language is restored from the previous_selected keys, tracked in analytics and
        // unlocked again in the database.
        if (sharedPreferences.getBoolean("IS_CHANGE_BASE_LANG", false)) {
            editor.putBoolean("IS_CHANGE_BASE_LANG", false);
            editor.putString("base_language_name", sharedPreferences.getString("previous_selected_base_language", null));
            editor.putInt("base_language_id", sharedPreferences.getInt("previous_selected_base_language_id", 0));
            editor.putBoolean("calling for base language", true);
            editor.putString("base_language_translation_name", sharedPreferences.getString("previous_selected_base_language_name_translation", null));
            editor.apply();
            
            AnalyticsTracker.getInstance(ActionBarHomeActivity.appContext).trackEventWithParam("language_selection", "Current_Base_Language", sharedPreferences.getString("previous_selected_base_language", null));
            DatabaseHelper.getInstance(ActionBarHomeActivity.appContext).unlockBaseLanguage(sharedPreferences .getInt("previous_selected_base_language_id", 0), ActionBarHomeActivity.appContext);
            DatabaseHelper.getInstance(ActionBarHomeActivity.appContext).updateLanguageData(ActionBarHomeActivity.appContext, "");
            DatabaseHelper.getInstance(ActionBarHomeActivity.appContext).getLanguageName(sharedPreferences.getInt("previous_selected_base_language_id", 0));

            System.out.println("previous target : " + sharedPreferences.getString("target_language_name", ""));
        }
    }

    /**
     * Builds the restore dialog from the results of the last purchase query: one row per restored
     * product, a purchase section for the selected product in purchase mode, and listeners for
     * restore, purchase and dismiss.
     */
    public static void showRestoreDialog(NewUpgradeActivity activity) {

        final Dialog dialog = new Dialog(appContext);

        // inflating the view with the custom dialog layout
        dialog.setContentView(R.layout.restore_bepro_layout);

        // Initializing the views of the dialog.
        final LinearLayout[] linearLayout = new LinearLayout[7];

        TextView tvRestore = dialog.findViewById(R.id.custom_tv_restore);
        final TextView tvPurchase = dialog.findViewById(R.id.tv_purchase);
        LinearLayout beProLayout = dialog.findViewById(R.id.custom_ll_bepro);
        LinearLayout restoreLayout = dialog.findViewById(R.id.custom_ll_restore);
        TextView tvRestoreMsg = dialog.findViewById(R.id.tv_restore_msg);
        LinearLayout btnRestore = dialog.findViewById(R.id.restore_btn);
        LinearLayout btnPurchase = dialog.findViewById(R.id.purchase_btn);
        final TextView[] optionTV = new TextView[7];

        optionTV[0] = dialog.findViewById(R.id.tv_firstPackage);

        optionTV[1] = dialog.findViewById(R.id.tv_secondPackage);
        optionTV[2] = dialog.findViewById(R.id.tv_thirdPackage);
        optionTV[3] = dialog.findViewById(R.id.tv_fourthPackage);
        optionTV[4] = dialog.findViewById(R.id.tv_fivethPackage);
        optionTV[5] = dialog.findViewById(R.id.tv_sixthPackage);
        optionTV[6] = dialog.findViewById(R.id.tv_seventhPackage);
        TextView tvBePro = dialog.findViewById(R.id.tv_bepro);

        linearLayout[0] = dialog.findViewById(R.id.ll_firstPackage);
        linearLayout[1] = dialog.findViewById(R.id.ll_secondPackage);
        linearLayout[2] = dialog.findViewById(R.id.ll_thirdPackage);
        linearLayout[3] = dialog.findViewById(R.id.ll_fourthPackage);
        linearLayout[4] = dialog.findViewById(R.id.ll_fivethPackage);
        linearLayout[5] = dialog.findViewById(R.id.ll_sixthPackage);
        linearLayout[6] = dialog.findViewById(R.id.ll_seventhPackage);

        // All seven rows are hidden first, then one row is shown per restored product;
        // restoredProducts must therefore hold at most seven entries.
        for (int i = 0; i < 7; i++) {
            linearLayout[i].setVisibility(View.GONE);
        }
        dialog.setCancelable(true);

        // Getting sharePreferences and it's editor.
        SharedPreferences prefs = activity.getSharedPreferences("com.seltavik.ld.lang.german.myPref", 0);
        final SharedPreferences.Editor edit = prefs.edit();

        tvRestoreMsg.setText(labels.get("msgInAppRestoreAlert"));
        tvRestore.setText(labels.get("lblRestoreInApp"));

        for (int i = 0; i < activity.restoredProducts.size(); i++) {
            linearLayout[i].setVisibility(View.VISIBLE);
            optionTV[i].setText(activity.restoredProducts.get(i));
            System.out.println("print msg :- " + activity.restoredProducts.get(i));
        }

        int beProVisibility = View.GONE;
        // The purchase section is shown only for a query started by queryInventory; after the
        // restore button it stays hidden.
        if (activity.isRestoreMode  && !activity.queryInProgress) {
            HashMap<String, String> labelTexts = labels;
            // For the test SKU the message is chosen by the real product id, otherwise by the SKU;
            // an id with no match leaves the text unchanged.
            if (activity.selectedSku.equalsIgnoreCase("android.test.purchased")) {
                if (activity.selectedProductId.equalsIgnoreCase("com.seltavik.ld.lang.removeads")) {
                    labelTexts = labels;
                    tvPurchase.setText(labelTexts.get("lblWordsInappMsg"));
                } else if (activity.selectedProductId.equalsIgnoreCase("com.seltavik.ld.lang.ads")) {
                    labelTexts = labels;
                    tvPurchase.setText(labelTexts.get("lblMsgADsFreePurhase"));
                } else if (activity.selectedProductId.equalsIgnoreCase("com.seltavik.ld.lang.global_premium")) {
                    labelTexts = labels;
                    tvPurchase.setText(labelTexts.get("lblFullAppInappTitle"));
                } else if (activity.selectedProductId.equalsIgnoreCase("com.seltavik.ld.lang.convert_target_language_" + activity.targetLanguageCode)) {
                    labelTexts = labels;
                    tvPurchase.setText(labelTexts.get("lblSingleTargetInappTitle"));
                }
            } else if (activity.selectedSku.equalsIgnoreCase("com.seltavik.ld.lang.removeads")) {
                labelTexts = labels;
                tvPurchase.setText(labelTexts.get("lblWordsInappMsg"));
            } else if (activity.selectedSku.equalsIgnoreCase("com.seltavik.ld.lang.ads")) {
                labelTexts = labels;
                tvPurchase.setText(labelTexts.get("lblMsgADsFreePurhase"));
            } else if (activity.selectedSku.equalsIgnoreCase("com.seltavik.ld.lang.global_premium")) {
                labelTexts = labels;
                tvPurchase.setText(labelTexts.get("lblFullAppInappTitle"));
            } else if (activity.selectedSku.equalsIgnoreCase("com.seltavik.ld.lang.convert_target_language_" + activity.targetLanguageCode)) {
                labelTexts = labels;
                tvPurchase.setText(labelTexts.get("lblSingleTargetInappTitle"));
            }
            tvBePro.setText(labels.get("lblBePro"));
            beProVisibility = View.VISIBLE;
        }
        beProLayout.setVisibility(beProVisibility);

        // Tapping the restore or purchase label forwards to its button through
        // LayoutClickListener, so both share one handler.
        btnRestore.setOnClickListener(new RestoreClickListener(activity, edit, prefs, dialog));

        tvRestore.setOnClickListener(new LayoutClickListener(btnRestore));

        btnPurchase.setOnClickListener(new PurchaseClickListener(activity, edit, prefs, dialog));

        tvBePro.setOnClickListener(new LayoutClickListener(btnPurchase));

        dialog.setOnDismissListener(new RestoreDialogDismissListener(activity, edit, dialog));

        // The dialog is not shown once the activity is finishing.
        if (!activity.isFinishing()) {
            dialog.show();
        }

    }

    /**
     * Builds a new billing client with this activity as purchase listener, replacing the previous
     * one, and starts its connection the same way onCreate does.
     */
    public static void initBillingClient(NewUpgradeActivity activity) {
        // throw null raises a NullPointerException, so a null activity fails at once.
        if (activity == null) {
            throw null;
        }
        activity.billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(activity).build();

        activity.billingClient.startConnection(new BillingConnectionListener(activity));
    }
}
