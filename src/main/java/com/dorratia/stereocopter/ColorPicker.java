/*
 * Dialog that keeps one colour as three level fields and lets the user change it with three seek
 * bars or by typing hex. onCreate loads the layout, sets the title texts, moves the bars to the
 * levels and only then attaches this dialog as their listener, so that first setup does not run
 * onProgressChanged. Each bar change updates its own level and tooltip, then refreshes the preview
 * and rewrites the hex text. Confirmed hex input sets all three levels and moves the bars, which
 * runs onProgressChanged again and rewrites the text in six-digit form. getRed, getGreen, getBlue
 * and getColor read the current levels.
 */
package com.dorratia.stereocopter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Picks an eye colour from its red, green and blue levels (0 to 255 each), using the seek bars or
 * hex text. The eye, "LEFT" or "RIGHT", selects the title and the how-to text.
 */
public class ColorPicker extends Dialog implements SeekBar.OnSeekBarChangeListener{
	/**
	 * Activity used for the input-method service and the hex error text; the eye strings come from
	 * context.
	 */
	public Activity c;
	public Context context;
	
    SeekBar redSeekBar, greenSeekBar, blueSeekBar;
    TextView redToolTip, greenToolTip, blueToolTip;
    TextView tv_eye_title, tv_howto_color;
    EditText codHex;
    
    View colorView;
    
    /**
     * The only colour state: preview, bars, tooltips and hex text are all redrawn from these.
     */
    private int red, green, blue;
    private String eye;
    
    public ColorPicker(Activity a, int r, int g, int b, String _eye, Context _context){
    	super(a);
        c=a;
        context=_context;
        eye=_eye;
        // Out-of-range input falls back to 0, as in BrightnessPicker.
        red=(r>=0&&r<=255)?r:0;
        green=(g>=0&&g<=255)?g:0;
        blue=(b>=0&&b<=255)?b:0;
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.materialcolorpicker__layout_color_picker_old_android);
        
        tv_eye_title = (TextView) findViewById(R.id.tv_eye_title);
        tv_howto_color = (TextView) findViewById(R.id.tv_howto_color);
        if("LEFT".equals(eye)){
        	tv_eye_title.setText(context.getResources().getText(R.string.eye_title_left));
        	tv_howto_color.setText(context.getResources().getText(R.string.howto_color_left));
        } else {
        	tv_eye_title.setText(context.getResources().getText(R.string.eye_title_right));
        	tv_howto_color.setText(context.getResources().getText(R.string.howto_color_right));
        }
        
        colorView = (View) findViewById(R.id.colorView);
        
        redSeekBar = (SeekBar) findViewById(R.id.redSeekBar);
        greenSeekBar = (SeekBar) findViewById(R.id.greenSeekBar);
        blueSeekBar = (SeekBar) findViewById(R.id.blueSeekBar);
        redToolTip=(TextView) findViewById(R.id.redToolTip);
        greenToolTip=(TextView) findViewById(R.id.greenToolTip);
        blueToolTip=(TextView) findViewById(R.id.blueToolTip);
        codHex = (EditText) findViewById(R.id.codHex);

        // Set before the listeners below are attached, so these calls do not reach
        // onProgressChanged.
        redSeekBar.setProgress(red);
        greenSeekBar.setProgress(green);
        blueSeekBar.setProgress(blue);
        redSeekBar.setOnSeekBarChangeListener(this);
        greenSeekBar.setOnSeekBarChangeListener(this);
        blueSeekBar.setOnSeekBarChangeListener(this);

        colorView.setBackgroundColor(getColor());
        // Hex text starts from the levels. For example, 255, 0, 128 shows "ff0080".
        codHex.setText(String.format("%02x%02x%02x", red,green,blue));
        codHex.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // IME actions arrive with a null event; a hardware Enter is taken on key down
                // only.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    updateColorView(v.getText().toString());
                    // The keyboard is hidden only after the typed colour has been applied.
                    InputMethodManager imm = (InputMethodManager)c.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(codHex.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });
    }
    
    private void updateColorView(String colorRAW) {
        // Accepts hex digits with an optional leading minus, read as rrggbb. Other input shows an
        // error and leaves the colour unchanged.
        if (colorRAW.matches("-?[0-9a-fA-F]+")) {
        	// Only the low 24 bits count: "ff0080" gives 255, 0, 128, "12ff0080" gives the same,
        	// and "-1" gives 255 for each level.
        	int color = (int) Long.parseLong(colorRAW,16);
            red = (color>>16)&0xFF;
            green = (color>>8)&0xFF;
            blue = (color>>0)&0xFF;
            
            colorView.setBackgroundColor(getColor());

            // setProgress calls onProgressChanged for any bar whose position changes, and that
            // rewrites the hex text to the normalised "%02x" form.
            redSeekBar.setProgress(red);
            greenSeekBar.setProgress(green);
            blueSeekBar.setProgress(blue);
        } else {
        	codHex.setError(c.getResources().getText(R.string.materialcolorpicker__errHex));
        }
    }
    
    /**
     * Pads a tooltip to three characters with leading spaces: 7 becomes "  7", 42 becomes " 42".
     */
    private void setToolTip(TextView toolTip, int value){
        // The padding keeps the tooltips the same width as the levels change.
        if(value<10){
        	toolTip.setText("  "+value);
        } else {
	        if(value<100){
	        	toolTip.setText(" "+value);
	        } else {
	        	toolTip.setText(""+value);
	        }
        }
    }
    
	/**
	 * onCreate fills no tooltips, so they are first set here; this also runs each time focus is
	 * gained or lost.
	 */
	public void onWindowFocusChanged(boolean hasFocus){
		setToolTip(redToolTip, red);
		setToolTip(greenToolTip, green);
		setToolTip(blueToolTip, blue);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// One listener serves all three bars and tells them apart by view id; a bar with any other
		// id only refreshes the preview and text.
		if(seekBar.getId()==R.id.redSeekBar){
			red=progress;
			setToolTip(redToolTip, red);
		} else if(seekBar.getId()==R.id.greenSeekBar){
			green=progress;
			setToolTip(greenToolTip, green);
		} else if(seekBar.getId()==R.id.blueSeekBar){
			blue=progress;
			setToolTip(blueToolTip, blue);
		}
        colorView.setBackgroundColor(getColor());
        // Replaces whatever hex the user was typing with the current levels.
        codHex.setText(String.format("%02x%02x%02x", red,green,blue));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	public int getRed(){
		return red;
	}

	public int getGreen(){
		return green;
	}

	public int getBlue(){
		return blue;
	}

	/**
	 * Opaque colour from the three levels. For example, 255, 0, 0 gives red.
	 */
	public int getColor() {
		return Color.rgb(red, green, blue);
	}
}
