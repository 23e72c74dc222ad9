// Stand-in for the ConnectSDK class of this name (no registry serves it), written from its callers;
// it talks to the stand-in TV (stubs/standin) over HTTP on loopback.
package com.connectsdk.service.capability;

import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.sessions.LaunchSession;

public interface Launcher {
    void launchYouTube(String contentId, AppLaunchListener listener);

    void launchNetflix(String contentId, AppLaunchListener listener);

    void launchAppStore(String appId, AppLaunchListener listener);

    interface AppLaunchListener extends ResponseListener<LaunchSession> {}
}
