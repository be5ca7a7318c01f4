/*
 * Exposes three int values as a public static final array.
 */
package pictrue.music.editing;

public final class ResourceIds {
    public static final int[] ids = {
            2130903421,
            2130903422,
            2130903619
    };
}
