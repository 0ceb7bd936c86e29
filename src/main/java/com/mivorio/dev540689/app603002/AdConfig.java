package com.mivorio.dev540689.app603002;

/**
 * Options for one ad request; the networks here need none.
 */
public final class AdConfig
{
}
