/*
 * Gives each listed enum constant a fixed case number starting at 1, so a switch branches on
 * stable numbers instead of on ordinals that change when constants are reordered.
 */
package com.mivorio.dev540689.app603002;

// Ordinal lookup tables for switches over these enums.
final class EnumSwitchMapB {

    /**
     * Tables are sized to their enum's constant count. Unassigned slots keep the default 0. For
     * example, ALL_TRACKS always reads 3, whatever its position in RepeatMode.
     */
    static final int[] playOrderSwitch = new int[PlayOrder.values().length];
    static final int[] storageErrorSwitch;
    static final int[] playerStateSwitch;
    static final int[] repeatModeSwitch;

    static {
        // Each assignment is guarded separately. A NoSuchFieldError for a constant absent at run
        // time is swallowed for that one entry, and the rest of the table is still filled.
        try {
            playOrderSwitch[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            playOrderSwitch[PlayOrder.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        storageErrorSwitch = new int[PlaylistStatus.values().length];
        try {
            storageErrorSwitch[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e3) {
        }
        try {
            storageErrorSwitch[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e4) {
        }
        try {
            storageErrorSwitch[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e5) {
        }
        // For example, Preparing maps to 1 and Paused to 4, regardless of their declaration order.
        playerStateSwitch = new int[PlayerState.values().length];
        try {
            playerStateSwitch[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e6) {
        }
        try {
            playerStateSwitch[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e7) {
        }
        try {
            playerStateSwitch[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e8) {
        }
        try {
            playerStateSwitch[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e9) {
        }
        repeatModeSwitch = new int[RepeatMode.values().length];
        try {
            repeatModeSwitch[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e10) {
        }
        try {
            repeatModeSwitch[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e11) {
        }
        try {
            repeatModeSwitch[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e12) {
        }
    }

}
