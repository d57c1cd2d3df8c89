package com.dorratia.stereocopter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;
import com.dorratia.stereocopter.util.IabHelper;
import com.dorratia.stereocopter.util.IabResult;
import com.dorratia.stereocopter.util.Inventory;
import com.dorratia.stereocopter.util.Purchase;
import com.dorratia.stereocopter.util.SkuDetails;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import java.util.ArrayList;

public class MainActivity extends Activity implements SensorEventListener, DialogInterface.OnCancelListener {
	private ImageButton button_noads;

	private static boolean adFailedToLoad = false;
	private boolean leaveMultiplayerAlertDialogShown = false;

	private RelativeLayout rl_mainPanel;
	VideoView vv_tutorial;

	private boolean watchingVideo;
	private SensorManager mSensorManager;
	static SkuDetails details_SKU_noads;
	IabHelper mHelper;
	static String price_SKU_noads = "";
	public static InterstitialAd mInterstitialAd;
	public static String PUBLIC_KEY = "";
	Medevac medevac;

	public void gameStopped() {
		// A running game is paused first and then confirmed or stopped. When stopped, back leaves
		// the tutorial video if one is playing, otherwise it closes the app.
		if (!App.isStopped) {
			// Run modes 0 and 1 use the shared App.medevac; every other mode uses this activity's
			// own medevac.
			if (App.runModus!=0 && App.runModus!=1) {
				medevac.pause();
			} else {
				App.medevac.pause();
			}
			try {
				// Confirmation is only asked while the current player is playing; otherwise the
				// game stops at once.
				if (App.current_player.getPlaying()) {
					// ask before stopping a running game
					final AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog)).create();
					alert.setTitle(R.string.exit);
					alert.setCancelable(true);
					alert.setCanceledOnTouchOutside(true);
					alert.setMessage(getResources().getString(R.string.do_you_really_want_to_stop_this_game));
					alert.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							stopGame();
						}
					});
					alert.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alert.dismiss();
						}
					});
					alert.show();
				} else {
					stopGame();
				}
			} catch (Exception e) {
				e.printStackTrace();
				displayMessage(e.getMessage(),"MainActivity",false);
			}
		} else if (watchingVideo) {
			// leave the tutorial video and start playing
			vv_tutorial.setVisibility(View.INVISIBLE);
			rl_mainPanel.setVisibility(View.VISIBLE);
			// Leaving the tutorial sets game mode 3 before play() starts the game.
			App.gamemode = 3L;
			watchingVideo = false;
			play();
		} else {
			App.close();
		}
	}

	public static void showNextAd() {
		// Nothing happens unless App.showNextAd is set, and it is cleared after a show, so each
		// request shows at most one ad.
		if (App.showNextAd) {
			if (mInterstitialAd.isLoaded()) {
				if (App.runModus==0 || App.runModus==1) {
					// In run modes 0 and 1 the shared game view is hidden before the ad is shown.
					if (App.medevac!=null) App.medevac.setVisibility(View.INVISIBLE);
				}
				mInterstitialAd.show();
				App.showNextAd = false;
			} else {
				Helper.debugMessage("INTERNET", true, App.mainActivity.getBaseContext(), "Very good!");
				// A new load is requested only after a failed load; otherwise the pending load is
				// left to finish.
				if (adFailedToLoad) {
					prepareAd();
				}
			}
		}
	}

	public static void prepareAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
		// The failure flag is cleared as soon as a load is requested, so showNextAd does not
		// request again until the flag is set again.
		adFailedToLoad=false;
	}

	public void onBackPressed() {
		gameStopped();
	}

	@Override
	protected void onPause() {
		try {
			// Unregistering first stops sensor callbacks from changing the controls while the
			// activity is paused; onResume registers again.
			mSensorManager.unregisterListener(this);
			if (!App.isStopped) {
				if(App.runModus==0 || App.runModus==1) {
					if (App.medevac!=null) {
						App.medevac.pause();
					}
				} else if (medevac!=null) {
					medevac.pause();
				}
			} else {
				// When no game is running, the sound thread is interrupted and dropped so no sound
				// continues in the background.
				try {
					if (App.sound) {
						if (App.soundThread!=null) {
							App.soundThread.interrupt();
							App.soundThread=null;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			displayMessage(e.getMessage(),"MainActivity",false);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		try {
			// The music preference is read again on every resume, so a change made in another
			// activity takes effect here.
			App.music = getMusic();
			if (App.isStopped) {
				refreshUI();
				if (App.music) {
					playMenuMusic();
				} else {
					stopMenuMusic();
				}
			}
			// Registration happens on every resume to pair with the unregister in onPause.
			mSensorManager.registerListener(this, App.accelerometer, SensorManager.SENSOR_DELAY_GAME);
		} catch (Exception e) {
			e.printStackTrace();
			displayMessage(e.getMessage(),"MainActivity",false);
		}
		super.onResume();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		try {
			// Only accelerometer events move the controls; any other sensor type is ignored.
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				// Axis 0 maps to collective as 1 - x/10, clamped to [-1, 1]. For example, x = 0
				// gives 1, x = 10 gives 0 and x = 25 gives -1.5, clamped to -1.
				App.collective = Math.min(1f, Math.max(-1f, (1f - event.values[0] / 10f)));
				// Axis 1 is negated and scaled by 1/10 into [-1, 1]. For example, y = 5 gives -0.5
				// and y = -15 gives 1.5, clamped to 1.
				App.cyclic = Math.min(1f, Math.max(-1f, (-event.values[1]) / 10f));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void button_exit_Click(View v) {
		try {
			App.vibrator.vibrate(100);
			// The activity is finished before App.close() runs.
			this.finish();
			App.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void button_shop_Click(View v) {
		try {
			App.vibrator.vibrate(100);
			Intent intent = new Intent(this, PurchaseActivity.class);
			startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void button_help_Click(View v) {
		try {
			App.vibrator.vibrate(100);
			Intent intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void button_settings_Click(View v) {
		try {
			App.vibrator.vibrate(100);
			// Settings, no-ads and assets only react when the game is not paused and a player
			// exists.
			if (!App.isPaused && App.current_player != null) {
				Intent intent = new Intent(this, SettingsActivity.class);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void button_noads_Click(View v) {
		try {
			if (!App.isPaused && App.current_player != null) {
				buyNoAds();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Two async steps: billing setup, then an inventory query that includes the no-ads SKU
	 * details.
	 */
	public void checkNoAds() {
		Helper.debugMessage("NOADS", false, getApplicationContext(), "Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (result.isSuccess()) {
					ArrayList<String> moreSkus = new ArrayList<String>();
					moreSkus.add(Billing.SKU_noads);
					mHelper.queryInventoryAsync(true, moreSkus, new IabHelper.QueryInventoryFinishedListener() {
						// when queried:
						public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
							if (result.isSuccess()) {
								try {
									Helper.debugMessage("NOADS", false, getApplicationContext(), "Queried inventory!");
									details_SKU_noads = inventory.getSkuDetails(Billing.SKU_noads);
									// get price
									if (details_SKU_noads!=null) {
										price_SKU_noads = details_SKU_noads.getPrice();
									}

									// check if there is a purchase:
									if (inventory.hasPurchase(Billing.SKU_noads)) {
										// PurchaseState=0: purchased
										Billing.setting_SKU_noads = new Setting(Billing.SKU_noads, String.valueOf(0), null);
										App.settingPersistence.save(Billing.setting_SKU_noads);

										// The button may not be bound yet when this callback runs,
										// hence the null check.
										if (button_noads!=null) {
											button_noads.setVisibility(View.GONE);
										}
										Billing.has_noads = true;
									}
								} catch (Exception e) {
									FileLog.writeLog("Getting prices...", Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "." + Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "AssetActivity");
									Helper.debugMessage("NOADS", true, getApplicationContext(), "Error:" + e.toString());
									e.printStackTrace();
								}
							} else {
								Helper.debugMessage("NOADS", true, getApplicationContext(), "Sorry, could not get the prices: " + result.getMessage());
							}
						}
					});
				} else {
					Helper.debugMessage("NOADS", true, getApplicationContext(), "Billing not initialized.");
				}
			}
		});
	}

	public void buyNoAds() {
		// An existing no-ads purchase short-circuits, so the purchase flow is never started twice.
		if (Billing.has_noads) {
			Helper.debugMessage("NOADS", true, getApplicationContext(), getApplicationContext().getResources().getString(R.string.already_bought));
		} else {
			Helper.debugMessage("NOADS", true, getApplicationContext(), getApplicationContext().getResources().getString(R.string.notice_purchase_flow_started));

			try {
				mHelper.launchPurchaseFlow(App.MainActivity, Billing.SKU_noads, 10130, new IabHelper.OnIabPurchaseFinishedListener() {
					@Override
					public void onIabPurchaseFinished(IabResult result, Purchase info1) {
						if (result != null) {
							if (result.isSuccess()) {
								Helper.debugMessage("NOADS", true, getApplicationContext(), getApplicationContext().getResources().getString(R.string.thank_you_for_your_business));
								Billing.setting_SKU_permanent_rescuepack = new Setting(Billing.SKU_permanent_rescuepack, String.valueOf(0), null);
								App.settingPersistence.save(Billing.setting_SKU_permanent_rescuepack);
								// After a successful purchase the stored state is refreshed from a
								// fresh inventory query.
								refreshPurchase_permanent_rescuepack();
							} else {
								Helper.debugMessage("AssetActivity", false, getApplicationContext(), getApplicationContext().getResources().getString(R.string.error_could_not_buy_item) + ":" + result.getMessage());
							}
						} else {
							Helper.debugMessage("AssetActivity", false, getApplicationContext(), "Result is null!");
						}
					}
				});
			} catch (Exception e) {
				Helper.debugMessage("NOADS", true, getApplicationContext(), "Error description: " + e.toString());
				e.printStackTrace();
			}			
		}
	}
	
	private void refreshPurchase_permanent_rescuepack() {
		// This helper is local and separate from the mHelper field. It is disposed after setup
		// failure, query failure or a completed query.
		IabHelper mHelper = new IabHelper(getApplicationContext(), PUBLIC_KEY);
		// initialize the In-app Billing:
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					// There's a problem!
					Helper.debugMessage("SORRY", true, getApplicationContext(), "2131099726:" + result.getMessage());
					mHelper.dispose();
				} else {
					// Ok, it's supported.
					mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
						public void onQueryInventoryFinished(IabResult result, Inventory inv) {
							if (result.isFailure()) {
								Helper.debugMessage("SORRY", true, getApplicationContext(), "2131099725:" + result.getMessage());
								//Handle failure
								mHelper.dispose();
							} else {
								try {
									Billing.bought_noads = inv.hasPurchase(Billing.SKU_noads);
									if (Billing.bought_noads) {
										Helper.debugMessage("NOADS", false, getApplicationContext(), "Obtaining " + Billing.SKU_noads + " purchase...");
										// get the companion purchase.
										Billing.purchase_SKU_noads = inv.getPurchase(Billing.SKU_noads);
										int purchaseState_SKU_noads = Billing.purchase_SKU_noads.getPurchaseState();
										Billing.setting_SKU_noads = new Setting(Billing.SKU_noads, String.valueOf(purchaseState_SKU_noads), null);

										// PurchaseState=0: purchased
										if (purchaseState_SKU_noads == 0) {
											Billing.has_noads = true;
										}
										App.settingPersistence.save(Billing.setting_SKU_noads);
										button_noads.setVisibility(View.GONE);
									} else {
										button_noads.setVisibility(View.VISIBLE);
									}
									mHelper.dispose();

								} catch (Exception e) {
									Helper.debugMessage("NOADS", true, getApplicationContext(), "Error:" + e.toString());
									e.printStackTrace();
								}
							}
						}
					});
				}
			}
		});
	}


	public void button_assets_Click(View v) {
		try {
			App.vibrator.vibrate(100);
			if (!App.isPaused && App.current_player!=null) {
				App.assetActivity.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void button_join_Click(View v) {
		App.vibrator.vibrate(100);
		// The session is marked active before branching, even when the dialog below is then
		// cancelled.
		MultiPlayerSession.active = true;
		// A host cannot join; the dialog offers to stop hosting instead.
		if (MultiPlayerSession.iAmHost) {
			try {
				//define alert dialog onscreen
				final AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog)).create();
				alert.setTitle(R.string.already_hosting);
				alert.setCancelable(true);
				alert.setCanceledOnTouchOutside(true);
				alert.setMessage(getResources().getString(R.string.you_are_already_hosting_a_game));
				alert.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.yes_stop_hosting), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alert.dismiss();
						MultiPlayerSession.stopHosting();
						MultiPlayerSession.active=false;
						MultiPlayerSession.host_online=false;
						refreshUI();
					}
				});
				alert.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.no_keep_hosting), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alert.dismiss();
					}
				});
				alert.show();
			} catch (Exception e) {
				e.printStackTrace();
				displayMessage(e.getMessage(),"MainActivity",false);
			}
		} else {
			// Pressing join while already joining offers to leave the session instead of joining
			// again.
			if (MultiPlayerSession.joining) {
				try {
					//define alert dialog onscreen
					final AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog)).create();
					alert.setTitle(R.string.stop_joining);
					alert.setCancelable(true);
					alert.setCanceledOnTouchOutside(true);
					alert.setMessage(getResources().getString(R.string.would_you_like_to_leave_the_session));
					alert.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.yes_stop_joining), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alert.dismiss();
							leaveMultiplayerAlertDialogShown=false;
							displayMessage("Leaving multiplayer session","MainActivity",false);
							MultiPlayerSession.leave();
							displayMessage("Left multiplayer session.","MainActivity",false);
							MultiPlayerSession.joining=false;
							refreshUI();
						}
					});
					alert.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.no_keep_joining), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alert.dismiss();
						}
					});
					// The flag stays true while the leave dialog is up and is cleared only when
					// the player actually leaves.
					leaveMultiplayerAlertDialogShown=true;
					alert.show();
				} catch (Exception e) {
					e.printStackTrace();
					displayMessage(e.getMessage(),"MainActivity",false);
				}
			} else {
				join();
			}
		}
	}

	public void button_host_Click(View v) {
		App.vibrator.vibrate(100);
		MultiPlayerSession.active = true;
		if (MultiPlayerSession.iAmHost) {
			try {
				//define alert dialog onscreen
				final AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog)).create();
				alert.setTitle(R.string.already_hosting);
				alert.setCancelable(true);
				alert.setCanceledOnTouchOutside(true);
				alert.setMessage(getResources().getString(R.string.you_are_already_hosting_a_game));
				alert.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.yes_stop_hosting), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							MultiPlayerSession.stopHosting();
							MultiPlayerSession.active=false;
							MultiPlayerSession.host_online=false;
							refreshUI();
						} catch (Exception e) {
							e.printStackTrace();
						}
						alert.dismiss();
					}
				});
				alert.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.no_keep_hosting), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alert.dismiss();
					}
				});
				alert.show();
			} catch (Exception e) {
				e.printStackTrace();
				displayMessage(e.getMessage(),"MainActivity",false);
			}
		} else {
			// stopHost is reset before host() so a stop request from an earlier session does not
			// end the new one.
			MultiPlayerSession.stopHost = false;
			host();
		}
	}

	public void openPurchaseActivity(String sku) {
		Intent intent = new Intent(getApplicationContext(),PurchaseActivity.class);
		// Send the parameter (using a unique variable name)
		intent.putExtra("sku", sku);
		startActivity(intent);
	}

	public void displayMessage(String message, String filename, boolean showToast) {
		try {
			// Only messages accepted by Validator.hasSomething are printed or logged. A toast
			// appears only when showToast is set, while printing and logging always happen.
			if (Validator.hasSomething(message)) {
				System.out.println(message);
				if (showToast) {
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				}
				FileLog.writeLog(message,Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "." + Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:",filename);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling a dialog resumes a running game; with no game running, showWealth() is called
		// instead.
		dialog.dismiss();
		if (!App.isStopped) {
			App.medevac.resume();
		} else {
			showWealth();
		}
	}
}
