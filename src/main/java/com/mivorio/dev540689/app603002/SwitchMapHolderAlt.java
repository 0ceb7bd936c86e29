/*
 * Builds the same four ordinal-to-number tables as SwitchMapHolder2, as a separate copy, once at
 * class initialisation. Each table is sized from its enum's values(), and each named constant's
 * slot is set to 1, 2, 3 or 4 in the order written, leaving unlisted slots at 0. Every assignment
 * is guarded alone, so a constant missing at run time throws NoSuchFieldError, leaves only its own
 * slot at 0, and the other entries are still filled. A lookup of table[value.ordinal()] thus
 * yields a fixed number regardless of how the enum orders its constants.
 */
package com.mivorio.dev540689.app603002;

// Ordinal-to-case tables for switches over these enums.
final class SwitchMapHolderAlt {
    static final int[] $SwitchMap$com$mivorio$dev540689$app603002$PlayOrder = new int[PlayOrder.values().length];
    /**
     * Sized and indexed by PlaylistStatus ordinals, as its allocation below shows.
     */
    static final int[] $SwitchMap$com$mivorio$dev540689$app603002$StorageError;
    static final int[] $SwitchMap$com$mivorio$dev540689$app603002$PlayerState;
    static final int[] $SwitchMap$com$mivorio$dev540689$app603002$RepeatMode;

    static {
        try {
            // Example: with SEQUENTIAL at ordinal 0 and SHUFFLE at ordinal 1, the table becomes
            // {1, 2}.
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
            // ALL_TRACKS maps to 3, and any RepeatMode constant not listed here maps to 0.
            $SwitchMap$com$mivorio$dev540689$app603002$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
