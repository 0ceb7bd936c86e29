/*
 * Gives each constant of four enums a fixed case number starting at 1, indexed by ordinal, so
 * switch code branches on those numbers rather than on raw ordinals.
 */
package com.mivorio.dev540689.app603002;

final class EnumSwitchMap
{
    /**
     * Each array has one slot per enum constant; slots that are never assigned stay 0.
     */
    static final int[] $SwitchMap$com$mivorio$dev540689$app603002$PlayOrder = new int[PlayOrder.values().length];
    static final int[] $SwitchMap$com$mivorio$dev540689$app603002$PlaylistStatus;
    static final int[] $SwitchMap$com$mivorio$dev540689$app603002$PlayerState;
    static final int[] $SwitchMap$com$mivorio$dev540689$app603002$RepeatMode;

    static 
    {
        // Each assignment is guarded on its own, so an enum that lacks a constant leaves only that
        // slot at 0 and class initialization still succeeds.
        try
        {
            $SwitchMap$com$mivorio$dev540689$app603002$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$mivorio$dev540689$app603002$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) { }
        // For example, ERROR_EXPANDING maps to 3 whatever its ordinal is.
        $SwitchMap$com$mivorio$dev540689$app603002$PlaylistStatus = new int[PlaylistStatus.values().length];
        try
        {
            $SwitchMap$com$mivorio$dev540689$app603002$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$mivorio$dev540689$app603002$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$mivorio$dev540689$app603002$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch(NoSuchFieldError e) { }
        // Player states map to Preparing=1, Stopped=2, Playing=3 and Paused=4.
        $SwitchMap$com$mivorio$dev540689$app603002$PlayerState = new int[PlayerState.values().length];
        try
        {
            $SwitchMap$com$mivorio$dev540689$app603002$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$mivorio$dev540689$app603002$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$mivorio$dev540689$app603002$PlayerState[PlayerState.Playing.ordinal()] = 3;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$mivorio$dev540689$app603002$PlayerState[PlayerState.Paused.ordinal()] = 4;
        }
        catch(NoSuchFieldError e) { }
        // Repeat modes map to OFF=1, ONE_TRACK=2 and ALL_TRACKS=3.
        $SwitchMap$com$mivorio$dev540689$app603002$RepeatMode = new int[RepeatMode.values().length];
        try
        {
            $SwitchMap$com$mivorio$dev540689$app603002$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$mivorio$dev540689$app603002$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$mivorio$dev540689$app603002$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch(NoSuchFieldError e) { }
    }
}
