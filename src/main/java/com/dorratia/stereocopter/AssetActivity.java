/*
 * Builds a dialog listing every stored asset as a row with an icon, a name, type and description
 * column, and a column holding a buy button, an on/off checkbox and a sell button. Ordinary assets
 * are bought and sold in game money against App.current_player's balance by buyAsset and
 * sellAsset, and both end in rebudget, which recolours and relabels the buttons and the title.
 * Assets of type "billing_managed" with ids 15 to 20 are instead bought through IabHelper purchase
 * flows. After a successful purchase, a fresh helper queries the inventory and stores the result
 * in Billing's static flags and settings. getInventories fetches store prices and ownership and
 * writes them onto the buy buttons that listAssets stored in the b_buy_ fields, so it only changes
 * button text when it runs after listAssets.
 */
package com.dorratia.stereocopter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.dorratia.stereocopter.util.IabBroadcastReceiver;
import com.dorratia.stereocopter.util.IabHelper;
import com.dorratia.stereocopter.util.IabResult;
import com.dorratia.stereocopter.util.Inventory;
import com.dorratia.stereocopter.util.Purchase;
import com.dorratia.stereocopter.util.SkuDetails;

import java.util.ArrayList;

/** The class AssetActivity displays dialog screen of assets list. */
public class AssetActivity extends Dialog {

    /**
     * Log tag passed to every Helper.debugMessage call in this class, except the two setup and
     * query failure messages in the refresh methods, which pass "SORRY".
     */
    static final String TAG = "AssetActivity";

    /**
     * Activity handed to the main constructor; it is the dialog's owner.
     */
    Activity activity;
    /**
     * Base context of the owning activity, used to create every row view and to read resources
     * while building and relabelling rows.
     */
    Context context;
    /**
     * String form of the current player's id, or null when no player is loaded at construction
     * time.
     */
    private String player_id;

    /**
     * Container that receives one horizontal row per asset; onCreate finds it, and listAssets
     * finds it again before each rebuild.
     */
    private LinearLayout ll_assets;
    /**
     * The per-row lists below are parallel: in a fully built row, index i in each list belongs to
     * the same asset, and clearList depends on that pairing to remove each child from its own
     * parent.
     */
    private ArrayList<LinearLayout> a_LL_asset = new ArrayList<LinearLayout>();
    private ArrayList<LinearLayout> a_LL_nametypeanddescription = new ArrayList<LinearLayout>();
    private ArrayList<ImageView> a_image = new ArrayList<ImageView>();
    private ArrayList<TextView> a_TV_name = new ArrayList<TextView>();
    private ArrayList<TextView> a_TV_type = new ArrayList<TextView>();
    private ArrayList<TextView> a_TV_description = new ArrayList<TextView>();
    private ArrayList<LinearLayout> a_LL_buttons = new ArrayList<LinearLayout>();
    private ArrayList<android.widget.Button> a_button_spent = new ArrayList<android.widget.Button>();
    private ArrayList<android.widget.Button> a_button_sell = new ArrayList<android.widget.Button>();
    private ArrayList<CheckBox> a_chk_enable = new ArrayList<CheckBox>();
    /**
     * Replaced in listAssets by the resource display metrics and then overwritten with the
     * window's display metrics.
     */
    private DisplayMetrics dm = new DisplayMetrics();
    /**
     * Nothing in this class assigns a new value, so margins computed from it stay in raw pixels,
     * for example 16 * 1 = 16.
     */
    private float density = 1;
    /**
     * Icon edge length in density-independent pixels, converted to pixels in listAssets.
     */
    private final int ICON_SIZE = 64;
    /**
     * Icon edge in pixels after conversion, for example 64 dp at density 1.5 gives 96 px; it falls
     * back to 64 when the conversion yields 0.
     */
    private int calculatedIconSize = ICON_SIZE;

    // billing purchase section
    private android.widget.Button b_buy_permanent_rescuepack, b_buy_permanent_defibrilator, b_buy_permanent_suckinghoist,
            b_buy_permanent_solarpower, b_buy_permanent_superhull, b_buy_permanent_afterburner;
    /**
     * Instance used for the debugMessage calls in the refresh callbacks; the other calls go
     * through the class name.
     */
    private Helper helper = new Helper();
    private String sku = "";

    /**
     * Store details for the six permanent items, filled by getInventories. Because they are
     * static, they outlive any single dialog instance.
     */
    static SkuDetails details_SKU_permanent_rescuepack;
    static SkuDetails details_SKU_permanent_defibrilator;
    static SkuDetails details_SKU_permanent_suckinghoist;
    static SkuDetails details_SKU_permanent_solarpower;
    static SkuDetails details_SKU_permanent_superhull;
    static SkuDetails details_SKU_permanent_afterburner;
    /**
     * Store price strings, empty until getInventories receives details, so a button text built
     * before that gains only a trailing space.
     */
    static String price_SKU_permanent_rescuepack = "";
    static String price_SKU_permanent_defibrilator = "";
    static String price_SKU_permanent_suckinghoist = "";
    static String price_SKU_permanent_solarpower = "";
    static String price_SKU_permanent_superhull = "";
    static String price_SKU_permanent_afterburner = "";

    /**
     * Leaves activity, context, player_id and mHelper unset, so listAssets and the billing methods
     * need the other constructor.
     */
    public AssetActivity() {
        super(null);
    }

    /**
     * Stores the owner, records the player id if a player is loaded, assembles the store key and
     * creates mHelper without starting its setup; getInventories starts that setup later.
     */
    public AssetActivity(Activity activity) {
        super(activity);
        this.activity = activity;
        context = (Context) activity.getBaseContext();
        player_id = null;
        if (App.current_player != null) {
            player_id = String.valueOf(App.current_player.getId());
        }
        // Create the helper, passing it our context and the public key to verify signatures with
        String s0 = getContext().getResources().getString(R.string.s0);
        // The key is read from seven string resources and joined in order below.
        String s1 = getContext().getResources().getString(R.string.s1);
        String s2 = getContext().getResources().getString(R.string.s2);
        String s3 = getContext().getResources().getString(R.string.s3);
        String s4 = getContext().getResources().getString(R.string.s4);
        String s5 = getContext().getResources().getString(R.string.s5);
        String s6 = getContext().getResources().getString(R.string.s6);
        // Static, so the refresh methods can build their own helpers with the same key without
        // reaching this instance's mHelper.
        AssetActivity.PUBLIC_KEY = s0 + s1 + s2 + s3 + s4 + s5 + s6;
        Helper.debugMessage(TAG, false, getContext(), "Creating IAB helper.");
        // The helper is only constructed here; no purchase or inventory call works until
        // startSetup has completed.
        mHelper = new IabHelper(getContext(), AssetActivity.PUBLIC_KEY);
        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(false);

    }

    // billing purchase section
    IabHelper mHelper;
    IabBroadcastReceiver mBroadcastReceiver;
    private IabBroadcastReceiver.IabBroadcastListener mListener = null;
    /**
     * One request code per permanent SKU, 10115 through 10120, so each purchase flow started from
     * App.MainActivity carries its own distinct code.
     */
    static final int RC_REQUEST_SKU_permanent_rescuepack = 10114 + 1;
    static final int RC_REQUEST_SKU_permanent_defibrilator = 10114 + 2;
    static final int RC_REQUEST_SKU_permanent_suckinghoist = 10114 + 3;
    static final int RC_REQUEST_SKU_permanent_solarpower = 10114 + 4;
    static final int RC_REQUEST_SKU_permanent_superhull = 10114 + 5;
    static final int RC_REQUEST_SKU_permanent_afterburner = 10114 + 6;
    /**
     * Filled by the constructor; empty until the first dialog instance has been built.
     */
    public static String PUBLIC_KEY = "";

    /**
     * Inflates the dialog layout and finds the row container before onStart fills it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findViewById, which otherwise finds nothing.
        setContentView(R.layout.activity_asset);
        ll_assets = (LinearLayout) findViewById(R.id.ll_assets);
    }

    /**
     * Rebuilds the whole list each time the dialog starts, so prices, ownership and balances are
     * read fresh from persistence.
     */
    @Override
    public void onStart() {
        listAssets();
    }

    /** Shows the player's balance in the title. */
    private void showWealth() {
        // With no player loaded, the title is left as it was. The figure shown is the stored
        // balance alone, without a running game's score, so it can differ from the current_balance
        // used for button colours in rebudget.
        if (App.current_player != null) {
            String wealth = context.getResources().getString(R.string.balance) + ": $" + App.current_player.getBalance();
            setTitle(wealth);
        }
    }

    /** Removes all items from activity. */
    private void clearList() {
        // Removes the leaf views first, then the middle containers, then the rows, clearing each
        // list once its views are detached. Any exception is printed and stops the cleanup where
        // it occurred, so later lists keep their entries.
        try {
            for (int i = 0; i < a_image.size(); i++) {
                // The image at index i is removed from the row at the same index, which is the row
                // it was added to in listAssets.
                a_LL_asset.get(i).removeView(a_image.get(i));
            }
            a_image.clear();

            for (int i = 0; i < a_TV_name.size(); i++) {
                // The three text views each leave the vertical text column at their own index.
                a_LL_nametypeanddescription.get(i).removeView(a_TV_name.get(i));
            }
            a_TV_name.clear();

            for (int i = 0; i < a_TV_type.size(); i++) {
                a_LL_nametypeanddescription.get(i).removeView(a_TV_type.get(i));
            }
            a_TV_type.clear();

            for (int i = 0; i < a_TV_description.size(); i++) {
                a_LL_nametypeanddescription.get(i).removeView(a_TV_description.get(i));
            }
            a_TV_description.clear();

            for (int i = 0; i < a_chk_enable.size(); i++) {
                // The checkbox and both buttons leave the buttons column of their row.
                a_LL_buttons.get(i).removeView(a_chk_enable.get(i));
            }
            a_chk_enable.clear();

            for (int i = 0; i < a_button_spent.size(); i++) {
                a_LL_buttons.get(i).removeView(a_button_spent.get(i));
            }
            a_button_spent.clear();

            for (int i = 0; i < a_button_sell.size(); i++) {
                a_LL_buttons.get(i).removeView(a_button_sell.get(i));
            }
            a_button_sell.clear();

            // With their children gone, the buttons and text columns are detached from their rows.
            for (int i = 0; i < a_LL_buttons.size(); i++) {
                a_LL_asset.get(i).removeView(a_LL_buttons.get(i));
            }
            a_LL_buttons.clear();

            for (int i = 0; i < a_LL_nametypeanddescription.size(); i++) {
                a_LL_asset.get(i).removeView(a_LL_nametypeanddescription.get(i));
            }
            a_LL_nametypeanddescription.clear();

            // The rows go last, after every nested view has been detached from them.
            for (int i = 0; i < a_LL_asset.size(); i++) {
                ll_assets.removeView(a_LL_asset.get(i));
            }
            a_LL_asset.clear();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /** Reads items available to buy from DB and presents them in a UI list. */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void listAssets() {
        // Builds one row per asset from App.assetPersistence, wires its listeners and then calls
        // rebudget to set colours and sell labels. Any exception inside the loop is printed and
        // stops further rows, but rebudget and the visibility change still run afterwards.
        try {
			// Empties the previous rows first, so a repeated onStart does not append a second copy
			// of the list.
			clearList();
			ll_assets = (LinearLayout) findViewById(R.id.ll_assets);
			// When the layout has no container or no assets come back, the method returns at once,
			// and neither rebudget nor the visibility change runs.
			if (ll_assets == null) return;
			ArrayList<Asset> assets = App.assetPersistence.getAll();
			if (assets == null) return;
            // Find how many pixels per density-independent pixel.
            dm = context.getResources().getDisplayMetrics();
            // Converts the dp size to pixels, for example 64 dp at density 2.0 gives 128 px.
            calculatedIconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ICON_SIZE, dm);
            if (calculatedIconSize == 0) {
                calculatedIconSize = ICON_SIZE;
            }
			int margin = (int) (16 * density);
			// This replaces dm with the window's metrics only after the icon size was taken, so it
			// does not affect that size.
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int marginTop = (int) (1 * density);
            int marginBottom = (int) (1 * density);
			// These parameter objects are created once and shared by every row, so changing one
			// changes all rows.
			LayoutParams lp_ll_asset = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp_ll_asset.setMargins(0, 0, 0, 0);
			// The icon box is 1.2 times the icon size, for example 96 px becomes 115 px after the
			// cast to int.
			LayoutParams lp_image = new LayoutParams(
					(int)(1.2f * calculatedIconSize),
					(int)(1.2f * calculatedIconSize));
			lp_image.gravity = Gravity.CENTER_HORIZONTAL;
			lp_image.weight = 0.2f;
			// Width 0 with weight 0.5 lets the text column take half the row width; the icon takes
			// 0.2 and the buttons column 0.3.
			LayoutParams lp_ll_nametypeanddescription = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
			lp_ll_nametypeanddescription.weight = 0.5f;
			lp_ll_nametypeanddescription.gravity = Gravity.LEFT;
			lp_ll_nametypeanddescription.setMargins(0, 0, 0, 0);
			LayoutParams lp_tv_name = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp_tv_name.setMargins(0, marginTop, 0, marginBottom);
			lp_tv_name.weight = 0.33f;
			LayoutParams lp_tv_type = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp_tv_type.setMargins(0, marginTop, 0, marginBottom);
			lp_tv_type.weight = 0.33f;
			LayoutParams lp_tv_description = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp_tv_description.setMargins(margin, marginTop, margin, marginBottom);
			lp_tv_description.weight = 0.33f;
			LayoutParams lp_button_spend = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp_button_spend.weight = 0.5f;
            LayoutParams lp_button_sell = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp_button_sell.weight = 0.5f;
            LayoutParams lp_chk_enable = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp_chk_enable.weight = 0.5f;
			// Width 0 with weight 0.3 makes the buttons column share row width by weight, with 16
			// px side margins at density 1.
			LayoutParams lp_ll_buttons = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
			lp_ll_buttons.setMargins(margin,1,margin,1);
			lp_ll_buttons.weight = 0.3f;
            lp_ll_buttons.gravity = Gravity.RIGHT;
			int n_assets = assets.size();
			// Each iteration adds its views at index i in every list, which keeps the lists
			// parallel as long as no exception cuts a row short.
			for (int i = 0; i < n_assets; i++) {
				a_LL_asset.add(i, new LinearLayout(context));
				// The billing managed items have another background color:
                if(!assets.get(i).getType().equals("billing_managed")) {
				    a_LL_asset.get(i).setBackgroundResource(R.drawable.ll_asset);
                } else {
                    a_LL_asset.get(i).setBackgroundResource(R.drawable.ll_billing);
                }
				a_LL_asset.get(i).setLayoutParams(lp_ll_asset);
				a_LL_asset.get(i).setOrientation(LinearLayout.HORIZONTAL);
				// Row, icon and both buttons carry the asset id as their tag; rebudget and the
				// click listeners read it back from there.
				a_LL_asset.get(i).setTag(assets.get(i).getId());

				// Stored in the ImageView list, since ImageButton extends ImageView.
				a_image.add(i, new ImageButton(context));
				// Looks up a drawable named "asset_" plus the id, such as asset_7 for id 7; when
				// no identifier comes back, the icon stays empty.
				Integer resId = Helper.getStringIdentifier(context, "drawable", "asset_" + assets.get(i).getId());
                if (resId != null) {
                    a_image.get(i).setImageResource(resId);
                }
				a_image.get(i).setTag(assets.get(i).getId());
				// transparent background behind the icon:
			    a_image.get(i).setBackgroundColor(Color.TRANSPARENT);
                // FIT_XY stretches the drawable to the full square icon box.
                a_image.get(i).setScaleType(ScaleType.FIT_XY);
                a_image.get(i).setAdjustViewBounds(true);
				a_image.get(i).setLayoutParams(lp_image);
			    a_LL_asset.get(i).addView(a_image.get(i));

                a_LL_nametypeanddescription.add(i, new LinearLayout(context));
                a_LL_nametypeanddescription.get(i).setLayoutParams(lp_ll_nametypeanddescription);
                a_LL_nametypeanddescription.get(i).setOrientation(LinearLayout.VERTICAL);

                a_TV_name.add(i, new TextView(context));
                a_TV_name.get(i).setLayoutParams(lp_tv_name);
				a_TV_name.get(i).setTextColor(Color.WHITE);
                a_TV_name.get(i).setTypeface(null, Typeface.BOLD);
                a_TV_name.get(i).setTextSize(20);
		    	// The asset's name field is used as a string resource name, and the visible text
		    	// is that resource. A lookup or getString failure here falls to the outer catch
		    	// and ends the list at this row.
		    	int nameid = Helper.getStringIdentifier(context, "string", assets.get(i).getName());
		    	a_TV_name.get(i).setText(context.getResources().getString(nameid));
			    a_LL_nametypeanddescription.get(i).addView(a_TV_name.get(i));

                a_TV_type.add(i, new TextView(context));
                a_TV_type.get(i).setLayoutParams(lp_tv_type);
                a_TV_type.get(i).setTextColor(Color.WHITE);
                a_TV_type.get(i).setTypeface(null, Typeface.BOLD);
                a_TV_type.get(i).setTextSize(16);
                // The type field, for example "tangible", "credit" or "billing_managed", is
                // likewise shown through the string resource of that name.
                int typeid = Helper.getStringIdentifier(context, "string", assets.get(i).getType());
                a_TV_type.get(i).setText(context.getResources().getString(typeid));
				a_LL_nametypeanddescription.get(i).addView(a_TV_type.get(i));

                a_TV_description.add(i, new TextView(context));
                a_TV_description.get(i).setLayoutParams(lp_tv_description);
                a_TV_description.get(i).setTextColor(Color.WHITE);
                a_TV_description.get(i).setTypeface(null, Typeface.BOLD);
                a_TV_description.get(i).setTextSize(12);
				// The description text also comes from a resource named by the asset's field, and
				// its view has 16 px side margins where the name and type have none.
				int descriptionid = Helper.getStringIdentifier(context, "string", assets.get(i).getDescription());
				a_TV_description.get(i).setText(context.getResources().getString(descriptionid));
				a_LL_nametypeanddescription.get(i).addView(a_TV_description.get(i));

                a_LL_asset.get(i).addView(a_LL_nametypeanddescription.get(i));

				a_LL_buttons.add(i, new LinearLayout(context));
				a_LL_buttons.get(i).setLayoutParams(lp_ll_buttons);
                a_LL_buttons.get(i).setOrientation(LinearLayout.VERTICAL);

				// The buy button's tag is the id that rebudget parses to look the asset up again.
				a_button_spent.add(i, new android.widget.Button(context));
                a_button_spent.get(i).setLayoutParams(lp_button_spend);
				int id = assets.get(i).getId();
				a_button_spent.get(i).setTag(id);
                a_button_spent.get(i).setTextSize(14);

                // The checkbox starts INVISIBLE, which keeps its space in the column, and only the
                // owned permanent billing items make it visible.
                a_chk_enable.add(i, new CheckBox(context));
                a_chk_enable.get(i).setLayoutParams(lp_chk_enable);
                a_chk_enable.get(i).setTag(id);
                a_chk_enable.get(i).setTextSize(14);
                a_chk_enable.get(i).setVisibility(View.INVISIBLE);
                // Defaults:
                boolean enabled = true;

                // billing purchase section
                if(!assets.get(i).getType().equals("billing_managed")) {
                    // Ordinary assets show their game price and start in the "can buy" colour;
                    // rebudget may recolour them straight after the loop.
                    a_button_spent.get(i).setText(context.getResources().getString(R.string.buy) + ": $" + assets.get(i).getPrice());
                    a_button_spent.get(i).setBackgroundColor(App.mainActivity.getResources().getColor(R.color.you_can_buy));
                } else {
                	// Ids 15 to 20 are the six permanent store items; any other id of this type
                	// gets no text and no click listener here.
                	switch (id){
                	case 15:
                		// The button is kept in a field so that getInventories and the refresh
                		// callbacks can update it after asynchronous store replies.
                		b_buy_permanent_rescuepack = a_button_spent.get(i);
                        // Ownership comes from Billing's static flag, which getInventories and the
                        // refresh callbacks set.
                        if(Billing.has_permanent_rescuepack) {
                        	b_buy_permanent_rescuepack.setEnabled(false);
                        	b_buy_permanent_rescuepack.setText(getContext().getString(R.string.already_bought));

                            a_chk_enable.get(i).setVisibility(View.VISIBLE);
                            boolean isEnabled = true;
                            try {
                                // The per-player setting counts as off only when its value is
                                // exactly "0". If the lookup throws, for example when no setting
                                // row exists, the catch leaves the default of true.
                                String setting = Validator.nz(App.settingPersistence.getStatic("permanent_rescuepack_enabled", String.valueOf(App.current_player.getId())).getValue(), "");
                                if (setting.equals("0"))
                                    isEnabled = false;
                                else
                                    isEnabled = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The checked state is set before the listener is attached, so loading
                            // it does not write a setting back.
                            a_chk_enable.get(i).setChecked(isEnabled);
                            // Toggling writes "1" or "0" to a setting keyed by the player's id and
                            // mirrors it into the GamePlay flag, so a running game sees the change
                            // at once.
                            a_chk_enable.get(i).setOnCheckedChangeListener((new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    CheckBox c = (CheckBox) buttonView;
                                    int id = Integer.parseInt(c.getTag().toString());
                                    String name = c.getText().toString();
                                    // A 100 ms vibration confirms the tap, as every button in this
                                    // dialog does.
                                    App.vibrator.vibrate(100);
                                    String value = "1";
                                    if (isChecked) {
                                        value = "1";
                                        GamePlay.permanent_rescuepack_enabled = true;
                                    } else {
                                        value = "0";
                                        GamePlay.permanent_rescuepack_enabled = false;
                                    }
                                    Setting setting = new Setting("permanent_rescuepack_enabled", value, String.valueOf(App.current_player.getId()));
                                    App.settingPersistence.save(setting);
                                }
                            }));
                        } else {
                        	// Set purchase listener:
                            b_buy_permanent_rescuepack.setEnabled(true);
	                    	// Not owned yet: the button starts the store purchase flow for this
	                    	// SKU instead of spending game money.
	                    	b_buy_permanent_rescuepack.setOnClickListener(new View.OnClickListener() {
	                            @Override
	                            public void onClick(View v) {
	                                android.widget.Button b = (android.widget.Button) v;
	                                String item_sold = b.getTag().toString();
	                                App.vibrator.vibrate(100);
		                        	buy_permanent_rescuepack();
	                            }
	                        });
	                    	// Set listener and text:
	                    	b_buy_permanent_rescuepack.setText(getContext().getString(R.string.buy));
                        }
                		break;
                	// Id 16 follows the same owned and not-owned handling as id 15, using the
                	// defibrilator flag, setting key and purchase method.
                	case 16:
                		b_buy_permanent_defibrilator = a_button_spent.get(i);
                        if(Billing.has_permanent_defibrilator) {
                        	b_buy_permanent_defibrilator.setEnabled(false);
                        	b_buy_permanent_defibrilator.setText(getContext().getString(R.string.already_bought));

                            a_chk_enable.get(i).setVisibility(View.VISIBLE);
                            boolean isEnabled = true;
                            try {
                                String setting = Validator.nz(App.settingPersistence.getStatic("permanent_defibrilator_enabled", String.valueOf(App.current_player.getId())).getValue(), "");
                                if (setting.equals("0"))
                                    isEnabled = false;
                                else
                                    isEnabled = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            a_chk_enable.get(i).setChecked(isEnabled);
                            // Stores "permanent_defibrilator_enabled" per player and mirrors it
                            // into GamePlay.permanent_defibrilator_enabled.
                            a_chk_enable.get(i).setOnCheckedChangeListener((new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    CheckBox c = (CheckBox) buttonView;
                                    int id = Integer.parseInt(c.getTag().toString());
                                    String name = c.getText().toString();
                                    App.vibrator.vibrate(100);
                                    String value = "1";
                                    if (isChecked) {
                                        value = "1";
                                        GamePlay.permanent_defibrilator_enabled = true;
                                    } else {
                                        value = "0";
                                        GamePlay.permanent_defibrilator_enabled = false;
                                    }
                                    Setting setting = new Setting("permanent_defibrilator_enabled", value, String.valueOf(App.current_player.getId()));
                                    App.settingPersistence.save(setting);
                                }
                            }));
                        } else {
                            // Set purchase listener:
                            b_buy_permanent_defibrilator.setEnabled(true);
	                    	b_buy_permanent_defibrilator.setOnClickListener(new View.OnClickListener() {
	                            @Override
	                            public void onClick(View v) {
	                                android.widget.Button b = (android.widget.Button) v;
	                                String item_sold = b.getTag().toString();
	                                App.vibrator.vibrate(100);
		                        	buy_permanent_defibrilator();
	                            }
	                        });
	                    	b_buy_permanent_defibrilator.setText(getContext().getString(R.string.buy));
                    	}
                		break;
                	// Id 17 follows the same handling, using the suckinghoist flag, setting key
                	// and purchase method.
                	case 17:
                		b_buy_permanent_suckinghoist = a_button_spent.get(i);
                        if(Billing.has_permanent_suckinghoist) {
                        	b_buy_permanent_suckinghoist.setEnabled(false);
                        	b_buy_permanent_suckinghoist.setText(getContext().getString(R.string.already_bought));

                            a_chk_enable.get(i).setVisibility(View.VISIBLE);
                            boolean isEnabled = true;
                            try {
                                String setting = Validator.nz(App.settingPersistence.getStatic("permanent_suckinghoist_enabled", String.valueOf(App.current_player.getId())).getValue(), "");
                                if (setting.equals("0"))
                                    isEnabled = false;
                                else
                                    isEnabled = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            a_chk_enable.get(i).setChecked(isEnabled);
                            a_chk_enable.get(i).setOnCheckedChangeListener((new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    CheckBox c = (CheckBox) buttonView;
                                    int id = Integer.parseInt(c.getTag().toString());
                                    String name = c.getText().toString();
                                    App.vibrator.vibrate(100);
                                    String value = "1";
                                    if (isChecked) {
                                        value = "1";
                                        GamePlay.permanent_suckinghoist_enabled = true;
                                    } else {
                                        value = "0";
                                        GamePlay.permanent_suckinghoist_enabled = false;
                                    }
                                    Setting setting = new Setting("permanent_suckinghoist_enabled", value, String.valueOf(App.current_player.getId()));
                                    App.settingPersistence.save(setting);
                                }
                            }));
                        } else {
                            // Set purchase listener:
                            b_buy_permanent_suckinghoist.setEnabled(true);
	                    	b_buy_permanent_suckinghoist.setOnClickListener(new View.OnClickListener() {
	                            @Override
	                            public void onClick(View v) {
	                                android.widget.Button b = (android.widget.Button) v;
	                                String item_sold = b.getTag().toString();
	                                App.vibrator.vibrate(100);
		                        	buy_permanent_suckinghoist();
	                            }
	                        });
	                    	b_buy_permanent_suckinghoist.setText(getContext().getString(R.string.buy));
                    	}
                		break;
                	// Id 18 follows the same handling, using the solarpower flag, setting key and
                	// purchase method.
                	case 18:
                		b_buy_permanent_solarpower = a_button_spent.get(i);
                        if(Billing.has_permanent_solarpower) {
                        	b_buy_permanent_solarpower.setEnabled(false);
                        	b_buy_permanent_solarpower.setText(getContext().getString(R.string.already_bought));

                            a_chk_enable.get(i).setVisibility(View.VISIBLE);
                            boolean isEnabled = true;
                            try {
                                String setting = Validator.nz(App.settingPersistence.getStatic("permanent_solarpower_enabled", String.valueOf(App.current_player.getId())).getValue(), "");
                                if (setting.equals("0"))
                                    isEnabled = false;
                                else
                                    isEnabled = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            a_chk_enable.get(i).setChecked(isEnabled);
                            a_chk_enable.get(i).setOnCheckedChangeListener((new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    CheckBox c = (CheckBox) buttonView;
                                    int id = Integer.parseInt(c.getTag().toString());
                                    String name = c.getText().toString();
                                    App.vibrator.vibrate(100);
                                    String value = "1";
                                    if (isChecked) {
                                        value = "1";
                                        GamePlay.permanent_solarpower_enabled = true;
                                    } else {
                                        value = "0";
                                        GamePlay.permanent_solarpower_enabled = false;
                                    }
                                    Setting setting = new Setting("permanent_solarpower_enabled", value, String.valueOf(App.current_player.getId()));
                                    App.settingPersistence.save(setting);
                                }
                            }));
                        } else {
                            // Set purchase listener:
                            b_buy_permanent_solarpower.setEnabled(true);
	                    	b_buy_permanent_solarpower.setOnClickListener(new View.OnClickListener() {
	                            @Override
	                            public void onClick(View v) {
	                                android.widget.Button b = (android.widget.Button) v;
	                                String item_sold = b.getTag().toString();
	                                App.vibrator.vibrate(100);
		                        	buy_permanent_solarpower();
	                            }
	                        });
	                    	b_buy_permanent_solarpower.setText(getContext().getString(R.string.buy));
                    	}
                		break;
                	// Id 19 follows the same handling, using the superhull flag, setting key and
                	// purchase method.
                	case 19:
                		b_buy_permanent_superhull = a_button_spent.get(i);
                        if(Billing.has_permanent_superhull) {
                        	b_buy_permanent_superhull.setEnabled(false);
                        	b_buy_permanent_superhull.setText(getContext().getString(R.string.already_bought));

                            a_chk_enable.get(i).setVisibility(View.VISIBLE);
                            boolean isEnabled = true;
                            try {
                                String setting = Validator.nz(App.settingPersistence.getStatic("permanent_superhull_enabled", String.valueOf(App.current_player.getId())).getValue(), "");
                                if (setting.equals("0"))
                                    isEnabled = false;
                                else
                                    isEnabled = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            a_chk_enable.get(i).setChecked(isEnabled);
                            a_chk_enable.get(i).setOnCheckedChangeListener((new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    CheckBox c = (CheckBox) buttonView;
                                    int id = Integer.parseInt(c.getTag().toString());
                                    String name = c.getText().toString();
                                    App.vibrator.vibrate(100);
                                    String value = "1";
                                    if (isChecked) {
                                        value = "1";
                                        GamePlay.permanent_superhull_enabled = true;
                                    } else {
                                        value = "0";
                                        GamePlay.permanent_superhull_enabled = false;
                                    }
                                    Setting setting = new Setting("permanent_superhull_enabled", value, String.valueOf(App.current_player.getId()));
                                    App.settingPersistence.save(setting);
                                }
                            }));
                        } else {
                            // Set purchase listener:
                            b_buy_permanent_superhull.setEnabled(true);
	                    	b_buy_permanent_superhull.setOnClickListener(new View.OnClickListener() {
	                            @Override
	                            public void onClick(View v) {
	                                android.widget.Button b = (android.widget.Button) v;
	                                String item_sold = b.getTag().toString();
	                                App.vibrator.vibrate(100);
		                        	buy_permanent_superhull();
	                            }
	                        });
	                    	b_buy_permanent_superhull.setText(getContext().getString(R.string.buy));
                    	}
                		break;
                	// Id 20 follows the same handling, using the afterburner flag, setting key and
                	// purchase method.
                	case 20:
                		b_buy_permanent_afterburner = a_button_spent.get(i);
                        if(Billing.has_permanent_afterburner) {
                        	b_buy_permanent_afterburner.setEnabled(false);
                        	b_buy_permanent_afterburner.setText(getContext().getString(R.string.already_bought));

                            a_chk_enable.get(i).setVisibility(View.VISIBLE);
                            boolean isEnabled = true;
                            try {
                                String setting = Validator.nz(App.settingPersistence.getStatic("permanent_afterburner_enabled", String.valueOf(App.current_player.getId())).getValue(), "");
                                if (setting.equals("0"))
                                    isEnabled = false;
                                else
                                    isEnabled = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            a_chk_enable.get(i).setChecked(isEnabled);
                            a_chk_enable.get(i).setOnCheckedChangeListener((new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    CheckBox c = (CheckBox) buttonView;
                                    int id = Integer.parseInt(c.getTag().toString());
                                    String name = c.getText().toString();
                                    App.vibrator.vibrate(100);
                                    String value = "1";
                                    if (isChecked) {
                                        value = "1";
                                        GamePlay.permanent_afterburner_enabled = true;
                                    } else {
                                        value = "0";
                                        GamePlay.permanent_afterburner_enabled = false;
                                    }
                                    Setting setting = new Setting("permanent_afterburner_enabled", value, String.valueOf(App.current_player.getId()));
                                    App.settingPersistence.save(setting);
                                }
                            }));
                        } else {
                            // Set purchase listener:
                            b_buy_permanent_afterburner.setEnabled(true);
	                    	b_buy_permanent_afterburner.setOnClickListener(new View.OnClickListener() {
	                            @Override
	                            public void onClick(View v) {
	                                android.widget.Button b = (android.widget.Button) v;
	                                String item_sold = b.getTag().toString();
	                                App.vibrator.vibrate(100);
                                    buy_permanent_afterburner();
	                            }
	                        });
	                    	b_buy_permanent_afterburner.setText(getContext().getString(R.string.buy));
                    	}
                		break;
                	default:
                		break;
                	}
                }
                // The buy button is added for every asset, including billing ids outside 15 to 20,
                // which have no text.
                a_LL_buttons.get(i).addView(a_button_spent.get(i));

                // enabled is never changed after its default, so the label always comes from the
                // "enabled" string.
                if(enabled)
                    a_chk_enable.get(i).setText(getContext().getString(R.string.enabled));
                else
                    a_chk_enable.get(i).setText(getContext().getString(R.string.disabled));
                a_LL_buttons.get(i).addView(a_chk_enable.get(i));

				// Only non-billing assets get the game-money listener, because billing buttons
				// were given their store listeners in the switch above.
				if(!assets.get(i).getType().equals("billing_managed")) {
                    // Set listener:
                    a_button_spent.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            android.widget.Button b = (android.widget.Button) v;
                            String id_asset = b.getTag().toString();
                            App.vibrator.vibrate(100);
                            // The tag set above is parsed back into the id that buyAsset looks up.
                            buyAsset(Integer.parseInt(id_asset));
                        }
                    });
                }
                // The sell button is re-tagged with the same asset id; rebudget later blanks it,
                // relabels it as "remaining", or keeps it as a sell button.
                a_button_sell.add(i, new android.widget.Button(context));
                id = assets.get(i).getId();
                a_button_sell.get(i).setTag(id);
                a_button_sell.get(i).setTextSize(14);
                if(!assets.get(i).getType().equals("tangible")) {
                }
                a_button_sell.get(i).setLayoutParams(lp_button_sell);
				// Calculate totals of spent:
                long spent = (long) App.playerAssetPersistence.getSpentInAssetByPlayer(App.current_player.getId(), assets.get(i).getId());
	        	a_button_sell.get(i).setText(context.getResources().getString(R.string.sell) + ": $" + spent);
                a_LL_buttons.get(i).addView(a_button_sell.get(i));
                // Every row's sell button calls sellAsset, which refunds only tangible assets.
                a_button_sell.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        android.widget.Button b = (android.widget.Button) v;
                        String id_asset = b.getTag().toString();
                        App.vibrator.vibrate(100);
                        sellAsset(Integer.parseInt(id_asset));
                    }
                });
                a_LL_asset.get(i).addView(a_LL_buttons.get(i));

                ll_assets.addView(a_LL_asset.get(i));
			}
        } catch (Resources.NotFoundException e) {
        	e.printStackTrace();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        // Runs after the loop even when the loop ended early through a caught exception, so the
        // rows that were built still get their colours and sell labels.
        rebudget();
        ll_assets.setVisibility(View.VISIBLE);
	}

	/** Perform a transaction: spend the money and buy the item. */
	private void buyAsset(int id) {
        try {
        	// Returns silently when no asset has this id; no balance check or message follows.
        	Asset asset = App.assetPersistence.getById(id);
            if (asset != null) {
            	// The record stores the price paid, which getSpentInAssetByPlayer later totals as
            	// money spent.
            	PlayerAsset playerAsset = new PlayerAsset(App.current_player.getId(), id, asset.getPrice());
                // Player wealth:
                long initial_balance = (long)App.current_player.getBalance();
                // During a game, the unbanked score counts toward what can be spent, for example
                // balance 500 plus score 200 gives 700.
                long current_balance = (long)App.current_player.getBalance();
                if(App.current_player.getPlaying()) {
                    // We're in middle of a game:
                    current_balance = initial_balance + App.current_player.getScore();
                }
                // spent is a money total, not a count, so one earlier purchase at price 50 gives
                // 50.
                long spent = App.playerAssetPersistence.getSpentInAssetByPlayer(App.current_player.getId(), asset.getId());
                // A credit bypasses the balance check, so it can leave the balance negative, for
                // example balance 20 minus price 50 gives -30.
                if(asset.getType().equals("credit")) {
                    // Then you can have one only:
                    if(spent > 1) {
                        Toast toast = Toast.makeText(context, context.getResources().getString(R.string.you_still_have_item_remaining), Toast.LENGTH_LONG);
                        toast.show();
                        return;
                    }
                    // You can have emergency fuel if and only if the helicopter is almost out of fuel:
                    if(asset.getName().equals("emergencyfuel") && App.current_player != null && App.current_player.fuel > 0.0f) {
                        Toast toast = Toast.makeText(context, context.getResources().getString(R.string.you_still_have_fuel_left), Toast.LENGTH_LONG);
                        toast.show();
                        return;
                    }
                } else {
                    // Other assets are refused when the spendable total is below the price, or
                    // when a tangible one is already held.
                    if(((current_balance < asset.getPrice()) ||
                            (asset.getType().equals("tangible") && (spent > 1))) ) {
                        Toast toast = Toast.makeText(context, context.getResources().getString(R.string.you_dont_have_enough_money), Toast.LENGTH_LONG);
                        toast.show();
                        return;
                    }
                }
                // The second test repeats the affordability rule so that only credits pass without
                // funds.
                if(asset.getPrice() <= current_balance || asset.getType().equals("credit")) {
                    App.playerAssetPersistence.insert(playerAsset, null);
                    // The price comes off the stored balance, even when the score made the
                    // purchase affordable. For example, balance 500, score 200 and price 600 pass
                    // the check and leave -100.
                    App.current_player.setBalance(App.current_player.getBalance() - asset.getPrice());
                    App.playerPersistence.save(App.current_player);
                    // save money spent:
                    if (asset.getId() == 1) GamePlay.spent_afterburner += asset.getPrice();
                    if (asset.getId() == 2) GamePlay.spent_superhull += asset.getPrice();
                    if (asset.getId() == 3) GamePlay.spent_fueltank += asset.getPrice();
                    if (asset.getId() == 4) GamePlay.spent_suckinghoist += asset.getPrice();
                    if (asset.getId() == 5) GamePlay.spent_paramedic += asset.getPrice();
                    if (asset.getId() == 6) GamePlay.spent_pilot += asset.getPrice();
                    if (asset.getId() == 7) GamePlay.spent_superfuel += asset.getPrice();
                    if (asset.getId() == 8) GamePlay.spent_medicine += asset.getPrice();
                    if (asset.getId() == 9) GamePlay.spent_advertising += asset.getPrice();
                    if (asset.getId() == 10) GamePlay.spent_emergencyfuel += asset.getPrice();
                    if (asset.getId() == 11) GamePlay.spent_defibrilator += asset.getPrice();
                    if (asset.getId() == 12) GamePlay.spent_rescuerope += asset.getPrice();
                    if (asset.getId() == 13) GamePlay.spent_rescuecage += asset.getPrice();
                    if (asset.getId() == 14) GamePlay.spent_helibucket += asset.getPrice();
					if (asset.getType().equals("credit")) {
                        Toast toast = Toast.makeText(context, context.getResources().getString(R.string.you_just_have_contracted_a_debt_to_pay_for_this_item), Toast.LENGTH_LONG);
                        toast.show();
                    }
					// Configures the first UI sound for full volume on both channels, no looping
					// and normal rate.
					if (App.soundManagerUI != null) {
						App.soundManagerUI.sounds.get(0).setlVolume(1f);
						App.soundManagerUI.sounds.get(0).setrVolume(1f);
						App.soundManagerUI.sounds.get(0).setLoop(0);
						App.soundManagerUI.sounds.get(0).setSoundRate(1.0f);
						App.soundManagerUI.sounds.get(0).setDirector(1);
					}
					// A running game recalculates as well, so its figures follow this change.
					if (App.medevac != null && !App.isStopped) App.medevac.rebudget();
                } else {
                    // Reached only when a non-credit asset slips past the first check yet still
                    // costs more than current_balance.
                    Toast toast = Toast.makeText(context, context.getResources().getString(R.string.you_dont_have_enough_money), Toast.LENGTH_LONG);
                    toast.show();
                }
                // Recolours and relabels every row after any outcome, including refusals that
                // reach this point.
                rebudget();
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}
	
	/** Perform a transaction: sell a tangible item to recover money spent. ATTENTION: money spent on credits will not be recovered. */
	private void sellAsset(int id) {
        try {
        	// Only tangible assets are refunded; other types just get their row refreshed.
        	Asset asset = App.assetPersistence.getById(id);
            if (asset != null) {
				// Calculate totals of spent:
                if(asset.getType().equals("tangible")) {
                    // Player wealth:
                    long initial_balance = (long)App.current_player.getBalance();
                    long spent = App.playerAssetPersistence.getSpentInAssetByPlayer(App.current_player.getId(), asset.getId());
		        	// The refund goes onto the stored balance, as a buy takes its price off it; the
		        	// game's score is added only when the game ends. Example: balance 400 and spent
		        	// 300 give 700.
		        	App.current_player.setBalance(initial_balance + spent);
		        	App.playerPersistence.save(App.current_player);
                    // Removes every purchase record of this asset for the player, so its spent
                    // total drops to 0 and the sell button blanks.
                    App.playerAssetPersistence.delete(App.current_player.getId(), id);
					if (App.soundManagerUI != null) {
						App.soundManagerUI.sounds.get(0).setlVolume(1f);
						App.soundManagerUI.sounds.get(0).setrVolume(1f);
						App.soundManagerUI.sounds.get(0).setLoop(0);
						App.soundManagerUI.sounds.get(0).setSoundRate(1.0f);
						App.soundManagerUI.sounds.get(0).setDirector(1);
					}
					// When a game object exists and the app is not stopped, it recalculates too,
					// as after a purchase.
					if (App.medevac != null && !App.isStopped) App.medevac.rebudget();
                }
                rebudget();
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}

	/** Show finances. */
	private void rebudget() {
        // Recomputes each buy button's colour and each sell button's label from current
        // persistence, then the title. Only NumberFormatException is caught here; any other
        // exception goes to the caller.
        try {
            // Player wealth:
            long initial_balance = (long)App.current_player.getBalance();
            // Same spendable total as buyAsset: the stored balance, plus the score while a game is
            // running.
            long current_balance = (long)App.current_player.getBalance();
            if(App.current_player.getPlaying()) {
                // We're in middle of a game:
                current_balance = initial_balance + App.current_player.getScore();
            }
			if(a_button_spent != null) {
	            for (int i = 0; i < a_button_spent.size(); i++) {
	            	// The asset id comes back from the tag that listAssets set on the button.
	            	String id_asset = a_button_spent.get(i).getTag().toString();
	            	if(id_asset != null) {
	                    Asset asset = App.assetPersistence.getById(Integer.parseInt(id_asset));
                        	// Each buy button is enabled here before its colour is chosen.
                        	a_button_spent.get(i).setEnabled(true);
	                    long spent = App.playerAssetPersistence.getSpentInAssetByPlayer(App.current_player.getId(), asset.getId());
		                if(asset.getType().equals("credit")) {
							// A credit with anything above 1 spent is shown in the "still have
							// left" colour; otherwise it is green.
							if(spent > 1) {
								a_button_spent.get(i).setBackgroundColor(App.mainActivity.getResources().getColor(R.color.you_still_have_left));
							} else {
								a_button_spent.get(i).setBackgroundColor(Color.GREEN);
								// You can have emergency fuel if and only if the helicopter is almost out of fuel:
								if(asset.getName().equals("emergencyfuel") && App.current_player != null && App.current_player.fuel > 0.0f) {
									a_button_spent.get(i).setBackgroundColor(App.mainActivity.getResources().getColor(R.color.you_still_have_left));
								}
							}
		                } else {
							// Non-credit assets turn to the "no money" colour under the same rule
							// buyAsset uses to refuse them; otherwise they keep the colour set in
							// listAssets.
							if(((current_balance < asset.getPrice()) ||
									(asset.getType().equals("tangible") && (spent > 1))) ) {
		                		a_button_spent.get(i).setBackgroundColor(App.mainActivity.getResources().getColor(R.color.you_dont_have_money));
							}
		                }
	            	}
	            }
			}
			
			if(a_button_sell != null) {
	            for (int i = 0; i < a_button_sell.size(); i++) {
	            	String id_asset = a_button_sell.get(i).getTag().toString();
	            	if(id_asset != null) {
	                    Asset asset = App.assetPersistence.getById(Integer.parseInt(id_asset));
	                    long spent = App.playerAssetPersistence.getSpentInAssetByPlayer(App.current_player.getId(), asset.getId());
		                // With nothing spent, the sell button is disabled, emptied and painted in
		                // its row's background colour.
		                if(spent < 1) {
		                	a_button_sell.get(i).setEnabled(false);
		                	a_button_sell.get(i).setText("");
                            if(asset.getType().equals("billing_managed")) {
		                		a_button_sell.get(i).setBackgroundColor(getContext().getResources().getColor(R.color.ll_billing_background));
                            } else {
		                		a_button_sell.get(i).setBackgroundColor(getContext().getResources().getColor(R.color.ll_asset_background));
                            }
		                } else {
	                        // A tangible asset with spending shows "sell" with its refund amount,
	                        // for example "$300", and stays clickable.
	                        if(asset.getType().equals("tangible")) {
			        	        a_button_sell.get(i).setText(context.getResources().getString(R.string.sell) + ": $" + spent);
			        	        a_button_sell.get(i).setEnabled(true);
		                    } else {
			        	        // Other types with spending show "remaining" and their total,
			        	        // disabled, white on black.
			        	        a_button_sell.get(i).setText(context.getResources().getString(R.string.remaining) + ": $" + spent);
                                a_button_sell.get(i).setEnabled(false);
		                		a_button_sell.get(i).setBackgroundColor(Color.BLACK);
		                		a_button_sell.get(i).setTextColor(Color.WHITE);
		                    }
		                }
	            	}
	            }
			}
			// The title follows the same persisted balance that the buttons were just checked
			// against.
			showWealth();
        } catch(NumberFormatException e) {
			e.printStackTrace();
        }
	}
	
	// billing section:
    public void buy_permanent_rescuepack() {
        // An owned item shows "already bought" and no store flow starts.
        if(Billing.has_permanent_rescuepack) {
            Helper.debugMessage(TAG, true, getContext(), getContext().getResources().getString(R.string.already_bought));
            return;
        }
		Helper.debugMessage(TAG, true, getContext(), getContext().getResources().getString(R.string.notice_purchase_flow_started));
		try {
			// The flow is launched from App.MainActivity with this SKU's own request code; the
			// listener runs when the store reports back.
			mHelper.launchPurchaseFlow(App.MainActivity, Billing.SKU_permanent_rescuepack, RC_REQUEST_SKU_permanent_rescuepack, new IabHelper.OnIabPurchaseFinishedListener() {
			        @Override
			        public void onIabPurchaseFinished(IabResult result, Purchase info) {
			        	if(result != null) {
			        		// On success, a setting keyed by the SKU with no player id is saved
			        		// with state "0", then the inventory is queried again to confirm.
			        		if(result.isSuccess()) {
			        			Helper.debugMessage(TAG, true, getContext(), getContext().getResources().getString(R.string.thank_you_for_your_business));
			    				Billing.setting_SKU_permanent_rescuepack = new Setting(Billing.SKU_permanent_rescuepack, String.valueOf(0), null);
			    				App.settingPersistence.save(Billing.setting_SKU_permanent_rescuepack);
			    				refreshPurchase_permanent_rescuepack();
			        		} else {
			        			// A failed or cancelled purchase only shows the store's message;
			        			// no flags or settings change.
			        			Helper.debugMessage(TAG, false, getContext(), getContext().getResources().getString(R.string.error_could_not_buy_item) + ":" + result.getMessage());
			        		}
			        	} else {
				        	Helper.debugMessage(TAG, false, getContext(), "Result is null!");
			        	}
			        }
			    });
        } catch (Exception e) {
    		// Exceptions from launching the flow are shown as a message and printed.
    		Helper.debugMessage(TAG, true, getContext(), "Error description: " + e.toString());
        	e.printStackTrace();
        }
    }

    private void refreshPurchase_permanent_rescuepack() {
		// A new local helper, separate from mHelper, runs its own setup and inventory query.
		IabHelper mHelper = new IabHelper(getContext(), AssetActivity.PUBLIC_KEY);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				// When setup fails, the helper is disposed and nothing else changes.
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
			        helper.debugMessage("SORRY", true, getContext(), "2131099726:" + result.getMessage());
			        mHelper.dispose();
			        return;
				}
			    // Queries owned purchases; the callback then updates Billing's static state and
			    // the buy button.
			    mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
			        @Override
			        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
						// A failed query shows its message and disposes the helper.
						if (result.isFailure()) {
							// Failed:
	                        helper.debugMessage("SORRY", true, getContext(), "2131099725:" + result.getMessage());
							mHelper.dispose();
						} else {
					        try {
					        	// Whether the store lists a purchase of this SKU.
					        	Billing.bought_permanent_rescuepack = inv.hasPurchase(Billing.SKU_permanent_rescuepack);
					        	if(Billing.bought_permanent_rescuepack) {
						        	Helper.debugMessage(TAG, false, getContext(), "Obtaining " + Billing.SKU_permanent_rescuepack + " purchase...");
					        		Billing.purchase_SKU_permanent_rescuepack = inv.getPurchase(Billing.SKU_permanent_rescuepack);
						        	// Only purchase state 0 sets the ownership flag; this callback
						        	// never sets it back to false.
						        	int purchase_state = Billing.purchase_SKU_permanent_rescuepack.getPurchaseState();
						        	// The stored setting records the reported purchase state,
						        	// keyed by SKU with no player id.
						        	Billing.setting_SKU_permanent_rescuepack = new Setting(Billing.SKU_permanent_rescuepack, String.valueOf(purchase_state), null);
						        	if(purchase_state == 0) Billing.has_permanent_rescuepack = true;
					        		App.settingPersistence.save(Billing.setting_SKU_permanent_rescuepack);
					        		// The button is only disabled here; its text is left as it
					        		// was.
					        		b_buy_permanent_rescuepack.setEnabled(false);
					        	} else {
					        		b_buy_permanent_rescuepack.setEnabled(true);
					        	}
					        	// Disposed after the result is applied; if applying it throws, the
					        	// catch below reports the error.
					        	mHelper.dispose();
							} catch (Exception e) {
						    	Helper.debugMessage(TAG, true, getContext(), "Error:" + e.toString());
								e.printStackTrace();
							}
						}
			        }
			    });
	        }
		});
    }
	
    /**
     * Starts the store purchase of the permanent defibrilator unless the Billing flag shows it is
     * owned already.
     */
    public void buy_permanent_defibrilator() {
        if(Billing.has_permanent_defibrilator) {
            Helper.debugMessage(TAG, true, getContext(), getContext().getResources().getString(R.string.already_bought));
            return;
        }
		Helper.debugMessage(TAG, true, getContext(), getContext().getResources().getString(R.string.notice_purchase_flow_started));
		try {
			// Uses RC_REQUEST_SKU_permanent_defibrilator, 10116, for this flow.
			mHelper.launchPurchaseFlow(App.MainActivity, Billing.SKU_permanent_defibrilator, RC_REQUEST_SKU_permanent_defibrilator, new IabHelper.OnIabPurchaseFinishedListener() {
			        @Override
			        public void onIabPurchaseFinished(IabResult result, Purchase info) {
			        	if(result != null) {
			        		if(result.isSuccess()) {
			        			Helper.debugMessage(TAG, true, getContext(), getContext().getResources().getString(R.string.thank_you_for_your_business));
			    				// Records state "0" under the defibrilator SKU, then re-queries
			    				// the store through refreshPurchase_permanent_defibrilator.
			    				Billing.setting_SKU_permanent_defibrilator = new Setting(Billing.SKU_permanent_defibrilator, String.valueOf(0), null);
			    				App.settingPersistence.save(Billing.setting_SKU_permanent_defibrilator);
			    				refreshPurchase_permanent_defibrilator();
			        		} else {
			        			Helper.debugMessage(TAG, false, getContext(), getContext().getResources().getString(R.string.error_could_not_buy_item) + ":" + result.getMessage());
			        		}
			        	} else {
				        	Helper.debugMessage(TAG, false, getContext(), "Result is null!");
			        	}
			        }
			    });
        } catch (Exception e) {
    		Helper.debugMessage(TAG, true, getContext(), "Error description: " + e.toString());
        	e.printStackTrace();
        }
    }

    /**
     * Confirms defibrilator ownership with a fresh helper and updates Billing's defibrilator
     * purchase, setting and flag, plus its button.
     */
    private void refreshPurchase_permanent_defibrilator() {
		IabHelper mHelper = new IabHelper(getContext(), AssetActivity.PUBLIC_KEY);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
			        helper.debugMessage("SORRY", true, getContext(), "2131099726:" + result.getMessage());
			        mHelper.dispose();
			        return;
				}
			    mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
			        @Override
			        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
						if (result.isFailure()) {
							// Failed:
	                        helper.debugMessage("SORRY", true, getContext(), "2131099725:" + result.getMessage());
							mHelper.dispose();
						} else {
					        try {
					        	Billing.bought_permanent_defibrilator = inv.hasPurchase(Billing.SKU_permanent_defibrilator);
					        	if(Billing.bought_permanent_defibrilator) {
						        	Helper.debugMessage(TAG, false, getContext(), "Obtaining " + Billing.SKU_permanent_defibrilator + " purchase...");
					        		Billing.purchase_SKU_permanent_defibrilator = inv.getPurchase(Billing.SKU_permanent_defibrilator);
						        	int purchase_state = Billing.purchase_SKU_permanent_defibrilator.getPurchaseState();
						        	Billing.setting_SKU_permanent_defibrilator = new Setting(Billing.SKU_permanent_defibrilator, String.valueOf(purchase_state), null);
						        	// Only purchase state 0 marks the defibrilator as owned.
						        	if(purchase_state == 0) Billing.has_permanent_defibrilator = true;
					        		App.settingPersistence.save(Billing.setting_SKU_permanent_defibrilator);
					        		b_buy_permanent_defibrilator.setEnabled(false);
					        	} else {
					        		b_buy_permanent_defibrilator.setEnabled(true);
					        	}
					        	mHelper.dispose();
							} catch (Exception e) {
						    	Helper.debugMessage(TAG, true, getContext(), "Error:" + e.toString());
								e.printStackTrace();
							}
						}
			        }
			    });
	        }
		});
    }
	
    /**
     * Starts the store purchase of the permanent suckinghoist unless it is owned already.
     */
    public void buy_permanent_suckinghoist() {
        if(Billing.has_permanent_suckinghoist) {
            Helper.debugMessage(TAG, true, getContext(), getContext().getResources().getString(R.string.already_bought));
            return;
        }
		Helper.debugMessage(TAG, true, getContext(), getContext().getResources().getString(R.string.notice_purchase_flow_started));
		try {
			// Uses request code 10117 for this flow.
			mHelper.launchPurchaseFlow(App.MainActivity, Billing.SKU_permanent_suckinghoist, RC_REQUEST_SKU_permanent_suckinghoist, new IabHelper.OnIabPurchaseFinishedListener() {
			        @Override
			        public void onIabPurchaseFinished(IabResult result, Purchase info) {
			        	if(result != null) {
			        		if(result.isSuccess()) {
			        			Helper.debugMessage(TAG, true, getContext(), getContext().getResources().getString(R.string.thank_you_for_your_business));
			    				// Records state "0" under the suckinghoist SKU, then re-queries
			    				// ownership.
			    				Billing.setting_SKU_permanent_suckinghoist = new Setting(Billing.SKU_permanent_suckinghoist, String.valueOf(0), null);
			    				App.settingPersistence.save(Billing.setting_SKU_permanent_suckinghoist);
			    				refreshPurchase_permanent_suckinghoist();
			        		} else {
			        			Helper.debugMessage(TAG, false, getContext(), getContext().getResources().getString(R.string.error_could_not_buy_item) + ":" + result.getMessage());
			        		}
			        	} else {
				        	Helper.debugMessage(TAG, false, getContext(), "Result is null!");
			        	}
			        }
			    });
        } catch (Exception e) {
    		Helper.debugMessage(TAG, true, getContext(), "Error description: " + e.toString());
        	e.printStackTrace();
        }
    }

    /**
     * Confirms suckinghoist ownership with a fresh helper, updating Billing's suckinghoist state
     * and its button.
     */
    private void refreshPurchase_permanent_suckinghoist() {
		IabHelper mHelper = new IabHelper(getContext(), AssetActivity.PUBLIC_KEY);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
			        helper.debugMessage("SORRY", true, getContext(), "2131099726:" + result.getMessage());
			        mHelper.dispose();
			        return;
				}
			    mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
			        @Override
			        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
						if (result.isFailure()) {
							// Failed:
	                        helper.debugMessage("SORRY", true, getContext(), "2131099725:" + result.getMessage());
							mHelper.dispose();
						} else {
					        try {
					        	Billing.bought_permanent_suckinghoist = inv.hasPurchase(Billing.SKU_permanent_suckinghoist);
					        	if(Billing.bought_permanent_suckinghoist) {
						        	Helper.debugMessage(TAG, false, getContext(), "Obtaining " + Billing.SKU_permanent_suckinghoist + " purchase...");
					        		Billing.purchase_SKU_permanent_suckinghoist = inv.getPurchase(Billing.SKU_permanent_suckinghoist);
						        	int purchase_state = Billing.purchase_SKU_permanent_suckinghoist.getPurchaseState();
						        	Billing.setting_SKU_permanent_suckinghoist = new Setting(Billing.SKU_permanent_suckinghoist, String.valueOf(purchase_state), null);
						        	// Only purchase state 0 marks the suckinghoist as owned.
						        	if(purchase_state == 0) Billing.has_permanent_suckinghoist = true;
					        		App.settingPersistence.save(Billing.setting_SKU_permanent_suckinghoist);
					        		b_buy_permanent_suckinghoist.setEnabled(false);
					        	} else {
					        		b_buy_permanent_suckinghoist.setEnabled(true);
					        	}
					        	mHelper.dispose();
							} catch (Exception e) {
						    	Helper.debugMessage(TAG, true, getContext(), "Error:" + e.toString());
								e.printStackTrace();
							}
						}
			        }
			    });
	        }
		});
    }
	
    /**
     * Starts the store purchase of the permanent solarpower unless it is owned already.
     */
    public void buy_permanent_solarpower() {
        if(Billing.has_permanent_solarpower) {
            Helper.debugMessage(TAG, true, getContext(), getContext().getResources().getString(R.string.already_bought));
            return;
        }
		Helper.debugMessage(TAG, true, getContext(), getContext().getResources().getString(R.string.notice_purchase_flow_started));
		try {
			// Uses request code 10118 for this flow.
			mHelper.launchPurchaseFlow(App.MainActivity, Billing.SKU_permanent_solarpower, RC_REQUEST_SKU_permanent_solarpower, new IabHelper.OnIabPurchaseFinishedListener() {
			        @Override
			        public void onIabPurchaseFinished(IabResult result, Purchase info) {
			        	if(result != null) {
			        		if(result.isSuccess()) {
			        			Helper.debugMessage(TAG, true, getContext(), getContext().getResources().getString(R.string.thank_you_for_your_business));
			    				// Records state "0" under the solarpower SKU, then re-queries
			    				// ownership.
			    				Billing.setting_SKU_permanent_solarpower = new Setting(Billing.SKU_permanent_solarpower, String.valueOf(0), null);
			    				App.settingPersistence.save(Billing.setting_SKU_permanent_solarpower);
			    				refreshPurchase_permanent_solarpower();
			        		} else {
			        			Helper.debugMessage(TAG, false, getContext(), getContext().getResources().getString(R.string.error_could_not_buy_item) + ":" + result.getMessage());
			        		}
			        	} else {
				        	Helper.debugMessage(TAG, false, getContext(), "Result is null!");
			        	}
			        }
			    });
        } catch (Exception e) {
    		Helper.debugMessage(TAG, true, getContext(), "Error description: " + e.toString());
        	e.printStackTrace();
        }
    }

    /**
     * Confirms solarpower ownership with a fresh helper, updating Billing's solarpower state and
     * its button.
     */
    private void refreshPurchase_permanent_solarpower() {
		IabHelper mHelper = new IabHelper(getContext(), AssetActivity.PUBLIC_KEY);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
			        helper.debugMessage("SORRY", true, getContext(), "2131099726:" + result.getMessage());
			        mHelper.dispose();
			        return;
				}
			    mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
			        @Override
			        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
						if (result.isFailure()) {
							// Failed:
	                        helper.debugMessage("SORRY", true, getContext(), "2131099725:" + result.getMessage());
							mHelper.dispose();
						} else {
					        try {
					        	Billing.bought_permanent_solarpower = inv.hasPurchase(Billing.SKU_permanent_solarpower);
					        	if(Billing.bought_permanent_solarpower) {
						        	Helper.debugMessage(TAG, false, getContext(), "Obtaining " + Billing.SKU_permanent_solarpower + " purchase...");
					        		Billing.purchase_SKU_permanent_solarpower = inv.getPurchase(Billing.SKU_permanent_solarpower);
						        	int purchase_state = Billing.purchase_SKU_permanent_solarpower.getPurchaseState();
						        	Billing.setting_SKU_permanent_solarpower = new Setting(Billing.SKU_permanent_solarpower, String.valueOf(purchase_state), null);
						        	// Only purchase state 0 marks the solarpower as owned.
						        	if(purchase_state == 0) Billing.has_permanent_solarpower = true;
					        		App.settingPersistence.save(Billing.setting_SKU_permanent_solarpower);
					        		b_buy_permanent_solarpower.setEnabled(false);
					        	} else {
					        		b_buy_permanent_solarpower.setEnabled(true);
					        	}
					        	mHelper.dispose();
							} catch (Exception e) {
						    	Helper.debugMessage(TAG, true, getContext(), "Error:" + e.toString());
								e.printStackTrace();
							}
						}
			        }
			    });
	        }
		});
    }
	
    /**
     * Starts the store purchase of the permanent superhull unless it is owned already.
     */
    public void buy_permanent_superhull() {
        if(Billing.has_permanent_superhull) {
            Helper.debugMessage(TAG, true, getContext(), getContext().getResources().getString(R.string.already_bought));
            return;
        }
		Helper.debugMessage(TAG, true, getContext(), getContext().getResources().getString(R.string.notice_purchase_flow_started));
		try {
			// Uses request code 10119 for this flow.
			mHelper.launchPurchaseFlow(App.MainActivity, Billing.SKU_permanent_superhull, RC_REQUEST_SKU_permanent_superhull, new IabHelper.OnIabPurchaseFinishedListener() {
			        @Override
			        public void onIabPurchaseFinished(IabResult result, Purchase info) {
			        	if(result != null) {
			        		if(result.isSuccess()) {
			        			Helper.debugMessage(TAG, true, getContext(), getContext().getResources().getString(R.string.thank_you_for_your_business));
			    				// Records state "0" under the superhull SKU, then re-queries
			    				// ownership.
			    				Billing.setting_SKU_permanent_superhull = new Setting(Billing.SKU_permanent_superhull, String.valueOf(0), null);
			    				App.settingPersistence.save(Billing.setting_SKU_permanent_superhull);
			    				refreshPurchase_permanent_superhull();
			        		} else {
			        			Helper.debugMessage(TAG, false, getContext(), getContext().getResources().getString(R.string.error_could_not_buy_item) + ":" + result.getMessage());
			        		}
			        	} else {
				        	Helper.debugMessage(TAG, false, getContext(), "Result is null!");
			        	}
			        }
			    });
        } catch (Exception e) {
    		Helper.debugMessage(TAG, true, getContext(), "Error description: " + e.toString());
        	e.printStackTrace();
        }
    }

    /**
     * Confirms superhull ownership with a fresh helper, updating Billing's superhull state and its
     * button.
     */
    private void refreshPurchase_permanent_superhull() {
		IabHelper mHelper = new IabHelper(getContext(), AssetActivity.PUBLIC_KEY);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
			        helper.debugMessage("SORRY", true, getContext(), "2131099726:" + result.getMessage());
			        mHelper.dispose();
			        return;
				}
			    mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
			        @Override
			        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
						if (result.isFailure()) {
							// Failed:
	                        helper.debugMessage("SORRY", true, getContext(), "2131099725:" + result.getMessage());
							mHelper.dispose();
						} else {
					        try {
					        	Billing.bought_permanent_superhull = inv.hasPurchase(Billing.SKU_permanent_superhull);
					        	if(Billing.bought_permanent_superhull) {
						        	Helper.debugMessage(TAG, false, getContext(), "Obtaining " + Billing.SKU_permanent_superhull + " purchase...");
					        		Billing.purchase_SKU_permanent_superhull = inv.getPurchase(Billing.SKU_permanent_superhull);
						        	int purchase_state = Billing.purchase_SKU_permanent_superhull.getPurchaseState();
						        	Billing.setting_SKU_permanent_superhull = new Setting(Billing.SKU_permanent_superhull, String.valueOf(purchase_state), null);
						        	// Only purchase state 0 marks the superhull as owned.
						        	if(purchase_state == 0) Billing.has_permanent_superhull = true;
					        		App.settingPersistence.save(Billing.setting_SKU_permanent_superhull);
					        		b_buy_permanent_superhull.setEnabled(false);
					        	} else {
					        		b_buy_permanent_superhull.setEnabled(true);
					        	}
					        	mHelper.dispose();
							} catch (Exception e) {
						    	Helper.debugMessage(TAG, true, getContext(), "Error:" + e.toString());
								e.printStackTrace();
							}
						}
			        }
			    });
	        }
		});
    }
	
    /**
     * Starts the store purchase of the permanent afterburner unless it is owned already.
     */
    public void buy_permanent_afterburner() {
        if(Billing.has_permanent_afterburner) {
            Helper.debugMessage(TAG, true, getContext(), getContext().getResources().getString(R.string.already_bought));
            return;
        }
		Helper.debugMessage(TAG, true, getContext(), getContext().getResources().getString(R.string.notice_purchase_flow_started));
		try {
			// Uses request code 10120 for this flow.
			mHelper.launchPurchaseFlow(App.MainActivity, Billing.SKU_permanent_afterburner, RC_REQUEST_SKU_permanent_afterburner, new IabHelper.OnIabPurchaseFinishedListener() {
			        @Override
			        public void onIabPurchaseFinished(IabResult result, Purchase info) {
			        	if(result != null) {
			        		if(result.isSuccess()) {
			        			Helper.debugMessage(TAG, true, getContext(), getContext().getResources().getString(R.string.thank_you_for_your_business));
			    				// Records state "0" under the afterburner SKU, then re-queries
			    				// ownership.
			    				Billing.setting_SKU_permanent_afterburner = new Setting(Billing.SKU_permanent_afterburner, String.valueOf(0), null);
			    				App.settingPersistence.save(Billing.setting_SKU_permanent_afterburner);
			    				refreshPurchase_permanent_afterburner();
			        		} else {
			        			Helper.debugMessage(TAG, false, getContext(), getContext().getResources().getString(R.string.error_could_not_buy_item) + ":" + result.getMessage());
			        		}
			        	} else {
				        	Helper.debugMessage(TAG, false, getContext(), "Result is null!");
			        	}
			        }
			    });
        } catch (Exception e) {
    		Helper.debugMessage(TAG, true, getContext(), "Error description: " + e.toString());
        	e.printStackTrace();
        }
    }

    /**
     * Confirms afterburner ownership with a fresh helper, updating Billing's afterburner state and
     * its button.
     */
    private void refreshPurchase_permanent_afterburner() {
		IabHelper mHelper = new IabHelper(getContext(), AssetActivity.PUBLIC_KEY);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
			        helper.debugMessage("SORRY", true, getContext(), "2131099726:" + result.getMessage());
			        mHelper.dispose();
			        return;
				}
			    mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
			        @Override
			        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
						if (result.isFailure()) {
							// Failed:
	                        helper.debugMessage("SORRY", true, getContext(), "2131099725:" + result.getMessage());
							mHelper.dispose();
						} else {
					        try {
					        	Billing.bought_permanent_afterburner = inv.hasPurchase(Billing.SKU_permanent_afterburner);
					        	if(Billing.bought_permanent_afterburner) {
						        	Helper.debugMessage(TAG, false, getContext(), "Obtaining " + Billing.SKU_permanent_afterburner + " purchase...");
					        		Billing.purchase_SKU_permanent_afterburner = inv.getPurchase(Billing.SKU_permanent_afterburner);
						        	int purchase_state = Billing.purchase_SKU_permanent_afterburner.getPurchaseState();
						        	Billing.setting_SKU_permanent_afterburner = new Setting(Billing.SKU_permanent_afterburner, String.valueOf(purchase_state), null);
						        	// Only purchase state 0 marks the afterburner as owned.
						        	if(purchase_state == 0) Billing.has_permanent_afterburner = true;
					        		App.settingPersistence.save(Billing.setting_SKU_permanent_afterburner);
					        		b_buy_permanent_afterburner.setEnabled(false);
					        	} else {
					        		b_buy_permanent_afterburner.setEnabled(true);
					        	}
					        	mHelper.dispose();
							} catch (Exception e) {
						    	Helper.debugMessage(TAG, true, getContext(), "Error:" + e.toString());
								e.printStackTrace();
							}
						}
			        }
			    });
	        }
		});
    }

    // query inventory to see what we already bought:
    public void getInventories() {
    	// Starts setup of the constructor's mHelper and then queries the store for details and
    	// ownership of all six permanent SKUs. Each call appends the price to the current button
    	// text again, so calling it twice on the same buttons adds the price twice.
    	Helper.debugMessage(TAG, false, getContext(), "Starting setup.");
    	mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
    		@Override
            public void onIabSetupFinished(IabResult result) {
              // Without billing, a message is shown and prices and flags keep their earlier
              // values.
              if (!result.isSuccess()) {
				  Helper.debugMessage(TAG, true, getContext(), "Billing not initialized.");
				  return;
              }
      		  // The six SKUs whose details are requested alongside the owned purchases.
      		  final ArrayList<String> moreSkus = new ArrayList<String>();
	            moreSkus.add(Billing.SKU_permanent_rescuepack);
	            moreSkus.add(Billing.SKU_permanent_defibrilator);
	            moreSkus.add(Billing.SKU_permanent_suckinghoist);
	            moreSkus.add(Billing.SKU_permanent_solarpower);
	            moreSkus.add(Billing.SKU_permanent_superhull);
	            moreSkus.add(Billing.SKU_permanent_afterburner);

    			// true asks for item details as well as purchases, which is what makes
    			// getSkuDetails return prices below.
    			mHelper.queryInventoryAsync(true, moreSkus, new IabHelper.QueryInventoryFinishedListener() {
    		    @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
      		      if(result.isSuccess()) {
					  	  try {
							  Helper.debugMessage(TAG, false, getContext(), "Queried inventory!");
        					  // A SKU the store does not know gives null details, and its price
        					  // string keeps its previous value, empty at first.
        					  details_SKU_permanent_rescuepack = inventory.getSkuDetails(Billing.SKU_permanent_rescuepack);
        					  details_SKU_permanent_defibrilator = inventory.getSkuDetails(Billing.SKU_permanent_defibrilator);
                              details_SKU_permanent_suckinghoist = inventory.getSkuDetails(Billing.SKU_permanent_suckinghoist);
                              details_SKU_permanent_solarpower = inventory.getSkuDetails(Billing.SKU_permanent_solarpower);
                              details_SKU_permanent_superhull = inventory.getSkuDetails(Billing.SKU_permanent_superhull);
                              details_SKU_permanent_afterburner = inventory.getSkuDetails(Billing.SKU_permanent_afterburner);

                              if(details_SKU_permanent_rescuepack != null) {
                                  price_SKU_permanent_rescuepack = details_SKU_permanent_rescuepack.getPrice();
                              }
                              if(b_buy_permanent_rescuepack != null) {
                                  // Appends the price to the existing label, for example "Buy"
                                  // becomes "Buy" plus a space and the store's price string. An
                                  // owned item's label is replaced just below.
                                  b_buy_permanent_rescuepack.setText(b_buy_permanent_rescuepack.getText().toString() + " " + price_SKU_permanent_rescuepack);
							  }
                              // Ownership reported here overwrites the label with "bought",
                              // disables the button and sets the flag, recording state "0" without
                              // checking the purchase state.
                              if (inventory.hasPurchase(Billing.SKU_permanent_rescuepack)) {
                                  Billing.setting_SKU_permanent_rescuepack = new Setting(Billing.SKU_permanent_rescuepack, String.valueOf(0), null);
                                  App.settingPersistence.save(Billing.setting_SKU_permanent_rescuepack);
                                  if(b_buy_permanent_rescuepack != null) {
                                      b_buy_permanent_rescuepack.setText(getContext().getResources().getString(R.string.bought));
                                      b_buy_permanent_rescuepack.setEnabled(false);
                                  }
                                  Billing.has_permanent_rescuepack = true;
                              }

                              if(details_SKU_permanent_defibrilator != null) {
                                  price_SKU_permanent_defibrilator = details_SKU_permanent_defibrilator.getPrice();
                              }
                              if(b_buy_permanent_defibrilator != null) {
                                  b_buy_permanent_defibrilator.setText(b_buy_permanent_defibrilator.getText().toString() + " " + price_SKU_permanent_defibrilator);
                              }
                              // The same price and ownership handling follows for each of the
                              // other five SKUs in turn.
                              if (inventory.hasPurchase(Billing.SKU_permanent_defibrilator)) {
                                  Billing.setting_SKU_permanent_defibrilator = new Setting(Billing.SKU_permanent_defibrilator, String.valueOf(0), null);
                                  App.settingPersistence.save(Billing.setting_SKU_permanent_defibrilator);
                                  if(b_buy_permanent_defibrilator != null) {
                                      b_buy_permanent_defibrilator.setText(getContext().getResources().getString(R.string.bought));
                                      b_buy_permanent_defibrilator.setEnabled(false);
                                  }
                                  Billing.has_permanent_defibrilator = true;
                              }

                              if(details_SKU_permanent_suckinghoist != null) {
                                  price_SKU_permanent_suckinghoist = details_SKU_permanent_suckinghoist.getPrice();
                              }
                              if(b_buy_permanent_suckinghoist != null) {
                                  b_buy_permanent_suckinghoist.setText(b_buy_permanent_suckinghoist.getText().toString() + " " + price_SKU_permanent_suckinghoist);
                              }
                              if (inventory.hasPurchase(Billing.SKU_permanent_suckinghoist)) {
                                  Billing.setting_SKU_permanent_suckinghoist = new Setting(Billing.SKU_permanent_suckinghoist, String.valueOf(0), null);
                                  App.settingPersistence.save(Billing.setting_SKU_permanent_suckinghoist);
                                  if(b_buy_permanent_suckinghoist != null) {
                                      b_buy_permanent_suckinghoist.setText(getContext().getResources().getString(R.string.bought));
                                      b_buy_permanent_suckinghoist.setEnabled(false);
                                  }
                                  Billing.has_permanent_suckinghoist = true;
                              }

                              if(details_SKU_permanent_solarpower != null) {
                                  price_SKU_permanent_solarpower = details_SKU_permanent_solarpower.getPrice();
                              }
                              if(b_buy_permanent_solarpower != null) {
                                  b_buy_permanent_solarpower.setText(b_buy_permanent_solarpower.getText().toString() + " " + price_SKU_permanent_solarpower);
                              }
                              if (inventory.hasPurchase(Billing.SKU_permanent_solarpower)) {
                                  Billing.setting_SKU_permanent_solarpower = new Setting(Billing.SKU_permanent_solarpower, String.valueOf(0), null);
                                  App.settingPersistence.save(Billing.setting_SKU_permanent_solarpower);
                                  if(b_buy_permanent_solarpower != null) {
                                      b_buy_permanent_solarpower.setText(getContext().getResources().getString(R.string.bought));
                                      b_buy_permanent_solarpower.setEnabled(false);
                                  }
                                  Billing.has_permanent_solarpower = true;
                              }

                              if(details_SKU_permanent_superhull != null) {
                                  price_SKU_permanent_superhull = details_SKU_permanent_superhull.getPrice();
                              }
                              if(b_buy_permanent_superhull != null) {
                                  b_buy_permanent_superhull.setText(b_buy_permanent_superhull.getText().toString() + " " + price_SKU_permanent_superhull);
                              }
                              if (inventory.hasPurchase(Billing.SKU_permanent_superhull)) {
                                  Billing.setting_SKU_permanent_superhull = new Setting(Billing.SKU_permanent_superhull, String.valueOf(0), null);
                                  App.settingPersistence.save(Billing.setting_SKU_permanent_superhull);
                                  if(b_buy_permanent_superhull != null) {
                                      b_buy_permanent_superhull.setText(getContext().getResources().getString(R.string.bought));
                                      b_buy_permanent_superhull.setEnabled(false);
                                  }
                                  Billing.has_permanent_superhull = true;
                              }

                              if(details_SKU_permanent_afterburner != null) {
                                  price_SKU_permanent_afterburner = details_SKU_permanent_afterburner.getPrice();
                              }
                              if(b_buy_permanent_afterburner != null) {
                                  b_buy_permanent_afterburner.setText(b_buy_permanent_afterburner.getText().toString() + " " + price_SKU_permanent_afterburner);
                              }
                              if (inventory.hasPurchase(Billing.SKU_permanent_afterburner)) {
                                  Billing.setting_SKU_permanent_afterburner = new Setting(Billing.SKU_permanent_afterburner, String.valueOf(0), null);
                                  App.settingPersistence.save(Billing.setting_SKU_permanent_afterburner);
                                  if(b_buy_permanent_afterburner != null) {
                                      b_buy_permanent_afterburner.setText(getContext().getResources().getString(R.string.bought));
                                      b_buy_permanent_afterburner.setEnabled(false);
                                  }
                                  Billing.has_permanent_afterburner = true;
                              }
							} catch (Exception e) {
								// Logs the calling class's short name, method and line, taken from
								// stack frame 2, together with the step "Getting prices...".
								FileLog.writeLog("Getting prices...", Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "." + Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", TAG);
								Helper.debugMessage(TAG, true, getContext(), "Error:" + e.toString());
								e.printStackTrace();
							}
      		      } else {
    				  // When the query fails, only the store's message is shown, and the prices
    				  // and flags stay as they were.
    				  Helper.debugMessage(TAG, true, getContext(), "Sorry, could not get the prices: " + result.getMessage());
    		      }
    		    }
                });
    		}
    	});
    }
}
