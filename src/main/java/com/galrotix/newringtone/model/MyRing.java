package com.galrotix.newringtone.model;

/**
 * One bundled ring of the rings list: its file name, raw resource id, length as shown, background
 * name, and whether its preview is playing.
 */
public class MyRing {
    private String name;
    private int id;
    private String time;
    private String bg;
    private boolean playing;

    /**
     * playing starts false, and only setPlaying changes it.
     */
    public MyRing(String name, int id, String time, String bg) {
        this.name = name;
        this.id = id;
        this.time = time;
        this.bg = bg;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    /**
     * Already formatted for display, as the list shows it.
     */
    public String getTime() {
        return time;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
