package belsatra.photofocuseffects;

/**
 * One entry of the more-apps list: icon resource, app name and store link.
 */
public class MoreAppItemObject {

    private int photo;
    private String name;
    private String link;

    public MoreAppItemObject(int photo, String name, String link) {
        this.photo = photo;
        this.name = name;
        this.link = link;
    }

    public int getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
