/*
 * Stand-in for the JcPlayer library's audio item: an id, a title and where to play it from, a URL
 * or a file path.
 */
package com.example.jean.jcplayer.model;

public class JcAudio {
    private final String id;
    private final String title;
    private final String path;

    private JcAudio(String id, String title, String path) {
        this.id = id;
        this.title = title;
        this.path = path;
    }

    public static JcAudio createFromURL(String id, String title, String url) {
        return new JcAudio(id, title, url);
    }

    public static JcAudio createFromFilePath(String id, String title, String filePath) {
        return new JcAudio(id, title, filePath);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
