// Stand-in for the magicshow library's MagicFilterType (shrunk f.f.a.k.b.c.b; FilterItem is the same thing): the filter
// kinds. The list filters carry a 4x5 colour matrix; IMAGE_ADJUST and the six adjustment kinds are set through
// MagicImageView.adjustFilter.
package com.zero.magicshow.core.filter.utils;

public enum MagicFilterType {
    NONE,
    WARM(1.1f, 0, 0, 0, 10, 0, 1.02f, 0, 0, 5, 0, 0, 0.85f, 0, 0, 0, 0, 0, 1, 0),
    COOL(0.9f, 0, 0, 0, 0, 0, 1, 0, 0, 5, 0, 0, 1.15f, 0, 15, 0, 0, 0, 1, 0),
    SEPIA(0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0),
    BLACKWHITE(0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0, 0, 0, 1, 0),
    VIVID(1.472f, -0.429f, -0.043f, 0, 0, -0.128f, 1.171f, -0.043f, 0, 0, -0.128f, -0.429f, 1.557f, 0, 0, 0, 0, 0, 1, 0),
    FADE(0.8f, 0.1f, 0.1f, 0, 20, 0.1f, 0.8f, 0.1f, 0, 20, 0.1f, 0.1f, 0.8f, 0, 20, 0, 0, 0, 1, 0),
    ROMANCE(1.1f, 0, 0, 0, 15, 0, 0.95f, 0, 0, 5, 0, 0, 1.05f, 0, 15, 0, 0, 0, 1, 0),
    IMAGE_ADJUST, BRIGHTNESS, CONTRAST, EXPOSURE, SATURATION, HUE, SHARPEN;

    /** Colour matrix of a list filter; empty for NONE and the adjustment kinds. */
    public final float[] matrix;

    MagicFilterType(float... matrix) {
        this.matrix = matrix;
    }
}
