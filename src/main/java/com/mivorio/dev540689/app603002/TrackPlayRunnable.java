package com.mivorio.dev540689.app603002;

final class TrackPlayRunnable implements Runnable {
    final Audio141182 activity;
    final PlaybackResult event;
    final AudioItem item;

    TrackPlayRunnable(Audio141182 audio, AudioItem item, PlaybackResult event) {
        this.activity = audio;
        this.item = item;
        this.event = event;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Audio141182.access$3200(this.activity, this.item, this.event);
        Audio141182.access$4600(this.activity);
        this.activity.infoDialogVisible = true;
        this.activity.showDialog(2);
        Audio141182.access$4100(this.activity, this.item.getUri());
    }
}
