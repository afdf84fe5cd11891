/*
 * Runs the in-app purchase screen for one support product. onCreate inflates the buy layout,
 * builds a BillingClient with this activity as its purchase listener, starts the connection, and
 * wires the buy button to startPurchase. Purchase results come back to onPurchasesUpdated, which
 * passes them to consumePurchases, and showBillingEnd credits each one in preferences and
 * SiteDatabase. Prices are looked up asynchronously by fetchPrice or the static queryPrice, which
 * publish the support product's price through the shared JsGuideV.deviceIdPrefix rather than
 * through their return values. The static amount is set by the click handler and read later by
 * showBillingEnd.
 */
package com.js.guide.venice2;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import billing.ConnectionListener;
import billing.ConsumeListener;
import billing.ConsumeParams;
import billing.PurchaseListener;
import billing.SkuDetailsListener;
import app.database.PreferenceWriter;

public class BillingActivity_4 extends Activity implements
		PurchaseListener {
	private Button buyButton;
	private BillingClient billingClient;
	private final Semaphore purchaseLock = new Semaphore(1, true);
	String productName;
	/**
	 * Static, so the value set by the click handler is shared across instances; showBillingEnd
	 * only writes it to the log.
	 */
	static String sku = "com.js.guide.venice22.support";
	/**
	 * Units credited by showBillingEnd; it stays 0 until the buy button sets it to 3.
	 */
	static int amount = 0;

	/**
	 * Queries details for one literal product id and launches the purchase flow with the first
	 * result. The flow's outcome arrives later in onPurchasesUpdated, not here.
	 */
	private void startPurchase() {
		List<String> skuList = new ArrayList<>();
		skuList.add("com.js.guide.venice22.support3a");
		SkuDetailsParams.Builder params = SkuDetailsParams.c();
		params.setSkusList(skuList).setType("inapp");

		billingClient.querySkuDetailsAsync(params.a(),
				new SkuDetailsListener() {
					@Override
					public void onSkuDetailsResponse(BillingResult billingResult,
										 List<SkuDetails> skuDetailsList) {
						// Process the result.
						if (billingResult.b() == BillingClient.BillingResponseCode.OK) {
							// A successful query that matches no product still reaches this point,
							// so an unknown id shows a toast instead of launching the flow.
							if (skuDetailsList != null && skuDetailsList.size() > 0) {
								BillingFlowParams flowParams = BillingFlowParams
										.b().setSkuDetails(skuDetailsList.get(0)).a();
								billingClient.launchBillingFlow(BillingActivity_4.this, flowParams);


							} else {
								Toast.makeText(getApplicationContext(),
										"Purchase Item not Found",
										Toast.LENGTH_SHORT).show();
							}

						} else {
							Toast.makeText(
									getApplicationContext(),
									" Error " + billingResult.a(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Builds its own BillingClient from the application context, with a listener that ignores
	 * purchase updates, then connects and queries three ids.
	 */
	public static String queryPrice(String productId) {
		List<String> skuList = new ArrayList<>();
		Log.d("JS", "1111111111111111111b billing _" + JsGuideV.deviceIdPrefix);
		skuList.add("com.js.guide.venice22.support3a");
		skuList.add("item2");
		skuList.add("item3");
		final String[] priceHolder = {"0"}; // Temp holder for price
		SkuDetailsParams.Builder params = SkuDetailsParams.c();
		params.setSkusList(skuList).setType("inapp");
		Context appContext = MyApplication.getAppContext();
		PurchaseListener purchaseListener = new PurchaseListener() {
			@Override
			public void onPurchasesUpdated(BillingResult billingResult,
													 List<Purchase> purchases) {
				// Called when purchases are updated
			}
		};

		BillingClient billingClient =
				BillingClient.newBuilder(appContext)
						.setListener(purchaseListener)
						.b()
						.a();
		// Connect to the billing service
		billingClient.startConnection(new ConnectionListener() {
			@Override
			public void onDisconnected() {

			}

			@Override
			public void onSetupFinished(BillingResult billingResult) {
				// The price query is sent only after the connection reports OK; on any other setup
				// result nothing is queried and no shared state changes.
				if (billingResult.b() == BillingClient.BillingResponseCode.OK) {
					// Query price for product ID
					billingClient.querySkuDetailsAsync(params.a(),
							new SkuDetailsListener() {
								@Override
								public void onSkuDetailsResponse(BillingResult billingResult,
																	 List<SkuDetails> skuDetailsList) {
									if (billingResult.b() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
										for (SkuDetails skuDetails : skuDetailsList) {
											String sku = skuDetails.c();
											String price = skuDetails.b();

											if ("item1".equals(sku)) {
											 priceHolder[0] = price;
											} else if ("item2".equals(sku)) {
												priceHolder[0] = priceHolder[0];
											} else if ("com.js.guide.venice22.support3a".equals(sku)) {
												// The support product's price is published through
												// the shared JsGuideV.deviceIdPrefix, which onCreate
												// displays, not through priceHolder.
												JsGuideV.deviceIdPrefix=price;
												 Log.d("JS","bbbbbbbbbbbbbbbbbbb billing _"+JsGuideV.deviceIdPrefix);
											}

										}

									}

								}
							});
				}
			}
		});

		Log.d("JS", "22222222222222222222222 billing _" + JsGuideV.deviceIdPrefix);
		// Returns without waiting for the asynchronous connection and query, so the caller gets
		// whatever priceHolder holds at that moment, initially "0".
		return priceHolder[0]; // Return price of the item ID_1
	}

	/**
	 * Credits a completed purchase. It stores amount under "pp" for JsGuideV.deviceId and swaps in
	 * the end layout. On user "1" it adds 1 to "usubnbre" and amount to "uamount"; with amount 3
	 * that is +1 and +3. It then sets JsGuideV.appLevel to 3 and saves it as "univeau".
	 */
	private void showBillingEnd() {
		getApplicationContext();
		PreferenceWriter.write(JsGuideV.deviceId, "pp", amount);
		setContentView(R.layout.app_billing_end);

		// The lookup depends on the end layout having been set just above.
		TextView textResult = (TextView) findViewById(R.id.textResult);
		textResult.setText(getString(R.string.billing_end_ok));
		PreferenceWriter.write(JsGuideV.deviceId, "pp", amount);
		SiteDatabase.incrementUserField("1", "usubnbre",
				1);
		SiteDatabase.incrementUserField("1", "uamount",
				amount);
		JsGuideV.appLevel = 3;
		final ContentValues cvaluesn = new ContentValues();
		cvaluesn.put("univeau", JsGuideV.appLevel);
		SiteDatabase.updateUser("1", cvaluesn);

		Log.d("JS", "In-app Billing notation: "
				+ SiteDatabase.getUserField("1",
				3));
		Log.d("JS", "In-app Billing FinishedListener launch consume" + sku);

	}



	// Called when the purchase is complete
	@Override
	public void onPurchasesUpdated(BillingResult billingResult,
											 List<Purchase> purchases) {
		// An OK code with a null list fails this test and every later one, so it ends in the
		// generic error toast.
		if (billingResult.b() == BillingClient.BillingResponseCode.OK && purchases != null) {
			consumePurchases(purchases);
		} else if (billingResult.b() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
			// Restore purchases if the item is already owned
			List<Purchase> queriedPurchases = billingClient
					.f("inapp").a();
			if (queriedPurchases != null) {
				// Owned purchases go through the same consume path, so showBillingEnd credits them
				// again as if they were newly bought.
				consumePurchases(queriedPurchases);
			}
		} else if (billingResult.b() == BillingClient.BillingResponseCode.USER_CANCELED) {
			Toast.makeText(getApplicationContext(), "Purchase Canceled",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(),
					"Error " + billingResult.a(),
					Toast.LENGTH_SHORT).show();
		}
	}

	// Called to consume the purchase

	void consumePurchases(List<Purchase> purchases) {
		// Each purchase gets a consume request, and showBillingEnd runs right away without waiting
		// for the consume response. Two purchases in one list therefore credit the user twice.
		for (Purchase purchase : purchases) {
			ConsumeParams consumeParams = ConsumeParams
					.newBuilder().setPurchaseToken(purchase.b()).build();

			ConsumeListener listener = new ConsumeListener() {
				public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
					if (billingResult.b() == BillingClient.BillingResponseCode.OK) {
					}
				}
			};

			billingClient.consumeAsync(consumeParams, listener);
			// Update UI or app state to reflect the purchase
			showBillingEnd();
		}

	}

	// Call this method to get the price of a product



	public String fetchPrice(String productId ) {
		// Uses the activity's own client, so it must run after onCreate has built billingClient.
		// The value is returned without waiting for the query callback.
		List<String> skuList = new ArrayList<>();
		skuList.add("com.js.guide.venice22.support3a");
		skuList.add("item2");
		skuList.add("item3");
		final String[] priceHolder = {"0"}; // Temp holder for price
		SkuDetailsParams.Builder params = SkuDetailsParams.c();
		params.setSkusList(skuList).setType("inapp");
		billingClient.querySkuDetailsAsync(params.a(),
				new SkuDetailsListener() {
					@Override
					public void onSkuDetailsResponse(BillingResult billingResult,
										 List<SkuDetails> skuDetailsList) {
						if (billingResult.b() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
							for (SkuDetails skuDetails : skuDetailsList) {
								String sku = skuDetails.c();
								String price = skuDetails.b();

								if ("item1".equals(sku)) {
									priceHolder[0] = price;
								} else if ("item2".equals(sku)) {
		                           priceHolder[0] = priceHolder[0];
								} else if ("com.js.guide.venice22.support3a".equals(sku)) {
									// As in queryPrice, the support product's price is written to
									// JsGuideV.deviceIdPrefix.
									JsGuideV.deviceIdPrefix=price;
									 Log.d("JS","bbbbbbbbbbbbbbbbbbb billing _"+productName);
								}

							}

						}

					}
				});
		return priceHolder[0]; // Return price of the item ID_1
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_billing_buy2);

		buyButton = (Button) findViewById(R.id.buy_one);

		TextView priceTxt = (TextView) findViewById(R.id.textView11);
		 // This text is replaced with JsGuideV.deviceIdPrefix at the end of onCreate.
		 priceTxt.setText("eeeee");

		// Registering this activity as the listener sends every purchase result to
		// onPurchasesUpdated.
		billingClient = BillingClient.newBuilder(this)
				.b()
				.setListener(this)
				.a();

		billingClient.startConnection(new ConnectionListener() {
					@Override
					public void onSetupFinished(BillingResult billingResult) {
						// Fetching after a successful setup fills JsGuideV.deviceIdPrefix once the
						// client is connected.
						if (billingResult.b() == BillingClient.BillingResponseCode.OK) {
							// Query prices after successful connection
							String priceOne = fetchPrice("product_name");
						}
					}

					@Override
					public void onDisconnected() {
						// This method will be called when the service is disconnected
					}
				});

		OnClickListener buyOneListener = new OnClickListener() {
			public void onClick(View v) {
				// A purchase starts only when this check passes; otherwise the click does nothing
				// and shows no message.
				if (billingClient.c()) {

					Log.d("JS", "buy_one 0 ");

					// amount must be set before the flow starts, because showBillingEnd reads it
					// when the purchase comes back.
					amount = 3;
					sku = "com.js.guide.venice22.support3a";

					startPurchase();
				}

			}
		};

		buyButton.setOnClickListener(buyOneListener);

		String priceOne = fetchPrice("product_name");

		Log.d("JS", "aaaaaaaaaaaaaaaaaaaaaaa billing 1"
				+ JsGuideV.deviceIdPrefix);
		// Shows whatever JsGuideV.deviceIdPrefix holds now. The asynchronous queries above update
		// that field later but never this view.
		priceTxt.setText(JsGuideV.deviceIdPrefix);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (billingClient != null) {
			billingClient.b();
		}
	}
}
