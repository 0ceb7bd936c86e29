/*
 * Holds four static int tables that translate enum ordinals into fixed case numbers, filled once
 * when the class is initialised. Each table is sized from its enum's values(), and each listed
 * constant's slot gets 1, 2, 3 or 4 in the order written; every other slot stays 0. Each
 * assignment sits in its own try, so a NoSuchFieldError for one missing constant leaves that slot
 * 0 while the rest are still filled. A lookup of table[value.ordinal()] therefore gives a number
 * that does not depend on the enums' declaration order.
 */
package com.mivorio.dev540689.app603002;

// Ordinal-to-case tables for switches over these enums.
final class SwitchMapHolder2 {
    static final int[] $SwitchMap$com$mivorio$dev540689$app603002$PlayOrder = new int[PlayOrder.values().length];
    /**
     * Sized and indexed by PlaylistStatus ordinals, as its allocation below shows.
     */
    static final int[] $SwitchMap$com$mivorio$dev540689$app603002$StorageError;
    static final int[] $SwitchMap$com$mivorio$dev540689$app603002$PlayerState;
    static final int[] $SwitchMap$com$mivorio$dev540689$app603002$RepeatMode;

    static {
        try {
            // Example: if SHUFFLE had ordinal 0 and SEQUENTIAL ordinal 1, this table would become
            // {2, 1}.
            $SwitchMap$com$mivorio$dev540689$app603002$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev540689$app603002$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Allocated here, before its entries are written; new int arrays start with every slot 0.
        $SwitchMap$com$mivorio$dev540689$app603002$StorageError = new int[PlaylistStatus.values().length];
        try {
            $SwitchMap$com$mivorio$dev540689$app603002$StorageError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev540689$app603002$StorageError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev540689$app603002$StorageError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$mivorio$dev540689$app603002$PlayerState = new int[PlayerState.values().length];
        try {
            $SwitchMap$com$mivorio$dev540689$app603002$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev540689$app603002$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev540689$app603002$PlayerState[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            // Paused maps to 4, and any PlayerState constant not listed here maps to 0.
            $SwitchMap$com$mivorio$dev540689$app603002$PlayerState[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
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
