package galvalix.live.sports.cricket;

/**
 * One entry of the feed: the name shown in the list and the address to open, which the feed gives
 * in its "city" field.
 */
public class GalvalixTennisModel {
    /**
     * No setter checks its value, so either field may be null or empty.
     */
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
