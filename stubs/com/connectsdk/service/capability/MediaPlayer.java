// Stand-in for the ConnectSDK class of this name (no registry serves it), written from its callers;
// it talks to the stand-in TV (stubs/standin) over HTTP on loopback.
package com.connectsdk.service.capability;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.sessions.LaunchSession;

public interface MediaPlayer {
    void displayImage(MediaInfo mediaInfo, LaunchListener listener);

    void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener);

    interface LaunchListener extends ResponseListener<MediaLaunchObject> {}

    class MediaLaunchObject {
        public LaunchSession launchSession;

        public MediaLaunchObject(LaunchSession launchSession) {
            this.launchSession = launchSession;
        }
    }
}
