/*
 * Dialog for picking one grey level from 0 to 255, entered either with a seek bar or as a hex
 * string. Moving the bar stores the value, updates a padded numeric tooltip and a preview swatch,
 * and rewrites the hex field. Submitting the hex field parses it, takes one byte as the grey level
 * and moves the bar, which then fires the bar callback. Two further views display World's player
 * and object colours for comparison, and callers read the result through getBrightness or
 * getColor.
 */
package com.dorratia.stereocopter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

public class BrightnessPicker extends Dialog implements SeekBar.OnSeekBarChangeListener{
	public Activity c;
	public Dialog d;
	
    SeekBar brightnessSeekBar;
    TextView brightnessToolTip;
    EditText codHex;
    
    View colorView,view_playerColor,view_objectColor;
    
    /**
     * Grey level shared by all three channels; kept within 0..255 by the constructors and the seek
     * bar.
     */
    private int brightness;
    int seekBarLeft;
    Rect thumbRect;
    
    public BrightnessPicker(Activity a){
    	super(a);
        c=a;
        brightness=0;
    }
    
    /**
     * Out-of-range starting values fall back to 0; for example 300 or -5 both give brightness 0.
     */
    public BrightnessPicker(Activity a, int _brightness){
    	super(a);
        c=a;
        if(_brightness>=0&&_brightness<=255){
        	brightness=_brightness;
        } else {
        	brightness=0;
        }
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.materialbrightnesspicker__layout_brightness_picker_old_android);
        
        colorView = (View) findViewById(R.id.colorView);
        view_playerColor= (View) findViewById(R.id.view_playerColor);
        // Swatches filled from World's two eye colours so the chosen grey can be compared against
        // them.
        view_playerColor.setBackgroundColor(World.lazyEyeColorRGB);
        view_objectColor= (View) findViewById(R.id.view_objectColor);
        view_objectColor.setBackgroundColor(World.strongEyeColorRGB);
        
        brightnessSeekBar = (SeekBar) findViewById(R.id.brightnessSeekBar);
        seekBarLeft=brightnessSeekBar.getPaddingLeft();
        brightnessToolTip=(TextView) findViewById(R.id.brightnessToolTip);
        codHex = (EditText) findViewById(R.id.codHex);

        // Set before the listener is attached, so this initial progress does not trigger
        // onProgressChanged.
        brightnessSeekBar.setProgress(brightness);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        

        colorView.setBackgroundColor(Color.rgb(brightness, brightness, brightness));
        // Writes the grey as six lowercase hex digits, e.g. 128 becomes "808080".
        codHex.setText(String.format("%02x%02x%02x", brightness,brightness,brightness));
        codHex.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Accepts the Search or Done IME actions, or a hardware Enter key press on its
                // down action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    updateColorView(v.getText().toString());
                    InputMethodManager imm = (InputMethodManager)c.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(codHex.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });
        // Raising the object view first and the player view second leaves the player swatch on
        // top.
        view_objectColor.bringToFront();
        view_playerColor.bringToFront();
    }
    
    private void updateColorView(String colorRAW) {
        // Takes strings of hex digits with an optional leading minus. The value is parsed as a
        // long, cast to int, and brightness ends up holding its lowest byte: "ff8040" gives 0x40,
        // so 64. setProgress then fires onProgressChanged, which rewrites the hex text in
        // canonical form, "404040".
        if (colorRAW.matches("-?[0-9a-fA-F]+")) {
        	int color = (int) Long.parseLong(colorRAW,16);
            brightness = (color>>16)&0xFF;
            brightness = (color>>8)&0xFF;
            brightness = (color>>0)&0xFF;
            
            colorView.setBackgroundColor(Color.rgb(brightness, brightness, brightness));

            brightnessSeekBar.setProgress(brightness);
        } else {
        	codHex.setError(c.getResources().getText(R.string.materialcolorpicker__errHex));
        }
    }
    
	/**
	 * Left-pads the number to three characters with spaces, e.g. 7 becomes "  7" and 42 becomes "
	 * 42".
	 */
	public void onWindowFocusChanged(boolean hasFocus){
        if(brightness<10){
        	brightnessToolTip.setText("  "+brightness);
        } else {
	        if(brightness<100){
	        	brightnessToolTip.setText(" "+brightness);
	        } else {
	        	brightnessToolTip.setText(""+brightness);
	        }
        }
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only the brightness bar updates the stored value and tooltip; the swatch and hex text
		// below are refreshed on every call regardless.
		if(seekBar.getId()==R.id.brightnessSeekBar){
			brightness=progress;
	        
	        if(progress<10){
	        	brightnessToolTip.setText("  "+brightness);
	        } else {
		        if(progress<100){
		        	brightnessToolTip.setText(" "+brightness);
		        } else {
		        	brightnessToolTip.setText(""+brightness);
		        }
	        }
		}
        colorView.setBackgroundColor(Color.rgb(brightness, brightness, brightness));
        codHex.setText(String.format("%02x%02x%02x", brightness,brightness,brightness));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	public int getBrightness(){
		return brightness;
	}

	/**
	 * Returns an opaque grey, e.g. brightness 64 gives Color.rgb(64, 64, 64).
	 */
	public int getColor() {
		return Color.rgb(brightness, brightness, brightness);
	}
}
