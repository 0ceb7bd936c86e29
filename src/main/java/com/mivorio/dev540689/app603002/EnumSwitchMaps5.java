/*
 * Holds lookup tables that turn an enum constant into a small case number. Each array is indexed
 * by the constant's ordinal and holds 1 to 4 for a listed constant and the default 0 for any
 * other. All four arrays are filled once, in the static initializer, when the class is first
 * loaded. Each assignment has its own NoSuchFieldError guard, so a constant that is absent from
 * the enum at run time leaves only its own slot at 0 and does not stop the class from loading.
 */
package com.mivorio.dev540689.app603002;

final class EnumSwitchMaps5 {

   /**
    * Sized from values().length, so every ordinal has a slot; SEQUENTIAL maps to 1 and SHUFFLE to
    * 2.
    */
   static final int[] $SwitchMap$com$mivorio$dev540689$app603002$PlayOrder = new int[PlayOrder.values().length];
   /**
    * This and the two fields below are blank finals, each assigned exactly once in the static
    * block.
    */
   static final int[] $SwitchMap$com$mivorio$dev540689$app603002$CacheError;
   static final int[] $SwitchMap$com$mivorio$dev540689$app603002$PlayerState2;
   static final int[] $SwitchMap$com$mivorio$dev540689$app603002$RepeatMode;

   static {
      try {
         $SwitchMap$com$mivorio$dev540689$app603002$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mivorio$dev540689$app603002$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      // This table is sized and indexed by PlaylistStatus: ERROR_SAVING is 1, ERROR_LOADING 2 and
      // ERROR_EXPANDING 3.
      $SwitchMap$com$mivorio$dev540689$app603002$CacheError = new int[PlaylistStatus.values().length];
      try {
         $SwitchMap$com$mivorio$dev540689$app603002$CacheError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mivorio$dev540689$app603002$CacheError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mivorio$dev540689$app603002$CacheError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      // Indexed by PlayerState: Preparing 1, Stopped 2, Playing 3 and Paused 4; any other state
      // reads 0.
      $SwitchMap$com$mivorio$dev540689$app603002$PlayerState2 = new int[PlayerState.values().length];
      try {
         $SwitchMap$com$mivorio$dev540689$app603002$PlayerState2[PlayerState.Preparing.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mivorio$dev540689$app603002$PlayerState2[PlayerState.Stopped.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mivorio$dev540689$app603002$PlayerState2[PlayerState.Playing.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mivorio$dev540689$app603002$PlayerState2[PlayerState.Paused.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      // Indexed by RepeatMode: OFF 1, ONE_TRACK 2 and ALL_TRACKS 3.
      $SwitchMap$com$mivorio$dev540689$app603002$RepeatMode = new int[RepeatMode.values().length];
      try {
         $SwitchMap$com$mivorio$dev540689$app603002$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mivorio$dev540689$app603002$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mivorio$dev540689$app603002$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
   }
}
