package com.mivorio.dev540689.app603002;

final class TrackPlayRunnableAlt implements Runnable {
    final Audio141182 activity;
    final AudioItem item;

    TrackPlayRunnableAlt(Audio141182 audio, AudioItem item) {
        this.activity = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Audio141182.access$5000(this.activity);
        Audio141182.access$5300(this.activity);

        this.activity.infoTitle = this.item.getTitle();
        this.activity.infoArtist = "";
        this.activity.infoAlbum = "";
        this.activity.infoGenre = "";
        this.activity.infoComment = "";
        this.activity.infoDescription = this.item.getDescription();
        Audio141182.access$4600(this.activity);
        // The visible flag is set before dialog 2 is shown.
        this.activity.infoDialogVisible = true;
        this.activity.showDialog(2);
    }
}
