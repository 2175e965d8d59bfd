package co.valmera.app.data.model.videostore.content;

import java.io.Serializable;

/** A sub-folder (type 1) or an item of a course's folder. */
public class ContentBaseModel implements Serializable {

    private int id;
    private String name;
    private int type;
    private int isLocked;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int isLocked() {
        return isLocked;
    }
}
