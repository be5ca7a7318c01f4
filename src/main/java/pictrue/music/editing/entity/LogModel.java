/*
 * One memoir entry, stored by LitePal as a row holding its date and a JSON text of picture paths;
 * it is Serializable so it can travel as an Intent extra.
 */
package pictrue.music.editing.entity;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;
import java.util.Date;

/**
 * @description: 回忆录. img holds the picture paths (see ImageListUtils).
 */
public class LogModel extends LitePalSupport implements Serializable {
    /**
     * No setter: LitePal fills id when it reads a saved row.
     */
    private long id;
    private Date date;
    private String img;

    public long getId() {
        return id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
