/*
 * Base for interstitial ads. Subclasses supply loadAd, isLoaded and showAd, and report back
 * through onLoadFinished, handleLoadFailure or handleAdClosed. showBefore stores the pending
 * action and the application context, then starts the load. A loaded ad first binds AudioService,
 * only to learn whether it is playing: the binding is dropped at once, transient music focus is
 * taken, and a playing item is paused by a service intent and recorded in the static fields before
 * the ad shows.
 */
package com.mivorio.dev540689.app603002;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.IBinder;

/**
 * Loads an interstitial, pauses playing audio while it shows, and runs the pending action once
 * the ad is gone. InterstitialListener resumes the audio when the ad closes.
 */
abstract class InterstitialHelperBase
  implements ServiceConnection
{
  /**
   * The application context while an ad is loading or showing.
   */
  static Context adContext;
  /**
   * When false, onServiceConnected shows the ad without taking audio focus or pausing playback.
   */
  static boolean resumeAudioAfterAd = true;
  static AudioItem pausedAudioItem;
  static boolean audioPausedForAd;
  /**
   * handleAdClosed takes this and clears it, so the action runs at most once per showBefore.
   */
  private Runnable afterAd;
  private Context context;
  
  abstract void loadAd(Context context);
  
  abstract boolean isLoaded();
  
  abstract void showAd();
  
  /**
   * The runnable runs when the interstitial is closed, or at once if it cannot be loaded.
   */
  final void showBefore(Activity activity, Runnable runnable)
  {
    // A later showBefore replaces an action that has not run yet.
    this.afterAd = runnable;
    this.context = activity.getApplicationContext();
    adContext = this.context;
    loadAd(activity);
  }
  
  /**
   * Called for a loaded and for a failed ad; a loaded ad is shown once playing audio is paused.
   */
  void onLoadFinished()
  {
    if (isLoaded())
    {
      Intent localIntent = new Intent("com.mivorio.dev540689.app603002.audio.action.START", null, this.context, AudioService.class);
      // If the service cannot be bound, the ad is shown straight away and audio is not paused.
      if (!this.context.bindService(localIntent, this, Context.BIND_AUTO_CREATE)) {
        showAd();
      }
    }
  }
  
  @Override
  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    Context localContext = this.context;
    // The binding serves only this one check, so it is released before anything else happens.
    localContext.unbindService(this);
    if (resumeAudioAfterAd)
    {
      // The ad holds the audio focus while it shows; restoreAudio gives it back.
      ((AudioManager)localContext.getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
      // A null binder means there is no service to ask, so nothing is paused.
      AudioService localAudioService = paramIBinder == null ? null : (AudioService)((ServiceBinder)paramIBinder).getService();
      if ((localAudioService != null) && (localAudioService.isPlaying()))
      {
        pausedAudioItem = localAudioService.getCurrentItem();
        audioPausedForAd = true;
        // The pause is sent as a startService intent carrying the service's own pause action.
        localContext.startService(new Intent(localAudioService.getPauseAction(), null, localContext, AudioService.class));
      }
    }
    showAd();
  }
  
  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName) {}
  
  static void restoreAudio(Context paramContext)
  {
    ((AudioManager)paramContext.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
  }
  
  void handleLoadFailure()
  {
    adContext = null;
    handleAdClosed();
  }
  
  void handleAdClosed()
  {
    Runnable localRunnable = this.afterAd;
    // Clearing the field before running means a second close, or a failure after a close, does
    // nothing.
    this.afterAd = null;
    if (localRunnable != null) {
      localRunnable.run();
    }
  }
}
