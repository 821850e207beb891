package com;

/**
 * One audio file of the device list, with its duration and size already formatted for display.
 */
public class AudioItem {
    public final String title;
    public final String uri;
    public final String path;
    public final String duration;
    public final String size;

    public AudioItem(String title, String uri, String path, String duration, String size) {
        this.title = title;
        this.uri = uri;
        this.path = path;
        this.duration = duration;
        this.size = size;
    }
}
