// Stand-in for the ConnectSDK class of this name (no registry serves it), written from its callers;
// it talks to the stand-in TV (stubs/standin) over HTTP on loopback.
package com.connectsdk.discovery;

import com.connectsdk.device.ConnectableDevice;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Finds TVs only at the addresses a setting lists ("host:port" separated by commas or spaces). */
public class DiscoveryManager {
    private DiscoveryManager() {}

    /** Blocking: the TVs that answer, in the order listed. */
    public static List<ConnectableDevice> discover(String hosts) {
        List<ConnectableDevice> found = new ArrayList<>();
        for (String host : hosts.split("[,\\s]+")) {
            int colon = host.lastIndexOf(':');
            if (colon < 0) continue;
            ConnectableDevice device = new ConnectableDevice(host.substring(0, colon), Integer.parseInt(host.substring(colon + 1)));
            try {
                device.connect();
                found.add(device);
            } catch (IOException ignored) {
                // a TV that does not answer is not found
            }
        }
        return found;
    }
}
