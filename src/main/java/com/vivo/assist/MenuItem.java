package com.vivo.assist;

/**
 * An entry of the assistant menu that the config service sends for a client: its name, icon,
 * link, red point and place in the menu.
 */
public final class MenuItem {
    /**
     * The only fixed field; every other field stays null, false or 0 until its setter runs.
     */
    private final long id;
    private String name;
    private String iconUrl;
    private String link;
    private boolean redPoint;
    /**
     * 0 until setPosition is called.
     */
    private int position;

    public MenuItem(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean hasRedPoint() {
        return redPoint;
    }

    public void setRedPoint(boolean redPoint) {
        this.redPoint = redPoint;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
