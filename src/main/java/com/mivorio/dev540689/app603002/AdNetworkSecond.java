package com.mivorio.dev540689.app603002;

/**
 * Stand-in for the second ad network's SDK wrapper: the SDK is not available here, so it keeps
 * AdNetworkBase's members: no ad is ever shown and every request is reported as failed.
 */
public final class AdNetworkSecond
  extends AdNetworkBase
{
}
