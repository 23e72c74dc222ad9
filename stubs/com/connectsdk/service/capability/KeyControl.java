// Stand-in for the ConnectSDK class of this name (no registry serves it), written from its callers;
// it talks to the stand-in TV (stubs/standin) over HTTP on loopback.
package com.connectsdk.service.capability;

import com.connectsdk.service.capability.listeners.ResponseListener;

public interface KeyControl {
    void ok(ResponseListener<Object> listener);

    void left(ResponseListener<Object> listener);

    void right(ResponseListener<Object> listener);

    void up(ResponseListener<Object> listener);

    void down(ResponseListener<Object> listener);

    void info(ResponseListener<Object> listener);

    void back(ResponseListener<Object> listener);

    void exit(ResponseListener<Object> listener);

    void home(ResponseListener<Object> listener);

    void sendKeyCode(int keyCode, ResponseListener<Object> listener);
}
