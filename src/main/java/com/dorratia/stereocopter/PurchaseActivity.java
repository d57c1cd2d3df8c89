/*
 * Shows a purchase screen for five in-app items, loads their store prices and records which items
 * the user owns. onCreate binds the views, builds the billing public key from string resources and
 * starts an IabHelper setup. The setup callback queries inventory with SKU details, appends the
 * all-features price to its button and, if that item is owned, saves a Setting and refreshes the
 * options. Each buy handler launches a purchase flow with its own request code; on success it
 * saves a Setting and calls checkPurchasedVersion, which re-queries inventory on a second helper,
 * updates the static Billing flags and persisted settings, then refreshes the view.
 * onActivityResult must hand results to mHelper so the purchase listeners fire.
 */
package com.dorratia.stereocopter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorratia.stereocopter.util.IabBroadcastReceiver;
import com.dorratia.stereocopter.util.IabHelper;
import com.dorratia.stereocopter.util.IabResult;
import com.dorratia.stereocopter.util.Inventory;
import com.dorratia.stereocopter.util.Purchase;
import com.dorratia.stereocopter.util.SkuDetails;

import java.util.ArrayList;

public class PurchaseActivity extends Activity
{
	/**
	 * Log tag for most debug and file-log calls here; the two failure messages in
	 * checkPurchasedVersion use a different tag.
	 */
	static final String TAG = "PurchaseActivity";
	/**
	 * Formatted store prices, empty until the inventory callback in onCreate fills one. They are
	 * static, so a value loaded once carries over to later instances of this activity.
	 */
	static String price_SKU_custom_backgrounds = "";
	static String price_SKU_custom_soundtracks = "";
	static String price_SKU_full_multiplayer = "";
	static String price_SKU_flight_instruments = "";
	static String price_SKU_allfeatures = "";

	/**
	 * Details returned by the inventory query; null until loaded, or when the store sent no
	 * details for that SKU.
	 */
	static SkuDetails details_SKU_custom_backgrounds;
	static SkuDetails details_SKU_custom_soundtracks;
	static SkuDetails details_SKU_full_multiplayer;
	static SkuDetails details_SKU_flight_instruments;
	static SkuDetails details_SKU_allfeatures;

	/**
	 * Each purchase flow gets its own request code, which comes back through onActivityResult and
	 * is handed to mHelper.handleActivityResult to match the result to its flow.
	 */
	static final int RC_REQUEST_SKU_custom_backgrounds = 10001; // arbitrary code that you can use to identify the result of a specific purchase
	static final int RC_REQUEST_SKU_custom_soundtracks = 10002; // arbitrary code that you can use to identify the result of a specific purchase
	static final int RC_REQUEST_SKU_full_multiplayer = 10003; // arbitrary code that you can use to identify the result of a specific purchase
	static final int RC_REQUEST_SKU_flight_instruments = 10004; // arbitrary code that you can use to identify the result of a specific purchase
	static final int RC_REQUEST_SKU_allfeatures = 10005; // arbitrary code that you can use to identify the result of a specific purchase
	/**
	 * Built in onCreate and reused by checkPurchasedVersion for its second helper; static, so it
	 * keeps its last value across instances.
	 */
	public static String PUBLIC_KEY = "";
	/**
	 * Created in onCreate and used for the price query, every purchase flow and activity results;
	 * disposed in onDestroy.
	 */
	IabHelper mHelper;
	IabBroadcastReceiver mBroadcastReceiver;

	private TextView tv_custom_backgrounds;
	private ImageView iv_custom_backgrounds;
	
	private TextView tv_custom_soundtracks;
	private ImageView iv_custom_soundtracks;

	private TextView tv_full_multiplayer;
	private ImageView iv_full_multiplayer;

	private TextView tv_flight_instruments;
	private ImageView iv_flight_instruments;

	private TextView tv_allfeatures;
	private Button b_buy_allfeatures;

	private Button b_buy_custom_backgrounds;
	private Button b_buy_custom_soundtracks;
	private Button b_buy_full_multiplayer;
	private Button b_buy_flight_instruments;

	/**
	 * Used by the onCreate query and the purchase callbacks; checkPurchasedVersion saves through
	 * App.settingPersistence instead.
	 */
	private SettingPersistence settingPersistence;

	private IabBroadcastReceiver.IabBroadcastListener mListener = null;

	private Helper helper = new Helper();
	@SuppressWarnings("unused")
	private String unusedStatusText;

	private MenuManager menuManager = new MenuManager();
	private String sku = "";

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void onCreate(Bundle savedInstanceState)
	{
		// requestWindowFeature has to run before setContentView, otherwise Android throws, so it
		// comes first here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase);

		sku = Validator.nz(getIntent().getStringExtra("sku"), "");

		settingPersistence = new SettingPersistence(PurchaseActivity.this);

		// Lookups come after setContentView; before it, findViewById would return null for these
		// ids.
		tv_custom_backgrounds = (TextView) findViewById(R.id.tv_buy_custom_backgrounds);
		iv_custom_backgrounds = (ImageView) findViewById(R.id.iv_custom_backgrounds);

		tv_custom_soundtracks = (TextView) findViewById(R.id.tv_custom_soundtracks);
		iv_custom_soundtracks = (ImageView) findViewById(R.id.iv_custom_soundtracks);

		tv_flight_instruments = (TextView) findViewById(R.id.tv_flight_instruments);
		iv_flight_instruments = (ImageView) findViewById(R.id.iv_flight_instruments);

		tv_allfeatures = (TextView) findViewById(R.id.tv_allfeatures);
		b_buy_allfeatures = (Button) findViewById(R.id.b_buy_allfeatures);

		// Sets the initial state of the options from the current static Billing.has_allfeatures,
		// before any store data has arrived; the query callback calls it again once ownership is
		// known.
		refreshBuyingOptions();

		// public key assembled from string resources
		String s0 = getResources().getString(R.string.s0);
		String s1 = getResources().getString(R.string.s1);
		String s2 = getResources().getString(R.string.s2);
		String s3 = getResources().getString(R.string.s3);
		String s4 = getResources().getString(R.string.s4);
		String s5 = getResources().getString(R.string.s5);
		String s6 = getResources().getString(R.string.s6);
		// The pieces are joined in order s0 to s6 with no separator; changing the order or leaving
		// one out gives a different key for every helper built from it.
		PUBLIC_KEY = s0 + s1 + s2 + s3 + s4 + s5 + s6;

		helper.debugMessage(TAG, false, this, "Creating IAB helper.");
		// startSetup runs asynchronously, so the price query is started only from its success
		// callback below.
		mHelper = new IabHelper(PurchaseActivity.this, PUBLIC_KEY);
		mHelper.enableDebugLogging(false);

		// Initialize the SDK
		helper.debugMessage(TAG, false, this, "Starting setup.");

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
		{
			@Override
			public void onIabSetupFinished(IabResult result)
			{
				if (result.isSuccess())
				{
					// These five SKUs are the ones whose details the query fetches; the leading
					// true asks for those details as well as the owned purchases.
					ArrayList<String> additionalSkuList = new ArrayList<String>();
					additionalSkuList.add(Billing.SKU_CUSTOM_BACKGROUNDS);
					additionalSkuList.add(Billing.SKU_CUSTOM_SOUNDTRACKS);
					additionalSkuList.add(Billing.SKU_FULL_MULTIPLAYER);
					additionalSkuList.add(Billing.SKU_FLIGHT_INSTRUMENTS);
					additionalSkuList.add(Billing.SKU_ALLFEATURES);
					helper.debugMessage(TAG, true, getApplicationContext(), "Getting prices...");
					mHelper.queryInventoryAsync(true, additionalSkuList, new IabHelper.QueryInventoryFinishedListener()
					{
						@Override
						public void onQueryInventoryFinished(IabResult result, Inventory inventory)
						{
							if (result.isSuccess())
							{
								try
								{
									helper.debugMessage(TAG, false, getApplicationContext(), "Queried inventory!");

									//get details per SKU
									details_SKU_allfeatures = inventory.getSkuDetails(Billing.SKU_ALLFEATURES);
									// If the store returned no details for this SKU, the price
									// keeps its previous static value, which is empty on first
									// load.
									if (details_SKU_allfeatures != null)
									{
										price_SKU_allfeatures = details_SKU_allfeatures.getPrice();
									}
									// The price is appended to the current label, so a label "Buy"
									// with price "1.99" becomes "Buy 1.99"; an empty price leaves
									// just a trailing space.
									b_buy_allfeatures.setText(b_buy_allfeatures.getText().toString() + " " + price_SKU_allfeatures);

									//determine whether the user has already purchased or is suscribed
									if (inventory.hasPurchase(Billing.SKU_ALLFEATURES))
									{
										// State "0" is stored for an owned item, the same purchase
										// state that checkPurchasedVersion treats as purchased.
										Billing.setting_SKU_ALLFEATURES = new Setting(Billing.SKU_ALLFEATURES, String.valueOf(0), null);
										settingPersistence.save(Billing.setting_SKU_ALLFEATURES);
										Billing.has_allfeatures = true;
										// Because has_allfeatures is now true, the refresh
										// disables the all-features button and shows the
										// already-bought text.
										refreshBuyingOptions();
									}
								}
								catch (Exception e)
								{
									// The location is built from a stack trace frame: the class
									// name is cut after its last dot, so a.b.Caller becomes
									// Caller.method[n]:.
									FileLog.writeLog(
											"Getting" + " prices...",
											Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1)
													+ "." + Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:",
											TAG);

									helper.debugMessage(TAG, true, PurchaseActivity.this, "Error:" + e.toString());
									e.printStackTrace();
								}
							}
							else
							{
								// On a failed query no price is filled in and the buttons keep
								// their layout labels.
								helper.debugMessage(TAG, true, getApplicationContext(), "Sorry, could not get the prices: " + result.getMessage());
							}
						}

					});
				}
				else
				{
					// If setup fails no query runs, so prices stay empty and ownership is not
					// checked here.
					helper.debugMessage(TAG, true, getApplicationContext(), "Billing not initialized.");
				}
			}
		});
	}

	/**
	 * Resets every option to visible and enabled, then disables the all-features button when it is
	 * owned. Because it resets first, it can be called repeatedly, as onCreate and
	 * checkPurchasedVersion do. Resources.NotFoundException, thrown by getString when the text
	 * resource is missing, is caught and logged.
	 */
	private void refreshBuyingOptions()
	{
		try
		{
			tv_custom_backgrounds.setVisibility(View.VISIBLE);
			iv_custom_backgrounds.setVisibility(View.VISIBLE);
			tv_custom_soundtracks.setVisibility(View.VISIBLE);
			iv_custom_soundtracks.setVisibility(View.VISIBLE);
			tv_flight_instruments.setVisibility(View.VISIBLE);
			iv_flight_instruments.setVisibility(View.VISIBLE);
			tv_allfeatures.setVisibility(View.VISIBLE);
			b_buy_allfeatures.setVisibility(View.VISIBLE);
			b_buy_allfeatures.setEnabled(true);

			if (Billing.has_allfeatures)
			{
				b_buy_allfeatures.setEnabled(false);
				b_buy_allfeatures.setText(getResources().getString(R.string.already_bought));
			}
		}
		catch (Resources.NotFoundException e)
		{
			// Same location-building pattern as in the inventory callback, tagged with this
			// method's action.
			FileLog.writeLog("Refreshing" + " buying options...",
					Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "."
							+ Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", TAG);

			helper.debugMessage(TAG, true, PurchaseActivity.this, "Error:" + e.toString());
			e.printStackTrace();
		}
	}

	//buttons

	public void b_buy_custom_backgrounds_Click(View v)
	{
		// The public signature taking a View is the form Android needs for a handler wired by
		// android:onClick in a layout.
		helper.debugMessage(TAG, true, this, getResources().getString(R.string.notice_purchase_flow_started));

		try
		{
			// The result comes back through onActivityResult, which hands it to
			// mHelper.handleActivityResult; that then calls this listener with the result matching
			// this request code.
			mHelper.launchPurchaseFlow(PurchaseActivity.this, Billing.SKU_CUSTOM_BACKGROUNDS, RC_REQUEST_SKU_custom_backgrounds, new IabHelper.OnIabPurchaseFinishedListener()
			{
				@Override
				public void onIabPurchaseFinished(IabResult resultpurchase, Purchase info)
				{
					// A null result is only logged; no setting is written.
					if (resultpurchase != null)
					{
						if (resultpurchase.isSuccess())
						{
							helper.debugMessage(TAG, true, PurchaseActivity.this, getResources().getString(R.string.thank_you_for_your_business));

							// State "0" is saved right after the flow succeeds.
							// checkPurchasedVersion then re-reads the inventory and overwrites it
							// with the state the store reports.
							Billing.setting_SKU_CUSTOM_BACKGROUNDS = new Setting(Billing.SKU_CUSTOM_BACKGROUNDS, String.valueOf(0), null);
							settingPersistence.save(Billing.setting_SKU_CUSTOM_BACKGROUNDS);
							checkPurchasedVersion();
						}
						else
						{
							// A failed or cancelled flow only shows the error text and the
							// helper's message; no Setting or flag changes.
							helper.debugMessage(TAG, false, PurchaseActivity.this, getResources().getString(R.string.error_could_not_buy_item) + ":" + resultpurchase.getMessage());
						}
					}
					else
					{
						helper.debugMessage(TAG, false, PurchaseActivity.this, "Result is null!");
					}
				}
			});
		}
		catch (Exception e2)
		{
			// An exception thrown while starting the flow is shown and printed, and nothing is
			// saved.
			helper.debugMessage(TAG, true, this, "Error description: " + e2.toString());
			e2.printStackTrace();
		}
	}

	public void b_buy_custom_soundtracks_Click(View v)
	{
		// Same flow as custom backgrounds, using the soundtracks SKU and request code 10002.
		helper.debugMessage(TAG, true, this, getResources().getString(R.string.notice_purchase_flow_started));

		try
		{
			mHelper.launchPurchaseFlow(PurchaseActivity.this, Billing.SKU_CUSTOM_SOUNDTRACKS, RC_REQUEST_SKU_custom_soundtracks, new IabHelper.OnIabPurchaseFinishedListener()
			{
				@Override
				public void onIabPurchaseFinished(IabResult result, Purchase info)
				{
					if (result != null)
					{
						if (result.isSuccess())
						{
							helper.debugMessage(TAG, true, PurchaseActivity.this, getResources().getString(R.string.thank_you_for_your_business));

							// Success saves state "0" for this SKU, then the store is checked
							// again to confirm it.
							Billing.setting_SKU_CUSTOM_SOUNDTRACKS = new Setting(Billing.SKU_CUSTOM_SOUNDTRACKS, String.valueOf(0), null);
							settingPersistence.save(Billing.setting_SKU_CUSTOM_SOUNDTRACKS);
							checkPurchasedVersion();

						}
						else
						{
							helper.debugMessage(TAG, false, PurchaseActivity.this, getResources().getString(R.string.error_could_not_buy_item) + ":" + result.getMessage());
						}
					}
					else
					{
						helper.debugMessage(TAG, false, PurchaseActivity.this, "Result is null!");
					}
				}
			});
		}
		catch (Exception e2)
		{
			helper.debugMessage(TAG, true, this, "Error description: " + e2.toString());
			e2.printStackTrace();
		}
	}

	public void b_buy_full_multiplayer_Click(View v)
	{
		// Same flow again, with the multiplayer SKU and request code 10003.
		helper.debugMessage(TAG, true, this, getResources().getString(R.string.notice_purchase_flow_started));

		try
		{
			mHelper.launchPurchaseFlow(PurchaseActivity.this, Billing.SKU_FULL_MULTIPLAYER, RC_REQUEST_SKU_full_multiplayer, new IabHelper.OnIabPurchaseFinishedListener()
			{
				@Override
				public void onIabPurchaseFinished(IabResult result, Purchase info)
				{
					if (result != null)
					{
						if (result.isSuccess())
						{
							helper.debugMessage(TAG, true, PurchaseActivity.this, getResources().getString(R.string.thank_you_for_your_business));

							Billing.setting_SKU_FULL_MULTIPLAYER = new Setting(Billing.SKU_FULL_MULTIPLAYER, String.valueOf(0), null);
							settingPersistence.save(Billing.setting_SKU_FULL_MULTIPLAYER);
							checkPurchasedVersion();
						}
						else
						{
							helper.debugMessage(TAG, false, PurchaseActivity.this, getResources().getString(R.string.error_could_not_buy_item) + ":" + result.getMessage());
						}
					}
					else
					{
						helper.debugMessage(TAG, false, PurchaseActivity.this, "Result is null!");
					}
				}
			});
		}
		catch (Exception e2)
		{
			helper.debugMessage(TAG, true, this, "Error description: " + e2.toString());
			e2.printStackTrace();
		}
	}

	public void b_buy_flight_instruments_Click(View v)
	{
		// Same flow again, with the flight instruments SKU and request code 10004.
		helper.debugMessage(TAG, true, this, getResources().getString(R.string.notice_purchase_flow_started));

		try
		{
			mHelper.launchPurchaseFlow(PurchaseActivity.this, Billing.SKU_FLIGHT_INSTRUMENTS, RC_REQUEST_SKU_flight_instruments, new IabHelper.OnIabPurchaseFinishedListener()
			{
				@Override
				public void onIabPurchaseFinished(IabResult result, Purchase info)
				{
					if (result != null)
					{
						if (result.isSuccess())
						{
							helper.debugMessage(TAG, true, PurchaseActivity.this, getResources().getString(R.string.thank_you_for_your_business));

							Billing.setting_SKU_FLIGHT_INSTRUMENTS = new Setting(Billing.SKU_FLIGHT_INSTRUMENTS, String.valueOf(0), null);
							settingPersistence.save(Billing.setting_SKU_FLIGHT_INSTRUMENTS);
							checkPurchasedVersion();
						}
						else
						{
							helper.debugMessage(TAG, false, PurchaseActivity.this, getResources().getString(R.string.error_could_not_buy_item) + ":" + result.getMessage());
						}
					}
					else
					{
						helper.debugMessage(TAG, false, PurchaseActivity.this, "Result is null!");
					}
				}
			});
		}
		catch (Exception e2)
		{
			helper.debugMessage(TAG, true, this, "Error description: " + e2.toString());
			e2.printStackTrace();
		}
	}

	public void b_buy_allfeatures_Click(View v)
	{
		// Same flow again, with the all-features SKU and request code 10005.
		helper.debugMessage(TAG, true, this, getResources().getString(R.string.notice_purchase_flow_started));

		try
		{
			mHelper.launchPurchaseFlow(PurchaseActivity.this, Billing.SKU_ALLFEATURES, RC_REQUEST_SKU_allfeatures, new IabHelper.OnIabPurchaseFinishedListener()
			{
				@Override
				public void onIabPurchaseFinished(IabResult result, Purchase info)
				{
					if (result != null)
					{
						if (result.isSuccess())
						{
							helper.debugMessage(TAG, true, PurchaseActivity.this, getResources().getString(R.string.thank_you_for_your_business));

							Billing.setting_SKU_ALLFEATURES = new Setting(Billing.SKU_ALLFEATURES, String.valueOf(0), null);
							settingPersistence.save(Billing.setting_SKU_ALLFEATURES);
							// The re-check sets has_allfeatures when the store confirms state 0,
							// and the refresh at its end then disables this button.
							checkPurchasedVersion();
						}
						else
						{
							helper.debugMessage(TAG, false, PurchaseActivity.this, getResources().getString(R.string.error_could_not_buy_item) + ":" + result.getMessage());
						}
					}
					else
					{
						helper.debugMessage(TAG, false, PurchaseActivity.this, "Result is null!");
					}
				}
			});
		}
		catch (Exception e2)
		{
			helper.debugMessage(TAG, true, this, "Error description: " + e2.toString());
			e2.printStackTrace();
		}
	}

	private void checkPurchasedVersion()
	{
		// check here the google play "billing server" if the user has purchased the SKU
		final IabHelper mHelper = new IabHelper(PurchaseActivity.this, PUBLIC_KEY);

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
		{
			@Override
			public void onIabSetupFinished(IabResult result)
			{
				if (!result.isSuccess())
				{
					// Setup failure is shown and the temporary helper disposed; the Billing flags
					// keep their current values.
					helper.debugMessage("SORRY", true, PurchaseActivity.this, "2131099726:" + result.getMessage());
					mHelper.dispose();
				}
				else
				{
					// No SKU list is passed, so this query returns owned purchases only, without
					// prices.
					mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener()
					{

						@Override
						public void onQueryInventoryFinished(IabResult result, Inventory inv)
						{
							if (result.isFailure())
							{
								// If the query fails, the temporary helper is disposed and the
								// Billing flags and settings are left as they were.
								helper.debugMessage("SORRY", true, PurchaseActivity.this, "2131099725:" + result.getMessage());
								mHelper.dispose();
							}
							else
							{
								try
								{
									// Each SKU follows the same steps: hasPurchase, then
									// getPurchase and its state, then a Setting holding that
									// state. Only state 0 sets the has_ flags, so state 0 gives
									// has_custom_backgrounds true and "0" saved, while any other
									// state is saved as its number and leaves the flags unchanged.
									// No flag is ever set back to false here.
									Billing.bought_custom_backgrounds = inv.hasPurchase(Billing.SKU_CUSTOM_BACKGROUNDS);
									if (Billing.bought_custom_backgrounds)
									{
										helper.debugMessage(TAG, false, PurchaseActivity.this, "Obtaining " + Billing.SKU_CUSTOM_BACKGROUNDS + " purchase...");

										Billing.purchase_SKU_CUSTOM_BACKGROUNDS = inv.getPurchase(Billing.SKU_CUSTOM_BACKGROUNDS);
										int purchaseState = Billing.purchase_SKU_CUSTOM_BACKGROUNDS.getPurchaseState();
										Billing.setting_SKU_CUSTOM_BACKGROUNDS = new Setting(Billing.SKU_CUSTOM_BACKGROUNDS, String.valueOf(purchaseState), null);
										if (purchaseState == 0)
										{
											Billing.has_custom_backgrounds = true;
											// any owned feature also marks all features as owned
											Billing.has_allfeatures = true;
											Billing.setting_SKU_ALLFEATURES = new Setting(Billing.SKU_ALLFEATURES, String.valueOf(purchaseState), null);
											App.settingPersistence.save(Billing.setting_SKU_ALLFEATURES);
										}
										// The SKU's Setting is saved whatever its state, so a
										// non-zero state also gets stored.
										App.settingPersistence.save(Billing.setting_SKU_CUSTOM_BACKGROUNDS);
									}

									// Same steps for custom soundtracks.
									Billing.bought_custom_soundtracks = inv.hasPurchase(Billing.SKU_CUSTOM_SOUNDTRACKS);
									if (Billing.bought_custom_soundtracks)
									{
										helper.debugMessage(TAG, false, PurchaseActivity.this, "Obtaining " + Billing.SKU_CUSTOM_SOUNDTRACKS + " purchase...");

										Billing.purchase_SKU_CUSTOM_SOUNDTRACKS = inv.getPurchase(Billing.SKU_CUSTOM_SOUNDTRACKS);
										int purchaseState = Billing.purchase_SKU_CUSTOM_SOUNDTRACKS.getPurchaseState();
										Billing.setting_SKU_CUSTOM_SOUNDTRACKS = new Setting(Billing.SKU_CUSTOM_SOUNDTRACKS, String.valueOf(purchaseState), null);
										if (purchaseState == 0)
										{
											Billing.has_custom_soundtracks = true;
											// any owned feature also marks all features as owned
											Billing.has_allfeatures = true;
											Billing.setting_SKU_ALLFEATURES = new Setting(Billing.SKU_ALLFEATURES, String.valueOf(purchaseState), null);
											App.settingPersistence.save(Billing.setting_SKU_ALLFEATURES);
										}
										App.settingPersistence.save(Billing.setting_SKU_CUSTOM_SOUNDTRACKS);
									}

									// Same steps for full multiplayer.
									Billing.bought_full_multiplayer = inv.hasPurchase(Billing.SKU_FULL_MULTIPLAYER);
									if (Billing.bought_full_multiplayer)
									{
										helper.debugMessage(TAG, false, PurchaseActivity.this, "Obtaining " + Billing.SKU_FULL_MULTIPLAYER + " purchase...");

										Billing.purchase_SKU_FULL_MULTIPLAYER = inv.getPurchase(Billing.SKU_FULL_MULTIPLAYER);
										int purchaseState = Billing.purchase_SKU_FULL_MULTIPLAYER.getPurchaseState();
										Billing.setting_SKU_FULL_MULTIPLAYER = new Setting(Billing.SKU_FULL_MULTIPLAYER, String.valueOf(purchaseState), null);
										if (purchaseState == 0)
										{
											Billing.has_full_multiplayer = true;
											// any owned feature also marks all features as owned
											Billing.has_allfeatures = true;
											Billing.setting_SKU_ALLFEATURES = new Setting(Billing.SKU_ALLFEATURES, String.valueOf(purchaseState), null);
											App.settingPersistence.save(Billing.setting_SKU_ALLFEATURES);
										}
										App.settingPersistence.save(Billing.setting_SKU_FULL_MULTIPLAYER);
									}

									// Same steps for flight instruments.
									Billing.bought_flight_instruments = inv.hasPurchase(Billing.SKU_FLIGHT_INSTRUMENTS);
									if (Billing.bought_flight_instruments)
									{
										helper.debugMessage(TAG, false, PurchaseActivity.this, "Obtaining " + Billing.SKU_FLIGHT_INSTRUMENTS + " purchase...");

										Billing.purchase_SKU_FLIGHT_INSTRUMENTS = inv.getPurchase(Billing.SKU_FLIGHT_INSTRUMENTS);
										int purchaseState = Billing.purchase_SKU_FLIGHT_INSTRUMENTS.getPurchaseState();
										Billing.setting_SKU_FLIGHT_INSTRUMENTS = new Setting(Billing.SKU_FLIGHT_INSTRUMENTS, String.valueOf(purchaseState), null);
										if (purchaseState == 0)
										{
											Billing.has_flight_instruments = true;
											// any owned feature also marks all features as owned
											Billing.has_allfeatures = true;
											Billing.setting_SKU_ALLFEATURES = new Setting(Billing.SKU_ALLFEATURES, String.valueOf(purchaseState), null);
											App.settingPersistence.save(Billing.setting_SKU_ALLFEATURES);
										}
										App.settingPersistence.save(Billing.setting_SKU_FLIGHT_INSTRUMENTS);
									}

									// The all-features item itself sets only its own flag, with no
									// cascade to the other features.
									Billing.bought_allfeatures = inv.hasPurchase(Billing.SKU_ALLFEATURES);
									if (Billing.bought_allfeatures)
									{
										helper.debugMessage(TAG, false, PurchaseActivity.this, "Obtaining " + Billing.SKU_ALLFEATURES + " purchase...");

										Billing.purchase_SKU_ALLFEATURES = inv.getPurchase(Billing.SKU_ALLFEATURES);
										int purchaseState = Billing.purchase_SKU_ALLFEATURES.getPurchaseState();
										Billing.setting_SKU_ALLFEATURES = new Setting(Billing.SKU_ALLFEATURES, String.valueOf(purchaseState), null);
										if (purchaseState == 0)
										{
											Billing.has_allfeatures = true;
										}
										// Runs after the four blocks above, so a Setting for this
										// SKU saved by one of them is overwritten here with the
										// state reported for all-features.
										App.settingPersistence.save(Billing.setting_SKU_ALLFEATURES);
									}

									// The temporary helper is released before the refresh, since
									// it is not used after this point.
									mHelper.dispose();

									//REFRESH INAPP OPTIONS AVAILABILITY
									refreshBuyingOptions();
								}
								catch (Exception e)
								{
									// Any exception while reading purchases is shown and printed;
									// flags set before it stay set.
									helper.debugMessage(TAG, true, PurchaseActivity.this, "Error:" + e.toString());
									e.printStackTrace();
								}
							}
						}
					});
				}
			}

		});
	}

	//We simply call the super implementation and pass the result to util method
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// mHelper must see every activity result, otherwise the purchase listeners set up by the
		// buy handlers are never called.
		super.onActivityResult(requestCode, resultCode, data);
		mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Publishes this instance through App while it is started; onDestroy clears it.
		App.PurchaseActivity = this;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Releases the helper created in onCreate; the one in checkPurchasedVersion is disposed
		// there.
		mHelper.dispose();
		App.PurchaseActivity = null;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// MenuManager adds its items to the menu each time it is prepared, before the default
		// handling.
		return super.onPrepareOptionsMenu(menuManager.addMenuItems(menu));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);
		// A null destination class means the chosen item closes the app instead of opening a
		// screen.
		Class<?> activityClass = menuManager.getDestinationIntentClass(item);
		if (activityClass != null)
		{
			Intent activityIntent = new Intent(this, activityClass);
			startActivity(activityIntent);
			// Going to another screen finishes this one; choosing this same screen starts a new
			// instance and keeps this one open.
			if (activityClass != PurchaseActivity.class)
				this.finish();
		}
		else
		{
			App.close();
		}
		// Returning true marks the selection as handled, whichever branch ran.
		return true;
	}
}
