// Part of the ConnectSDK stand-in: the one service behind every capability of a device. Each command
// is an HTTP GET of /cmd/<name> on the TV, sent in order on one background thread; the listener is
// called on the main thread.
package com.connectsdk.service;

import android.os.Handler;
import android.os.Looper;
import com.connectsdk.core.MediaInfo;
import com.connectsdk.service.capability.KeyControl;
import com.connectsdk.service.capability.Launcher;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.PowerControl;
import com.connectsdk.service.capability.TVControl;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.sessions.LaunchSession;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class TvClient implements MediaPlayer, Launcher, VolumeControl, KeyControl, TVControl, PowerControl, MediaControl {
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "tv-commands");
        thread.setDaemon(true);
        return thread;
    });

    private final String baseUrl;
    private final Handler main = new Handler(Looper.getMainLooper());

    public TvClient(String host, int port) {
        this.baseUrl = "http://" + host + ":" + port;
    }

    /** Reads a path of the TV, blocking; throws when the TV does not answer. */
    public String get(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        connection.setConnectTimeout(2000);
        connection.setReadTimeout(15000);
        try {
            if (connection.getResponseCode() != 200) throw new IOException("TV answered " + connection.getResponseCode());
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    public <T> void send(String command, ResponseListener<T> listener, Function<String, T> result, String... params) {
        StringBuilder path = new StringBuilder("/cmd/").append(command);
        for (int i = 0; i + 1 < params.length; i += 2) {
            path.append(i == 0 ? '?' : '&').append(params[i]).append('=').append(encode(params[i + 1]));
        }
        SENDER.execute(() -> {
            try {
                T answer = result.apply(get(path.toString()));
                if (listener != null) main.post(() -> listener.onSuccess(answer));
            } catch (IOException e) {
                if (listener != null) main.post(() -> listener.onError(new ServiceCommandError(e.getMessage())));
            }
        });
    }

    public void send(String command, ResponseListener<Object> listener, String... params) {
        send(command, listener, answer -> answer, params);
    }

    private static String encode(String value) {
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private void key(String name, ResponseListener<Object> listener) {
        send("key", listener, "name", name);
    }

    private void launch(String app, String id, AppLaunchListener listener) {
        send("launch", listener, answer -> new LaunchSession(this, answer), "app", app, "id", id);
    }

    private void cast(String kind, MediaInfo media, LaunchListener listener) {
        send("cast", listener, answer -> new MediaLaunchObject(new LaunchSession(this, answer)),
                "kind", kind, "url", media.url, "mime", media.mimeType, "title", media.title);
    }

    @Override public void displayImage(MediaInfo mediaInfo, LaunchListener listener) { cast("image", mediaInfo, listener); }
    @Override public void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener) { cast("media", mediaInfo, listener); }
    @Override public void launchYouTube(String contentId, AppLaunchListener listener) { launch("youtube", contentId, listener); }
    @Override public void launchNetflix(String contentId, AppLaunchListener listener) { launch("netflix", contentId, listener); }
    @Override public void launchAppStore(String appId, AppLaunchListener listener) { launch("appstore", appId, listener); }
    @Override public void volumeUp(ResponseListener<Object> listener) { send("volume", listener, "step", "up"); }
    @Override public void volumeDown(ResponseListener<Object> listener) { send("volume", listener, "step", "down"); }
    @Override public void getMute(MuteListener listener) { send("mute", listener, Boolean::valueOf); }
    @Override public void setMute(boolean isMute, ResponseListener<Object> listener) { send("mute", listener, "set", String.valueOf(isMute)); }
    @Override public void ok(ResponseListener<Object> listener) { key("OK", listener); }
    @Override public void left(ResponseListener<Object> listener) { key("LEFT", listener); }
    @Override public void right(ResponseListener<Object> listener) { key("RIGHT", listener); }
    @Override public void up(ResponseListener<Object> listener) { key("UP", listener); }
    @Override public void down(ResponseListener<Object> listener) { key("DOWN", listener); }
    @Override public void info(ResponseListener<Object> listener) { key("INFO", listener); }
    @Override public void back(ResponseListener<Object> listener) { key("BACK", listener); }
    @Override public void exit(ResponseListener<Object> listener) { key("EXIT", listener); }
    @Override public void home(ResponseListener<Object> listener) { key("HOME", listener); }
    @Override public void sendKeyCode(int keyCode, ResponseListener<Object> listener) { key(String.valueOf(keyCode), listener); }
    @Override public void channelUp(ResponseListener<Object> listener) { send("channel", listener, "step", "up"); }
    @Override public void channelDown(ResponseListener<Object> listener) { send("channel", listener, "step", "down"); }
    @Override public void powerOff(ResponseListener<Object> listener) { send("power", listener, "on", "false"); }
    @Override public void powerOn(ResponseListener<Object> listener) { send("power", listener, "on", "true"); }
    @Override public void play(ResponseListener<Object> listener) { send("media", listener, "action", "play"); }
    @Override public void pause(ResponseListener<Object> listener) { send("media", listener, "action", "pause"); }
    @Override public void stop(ResponseListener<Object> listener) { send("media", listener, "action", "stop"); }
    @Override public void rewind(ResponseListener<Object> listener) { send("media", listener, "action", "rewind"); }
    @Override public void fastForward(ResponseListener<Object> listener) { send("media", listener, "action", "fastForward"); }
}
