/*
 * Holds lookup tables that turn enum ordinals into fixed case numbers 1 to n for switch statements
 * over PlayOrder, PlaylistStatus, PlayerState and RepeatMode. Each array is sized by its enum's
 * values() and filled once in the static initializer when the class first loads. Any slot left
 * unset stays 0, which matches no case.
 */
package com.mivorio.dev540689.app603002;

    final class EnumSwitchMaps6 {
        /**
         * Indexed by PlayOrder ordinals: SEQUENTIAL maps to 1, SHUFFLE to 2.
         */
        static final int[] $SwitchMap$com$mivorio$dev540689$app603002$ShuffleMode = new int[PlayOrder.values().length];
        static final int[] $SwitchMap$com$mivorio$dev540689$app603002$PlaylistError;
        static final int[] $SwitchMap$com$mivorio$dev540689$app603002$PlayerState2;
        static final int[] $SwitchMap$com$mivorio$dev540689$app603002$RepeatMode;

        static {
            // Each store has its own try, so a constant missing at run time raises
            // NoSuchFieldError, leaves only that slot at 0 and lets the rest fill.
            try {
                $SwitchMap$com$mivorio$dev540689$app603002$ShuffleMode[PlayOrder.SEQUENTIAL.ordinal()] = 1;
            } catch (NoSuchFieldError e) {}
            try {
                $SwitchMap$com$mivorio$dev540689$app603002$ShuffleMode[PlayOrder.SHUFFLE.ordinal()] = 2;
            } catch (NoSuchFieldError e) {}
            // Allocated here, not at its declaration, so it must come before its stores;
            // ERROR_LOADING's slot gets 2.
            $SwitchMap$com$mivorio$dev540689$app603002$PlaylistError = new int[PlaylistStatus.values().length];
            try {
                $SwitchMap$com$mivorio$dev540689$app603002$PlaylistError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
            } catch (NoSuchFieldError e) {}
            try {
                $SwitchMap$com$mivorio$dev540689$app603002$PlaylistError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
            } catch (NoSuchFieldError e) {}
            try {
                $SwitchMap$com$mivorio$dev540689$app603002$PlaylistError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
            } catch (NoSuchFieldError e) {}
            // PlayerState ordinals: Preparing 1, Stopped 2, Playing 3, Paused 4.
            $SwitchMap$com$mivorio$dev540689$app603002$PlayerState2 = new int[PlayerState.values().length];
            try {
                $SwitchMap$com$mivorio$dev540689$app603002$PlayerState2[PlayerState.Preparing.ordinal()] = 1;
            } catch (NoSuchFieldError e) {}
            try {
                $SwitchMap$com$mivorio$dev540689$app603002$PlayerState2[PlayerState.Stopped.ordinal()] = 2;
            } catch (NoSuchFieldError e) {}
            try {
                $SwitchMap$com$mivorio$dev540689$app603002$PlayerState2[PlayerState.Playing.ordinal()] = 3;
            } catch (NoSuchFieldError e) {}
            try {
                $SwitchMap$com$mivorio$dev540689$app603002$PlayerState2[PlayerState.Paused.ordinal()] = 4;
            } catch (NoSuchFieldError e) {}
            // RepeatMode ordinals: OFF 1, ONE_TRACK 2, ALL_TRACKS 3.
            $SwitchMap$com$mivorio$dev540689$app603002$RepeatMode = new int[RepeatMode.values().length];
            try {
                $SwitchMap$com$mivorio$dev540689$app603002$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
            } catch (NoSuchFieldError e) {}
            try {
                $SwitchMap$com$mivorio$dev540689$app603002$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
            } catch (NoSuchFieldError e) {}
            try {
                $SwitchMap$com$mivorio$dev540689$app603002$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
            } catch (NoSuchFieldError e) {}
        }
    }
