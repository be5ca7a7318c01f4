// Stand-in for the media picker library's MediaPickerResult (also named PickerMediaResult): the picked media and the request code.
package com.quexin.pickmedialib;

import java.util.ArrayList;

public class MediaPickerResult {
    private final int requestCode;
    private final ArrayList<MediaModel> resultData;

    public MediaPickerResult(int requestCode, ArrayList<MediaModel> resultData) {
        this.requestCode = requestCode;
        this.resultData = resultData;
    }

    public boolean isPicked() { return !resultData.isEmpty(); }

    public int getRequestCode() { return requestCode; }

    public ArrayList<MediaModel> getResultData() { return resultData; }
}
