/*
 * Lets the user set up a 2x1 home-screen widget before it is placed: pick one of four background
 * styles, set background transparency with a slider and switch colour bars on or off, while a
 * preview image shows the choice. onCreate reads saved settings from "preffile21" and the language
 * from "preffile", applies that language to the resources, fills the controls and wires the
 * listeners. Style and alpha live in the fields which_widget_style and alpha_wert, which the radio
 * and slider listeners change and only the OK button saves; the colour-bar flag is saved as soon
 * as it changes. OK pushes a RemoteViews to the widget, returns RESULT_OK with the widget id, and
 * after a delay asks MyWidgetProvider21 to update before the activity closes.
 */
package de.dorvitra.wifilocating;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Locale;

 public class WidgetConfig21 extends Activity {
	private RippleView configOkButton = null;
	private RippleView configCancelButton = null;
	float backTransparencyValue = 0.5f;
	/**
	 * Last slider position in percent, 0 to 100, set on every slider change.
	 */
	public int seekbarwert = 50;
	/**
	 * Id of the widget being configured, taken from the launching intent; stays 0 when the intent
	 * has no extras.
	 */
	int mAppWidgetId = 0;
	private RadioButton radio1,radio2,radio3,radio4;
	/**
	 * Background alpha from 0 (clear) to 255 (opaque), used for the preview and saved as
	 * "alphaWert" on OK.
	 */
	private int alpha_wert = 127;
	private boolean show_colorbars=true;
	private String my_language = "english_us";
	public Configuration config;
	private TextView tv_tranparency;
	/**
	 * Style number from the radio buttons, 1 to 4; a stored value outside that range is kept as is
	 * until a radio is clicked, and OK then takes the fallback branch.
	 */
	private int which_widget_style = 0;
	/**
	 * Kept so that onDestroy can dismiss the explanation dialog.
	 */
	private Dialog dialog = null;

	/**
	 * Preference file for this widget's style, alpha, colour-bar flag and the explanation-seen
	 * flag.
	 */
	public static final String PREF_FILE_NAME21 = "preffile21";
	/**
	 * Preference file read here only for the language choice.
	 */
	public String PREF_FILE_NAME = "preffile";


	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Set first so that leaving the activity any way other than the OK button reports cancel,
	    // and the widget host then drops the new widget.
	    setResult(RESULT_CANCELED);
		// Phones (a diagonal under 5.7 inches per isTabletDevice) are locked to portrait; larger
		// screens may rotate.
		if(!isTabletDevice()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.main_widgetconfig_2x1);

		radio1 = (RadioButton)findViewById(R.id.radio1);
		radio2 = (RadioButton)findViewById(R.id.radio2);
		radio3 = (RadioButton)findViewById(R.id.radio3);
		radio4 = (RadioButton)findViewById(R.id.radio4);

		SharedPreferences settings = getSharedPreferences(PREF_FILE_NAME21, Context.MODE_PRIVATE);

		 // First-run defaults: style 4, fully opaque 255, explanation not yet seen, colour bars
		 // off.
		 int my_style = settings.getInt("WhichWidgetStyle",4);
		 int transparency = settings.getInt("alphaWert",255);
		 int image_erklaerung = settings.getInt("ImageErklaerung",0);
		 show_colorbars = settings.getBoolean("SHOWCOLORBARS", false);

		/* which language should be used */
		SharedPreferences settings2 = getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		 my_language = settings2.getString("MYLANGUAGE", "english_us");

		 Locale.getDefault().getDisplayName();

		 // Each known name picks a locale and rewrites the resource configuration before setTitle
		 // and getString below, so those strings come out in that language. A value matching none
		 // of the names, including the default "english_us" (the branch below tests
		 // "englisch_us"), ends in the else branch with the device locale.
		 if(my_language.equals("default")){
			    config = new Configuration(getResources().getConfiguration());
			    config.locale = Locale.getDefault();
			    getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		    }
		    else if(my_language.equals("deutsch")){
		    	config = new Configuration(getResources().getConfiguration());
			    config.locale = Locale.GERMAN ;
			    getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		    }
		    else if(my_language.equals("englisch_uk")){
		    	config = new Configuration(getResources().getConfiguration());
			    config.locale = Locale.ENGLISH ;
			    getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		    }
		    else if(my_language.equals("englisch_us")){
		    	config = new Configuration(getResources().getConfiguration());
			    config.locale = Locale.ENGLISH ;
			    getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		    }
		    else if(my_language.equals("spanisch")){
		    	config = new Configuration(getResources().getConfiguration());
			    Locale aLocale = new Locale("es", "ES");
			    config.locale = aLocale ;
			    getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		    }
		    else if(my_language.contains("ndonesia")){
		    	config = new Configuration(getResources().getConfiguration());
			    Locale aLocale = new Locale("id", "ID");
			    config.locale = aLocale ;
			    getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		    }
		    else if(my_language.equals("portugiesisch")){
		    	config = new Configuration(getResources().getConfiguration());
			    Locale aLocale = new Locale("pt", "PT");
			    config.locale = aLocale ;
			    getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		    }
		    else if(my_language.equals("russisch")){
		    	config = new Configuration(getResources().getConfiguration());
			    Locale aLocale = new Locale("ru", "RU");
			    config.locale = aLocale ;
			    getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		    }
		    else if(my_language.equals("chinesisch")){
		    	config = new Configuration(getResources().getConfiguration());
			    config.locale = Locale.SIMPLIFIED_CHINESE;
			    getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		    }
		    else if(my_language.equals("japanisch")){
		    	config = new Configuration(getResources().getConfiguration());
			    config.locale = Locale.JAPAN;
			    getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		    }
		    else if(my_language.equals("koreanisch")){
		    	config = new Configuration(getResources().getConfiguration());
			    config.locale = Locale.KOREA;
			    getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		    }
		    else
		    {
		    	config = new Configuration(getResources().getConfiguration());
			    config.locale = Locale.getDefault();
			    getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		    }

		// Read after the locale update so the title uses the chosen language.
		setTitle(getString(R.string.str_widget_configuration_2x1));
		final LinearLayout ll_colorbars = (LinearLayout)findViewById(R.id.linearlayout_colorbars);

		final ToggleButton tb_colorbars = (ToggleButton)findViewById(R.id.togglebutton_colorbars);

		if(show_colorbars==true){
			tb_colorbars.setChecked(true);
		}else{
			tb_colorbars.setChecked(false);
		}

		// Saves the flag at once, whether the user later presses OK or Cancel.
		tb_colorbars.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					show_colorbars = isChecked;
					SharedPreferences settings = getSharedPreferences(PREF_FILE_NAME21, Context.MODE_PRIVATE);
				    SharedPreferences.Editor editor = settings.edit();
				    editor.putBoolean("SHOWCOLORBARS", show_colorbars);
				    editor.apply();
		    }
		});

		// Tapping anywhere on the row flips the toggle; setChecked also fires the toggle's own
		// listener above, which writes the same value, so the preference ends up the same either
		// way.
		ll_colorbars.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
		    	if(tb_colorbars.isChecked()==true){
		    		tb_colorbars.setChecked(false);
		    		show_colorbars = false;
		    	}else{
		    		tb_colorbars.setChecked(true);
		    		show_colorbars = true;
		    	}
		    	SharedPreferences settings = getSharedPreferences(PREF_FILE_NAME21, Context.MODE_PRIVATE);
			    SharedPreferences.Editor editor = settings.edit();
			    editor.putBoolean("SHOWCOLORBARS", show_colorbars);
			    editor.apply();
		    }
		});

		// The explanation dialog keeps appearing until OK or Cancel stores ImageErklaerung = 1;
		// leaving with Back does not store it.
		if (image_erklaerung!=1){
			showMyDialog();
		}

		SeekBar sb_set = (SeekBar) findViewById(R.id.seekbar_transparency_control);
		// Turns the stored alpha (0..255) into a transparency percent with integer division: 255
		// gives 100 and then 0 %, 128 gives 50 and then 50 %, 0 gives 0 and then 100 %.
		int alpha_wert2 = (transparency*100)/255;
		alpha_wert2 = 100-alpha_wert2;

		tv_tranparency = (TextView)findViewById(R.id.text_tranparency);

		sb_set.setProgress(alpha_wert2);
		tv_tranparency.setText(getString(R.string.str_transparency)+" "+alpha_wert2+getString(R.string.str_percent_symbol));
		// alpha_wert starts from the stored value, so pressing OK without touching the slider
		// keeps that value.
		alpha_wert = transparency;

		which_widget_style = my_style;
		// Each stored style selects its preview drawable and radio button; 0 and unknown values
		// fall back to the style-4 look and radio4, but which_widget_style keeps the stored
		// number.
		if(my_style==0){
			ImageView iv_image = (ImageView)findViewById(R.id.widget_transimage);
			iv_image.setImageResource(R.drawable.widget21layout4);
			iv_image.setAlpha(transparency);
			radio4.setChecked(true);
			// For style 0 the preview keeps the stored alpha while alpha_wert becomes 255, so
			// pressing OK without moving the slider saves 255.
			alpha_wert = 255;
		}
		else if(my_style==1){
			ImageView iv_image = (ImageView)findViewById(R.id.widget_transimage);
			iv_image.setImageResource(R.drawable.widget21layout);
			iv_image.setAlpha(transparency);
			radio1.setChecked(true);
		}
		else if(my_style==2){
			ImageView iv_image = (ImageView)findViewById(R.id.widget_transimage);
			iv_image.setImageResource(R.drawable.widget21layout2);
			radio2.setChecked(true);
			iv_image.setAlpha(transparency);
		}
		else if(my_style==3){
			ImageView iv_image = (ImageView)findViewById(R.id.widget_transimage);
			iv_image.setImageResource(R.drawable.widget21layout3);
			radio3.setChecked(true);
			iv_image.setAlpha(transparency);
		}
		else if(my_style==4){
			ImageView iv_image = (ImageView)findViewById(R.id.widget_transimage);
			iv_image.setImageResource(R.drawable.widget21layout4);
			radio4.setChecked(true);
			iv_image.setAlpha(transparency);
		}
		else{
			ImageView iv_image = (ImageView)findViewById(R.id.widget_transimage);
			iv_image.setImageResource(R.drawable.widget21layout4);
			radio4.setChecked(true);
			iv_image.setAlpha(transparency);
		}

		// One shared listener checks all four radios to find which is selected.
		radio1.setOnClickListener(myOptionOnClickListener);
		radio2.setOnClickListener(myOptionOnClickListener);
		radio3.setOnClickListener(myOptionOnClickListener);
		radio4.setOnClickListener(myOptionOnClickListener);
		configOkButton = (RippleView)findViewById(R.id.button_start_widget);
		configCancelButton = (RippleView)findViewById(R.id.button_no);

		//initialize from config-activity
	    Bundle extras = getIntent().getExtras();
	    // Without extras, mAppWidgetId keeps its initial 0, which equals
	    // AppWidgetManager.INVALID_APPWIDGET_ID, so the check at the end of onCreate also finishes
	    // the activity in that case.
	    if (extras != null) 
	    {
	        mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,AppWidgetManager.INVALID_APPWIDGET_ID);
	    }
	    
	    sb_set.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    	{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
			{
				seekbarwert=progress;
				// Inverse of the conversion above: alpha = 255 - progress*255/100 with integer
				// division. Progress 50 gives 12750/100 = 127, then 255 - 127 = 128; progress 0
				// gives 255 (opaque) and 100 gives 0.
				alpha_wert = ((((progress*255)/100)-255)*-1);
				 ImageView  iv_image = (ImageView)findViewById(R.id.widget_transimage);
				iv_image.setAlpha(alpha_wert);

				// Shows the slider value itself as the transparency percent.
				tv_tranparency.setText(getString(R.string.str_transparency)+" "+progress+getString(R.string.str_percent_symbol));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
    		
    	});
	    
	    // Cancel Button
	    configCancelButton.setOnClickListener(new View.OnClickListener() 
	    {
	         public void onClick(View v) 
	         {
	        	//edit settings prefs 
	        	SharedPreferences settings = getSharedPreferences(PREF_FILE_NAME21, Context.MODE_PRIVATE);
	    	    SharedPreferences.Editor editor = settings.edit();
	    	    editor.putInt("ImageErklaerung", 1); 	// ImageErklaerung = 1 --> Bild schon gesehen
	    	    editor.apply();
	    	    finish();
	         }
	     });
	    
	    // Ok Button
	    configOkButton.setOnClickListener(new View.OnClickListener() 
	    {
	         public void onClick(View v) 
	         {
        	 	Context context = WidgetConfig21.this;
	            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        	        
        	        // construct the RemoteViews object
        	        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widgetlayout21);

        	    // Styles 1 to 3 each use their own drawable, while 4 and every other value use
        	    // widget21layout4. Each branch saves the current alpha, the style number and the
        	    // seen flag.
        	    if (which_widget_style ==1){

		          	//edit settings prefs 
        	    SharedPreferences settings = getSharedPreferences(PREF_FILE_NAME21, Context.MODE_PRIVATE);
        	    SharedPreferences.Editor editor = settings.edit();
        	    editor.putInt("alphaWert", alpha_wert); 
        	    editor.putInt("ImageErklaerung", 1); 	// ImageErklaerung = 1 --> Bild schon gesehen
        	    editor.putInt("WhichWidgetStyle",which_widget_style); 	
        	    editor.apply();
        	    //now set the transparency
        	    updateViews.setImageViewResource(R.id.imageviewback,R.drawable.widget21layout);
        	    // setInt calls ImageView.setAlpha by name, and the call runs inside the widget
        	    // host's process.
        	    updateViews.setInt(R.id.imageviewback, "setAlpha", alpha_wert);
        	    }
        	    else if(which_widget_style ==2)
        	    {
		          	//edit settings prefs 
	        	    SharedPreferences settings = getSharedPreferences(PREF_FILE_NAME21, Context.MODE_PRIVATE);
	        	    SharedPreferences.Editor editor = settings.edit();
	        	    editor.putInt("alphaWert", alpha_wert); 
	        	    editor.putInt("ImageErklaerung", 1); 	// ImageErklaerung = 1 --> Bild schon gesehen
	        	    editor.putInt("WhichWidgetStyle",which_widget_style); 	
	        	    editor.apply();
	        	    //now set the transparency
	        	    updateViews.setImageViewResource(R.id.imageviewback,R.drawable.widget21layout2);
	        	    updateViews.setInt(R.id.imageviewback, "setAlpha", alpha_wert);
        	    }
        	    else if(which_widget_style ==3)
        	    {
		          	//edit settings prefs 
	        	    SharedPreferences settings = getSharedPreferences(PREF_FILE_NAME21, Context.MODE_PRIVATE);
	        	    SharedPreferences.Editor editor = settings.edit();
	        	    editor.putInt("alphaWert", alpha_wert); 
	        	    editor.putInt("WhichWidgetStyle",which_widget_style);
	        	    editor.putInt("ImageErklaerung", 1); 	// ImageErklaerung = 1 --> Bild schon gesehen
	        	    editor.apply();
	        	    //now set the transparency
	        	    updateViews.setImageViewResource(R.id.imageviewback,R.drawable.widget21layout3);
	        	    updateViews.setInt(R.id.imageviewback, "setAlpha", alpha_wert);
        	    }
        	    else if(which_widget_style ==4)
        	    {
        	    	//now set the transparency
	        	    updateViews.setImageViewResource(R.id.imageviewback,R.drawable.widget21layout4);
	        	    updateViews.setInt(R.id.imageviewback, "setAlpha", alpha_wert);
		          	//edit settings prefs 
	        	    SharedPreferences settings = getSharedPreferences(PREF_FILE_NAME21, Context.MODE_PRIVATE);
	        	    SharedPreferences.Editor editor = settings.edit();
	        	    editor.putInt("alphaWert", alpha_wert); 
	        	    editor.putInt("WhichWidgetStyle",which_widget_style);
	        	    editor.putInt("ImageErklaerung", 1); 	// ImageErklaerung = 1 --> Bild schon gesehen
	        	    editor.apply();
        	    }
        	    else{
		          	//edit settings prefs 
	        	    SharedPreferences settings = getSharedPreferences(PREF_FILE_NAME21, Context.MODE_PRIVATE);
	        	    SharedPreferences.Editor editor = settings.edit();
	        	    editor.putInt("ImageErklaerung", 1); 	// ImageErklaerung = 1 --> Bild schon gesehen
	        	    editor.putInt("alphaWert", alpha_wert); 
	        	    editor.putInt("WhichWidgetStyle",which_widget_style);
	        	    editor.apply();
	        	  //now set the transparency
	        	    updateViews.setImageViewResource(R.id.imageviewback,R.drawable.widget21layout4);
	        	    updateViews.setInt(R.id.imageviewback, "setAlpha", alpha_wert);
        	    }
       	        // Pushes the background at once, before the provider update below.
       	        appWidgetManager.updateAppWidget(mAppWidgetId, updateViews);
	        	 
	        	/* Now that we have the ID, set the result and finish off this Activity */
	            Intent resultValue = new Intent();
	            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
	            // RESULT_OK with the same widget id tells the host to keep the widget.
	            setResult(RESULT_OK, resultValue);
	          
	            Handler mHandler = new Handler();
	            final Context context1 = WidgetConfig21.this;
	    		// After 900 ms a new MyWidgetProvider21 gets onUpdate for just this widget id, and
	    		// the activity finishes only after that call.
	    		mHandler.postDelayed(new Runnable() 
	    		{
	    			@Override
	    			public void run() 
	    			{
	    				//now update the Widget
	    				new MyWidgetProvider21().onUpdate(context1, AppWidgetManager.getInstance(context1), new int[]{mAppWidgetId});
	    		    	finish();
	    			}
	    		}, 900);	
	        }
	     });
	    
	    // If they gave us an intent without the widget ID, just bail.
	    if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) 
	    {
	        finish();
	    }
	        
	 }
	 
	 /**
	  * A style change only updates the field and the preview, using the current alpha_wert so the
	  * slider setting carries over; nothing is saved until OK. The foreground image is also set
	  * here, which onCreate does not do.
	  */
	 View.OnClickListener myOptionOnClickListener = new View.OnClickListener(){

	      @Override
	    public void onClick(View v) {
	      // Perform action on clicks, depending on whether it's now checked
	      if (radio1.isChecked()) {
	    	  
	    	  which_widget_style=1;

		        ImageView  iv_image = (ImageView)findViewById(R.id.widget_transimage);
		        iv_image.setImageResource(R.drawable.widget21layout);
		        ImageView  iv_image2 = (ImageView)findViewById(R.id.widget_transforground);
		        iv_image2.setImageResource(R.drawable.widget_forground_21);
		        
		        iv_image.setAlpha(alpha_wert);
		      
		       }
	      
	      if (radio2.isChecked()) {

	    	  which_widget_style=2;
		        ImageView  iv_image = (ImageView)findViewById(R.id.widget_transimage);
		        iv_image.setImageResource(R.drawable.widget21layout2);
		        ImageView  iv_image2 = (ImageView)findViewById(R.id.widget_transforground);
		        iv_image2.setImageResource(R.drawable.widget_forground_21);
		        iv_image.setAlpha(alpha_wert);
		      
		       }
	      
	      if (radio3.isChecked()) {
	    	  
	    	  which_widget_style=3;
		        ImageView  iv_image = (ImageView)findViewById(R.id.widget_transimage);
		        iv_image.setImageResource(R.drawable.widget21layout3);
		        ImageView  iv_image2 = (ImageView)findViewById(R.id.widget_transforground);
		        iv_image2.setImageResource(R.drawable.widget_forground_21);
		        iv_image.setAlpha(alpha_wert);
		       }
	      
        if (radio4.isChecked()) {
        	
        	which_widget_style=4;
		    
        	  ImageView  iv_image = (ImageView)findViewById(R.id.widget_transimage);
		      iv_image.setImageResource(R.drawable.widget21layout4);
		      ImageView  iv_image2 = (ImageView)findViewById(R.id.widget_transforground);
		      iv_image2.setImageResource(R.drawable.widget_forground_21);
		      iv_image.setAlpha(alpha_wert);
		      
		 	 }
        
      }
      
    };
    
    /**
     * Estimates the screen diagonal in inches from the pixel size divided by densityDpi. For
     * example, 1080 x 1920 at 480 dpi gives 2.25 and 4 inches, a diagonal of about 4.59, so the
     * method returns false and portrait is locked; 5.7 inches or more counts as a tablet.
     */
    private boolean isTabletDevice() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        double mWidthPixels = metrics.widthPixels;
        double mHeightPixels = metrics.heightPixels;

        // screen diagonal in inches
        double mInches = Math.sqrt((mWidthPixels/metrics.densityDpi)*(mWidthPixels/metrics.densityDpi)+(mHeightPixels/
                metrics.densityDpi)*(mHeightPixels/metrics.densityDpi));
        if (mInches < 5.7)
            return false; // 5.7inch
        else
            return true;
    }

    
    /**
     * Shows the explanation layout as a dialog without a title, which a touch outside or Back
     * closes; the dialog field keeps the reference for onDestroy.
     */
    public void showMyDialog() {
        dialog = new Dialog(WidgetConfig21.this);
        dialog.getWindow();
        // requestWindowFeature has to come before setContentView, or the platform throws an
        // exception.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.my_custom_dialog_21);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // The explanation dialog closes with this activity, e.g. on rotation, instead of leaking
        // its window; a recreated activity shows it again.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

}
