package pictrue.music.editing.entity;

import java.io.Serializable;

/**
 * @description: 文章. filePath is the article's HTML file in assets; img is its cover picture.
 */
public class ArticleModel implements Serializable {
    public String title;
    public String img;
    public String filePath;
}
