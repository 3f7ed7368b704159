/*
 * Hosts a native OpenGL game view and passes locale, lifecycle, touch and back-key events to the
 * static native methods of GL2JNILib. onCreate gives the native side its locale, asset manager and
 * files directory before it builds the view. It then lays a banner ad and a hidden web view over
 * the game. When a touch is released, native code returns an action code, which is mapped to
 * hiding or showing the banner, opening a web page, or sharing a bundled image. The static flags
 * bAdLoaded and bAdShow together decide whether the banner is visible, whichever of the two events
 * happens first.
 */
package com.cynotra.sling;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GL2JNIActivity extends Activity {
	/**
	 * Cleared when the device country is CN or TW; OpenURL uses it to pick which page to load.
	 */
	private static boolean bLocalEN = true;

	/**
	 * bAdLoaded becomes true when an ad arrives, and bAdShow holds native code's last request; the
	 * banner is visible only when both are true.
	 */
	private static boolean bAdLoaded = false;
    private static boolean bAdShow = false;
	static AssetManager assetManager;
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	private static AdView adView;
	GL2JNIView mView;
	private static WebView webview;

	@Override protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The region code is used, not the language, so a device set to either region gets the
		// Chinese mode whatever its language.
		String country = getResources().getConfiguration().locale.getCountry();
		if(country.equals("CN") || country.equals("TW"))
		{
			GL2JNILib.setlocalcn();
			bLocalEN = false;
		}

		// These native setup calls run before the view is constructed and set as content.
		assetManager = getAssets();
		GL2JNILib.asset(assetManager);
		GL2JNILib.setupdir(getApplicationContext().getFilesDir().toString());
		mView = new GL2JNIView(getApplication());
		setContentView(mView);
		
		// ads
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				Log.d("MY_LOG", "onAdClosed");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.d("MY_LOG", "onAdFailedToLoad: " + getErrorReason(errorCode));
			}

			@Override
			public void onAdLeftApplication() {
				Log.d("MY_LOG", "onAdLeftApplication");
			}

			@Override
			public void onAdOpened() {
				Log.d("MY_LOG", "onAdOpened");
			}

			@Override
			public void onAdLoaded() {
				Log.d("MY_LOG", "onAdLoaded");
				// If native code asked for the banner before any ad had arrived, it is revealed
				// here; otherwise a later ShowADS call reveals it.
				if(bAdShow)
					adView.setVisibility(View.VISIBLE);
				
				// Reports the banner height, converted to pixels for this screen's density, to
				// native code on every load.
				GL2JNILib.adshow(adView.getAdSize().getHeightInPixels(mView.getContext()));
				bAdLoaded = true;
			}
		});

		adView.loadAd(new AdRequest.Builder().build());
		// Full width and content height, shared by the banner and the web view, which are both
		// added over the game view.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		addContentView(adView, layoutParams);
		adView.setVisibility(View.GONE);

		// web page
		webview = new WebView(this);
		addContentView(webview, layoutParams);
		webview.setVisibility(View.GONE);
		
		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
	        public boolean onTouch(View v, MotionEvent event) {
				float x = event.getX();
				float y = event.getY();
				// Only down, move and up are forwarded; other actions such as cancel are consumed
				// without reaching native code.
				if(event.getAction() == MotionEvent.ACTION_DOWN) 
				{
					GL2JNILib.touchbegan(x, y); 
				}
				else if(event.getAction() == MotionEvent.ACTION_MOVE)
				{
					GL2JNILib.touchmoved(x, y); 
				}
				else if(event.getAction() == MotionEvent.ACTION_UP) 
				{
					// The native result picks the action: 0 hides the banner, 1 shows it, 2 opens
					// the web page, 3 shares; any other value does nothing.
					int iID = GL2JNILib.touchended(x, y);
					if(iID == 0)
						ShowADS(0);
					else if(iID == 1)
						ShowADS(1);
					else if(iID == 2)
						OpenURL();
					else if(iID == 3)
						Share();
				}
						        
				return true;
	        }
		});
	}

	@Override public boolean onKeyDown(int key, KeyEvent event)
	{
		if(key== KeyEvent.KEYCODE_BACK)
		{
			// Back first closes an open web page, and only otherwise asks the user to confirm
			// exiting.
			if(webview.getVisibility()==View.VISIBLE)
			{
				webview.setVisibility(View.GONE);
				return true;
			}
			else
			{
			    new AlertDialog.Builder(this)
			    .setTitle(R.string.exit_confirm)
			    .setIcon(android.R.drawable.ic_dialog_info)
			    .setPositiveButton(R.string.bnt_ok,
			        new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
			        }
			})
				.setNegativeButton(R.string.bnt_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
					/* User clicked Cancel */
			}}).show();
				return true;
			}
		}
		return super.onKeyDown(key,event);
	}
	
    @Override public void onDestroy() {
    	// Native resources are released before the process is killed.
    	GL2JNILib.clean();
    	
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();
	}

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
        	GL2JNILib.resume();
        } else {
        	GL2JNILib.pause();
        }
        
        super.onWindowFocusChanged(hasFocus);
    }

    public void OpenURL()
    {
    	// A page that is already showing is not reloaded; only the back key hides it again.
    	if(webview.getVisibility()!=View.VISIBLE)
    	{
			String url;
	    	if(bLocalEN)
	    		url = "http://game.example/";
	    	else
	    		url = "http://game.example/index_cn.htm";
	    	
	    	webview.setVisibility(View.VISIBLE);
	    	webview.loadUrl(url);
    	}
    }
    
    public void ShowADS(int bShow)
    {
    	// Example: ShowADS(1) before any ad loads keeps the banner GONE but sets bAdShow, so
    	// onAdLoaded shows it later; ShowADS(0) always hides it.
    	bAdShow = (bShow == 1);
    	adView.setVisibility((!bAdLoaded||!bAdShow)?View.GONE:View.VISIBLE);
    }
    
    public void Share()
    {
		FileOutputStream foutput = null;
		try {
			// The shared image is the bundled asset, saved under the name Screenshot.png in the
			// app's private files directory.
			InputStream stream = getAssets().open("Sling.png");
			Bitmap bitmap = BitmapFactory.decodeStream(stream);
			stream.close();
			
			foutput = openFileOutput("Screenshot.png", MODE_PRIVATE);
			if(foutput != null) 
			{	
				if(bitmap.compress(Bitmap.CompressFormat.PNG, 90,foutput))
				{
					foutput.flush();
					foutput.close();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}	

		File file = getFileStreamPath("Screenshot.png");
		// Passing false for owner-only makes the file readable by everyone, so the receiving app
		// can open the file URI.
		file.setReadable(true,false);
		
		Intent intent=new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");

		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		intent.putExtra(Intent.EXTRA_TEXT, this.getString(R.string.text));

		//FLAG_ACTIVITY_NEW_TASK
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, getText(R.string.title)));
    }
    
	/**
	 * Maps the four AdRequest error codes to labels for the log; any other code yields an empty
	 * string.
	 */
	private String getErrorReason(int errorCode) {
		String errorReason = "";
		switch(errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			errorReason = "Internal error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			errorReason = "Invalid request";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			errorReason = "Network Error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			errorReason = "No fill";
			break;
		}

		return errorReason;
	}
}
