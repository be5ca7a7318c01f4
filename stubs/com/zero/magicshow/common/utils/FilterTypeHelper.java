// Stand-in for the magicshow library's filter names and thumbnails.
package com.zero.magicshow.common.utils;

import com.lh.jciasodswsw.R;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

public class FilterTypeHelper {
    /** Display name of a filter. */
    public static String filterTypeToName(MagicFilterType type) {
        switch (type) {
            case WARM: return "暖阳";
            case COOL: return "清凉";
            case SEPIA: return "怀旧";
            case BLACKWHITE: return "黑白";
            case VIVID: return "鲜艳";
            case FADE: return "淡雅";
            case ROMANCE: return "浪漫";
            default: return "原图";
        }
    }

    /** Thumbnail drawable of a filter. */
    public static int filterTypeToThumb(MagicFilterType type) {
        switch (type) {
            case WARM: return R.drawable.filter_warm;
            case COOL: return R.drawable.filter_cool;
            case SEPIA: return R.drawable.filter_sepia;
            case BLACKWHITE: return R.drawable.filter_blackwhite;
            case VIVID: return R.drawable.filter_vivid;
            case FADE: return R.drawable.filter_fade;
            case ROMANCE: return R.drawable.filter_romance;
            default: return R.drawable.filter_none;
        }
    }
}
