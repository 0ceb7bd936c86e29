package com.mivorio.dev540689.app603002;

import android.app.Activity;
import android.view.View;

/**
 * Keeps one static instance per ad network and walks a fallback index when a network cannot show
 * an ad.
 */
public final class AdFallbackManager
  implements AdFallbackListener
{
  /**
   * With these flags false, LeadBolt is never chosen as a fallback.
   */
  private static final boolean leadBoltEnabled = false;
  private static final boolean secondaryNetworkEnabled = false;
  private static boolean fallbackStarted = false;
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
  /**
   * -1 marks a network with no slot; only the fourth network has slot 0.
   */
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
   * 0 is the primary slot; fallback search starts at the next index.
   */
  private static int currentFallbackIndex = 0;
  /**
   * With LeadBolt disabled this is max(0, 9), so fallback indices run up to 9.
   */
  private static final int maxFallbackIndex = Math.max(leadBoltEnabled ? 1 : 0, 9);
  
  /**
   * Forwards the lifecycle event to every network created so far; networks still null are skipped.
   */
  static void onActivityCreated(Activity paramActivity)
  {
    if (firstNetwork != null) {
      firstNetwork.onActivityCreated(paramActivity);
    }
    if (secondNetwork != null) {
      secondNetwork.onActivityCreated(paramActivity);
    }
    if (thirdNetwork != null) {
      thirdNetwork.onActivityCreated(paramActivity);
    }
    if (fourthNetwork != null) {
      fourthNetwork.onActivityCreated(paramActivity);
    }
    if (disabledNetworkA != null) {
      disabledNetworkA.onActivityCreated(paramActivity);
    }
    if (fifthNetwork != null) {
      fifthNetwork.onActivityCreated(paramActivity);
    }
    if (leadBoltNetwork != null) {
      leadBoltNetwork.onActivityCreated(paramActivity);
    }
    if (seventhNetwork != null) {
      seventhNetwork.onActivityCreated(paramActivity);
    }
    if (disabledNetworkD != null) {
      disabledNetworkD.onActivityCreated(paramActivity);
    }
    if (eighthNetwork != null) {
      eighthNetwork.onActivityCreated(paramActivity);
    }
    if (disabledNetworkE != null) {
      disabledNetworkE.onActivityCreated(paramActivity);
    }
    if (ninthNetwork != null) {
      ninthNetwork.onActivityCreated(paramActivity);
    }
    if (disabledNetworkC != null) {
      disabledNetworkC.onActivityCreated(paramActivity);
    }
    if (disabledNetworkB != null) {
      disabledNetworkB.onActivityCreated(paramActivity);
    }
    if (tenthNetwork != null) {
      tenthNetwork.onActivityCreated(paramActivity);
    }
  }
  
  /**
   * Only reads each created network; no network is called here.
   */
  static void onActivityStarted()
  {
    if (firstNetwork != null)
    {
      AdNetworkFirst localAdNetworkFirst = firstNetwork;
    }
    if (secondNetwork != null)
    {
      AdNetworkSecond localAdNetworkSecond = secondNetwork;
    }
    if (thirdNetwork != null)
    {
      AdNetworkThird localAdNetworkThird = thirdNetwork;
    }
    if (fourthNetwork != null)
    {
      AdNetworkFourth localAdNetworkFourth = fourthNetwork;
    }
    if (disabledNetworkA != null)
    {
      DisabledNetworkA localDisabledNetworkA = disabledNetworkA;
    }
    if (fifthNetwork != null)
    {
      AdNetworkFifth localAdNetworkFifth = fifthNetwork;
    }
    if (leadBoltNetwork != null)
    {
      LeadBoltNetwork localLeadBoltNetwork = leadBoltNetwork;
    }
    if (seventhNetwork != null)
    {
      AdNetworkSeventh localAdNetworkSeventh = seventhNetwork;
    }
    if (disabledNetworkD != null)
    {
      DisabledNetworkD localDisabledNetworkD = disabledNetworkD;
    }
    if (eighthNetwork != null)
    {
      AdNetworkEighth localAdNetworkEighth = eighthNetwork;
    }
    if (disabledNetworkE != null)
    {
      DisabledNetworkE localDisabledNetworkE = disabledNetworkE;
    }
    if (ninthNetwork != null)
    {
      AdNetworkNinth localAdNetworkNinth = ninthNetwork;
    }
    if (disabledNetworkC != null)
    {
      DisabledNetworkC localDisabledNetworkC = disabledNetworkC;
    }
    if (disabledNetworkB != null)
    {
      DisabledNetworkB localDisabledNetworkB = disabledNetworkB;
    }
    if (tenthNetwork != null)
    {
      AdNetworkTenth localAdNetworkTenth = tenthNetwork;
    }
  }
  
  /**
   * Forwards the pause to every created network in the same fixed order as creation.
   */
  static void onActivityPaused(Activity paramActivity)
  {
    if (firstNetwork != null) {
      firstNetwork.onActivityPaused(paramActivity);
    }
    if (secondNetwork != null) {
      secondNetwork.onActivityPaused(paramActivity);
    }
    if (thirdNetwork != null) {
      thirdNetwork.onActivityPaused(paramActivity);
    }
    if (fourthNetwork != null) {
      fourthNetwork.onActivityPaused(paramActivity);
    }
    if (disabledNetworkA != null) {
      disabledNetworkA.onActivityPaused(paramActivity);
    }
    if (fifthNetwork != null) {
      fifthNetwork.onActivityPaused(paramActivity);
    }
    if (leadBoltNetwork != null) {
      leadBoltNetwork.onActivityPaused(paramActivity);
    }
    if (seventhNetwork != null) {
      seventhNetwork.onActivityPaused(paramActivity);
    }
    if (disabledNetworkD != null) {
      disabledNetworkD.onActivityPaused(paramActivity);
    }
    if (eighthNetwork != null) {
      eighthNetwork.onActivityPaused(paramActivity);
    }
    if (disabledNetworkE != null) {
      disabledNetworkE.onActivityPaused(paramActivity);
    }
    if (ninthNetwork != null) {
      ninthNetwork.onActivityPaused(paramActivity);
    }
    if (disabledNetworkC != null) {
      disabledNetworkC.onActivityPaused(paramActivity);
    }
    if (disabledNetworkB != null) {
      disabledNetworkB.onActivityPaused(paramActivity);
    }
    if (tenthNetwork != null) {
      tenthNetwork.onActivityPaused(paramActivity);
    }
  }
  
  /**
   * Only reads each created network; no network is called here.
   */
  static void onActivityStopped()
  {
    if (firstNetwork != null)
    {
      AdNetworkFirst localAdNetworkFirst = firstNetwork;
    }
    if (secondNetwork != null)
    {
      AdNetworkSecond localAdNetworkSecond = secondNetwork;
    }
    if (thirdNetwork != null)
    {
      AdNetworkThird localAdNetworkThird = thirdNetwork;
    }
    if (fourthNetwork != null)
    {
      AdNetworkFourth localAdNetworkFourth = fourthNetwork;
    }
    if (disabledNetworkA != null)
    {
      DisabledNetworkA localDisabledNetworkA = disabledNetworkA;
    }
    if (fifthNetwork != null)
    {
      AdNetworkFifth localAdNetworkFifth = fifthNetwork;
    }
    if (leadBoltNetwork != null)
    {
      LeadBoltNetwork localLeadBoltNetwork = leadBoltNetwork;
    }
    if (seventhNetwork != null)
    {
      AdNetworkSeventh localAdNetworkSeventh = seventhNetwork;
    }
    if (disabledNetworkD != null)
    {
      DisabledNetworkD localDisabledNetworkD = disabledNetworkD;
    }
    if (eighthNetwork != null)
    {
      AdNetworkEighth localAdNetworkEighth = eighthNetwork;
    }
    if (disabledNetworkE != null)
    {
      DisabledNetworkE localDisabledNetworkE = disabledNetworkE;
    }
    if (ninthNetwork != null)
    {
      AdNetworkNinth localAdNetworkNinth = ninthNetwork;
    }
    if (disabledNetworkC != null)
    {
      DisabledNetworkC localDisabledNetworkC = disabledNetworkC;
    }
    if (disabledNetworkB != null)
    {
      DisabledNetworkB localDisabledNetworkB = disabledNetworkB;
    }
    if (tenthNetwork != null)
    {
      AdNetworkTenth localAdNetworkTenth = tenthNetwork;
    }
  }
  
  /**
   * Forwards the resume to every created network in the same fixed order.
   */
  static void onActivityResumed(Activity paramActivity)
  {
    if (firstNetwork != null) {
      firstNetwork.onActivityResumed(paramActivity);
    }
    if (secondNetwork != null) {
      secondNetwork.onActivityResumed(paramActivity);
    }
    if (thirdNetwork != null) {
      thirdNetwork.onActivityResumed(paramActivity);
    }
    if (fourthNetwork != null) {
      fourthNetwork.onActivityResumed(paramActivity);
    }
    if (disabledNetworkA != null) {
      disabledNetworkA.onActivityResumed(paramActivity);
    }
    if (fifthNetwork != null) {
      fifthNetwork.onActivityResumed(paramActivity);
    }
    if (leadBoltNetwork != null) {
      leadBoltNetwork.onActivityResumed(paramActivity);
    }
    if (seventhNetwork != null) {
      seventhNetwork.onActivityResumed(paramActivity);
    }
    if (disabledNetworkD != null) {
      disabledNetworkD.onActivityResumed(paramActivity);
    }
    if (eighthNetwork != null) {
      eighthNetwork.onActivityResumed(paramActivity);
    }
    if (disabledNetworkE != null) {
      disabledNetworkE.onActivityResumed(paramActivity);
    }
    if (ninthNetwork != null) {
      ninthNetwork.onActivityResumed(paramActivity);
    }
    if (disabledNetworkC != null) {
      disabledNetworkC.onActivityResumed(paramActivity);
    }
    if (disabledNetworkB != null) {
      disabledNetworkB.onActivityResumed(paramActivity);
    }
    if (tenthNetwork != null) {
      tenthNetwork.onActivityResumed(paramActivity);
    }
  }
  
  static void onActivityDestroyed() {}
  
  /**
   * Lets the next failure start searching again from slot 1.
   */
  @Override
  public final void resetFallback()
  {
    new StringBuilder("resetting mCurrentFallbackIndex from ").append(currentFallbackIndex).append(" to 0");
    currentFallbackIndex = 0;
  }
  
  @Override
  public final void advanceFallback(Activity paramActivity, View paramView)
  {
    // Without a root view there is nowhere to place a fallback, so the index is left unchanged.
    if (paramView == null) {
      return;
    }
    AdNetworkBase localAdNetworkBase = null;
    new StringBuilder("getNextFallbackNetwork - mCurrentFallbackIndex is: ").append(currentFallbackIndex);
    new StringBuilder("getNextFallbackNetwork starting from: ").append(currentFallbackIndex + 1);
    // The index advances even when no network is found, so repeated calls move toward
    // maxFallbackIndex.
    currentFallbackIndex += 1;
    for (int i1 = currentFallbackIndex; i1 <= maxFallbackIndex; i1++) {
      // Matches only when LeadBolt is enabled and the index is -1; counting up from at least 1
      // never reaches -1.
      if ((leadBoltEnabled) && (i1 == -1))
      {
        currentFallbackIndex = i1;
        if (leadBoltNetwork == null) {
          leadBoltNetwork = new LeadBoltNetwork();
        }
        localAdNetworkBase = leadBoltNetwork;
        new StringBuilder("chose LeadBolt, index: ").append(i1);
        break;
      }
    }
    if (localAdNetworkBase != null)
    {
      // The chosen network reports back here and runs in fallback mode.
      localAdNetworkBase.fallbackListener = this;
      localAdNetworkBase.fallbackMode = true;
    }
    if (localAdNetworkBase != null)
    {
      // The container view is found by the network's priority; with no such view nothing is shown.
      View localView = ViewFinder.find(paramView, localAdNetworkBase.getPriority());
      if (localView != null) {
        localAdNetworkBase.canShowIn(paramActivity, localView);
      }
    }
  }
}
