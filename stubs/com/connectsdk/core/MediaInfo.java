// Stand-in for the ConnectSDK class of this name (no registry serves it), written from its callers;
// it talks to the stand-in TV (stubs/standin) over HTTP on loopback.
package com.connectsdk.core;

/** A media item to cast: its URL, MIME type, title and description. */
public class MediaInfo {
    public final String url;
    public final String mimeType;
    public final String title;
    public final String description;

    MediaInfo(String url, String mimeType, String title, String description) {
        this.url = url;
        this.mimeType = mimeType;
        this.title = title;
        this.description = description;
    }

    public static class Builder {
        private final String url;
        private final String mimeType;
        private String title;
        private String description;

        public Builder(String url, String mimeType) {
            this.url = url;
            this.mimeType = mimeType;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public MediaInfo build() {
            return new MediaInfo(url, mimeType, title, description);
        }
    }
}
