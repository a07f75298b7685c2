/*
 * Hosts a full-screen OpenGL game whose logic lives in a native library, and connects it to
 * Android text input, ads, outside links and lifecycle events. Three static handlers created in
 * onCreate run UI work on the main thread: one rewrites the text box or opens outside pages, one
 * passes keyboard visibility to native code, and one hides the banner or loads an interstitial.
 * Text in the box is sent to native code after every change, including changes the handler makes
 * itself. Ads are set up in onCreate only if a save file on external storage does not turn them
 * off. Lifecycle callbacks pass pause, resume, stop and restart on to the native side.
 */
package com.selrarix.bruiser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class towerbruiser extends Activity 
{
	private AdView mAdView                 = null;
	private InterstitialAd mInterstitialAd = null;
	public FrameLayout flayout             = null;
	
	public GLSurfaceView GLESView;
	/**
	 * Shared text field from the layout, assigned in onCreate; the handler rewrites its text, and
	 * every change is forwarded to native code.
	 */
	public static EditTexte box;
	static  boolean attached = false;

	public static int initied       = 0;
	public static int firstload     = 0;
	/**
	 * Stays 0 until an interstitial has been shown for the current load request; the ad listeners
	 * check it so that one request shows at most one interstitial, and case 1 of handler_ad resets
	 * it.
	 */
	public static int firstloadint  = 0;
	
	/**
	 * Set to this activity in onCreate and used where a Context is needed outside the activity's
	 * own methods, such as the interstitial built in handler_ad and the keyboard call in
	 * Show_keyboard.
	 */
	public static Context moncontext = null;
	
	private String[] mAdditionalScopes;
	
	private static native void nativeupdatekey(String key);
	private static native void nativeKeyboardState(boolean visible);

	private static native void nativePause();
	private static native void nativeResume();
	private static native void nativeStop();
	private static native void nativeRestart();
	
	private static native void nativeKeyBack(int keyback);
	private static native void nativeMenu();
	
	
	static {	
		// Loads the native library when the class is initialised, before any native method here
		// can be called.
		System.loadLibrary("towerbruiser");
	}
	
	/**
	 * All three handlers are created in onCreate and stay null before then, so hide_ads, ShowAds,
	 * Show_keyboard and the editor listener need onCreate to have run.
	 */
	public static Handler handler     = null;
	public static Handler handler_key = null;
	public static Handler handler_ad  = null;
	
    @Override
    public void  onCreate(Bundle savedInstanceState) 
    {
    		super.onCreate(savedInstanceState);
    		Log.v("gamestudio", " ");
    		Log.v("gamestudio", "onCreate");
    		Log.v("gamestudio", " ");
    		   		
    	    		moncontext=this;
    	    		

    			   // The no-argument Handler binds to the looper of the thread running onCreate,
    			   // the main thread, so messages posted from any thread are handled there.
    			   // Message 0 hides the banner; message 1 builds a new interstitial and requests
    			   // a load.
    			   handler_ad = new Handler() 
     			   {

    			        @Override
    			        public void handleMessage(Message msg) 
    			        {  
    			          
    			            if (msg.what==0)
    			            {
    			            		if (mAdView!=null) mAdView.setVisibility(View.GONE);
    			            }
    			            	
    			            if (msg.what==1)
    			            {		
    			            	// Clearing the flag lets this new load be shown even if an earlier
    			            	// interstitial was already shown.
    			            	firstloadint=0;
	    			            	mInterstitialAd = new InterstitialAd(moncontext);
	    			    			mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	    			    			mInterstitialAd.setAdListener(new AdListener() 
	    			    			{
	    			    				   
	    			    				@Override
	    			                    public void onAdLoaded() {
	    			    					Log.v("gamestudio","NOT LOAADD");
	    			                    	// Shows the ad only if nothing has been shown since
	    			                    	// the last reset, then sets the flag so later load
	    			                    	// callbacks stay hidden.
	    			                    	if (firstloadint == 0 )
	    			                        if (mInterstitialAd.isLoaded()) 
	    			                        {
	    			                        		mInterstitialAd.show();
	    			                            	firstloadint=1;
	    			                        }
	    			                    }

	    			            	   });
	    			            	
	    			    			AdRequest request_int = new AdRequest.Builder().build();
	    			    			mInterstitialAd.loadAd(request_int);
    			            }
    			            
    			            super.handleMessage(msg);
    			        }
    			    };
    			    
    			    
    			    
    			    // Forwards keyboard state to native code: message 1 means shown, anything else
    			    // means hidden. Show_keyboard posts 1 and the editor action posts 0.
    			    handler_key = new Handler() 
      			   {
      			      

      			        @Override
      			        public void handleMessage(Message msg) 
      			        {  
      			         nativeKeyboardState(msg.what==1);
      			        }
      			    };
      			    
      			  // Runs text and link requests on the main thread. Messages 0 to 2 replace the
      			  // box text, which also fires afterTextChanged and so echoes the new text back to
      			  // nativeupdatekey.
      			  handler = new Handler() 
 			   {
 			        @Override
 			        public void handleMessage(Message msg) 
 			        {  
 			        	
 			        
 			            if (msg.what==0)
 			            {
 			            	box.setText((String)msg.obj );
 			            }
 			            
 			           if (msg.what==1)
 			            {
 			            	// Moves the cursor one step left of its old position, stopping at 0: 5
 			            	// becomes 4, and 0 stays 0.
 			            	int cursor=box.getSelectionStart();
 			            	cursor--;
 			            	if (cursor<0)cursor=0;
 			            	box.setText((String)msg.obj );
 			            	box.setSelection(cursor);
 			            }
 			           
 			           // Same as case 1, but the cursor moves one step right, never past the
 			           // end of the new text. For example, 5 becomes 6.
 			           if (msg.what==2)
			            {
			            	int cursor=box.getSelectionStart();
			            	cursor++;
			            	if (cursor<0)cursor=0;
			            	if (cursor>((String)msg.obj).length())cursor=((String)msg.obj).length();
			            	box.setText((String)msg.obj );
			            	box.setSelection(cursor);
			            }
 			           
 			          // Opens the store page in whatever app handles the view intent.
 			          if (msg.what==3)
		           		  {
		           		  
		           		  msg.what=0;
		           		  Intent intent = new Intent(Intent.ACTION_VIEW);
		           		  intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.selrarix.defense.strategy3d"));
		           		  startActivity(intent);
		           		  
		           		  }
 			         
 			         if (msg.what==4)
	           		  {
 					    	// If no activity can open the first address, the exception sends the
 					    	// user to the second address instead.
 					    	try {
 					    	
 							    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.author-site.example"));
 							    startActivity(intent);
 					    		} catch (Exception e) 
 			    				{
 					    				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.game-studio.example"));
 					            		startActivity(intent);
 			    				}
	           		  }

 			      if (msg.what==5)
           		  	{
 				    	try {
 				    	
 						// getPackageInfo throws when the app is not installed, so the catch opens
 						// the web profile; the same catch also handles a failed launch of the
 						// profile screen.
 						moncontext.getPackageManager().getPackageInfo("com.twitter.android", 0);

 						Intent intent = new Intent(Intent.ACTION_VIEW);
 						intent.setClassName("com.twitter.android", "com.twitter.android.ProfileActivity");
 						intent.putExtra("user_id", 958683450L);
 						startActivity(intent);
 				    		} catch (Exception e) 
	 				    	{
 				    		
 				    		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/ExampleStudio"));
 		            		startActivity(intent);
 				    		}
           		  	}
 			         
 			         super.handleMessage(msg);
 			        }
 			    };
 			    	
			      
        // Window features must be requested before setContentView, because requestWindowFeature
        // throws once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);
        
        // The box is focused at start so it can receive keyboard input.
        box =  findViewById(R.id.boite);
        
        box.setFocusable(true);
        box.setFocusableInTouchMode(true);
        box.requestFocus();
        
        
        box.setImeActionLabel("Ok", KeyEvent.KEYCODE_ENTER);
        
        
        box.setOnEditorActionListener(new TextView.OnEditorActionListener() 
        {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
        {
        	// The custom "Ok" action uses KEYCODE_ENTER as its action id
        	if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || actionId == KeyEvent.KEYCODE_ENTER) 
        	{
        		// Hides the soft keyboard and tells native code that it is now hidden.
        		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        		imm.hideSoftInputFromWindow(box.getWindowToken(), 0);
        		
        		Message msg = handler_key.obtainMessage();
                msg.what=0;
                handler_key.sendMessage(msg);
        	}
        // Returns true for every action, so the default handling never runs, even for action ids
        // not matched above.
        return true;
        }
        });
        
        box.addTextChangedListener(new TextWatcher() 
        {

           @Override
           public void afterTextChanged(Editable s) 
           {
       		
               // Sends the whole current text after each edit, whether it was typed or set by the
               // handler.
               nativeupdatekey(s.toString());
           }

           @Override
           public void beforeTextChanged(CharSequence s, int start, int count,
                   int after) 
           {
           }

           @Override
           public void onTextChanged(CharSequence s, int start, int before,
                   int count) 
           {
           }
       });
        
       GLESView = this.findViewById(R.id.surfaceviewclass);
       GLESView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
       {
    	   
    	  @Override
    	  public void onGlobalLayout() 
    	  {
  		   // Gap between the root and surface heights: a 1920-pixel root with an 1100-pixel
  		   // surface gives 820, which is above 100, so it is logged.
  		   int heightDiff = GLESView.getRootView().getHeight() - GLESView.getHeight() ;
  		   if (heightDiff > 100) 
  		   { // if more than 100 pixels, its probably a keyboard...
  			   Log.v("gamestudio", "KEYBOARDVISIBLE");
  		   }
    	  }
    	});
       
       
       Log.v("gamestudio", "Load Ads");
       flayout = this.findViewById(R.id.liste);
      
       // Interstitial is only loaded when the save file does not disable ads
       int cond=verify_save();
       if (cond==1)
       {
    		// The banner goes into the FrameLayout with id liste. onPause, onResume and onDestroy
    		// act on it only when it exists.
    		mAdView = new AdView(this);
    		mAdView.setAdSize(AdSize.BANNER);
    		mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    		flayout.addView(mAdView);
    		mAdView.loadAd(new AdRequest.Builder().build());
       
    		// Same interstitial setup as case 1 of handler_ad; firstloadint starts at 0, so the
    		// first successful load is shown.
    		mInterstitialAd = new InterstitialAd(this);
    		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    		mInterstitialAd.setAdListener(new AdListener() 
    		{
    			    				   
    				@Override
                    public void onAdLoaded() {
    					Log.v("gamestudio","NOT LOAADD");
                    	if (firstloadint == 0 )
                        if (mInterstitialAd.isLoaded()) 
                        {
                        		mInterstitialAd.show();
                            	firstloadint=1;
                        }
                    }
        	   });
        	
    		AdRequest request_int = new AdRequest.Builder().build();
    		mInterstitialAd.loadAd(request_int);
       }
		
      
    }
    
    /**
     * Walks every installed package and returns true on the first name match; returns false if
     * nothing matches or the list is empty.
     */
    public boolean  is_td2_installed() 
    {
    	
        boolean app_installed = false;
        List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
        for (PackageInfo pack : packages) {
            if (pack.packageName.equals("com.selrarix.defense.strategy3d")) {
            	app_installed = true;
                break;
            }
        }
        
        return app_installed;
    }
    
    // Returns 1 when ads should be shown, 0 when the save file disables them
    public int verify_save()
    {
  	  
    	// Ads stay on by default, so a missing or unreadable file leaves 1.
    	int cond = 1;
    	// Built from the external storage root, so the file is read from shared storage.
    	String path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/data/com.selrarix.bruiser/save";
        try 
		{
			FileInputStream in = new FileInputStream(path);
			if (in!=null)  {
				
				
			Log.v("gamestudio FILE",path+ " FOUND");
			StringBuilder builder = new StringBuilder();
			 int ch;
			 // Reads one byte at a time and casts each byte to a char, so only single-byte text
			 // can match the markers.
			 while((ch = in.read()) != -1){
			     builder.append((char)ch);
			 }
			 
			
			// Markers are tested in order and the first one found decides: a file holding both the
			// first and third markers gives 0, one holding only the second gives 1, and one
			// holding none keeps the default 1.
			if( builder.indexOf("pixelconquest")!=-1)
			{
				 Log.v("gamestudio FILE", " ----------- a");
				 cond=0;
				 
			}
			else
			if( builder.indexOf("PUBLICITE 1")!=-1)
			{
				Log.v("gamestudio FILE", " ----------- b");
				 cond=1;
			}
			else
			if( builder.indexOf("PUBLICITE 0")!=-1)
			{
				 Log.v("gamestudio FILE", " ----------- c");
				 cond=0;
			}
				
		    in.close();
			}

		}
        catch (FileNotFoundException e) 
		{
			
				Log.v("gamestudio",path+ " NOT FOUND");
		}
		 catch (IOException e)
		{
			Log.v("gamestudio",path+ " NOT FOUND2");
		}
			 
        
    	return cond;
    }
    
    public void hide_ads()
    {
    	
    	 // Posted rather than done directly, so the banner is changed on the main thread whatever
    	 // thread calls this.
    	 Message msg = handler_ad.obtainMessage();
         msg.what=0;
         handler_ad.sendMessage(msg);
    }
    
    public void ShowAds() 
    {
    	// Asks handler_ad to load a fresh interstitial, which is shown as soon as it loads.
    	Message msg = handler_ad.obtainMessage();
        msg.what=1;
        handler_ad.sendMessage(msg);
    }
    
    public void Show_keyboard()
    {
    	// Asks the input method to show the keyboard for the box, then reports it as visible to
    	// native code through handler_key.
    	InputMethodManager imm = (InputMethodManager)moncontext.getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.showSoftInput(box,  0);
    	
    	Message msg = handler_key.obtainMessage();
        msg.what=1;
        handler_key.sendMessage(msg);
    }
    
    public void connect_play_game()
    {
    	
    }
    
    public void unlock_achievement(String value)
    {
    }
    
    public void increment_achievement(String value,int incnb)
    {
    }
    
   
	 public void display_achievement(int cond)
	 {
		    
	 }

    @Override
   	public boolean onKeyDown(final int keyCode, final KeyEvent event) 
    {
           boolean res=false;
           // The menu key opens the native menu and is consumed; every other key gets the default
           // handling.
           if (keyCode==KeyEvent.KEYCODE_MENU)
           {
           nativeMenu();
           res=true;
           }
           else
           res=super.onKeyDown(keyCode, event);
           
           return res;
    }
    
    @Override
    public void  onBackPressed()
    {
    	// Back does not call the default handler, so the activity is not finished here; native
    	// code gets a back event and then the menu.
    	nativeKeyBack(1);
  	    nativeMenu();
    }
     

    @Override
    protected void onStop()
    {
            super.onStop();
            
            // Native code is told after the platform's own stop handling.
            nativeStop();
            
            Log.v("gamestudio", " ");
    		Log.v("gamestudio", "onStop");
    		Log.v("gamestudio", " ");
    }

    @Override
    protected void onRestart()
    {
            super.onRestart();
            
            nativeRestart();
            Log.v("gamestudio", " ");
    		Log.v("gamestudio", "onRestart");
    		Log.v("gamestudio", " ");
    }

    @Override
    protected void onResume()
    {
            super.onResume();
            // Resumes the banner if one was created, then the native side.
            if (mAdView !=null) mAdView.resume();
            
            nativeResume();
            Log.v("gamestudio", " ");
    		Log.v("gamestudio", "onResume");
    		Log.v("gamestudio", " ");
    }

    @Override
    protected void onStart()
    {
            super.onStart();
            Log.v("gamestudio", " ");
    		Log.v("gamestudio", "onStart");
    		Log.v("gamestudio", " ");
    		Log.v("gamestudio", "package not found............................");
    }

    @Override
    protected void onPause()
    {
    	super.onPause();
    	// Pauses the banner if one was created, then the native side.
    	if (mAdView !=null) mAdView.pause();
    	
    	nativePause();
    	Log.v("gamestudio", " ");
		Log.v("gamestudio", "onPause");
		Log.v("gamestudio", " ");
    }

    @Override
    public void  onDestroy() 
    { 	
    	
    	// The banner is released before the activity itself is torn down.
    	if (mAdView !=null) mAdView.destroy();
    	super.onDestroy();
      }
}
