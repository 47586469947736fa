/*
 * Plain holder for a game's image URL and name; both stay null until set.
 */
package org.brivirel.game.menubar;

public class GameBrieflyInfoBean {
    private String imageUrl;
    private String name;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }
}
