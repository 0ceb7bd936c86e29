/*
 * Keeps one optional instance per ad network in static fields and passes activity create, pause
 * and resume events to whichever instances exist, always in the same fixed order. It also serves
 * as the fallback listener that networks report back to. A static position, shared by every
 * instance of this class, is set to zero by resetFallback and moved forward by advanceFallback.
 * advanceFallback scans from the new position up to maxFallbackIndex for a network to try. It
 * gives that network this listener and fallback mode, finds its container under the root view by
 * the network's priority, and asks the network whether it can show there.
 */
package com.mivorio.dev540689.app603002;

import android.app.Activity;
import android.view.View;

public final class AdFallbackManager
  implements AdFallbackListener
{
  /**
   * This compile-time switch alone lets advanceFallback pick the LeadBolt network, and it also
   * feeds the computation of maxFallbackIndex.
   */
  private static final boolean leadBoltEnabled = false;
  private static final boolean secondaryNetworkEnabled = false;
  private static boolean fallbackStarted = false;
  /**
   * Each network instance stays null until it is created, and every forwarder below skips null
   * ones, so a network made later misses the events already sent. Within this class only
   * leadBoltNetwork is ever assigned, lazily in advanceFallback.
   */
  private static AdNetworkFirst firstNetwork;
  private static AdNetworkSecond secondNetwork;
  private static AdNetworkThird thirdNetwork;
  private static AdNetworkFourth fourthNetwork;
  private static DisabledNetworkA disabledNetworkA;
  private static AdNetworkFifth fifthNetwork;
  private static LeadBoltNetwork leadBoltNetwork;
  private static AdNetworkSeventh seventhNetwork;
  private static DisabledNetworkD disabledNetworkD;
  private static AdNetworkEighth eighthNetwork;
  private static DisabledNetworkE disabledNetworkE;
  private static AdNetworkNinth ninthNetwork;
  private static DisabledNetworkC disabledNetworkC;
  private static DisabledNetworkB disabledNetworkB;
  private static AdNetworkTenth tenthNetwork;
  private static int firstIndex = -1;
  private static int firstFallbackIndex = -1;
  private static int secondIndex = -1;
  private static int secondFallbackIndex = -1;
  private static int thirdIndex = -1;
  private static int thirdFallbackIndex = -1;
  private static int fourthIndex = 0;
  private static int fourthFallbackIndex = -1;
  private static int disabledAIndex = -1;
  private static int disabledAFallbackIndex = -1;
  private static int fifthIndex = -1;
  private static int fifthFallbackIndex = -1;
  private static int leadBoltIndex = -1;
  private static int leadBoltFallbackIndex = -1;
  private static int seventhIndex = -1;
  private static int seventhFallbackIndex = -1;
  private static int disabledDIndex = -1;
  private static int disabledDFallbackIndex = -1;
  private static int eighthIndex = -1;
  private static int eighthFallbackIndex = -1;
  private static int disabledEIndex = -1;
  private static int disabledEFallbackIndex = -1;
  private static int ninthIndex = -1;
  private static int ninthFallbackIndex = -1;
  private static int disabledCIndex = -1;
  private static int disabledCFallbackIndex = -1;
  private static int disabledBIndex = -1;
  private static int disabledBFallbackIndex = -1;
  private static int tenthIndex = -1;
  private static int tenthFallbackIndex = -1;
  /**
   * This is the shared fallback position. resetFallback sets it to 0. Each advanceFallback call
   * with a non-null root raises it by one before scanning, or moves it to the index of the network
   * that call picks.
   */
  private static int currentFallbackIndex = 0;
  /**
   * This is the inclusive upper bound of the scan. With leadBoltEnabled false it is max(0, 9) = 9,
   * and with it true max(1, 9) is still 9.
   */
  private static final int maxFallbackIndex = Math.max(leadBoltEnabled ? 1 : 0, 9);
  
  /**
   * Passes the created activity to each existing network in the order the fields are declared.
   * onActivityPaused and onActivityResumed use the same order.
   */
  static void onActivityCreated(Activity activity)
  {
    if (firstNetwork != null) {
      firstNetwork.onActivityCreated(activity);
    }
    if (secondNetwork != null) {
      secondNetwork.onActivityCreated(activity);
    }
    if (thirdNetwork != null) {
      thirdNetwork.onActivityCreated(activity);
    }
    if (fourthNetwork != null) {
      fourthNetwork.onActivityCreated(activity);
    }
    if (disabledNetworkA != null) {
      disabledNetworkA.onActivityCreated(activity);
    }
    if (fifthNetwork != null) {
      fifthNetwork.onActivityCreated(activity);
    }
    if (leadBoltNetwork != null) {
      leadBoltNetwork.onActivityCreated(activity);
    }
    if (seventhNetwork != null) {
      seventhNetwork.onActivityCreated(activity);
    }
    if (disabledNetworkD != null) {
      disabledNetworkD.onActivityCreated(activity);
    }
    if (eighthNetwork != null) {
      eighthNetwork.onActivityCreated(activity);
    }
    if (disabledNetworkE != null) {
      disabledNetworkE.onActivityCreated(activity);
    }
    if (ninthNetwork != null) {
      ninthNetwork.onActivityCreated(activity);
    }
    if (disabledNetworkC != null) {
      disabledNetworkC.onActivityCreated(activity);
    }
    if (disabledNetworkB != null) {
      disabledNetworkB.onActivityCreated(activity);
    }
    if (tenthNetwork != null) {
      tenthNetwork.onActivityCreated(activity);
    }
  }
  
  static void onActivityStarted()
  {
    if (firstNetwork != null)
    {
      AdNetworkFirst network = firstNetwork;
    }
    if (secondNetwork != null)
    {
      AdNetworkSecond network = secondNetwork;
    }
    if (thirdNetwork != null)
    {
      AdNetworkThird network = thirdNetwork;
    }
    if (fourthNetwork != null)
    {
      AdNetworkFourth network = fourthNetwork;
    }
    if (disabledNetworkA != null)
    {
      DisabledNetworkA network = disabledNetworkA;
    }
    if (fifthNetwork != null)
    {
      AdNetworkFifth network = fifthNetwork;
    }
    if (leadBoltNetwork != null)
    {
      LeadBoltNetwork network = leadBoltNetwork;
    }
    if (seventhNetwork != null)
    {
      AdNetworkSeventh network = seventhNetwork;
    }
    if (disabledNetworkD != null)
    {
      DisabledNetworkD network = disabledNetworkD;
    }
    if (eighthNetwork != null)
    {
      AdNetworkEighth network = eighthNetwork;
    }
    if (disabledNetworkE != null)
    {
      DisabledNetworkE network = disabledNetworkE;
    }
    if (ninthNetwork != null)
    {
      AdNetworkNinth network = ninthNetwork;
    }
    if (disabledNetworkC != null)
    {
      DisabledNetworkC network = disabledNetworkC;
    }
    if (disabledNetworkB != null)
    {
      DisabledNetworkB network = disabledNetworkB;
    }
    if (tenthNetwork != null)
    {
      AdNetworkTenth network = tenthNetwork;
    }
  }
  
  /**
   * Passes the pause to each existing network. A network that is still null is skipped rather than
   * created.
   */
  static void onActivityPaused(Activity activity)
  {
    if (firstNetwork != null) {
      firstNetwork.onActivityPaused(activity);
    }
    if (secondNetwork != null) {
      secondNetwork.onActivityPaused(activity);
    }
    if (thirdNetwork != null) {
      thirdNetwork.onActivityPaused(activity);
    }
    if (fourthNetwork != null) {
      fourthNetwork.onActivityPaused(activity);
    }
    if (disabledNetworkA != null) {
      disabledNetworkA.onActivityPaused(activity);
    }
    if (fifthNetwork != null) {
      fifthNetwork.onActivityPaused(activity);
    }
    if (leadBoltNetwork != null) {
      leadBoltNetwork.onActivityPaused(activity);
    }
    if (seventhNetwork != null) {
      seventhNetwork.onActivityPaused(activity);
    }
    if (disabledNetworkD != null) {
      disabledNetworkD.onActivityPaused(activity);
    }
    if (eighthNetwork != null) {
      eighthNetwork.onActivityPaused(activity);
    }
    if (disabledNetworkE != null) {
      disabledNetworkE.onActivityPaused(activity);
    }
    if (ninthNetwork != null) {
      ninthNetwork.onActivityPaused(activity);
    }
    if (disabledNetworkC != null) {
      disabledNetworkC.onActivityPaused(activity);
    }
    if (disabledNetworkB != null) {
      disabledNetworkB.onActivityPaused(activity);
    }
    if (tenthNetwork != null) {
      tenthNetwork.onActivityPaused(activity);
    }
  }
  
  static void onActivityStopped()
  {
    if (firstNetwork != null)
    {
      AdNetworkFirst network = firstNetwork;
    }
    if (secondNetwork != null)
    {
      AdNetworkSecond network = secondNetwork;
    }
    if (thirdNetwork != null)
    {
      AdNetworkThird network = thirdNetwork;
    }
    if (fourthNetwork != null)
    {
      AdNetworkFourth network = fourthNetwork;
    }
    if (disabledNetworkA != null)
    {
      DisabledNetworkA network = disabledNetworkA;
    }
    if (fifthNetwork != null)
    {
      AdNetworkFifth network = fifthNetwork;
    }
    if (leadBoltNetwork != null)
    {
      LeadBoltNetwork network = leadBoltNetwork;
    }
    if (seventhNetwork != null)
    {
      AdNetworkSeventh network = seventhNetwork;
    }
    if (disabledNetworkD != null)
    {
      DisabledNetworkD network = disabledNetworkD;
    }
    if (eighthNetwork != null)
    {
      AdNetworkEighth network = eighthNetwork;
    }
    if (disabledNetworkE != null)
    {
      DisabledNetworkE network = disabledNetworkE;
    }
    if (ninthNetwork != null)
    {
      AdNetworkNinth network = ninthNetwork;
    }
    if (disabledNetworkC != null)
    {
      DisabledNetworkC network = disabledNetworkC;
    }
    if (disabledNetworkB != null)
    {
      DisabledNetworkB network = disabledNetworkB;
    }
    if (tenthNetwork != null)
    {
      AdNetworkTenth network = tenthNetwork;
    }
  }
  
  /**
   * Passes the resume in the same fixed order, so the networks see pause and resume in the same
   * sequence relative to each other.
   */
  static void onActivityResumed(Activity activity)
  {
    if (firstNetwork != null) {
      firstNetwork.onActivityResumed(activity);
    }
    if (secondNetwork != null) {
      secondNetwork.onActivityResumed(activity);
    }
    if (thirdNetwork != null) {
      thirdNetwork.onActivityResumed(activity);
    }
    if (fourthNetwork != null) {
      fourthNetwork.onActivityResumed(activity);
    }
    if (disabledNetworkA != null) {
      disabledNetworkA.onActivityResumed(activity);
    }
    if (fifthNetwork != null) {
      fifthNetwork.onActivityResumed(activity);
    }
    if (leadBoltNetwork != null) {
      leadBoltNetwork.onActivityResumed(activity);
    }
    if (seventhNetwork != null) {
      seventhNetwork.onActivityResumed(activity);
    }
    if (disabledNetworkD != null) {
      disabledNetworkD.onActivityResumed(activity);
    }
    if (eighthNetwork != null) {
      eighthNetwork.onActivityResumed(activity);
    }
    if (disabledNetworkE != null) {
      disabledNetworkE.onActivityResumed(activity);
    }
    if (ninthNetwork != null) {
      ninthNetwork.onActivityResumed(activity);
    }
    if (disabledNetworkC != null) {
      disabledNetworkC.onActivityResumed(activity);
    }
    if (disabledNetworkB != null) {
      disabledNetworkB.onActivityResumed(activity);
    }
    if (tenthNetwork != null) {
      tenthNetwork.onActivityResumed(activity);
    }
  }
  
  static void onActivityDestroyed() {}
  
  @Override
  public final void resetFallback()
  {
    new StringBuilder("resetting mCurrentFallbackIndex from ").append(currentFallbackIndex).append(" to 0");
    // After this, the next advanceFallback scans from position 1: 0 becomes 1, and the scan covers
    // 1 through 9.
    currentFallbackIndex = 0;
  }
  
  @Override
  public final void advanceFallback(Activity activity, View rootView)
  {
    // A null root ends the call before the position moves, so such calls use up no fallback
    // positions.
    if (rootView == null) {
      return;
    }
    AdNetworkBase fallbackNetwork = null;
    new StringBuilder("getNextFallbackNetwork - mCurrentFallbackIndex is: ").append(currentFallbackIndex);
    new StringBuilder("getNextFallbackNetwork starting from: ").append(currentFallbackIndex + 1);
    // The position grows before the scan even when nothing is picked, so repeated calls walk
    // forward. From 0, the first call scans 1 to 9 and leaves the position at 1, and the next call
    // scans 2 to 9.
    currentFallbackIndex += 1;
    for (int index = currentFallbackIndex; index <= maxFallbackIndex; index++) {
      // LeadBolt is taken only when leadBoltEnabled is true and the scanned index equals -1. On a
      // match the position jumps to that index, so the next call resumes after it, and the
      // instance is made once and then reused.
      if ((leadBoltEnabled) && (index == -1))
      {
        currentFallbackIndex = index;
        if (leadBoltNetwork == null) {
          leadBoltNetwork = new LeadBoltNetwork();
        }
        fallbackNetwork = leadBoltNetwork;
        new StringBuilder("chose LeadBolt, index: ").append(index);
        break;
      }
    }
    if (fallbackNetwork != null)
    {
      // The chosen network gets this manager as its listener, so it can report back here, and its
      // fallback mode is set to true.
      fallbackNetwork.fallbackListener = this;
      fallbackNetwork.fallbackMode = true;
    }
    if (fallbackNetwork != null)
    {
      // The container is looked up under rootView by the network's priority. If none is found, the
      // network is never asked, and the position stays where the scan left it.
      View containerView = ViewFinder.find(rootView, fallbackNetwork.getPriority());
      if (containerView != null) {
        fallbackNetwork.canShowIn(activity, containerView);
      }
    }
  }
}
