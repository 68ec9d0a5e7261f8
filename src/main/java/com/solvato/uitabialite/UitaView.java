package com.solvato.uitabialite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

class UitaView extends SurfaceView implements SurfaceHolder.Callback {
        
                class UitaThread extends Thread {
                      /*
                       * State-tracking constants
                       */
                     private int mMode;
                     
                     /** Used to figure out elapsed time between frames */
                     private long mLastTime;
                                
                      public boolean mRun;
                      
                     /** Handle to the surface manager object we interact with */
                      private SurfaceHolder mSurfaceHolder;

                      private Context mContext;
                      
                      public UitaThread(SurfaceHolder surfaceHolder, Context context,
                              Handler handler) {
                          // get handles to some important objects
                          mLastTime = System.currentTimeMillis();
                          mRun = false;
                          mSurfaceHolder = surfaceHolder;
                          mContext = context;
                      }

                      public void doStart() {
                          synchronized (mSurfaceHolder) {
                              mLastTime = System.currentTimeMillis() + 100; 
                          }
                      }
                      
                      private void doDraw(Canvas canvas) {
                         
                      }

                      public void pause() {
                          synchronized (mSurfaceHolder) {
                          }
                      }

                      @Override
                      public void run() {
                          
                          while (mRun)
                          {
                              Canvas c = null;
                              try
                              {
                                  c = mSurfaceHolder.lockCanvas(null);
                                  synchronized (mSurfaceHolder)
                                  {
                                        // Order matters: the screen scale is set before any update
                                        // or draw and restored after rendering. The sprite list is
                                        // emptied before the tasks run, so each frame renders only
                                        // the sprites queued by this frame's TaskManager.Update.
                                        Sprite.SetScreenScale(c);
                                          updatePhysics(1);  
                                          
                                          UitaBIALite.UpdateInput();
                                          
                                          Sprite.ResetSprList();
                                          
                                          TaskManager.Update(c); //Update Taskmanager with user defined Tasks
                                          
                                          Sprite.RenderSpriteList();

                                      Sprite.RestoreScreenScale(c);
                                      
                                      
                                  }
                              }
                              finally
                              {
                                  // do this in a finally so that if an exception is thrown
                                  // during the above, we don't leave the Surface in an
                                  // inconsistent state
                                  if (c != null)
                                  {
                                      mSurfaceHolder.unlockCanvasAndPost(c);
                                  }
                              }
                          }
                      }
                      
     
                    /**
                     * Used to signal the thread whether it should be running or not.
                     * Passing true allows the thread to run; passing false will shut it
                     * down if it's already running. Calling start() after this was most
                     * recently called with false will result in an immediate shutdown.
                     * 
                     * @param b true to run, false to shut down
                     */
                    public void setRunning(boolean b) {
                        mRun = b;
                    }

                      /*
                       * Handles the physics
                       */
                      private void updatePhysics(int savelast) {
                          
                          long now = System.currentTimeMillis();

                          // mLastTime is pushed 100 ms into the future on start and unpause. Until
                          // then every frame gets a zero step, mLastTime stays unchanged, and
                          // Gen.UpdateGenCt is skipped.
                          if (mLastTime > now) {
                              Sprite.interUpdate=0; 
                              return;
                          }

                         
                          long v = (now - mLastTime);
                          // interUpdate is fixed point, with 256 meaning one standard frame of
                          // 33.3 ms at 30 fps. For example, 50 ms elapsed gives (256*50)/33.33 =
                          // 384, or 1.5 frames. The float result is truncated by the int cast.
                          Sprite.interUpdate = (int)((256 * v) / (STANDARD_MILLISECONDS_PER_FRAME));

                          // Capped at three frames (768) so a long stall, such as 200 ms giving
                          // 1536, cannot make sprites jump further than three frames' worth of
                          // motion.
                          if (Sprite.interUpdate>(3*256)) Sprite.interUpdate=(3*256);
                          
                          Gen.UpdateGenCt();
                          // Only moved forward after a real step, so the next delta is measured
                          // from this frame.
                          mLastTime = now;
                      }
                      
                      public void setSurfaceSize(int width, int height) {
                          // synchronized to make sure these all change atomically
                          synchronized (mSurfaceHolder) {
                              
                              GameState.Log("ssize:"+width);
                          }
                      }

                      public void unpause() {
                          // Move the real time clock up to now
                          synchronized (mSurfaceHolder) {
                              mLastTime = System.currentTimeMillis() + 100; 
                          }
                          
                          
                      }

                      boolean doKeyDown(int keyCode, KeyEvent msg) {
                          boolean keyused=false;
                          
                          synchronized (mSurfaceHolder) {
                              if (keyCode==KeyEvent.KEYCODE_BACK) {
                                  GameState.BackPressed=true;
                                  keyused=true;
                              }
                              
                          }
                          
                          return keyused;
                      }
                      
                      boolean doKeyUp(int keyCode, KeyEvent msg) {
                          boolean keyused=false;
                          
                          synchronized (mSurfaceHolder) {
                              if (keyCode==KeyEvent.KEYCODE_BACK) {
                                  GameState.BackPressed=false;
                                  keyused=true;
                              }
                              
                          }
                          
                          return keyused;
                      }
                  

                }
        
    public static Context ViewContext=null;    
    /**
     * Static, so one game thread is shared by every UitaView instance, and a new view replaces it.
     */
    private static UitaThread thread;
    
    private static Handler handler;
    
    public static final float DESIRED_FRAMES_PER_SECOND = 30f;
	/**
	 * 1000 / 30 = 33.33 ms, the frame length that interUpdate counts in units of 256.
	 */
	public static final float STANDARD_MILLISECONDS_PER_FRAME = 1000f / DESIRED_FRAMES_PER_SECOND;
    public boolean BackFromPause = false; 
    public boolean OC_Flag=false;
    
    public boolean SIS_Flag=false;
    
    private Bitmap mBackgroundImage;
    
     public UitaThread getThread() {
            return thread;
        }

    public UitaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        
        ViewContext = context;
        
       
        // Static methods below post to this handler, so the ad view and score screen are only
        // touched on the thread that built the view. mAd must be set through setAdView before
        // codes 0, 1 or 2 arrive.
        handler = new Handler()
		{
		  private boolean first=true;

		  
		  // programmatically trigger viewing of the ad
		  @Override
		  public void handleMessage(Message m)
		  {
		    super.handleMessage(m);
		         // Codes: 1 shows and loads an ad, 0 hides it, 2 reloads without changing
		         // visibility, 999 shows the score. Loading needs ShowAds == 1, but hiding always
		         // happens.
		         if (m.arg1 == 1)
		         {
		        	 if (UitaBIALite.ShowAds==1){
		        		 mAd.setVisibility(View.VISIBLE);
		        		 mAd.loadAd(new AdRequest());
		        	 }
		           
		         } 
		         else if (m.arg1 == 0)
		         {
		           mAd.setVisibility(View.INVISIBLE);
		           
		         } 
		         else if (m.arg1 == 2)
		         {
		        	 if (UitaBIALite.ShowAds==1){
		        		 mAd.loadAd(new AdRequest());
		        	 }
		           
		         } 
		         else if (m.arg1 == 999) {
		        	 GameState.AppUita.ShowScore(GameState.GameScore);
		         }
		 
		  } // end of handleMessage()
		}; // end of new Handler()
		 
        
       //Create the thread!
       thread = new UitaThread(holder, context,
                new Handler());
   
            
       
        //Done with the thread.
        setFocusable(true); // make sure we get key events
        setFocusableInTouchMode(true);
        
        // This runs before surfaceCreated starts the thread, so tasks, audio and the sprite list
        // exist before the first frame.
        if(SIS_Flag==false) {
           
            GameState.Log("Initialise TASKMANAGER, SPRITE, AUDIO!!");
            
            TaskManager.Init(0);    //Initialise Taskmanager  
            Audio.Init(ViewContext);
            Sprite.InitSprList();
            context.getResources();
          
        }   
        
        
    
    }
    /**
     * Parsed once from the SDK level string for the key check below.
     */
    float version =Float.parseFloat(Build.VERSION.SDK.trim());
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            boolean keyused=false;
      
        // The back key is handled here only on API level 3 or below, and only on the first press,
        // not on auto-repeats. Other keys and levels go to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && version <= 3) {
        	onBackPressed();
            keyused=true;
        }

        if (keyused) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public boolean onBackPressed() {
        
        GameState.BackPressed=true;
        GameState.Log("BACK PRESSED");
        
        return true;
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
    	
        // Every key release goes to the thread. Releasing back clears BackPressed. Other keys
        // return false and are not passed to the superclass.
        return thread.doKeyUp(keyCode, msg);
    }
    
    
    /**
     * Standard window-focus override. Notice focus lost so we can pause on
     * focus lost. e.g. user switches to take a call.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (!hasWindowFocus) thread.pause();
    }
 
    private static AdView mAd;
    
    public void setAdView(AdView adView) {
    	mAd=adView;
    }
    
    
    /* Callback invoked when the surface dimensions change. */
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        thread.setSurfaceSize(width, height);
    }
 
    public void surfaceCreated(SurfaceHolder holder) {
            
    boolean startThread =false;
            
      // OC_Flag is consumed here. When it was set and BackFromPause is also true, no thread is
      // started for this surface.
      if(OC_Flag==true) {
            OC_Flag=false;            
            
           if(BackFromPause==false) startThread=true;
            
        
      } else startThread=true;
            if(startThread) {
            	// A Thread can be started only once. After surfaceDestroyed has joined the old
            	// thread it is TERMINATED, so a fresh UitaThread replaces it before start.
            	if(thread.getState() == Thread.State.TERMINATED)
            	{	
            		thread = new UitaThread(holder, getContext(),
                            new Handler());
            	}
                // Set 100 ms ahead so updatePhysics gives zero steps for the first frames after
                // the surface appears.
                thread.mLastTime = System.currentTimeMillis() + 100;
                thread.setRunning(true);
                thread.start();
            }
            
    }
 
    /*
     * Callback invoked when the Surface has been destroyed and must no longer
     * be touched. WARNING: after this method returns, the Surface/Canvas must
     * never be touched again!
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        // we have to tell thread to shut down & wait for it to finish, or else
        // it might touch the Surface after we return and explode
    	GameState.Log("surfaceDestroy() called");
        boolean retry = true;
        // Clearing mRun lets run() leave its loop after the current frame. join is retried after
        // interrupts, so this method does not return while the thread can still touch the canvas.
        thread.setRunning(false);
        while (retry) {
            try {
                thread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    }
    
    public static void AdsOn(){
    	Message m = new Message();
		m.arg1 = 1;
		handler.sendMessage(m);
    }
    
    public static void AdsOff(){
    	Message m = new Message();
		m.arg1 = 0;
		handler.sendMessage(m);
    }
    
    public static void RequestNewAd(){
    	Message m = new Message();
		m.arg1 = 2;
		handler.sendMessage(m);
    }
    
    public static void Scores(){
    	Message m = new Message();
		m.arg1 = 999;
		handler.sendMessage(m);
    }
   

}
