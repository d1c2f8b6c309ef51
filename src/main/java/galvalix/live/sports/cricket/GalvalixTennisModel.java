package galvalix.live.sports.cricket;

/**
 * One entry of the feed: the name shown in the list and the "city" field, which holds the address
 * to open.
 */
public class GalvalixTennisModel {
    private String name;
    private String city;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
