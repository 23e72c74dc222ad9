// Stand-in for the ConnectSDK class of this name (no registry serves it), written from its callers;
// it talks to the stand-in TV (stubs/standin) over HTTP on loopback.
package com.connectsdk.service.sessions;

import com.connectsdk.service.TvClient;
import com.connectsdk.service.capability.listeners.ResponseListener;

/** An app or media the TV runs after a launch or cast; close() ends it. */
public class LaunchSession {
    private final TvClient client;
    private final String id;

    public LaunchSession(TvClient client, String id) {
        this.client = client;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void close(ResponseListener<Object> listener) {
        client.send("close", listener, "session", id);
    }
}
