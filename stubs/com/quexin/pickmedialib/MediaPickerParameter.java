// Stand-in for the media picker library's MediaPickerParameter (also named PickerMediaParameter): what to pick and how many.
package com.quexin.pickmedialib;

import java.util.ArrayList;
import java.util.List;

public class MediaPickerParameter {
    String type = "image/*";
    int maxCount = 1, minCount = 1, requestCode;
    final ArrayList<MediaModel> selectedData = new ArrayList<>();

    public MediaPickerParameter picture() {
        type = "image/*";
        return this;
    }

    public MediaPickerParameter maxCount(int count) {
        maxCount = count;
        return this;
    }

    public MediaPickerParameter minCount(int count) {
        minCount = count;
        return this;
    }

    public MediaPickerParameter requestCode(int code) {
        requestCode = code;
        return this;
    }

    /** Pictures already chosen: they stay in the result ahead of the new picks. */
    public MediaPickerParameter setSelectedData(List<MediaModel> data) {
        selectedData.clear();
        selectedData.addAll(data);
        return this;
    }
}
