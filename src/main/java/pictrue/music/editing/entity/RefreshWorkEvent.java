package pictrue.music.editing.entity;

/**
 * @description: Posted on EventBus when a new picture has been saved.
 */
public class RefreshWorkEvent {
}
