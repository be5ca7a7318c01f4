/*
 * Holds integer id arrays alongside zero-based position constants whose ranges match the arrays'
 * lengths, two and seven.
 */
package app.ui.attrs;

public final class ResourceIndexes {
    public static final int firstSlot = 0;
    public static final int secondSlot = 1;

    public static final int firstOption = 0;
    public static final int secondOption = 1;
    public static final int thirdOption = 2;
    public static final int fourthOption = 3;
    public static final int fifthOption = 4;
    public static final int sixthOption = 5;
    public static final int seventhOption = 6;

    /**
     * Two entries, so the only valid positions are 0 and 1, as firstSlot and secondSlot give.
     */
    public static final int[] pairAttrIds = {
            2130903451,
            2130904116
    };

    /**
     * Seven entries, so positions 0 through 6 match firstOption to seventhOption.
     */
    public static final int[] sevenAttrIds = {
            16842931,
            2130903456,
            2130903457,
            2130903458,
            2130903502,
            2130903511,
            2130903512
    };
}
