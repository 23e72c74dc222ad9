// Stand-in for the ConnectSDK class of this name (no registry serves it), written from its callers;
// it talks to the stand-in TV (stubs/standin) over HTTP on loopback.
package com.connectsdk.device;

import com.connectsdk.service.TvClient;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A TV found on the network; connect() asks the TV what it is and what it can do. */
public class ConnectableDevice {
    private final String ipAddress;
    private final TvClient client;
    private String friendlyName;
    private String modelName;
    private String serviceId;
    private final List<String> capabilities = new ArrayList<>();
    private final Map<String, Integer> ports = new HashMap<>();

    public ConnectableDevice(String ipAddress, int port) {
        this.ipAddress = ipAddress;
        this.client = new TvClient(ipAddress, port);
    }

    /** Blocking; throws when the TV does not answer. */
    public void connect() throws IOException {
        try {
            JSONObject info = new JSONObject(client.get("/info"));
            friendlyName = info.optString("name", null);
            modelName = info.getString("model");
            serviceId = info.getString("service");
            JSONArray names = info.getJSONArray("capabilities");
            capabilities.clear();
            for (int i = 0; i < names.length(); i++) capabilities.add(names.getString(i));
            JSONObject portsInfo = info.getJSONObject("ports");
            for (java.util.Iterator<String> it = portsInfo.keys(); it.hasNext(); ) {
                String protocol = it.next();
                ports.put(protocol, portsInfo.getInt(protocol));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public String getIpAddress() { return ipAddress; }
    public String getFriendlyName() { return friendlyName; }
    public String getModelName() { return modelName; }
    public String getServiceId() { return serviceId; }

    /** The loopback port of a raw protocol the TV opened (e.g. a websocket or adb), or null. */
    public Integer getPort(String protocol) { return ports.get(protocol); }

    /** "Group.Name" exactly, or "Group.Any" for any capability of the group. */
    public boolean hasCapability(String capability) {
        if (!capability.endsWith(".Any")) return capabilities.contains(capability);
        String group = capability.substring(0, capability.length() - 3);
        for (String name : capabilities) if (name.startsWith(group)) return true;
        return false;
    }

    /** The control of a capability group (KeyControl, MediaPlayer, ...) when the TV has any of it, else null. */
    public <T> T getCapability(Class<T> type) {
        return hasCapability(type.getSimpleName() + ".Any") ? type.cast(client) : null;
    }
}
