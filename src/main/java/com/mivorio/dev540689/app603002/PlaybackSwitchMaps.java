/*
 * Holds four int tables, each indexed by an enum constant's ordinal(), that map the constants of
 * PlayOrder, PlaylistStatus, PlayerState and RepeatMode to fixed case numbers starting at 1. The
 * static block fills them once, when the class is first used, and constants not listed keep 0.
 * Code switching on these enums can index a table with ordinal() and branch on the fixed number.
 */
package com.mivorio.dev540689.app603002;

// Ordinal lookup tables used by switch statements over the playback enums.
final class PlaybackSwitchMaps {

    static final int[] $SwitchMap$com$mivorio$dev540689$app603002$PlayOrder = new int[PlayOrder.values().length];
    /**
     * Sized from PlaylistStatus; its three entries are PlaylistStatus error constants.
     */
    static final int[] $SwitchMap$com$mivorio$dev540689$app603002$PlaylistError;
    static final int[] $SwitchMap$com$mivorio$dev540689$app603002$PlayerState;
    static final int[] $SwitchMap$com$mivorio$dev540689$app603002$RepeatMode;

        static {
      try
      {
        // Each write has its own try block, so a constant missing at run time (NoSuchFieldError)
        // skips only that entry and leaves the others filled.
        $SwitchMap$com$mivorio$dev540689$app603002$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
      }
      catch (NoSuchFieldError ns) {}
      try
      {
        $SwitchMap$com$mivorio$dev540689$app603002$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
      }
      catch (NoSuchFieldError ns) {}
      // Each table is allocated before its entries are written; writing first would throw
      // NullPointerException inside the static block.
      $SwitchMap$com$mivorio$dev540689$app603002$PlaylistError = new int[PlaylistStatus.values().length];
      try
      {
        $SwitchMap$com$mivorio$dev540689$app603002$PlaylistError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
      }
      catch (NoSuchFieldError ns) {}
      try
      {
        $SwitchMap$com$mivorio$dev540689$app603002$PlaylistError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
      }
      catch (NoSuchFieldError ns) {}
      try
      {
        $SwitchMap$com$mivorio$dev540689$app603002$PlaylistError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
      }
      catch (NoSuchFieldError ns) {}
      $SwitchMap$com$mivorio$dev540689$app603002$PlayerState = new int[PlayerState.values().length];
      try
      {
        $SwitchMap$com$mivorio$dev540689$app603002$PlayerState[PlayerState.Preparing.ordinal()] = 1;
      }
      catch (NoSuchFieldError ns) {}
      try
      {
        $SwitchMap$com$mivorio$dev540689$app603002$PlayerState[PlayerState.Stopped.ordinal()] = 2;
      }
      catch (NoSuchFieldError ns) {}
      try
      {
        $SwitchMap$com$mivorio$dev540689$app603002$PlayerState[PlayerState.Playing.ordinal()] = 3;
      }
      catch (NoSuchFieldError ns) {}
      try
      {
        $SwitchMap$com$mivorio$dev540689$app603002$PlayerState[PlayerState.Paused.ordinal()] = 4;
      }
      catch (NoSuchFieldError ns) {}
      $SwitchMap$com$mivorio$dev540689$app603002$RepeatMode = new int[RepeatMode.values().length];
      try
      {
        $SwitchMap$com$mivorio$dev540689$app603002$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
      }
      catch (NoSuchFieldError ns) {}
      try
      {
        // Example: ONE_TRACK's slot holds 2 whatever its ordinal is, so
        // table[RepeatMode.ONE_TRACK.ordinal()] reads 2, while OFF reads 1 and ALL_TRACKS reads 3.
        $SwitchMap$com$mivorio$dev540689$app603002$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
      }
      catch (NoSuchFieldError ns) {}
      try
      {
        $SwitchMap$com$mivorio$dev540689$app603002$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
      }
      catch (NoSuchFieldError ns) {}
  }
}
