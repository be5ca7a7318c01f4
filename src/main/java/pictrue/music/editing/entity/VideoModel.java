/*
 * One tutorial video as read from the assets JSON; the field names match its keys.
 */
package pictrue.music.editing.entity;

/**
 * @description: 教学视频
 */
public class VideoModel {
    public String title;
    public String url;
    public String img;
}
