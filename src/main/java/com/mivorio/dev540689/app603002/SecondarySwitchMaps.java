/*
 * Holds four tables that turn an enum constant's ordinal into a fixed small case number, for
 * PlayOrder, PlaylistStatus, PlayerState and RepeatMode. Each array is sized by its enum's
 * values().length, so every ordinal is a valid index, and constants with no entry keep 0. The
 * tables are filled once by the static initializer when the class is first used. For example,
 * RepeatMode.ALL_TRACKS maps to 3 wherever it sits in the enum.
 */
package com.mivorio.dev540689.app603002;

final class SecondarySwitchMaps {
    final static int[] $SwitchMap$com$mivorio$dev540689$app603002$PlayOrder =
        new int[PlayOrder.values().length];
    /**
     * Indexed by PlaylistStatus ordinals; only the three error constants get nonzero values.
     */
    final static int[] $SwitchMap$com$mivorio$dev540689$app603002$PlaylistError;
    final static int[] $SwitchMap$com$mivorio$dev540689$app603002$PlayerState;
    final static int[] $SwitchMap$com$mivorio$dev540689$app603002$RepeatMode;

    static {
        // Each store has its own try, so a NoSuchFieldError for one missing constant leaves that
        // slot at 0 while the other entries and class setup still complete.
        try {
            $SwitchMap$com$mivorio$dev540689$app603002$PlayOrder[
                PlayOrder.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$mivorio$dev540689$app603002$PlayOrder[
                PlayOrder.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

        // Final fields declared without an initializer must be assigned here, before the stores
        // into them that follow.
        $SwitchMap$com$mivorio$dev540689$app603002$PlaylistError =
            new int[PlaylistStatus.values().length];

        try {
            $SwitchMap$com$mivorio$dev540689$app603002$PlaylistError[
                PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$mivorio$dev540689$app603002$PlaylistError[
                PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$mivorio$dev540689$app603002$PlaylistError[
                PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }

        $SwitchMap$com$mivorio$dev540689$app603002$PlayerState =
            new int[PlayerState.values().length];

        // PlayerState numbers run 1 to 4 in the order Preparing, Stopped, Playing, Paused.
        try {
            $SwitchMap$com$mivorio$dev540689$app603002$PlayerState[
                PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$mivorio$dev540689$app603002$PlayerState[
                PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$mivorio$dev540689$app603002$PlayerState[
                PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$mivorio$dev540689$app603002$PlayerState[
                PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }

        $SwitchMap$com$mivorio$dev540689$app603002$RepeatMode =
            new int[RepeatMode.values().length];

        // RepeatMode numbers run 1 to 3 in the order OFF, ONE_TRACK, ALL_TRACKS.
        try {
            $SwitchMap$com$mivorio$dev540689$app603002$RepeatMode[
                RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$mivorio$dev540689$app603002$RepeatMode[
                RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$mivorio$dev540689$app603002$RepeatMode[
                RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }

}
