/*
 * Holds lookup tables that map enum ordinals to fixed case numbers, so switches over PlayOrder,
 * PlaylistStatus, PlayerState and RepeatMode can use stable int cases. Each array is sized by its
 * enum's values() and filled once in the static block. A constant not listed stays 0, which
 * matches no case. Each write sits in its own try that swallows NoSuchFieldError, so a constant
 * missing at run time leaves its slot at 0 instead of failing class loading.
 */
package com.mivorio.dev540689.app603002;

final class EnumSwitchMaps3
{

    EnumSwitchMaps3()
    {
    }

    /**
     * Example: SHUFFLE's slot holds 2, so the switch takes case 2 whatever SHUFFLE's ordinal is.
     */
    static final int $SwitchMap$com$mivorio$dev540689$app603002$PlayOrder[] = new int[PlayOrder.values().length];
    /**
     * Sized and indexed by PlaylistStatus ordinals, where ERROR_SAVING, ERROR_LOADING and
     * ERROR_EXPANDING map to 1, 2 and 3.
     */
    static final int $SwitchMap$com$mivorio$dev540689$app603002$StorageError[];
    static final int $SwitchMap$com$mivorio$dev540689$app603002$PlayerState[];
    static final int $SwitchMap$com$mivorio$dev540689$app603002$RepeatMode[];

    /**
     * Each of the last three arrays is created here just before its own entries are written, so
     * this order must be kept.
     */
    static
    {
        try
        {
            $SwitchMap$com$mivorio$dev540689$app603002$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            $SwitchMap$com$mivorio$dev540689$app603002$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        $SwitchMap$com$mivorio$dev540689$app603002$StorageError = new int[PlaylistStatus.values().length];
        try
        {
            $SwitchMap$com$mivorio$dev540689$app603002$StorageError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            $SwitchMap$com$mivorio$dev540689$app603002$StorageError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            $SwitchMap$com$mivorio$dev540689$app603002$StorageError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        $SwitchMap$com$mivorio$dev540689$app603002$PlayerState = new int[PlayerState.values().length];
        try
        {
            // PlayerState cases run Preparing 1, Stopped 2, Playing 3 and Paused 4; any other
            // state reads 0.
            $SwitchMap$com$mivorio$dev540689$app603002$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            $SwitchMap$com$mivorio$dev540689$app603002$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            $SwitchMap$com$mivorio$dev540689$app603002$PlayerState[PlayerState.Playing.ordinal()] = 3;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            $SwitchMap$com$mivorio$dev540689$app603002$PlayerState[PlayerState.Paused.ordinal()] = 4;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        $SwitchMap$com$mivorio$dev540689$app603002$RepeatMode = new int[RepeatMode.values().length];
        try
        {
            // RepeatMode cases run OFF 1, ONE_TRACK 2 and ALL_TRACKS 3.
            $SwitchMap$com$mivorio$dev540689$app603002$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            $SwitchMap$com$mivorio$dev540689$app603002$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            $SwitchMap$com$mivorio$dev540689$app603002$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
    }
}
