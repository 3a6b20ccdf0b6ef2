package net.milelia.ylgaapp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AboutActivity extends Activity {

	private TextView    projectNameView;
	private TextView    versionView;
	private RatingBar ratingBar;
	/**
	 * Asks the package manager for this app's own package info with no flags. On any exception the
	 * trace is printed and an empty string comes back, so the version line shows only the label
	 * and a space.
	 */
	public static String getVersionName(Context context)
	  {
	    PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("log", e.getMessage());

		}

	    return "";
	  }
	String packageName	= "";
    Context activity;
	
    
  
   
  
	InterstitialAd   interstitialAd;
	// Ad view
	AdView adView;	

	/**
	 * Looks up the banner, hides it, attaches AboutAdListener and requests an ad, then creates an
	 * interstitial for the about ad unit and starts loading it. onCreate wraps this call in a try,
	 * so a failure here leaves the screen working without ads.
	 */
	private void loadAds() {
	
		adView = this.findViewById(R.id.adView); 		
	    adView.setVisibility(View.GONE);
		adView.setAdListener(new AboutAdListener(this));
		AdRequest adRequest = new AdRequest.Builder().build(); 		
		adView.loadAd( adRequest );		
		
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.call_recorder_about_full));

		AdRequest  interstitialRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(interstitialRequest);
		
		interstitialAd.setAdListener(new  InterstitialAdListener(this));
	}
	
 
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


    /**
     * Returning true consumes the search key, so no system search starts from this screen; every
     * other key gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //noinspection SimplifiableIfStatement
    	
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
 
            return true;
        }
 
        return super.onKeyDown(keyCode, event);
    } 
 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A custom title has to be requested before setContentView, because requestWindowFeature
		// throws once content is set, and its layout is applied with setFeatureInt only after it.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.about);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.bar_activity);
		
		this.activity		=  this; 
		packageName			= this.getApplicationContext().getPackageName(); 
    
		ImageView vImgGift = findViewById(R.id.img_bar_gift);
		if(BuildFlags.featureFlagA)
		{
			vImgGift.setVisibility(View.GONE);
		}
		vImgGift.setOnClickListener(new AboutLibraryClickListener(this));

		ImageView vImgSettings = findViewById(R.id.img_bar_settings);
		vImgSettings.setOnClickListener(new AboutBackClickListener(this));

        projectNameView	= findViewById(R.id.project_name);
        projectNameView.setText(getResources().getString(R.string.app_name));
        
        versionView		= findViewById(R.id.version);
        // For example, a label of "Version" and a version name of "2.1" give "Version 2.1".
        versionView.setText(getResources().getString(R.string.common_str_version) + " " + getVersionName(this));

        TextView appWeb = findViewById(R.id.app_website);
        String newAppText = getString(R.string.about_new_app);
        // Underline, bold and italic each span the whole string from index 0 to its length, so the
        // link shows as bold italic underlined text.
        SpannableString webContent = new SpannableString(newAppText);
        webContent.setSpan(new UnderlineSpan(), 0, webContent.length(), 0);
        webContent.setSpan(new StyleSpan(Typeface.BOLD), 0, webContent.length(), 0);
        webContent.setSpan(new StyleSpan(Typeface.ITALIC), 0, webContent.length(), 0);
        appWeb.setText(webContent);
        appWeb.setOnClickListener(new AboutWebsiteClickListener(this));

        TextView btnPrivacyPolicy = findViewById(R.id.btn_privacy_policy);
        btnPrivacyPolicy.setText(getString(R.string.privacy_policy_text));
        btnPrivacyPolicy.setOnClickListener(new AboutWebsiteClickListener(this));

        TextView copyRightsOne = findViewById(R.id.copyrights_one);
        copyRightsOne.setText(getResources().getString(R.string.app_name) + ", " + getResources().getString(R.string.app_copyright));
        TextView copyRightsTwo = findViewById(R.id.copyrights_two);
        copyRightsTwo.setText(getResources().getString(R.string.app_copyright_year));

        ratingBar = findViewById(R.id.rating_5_stars);
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));

    	// Ads load only when showAds is set. Any ad failure is caught so the screen still
    	// opens.
    	try {
            if(BuildFlags.showAds)
            {
                loadAds();
            }

    	} catch (Exception e) {
    		e.printStackTrace();
    		}
	}
 

	@Override
	public void onDestroy() {
		// adView stays null when ads are off or loadAds failed before the lookup, so destroy is
		// guarded.
		if (adView != null)
		        adView.destroy();
		super.onDestroy();
	}	
 
	@Override
	public void onPause() {
		// Only the banner is paused, and an exception from it is printed, so the base onPause
		// still runs.
		try 
		{
			 
			if ( adView !=null) 
			       adView.pause();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		super.onPause();
	}
	@Override
	public void onResume() {
 
		if ( adView !=null) 
		       adView.resume();
		super.onResume();
	}
 
}
