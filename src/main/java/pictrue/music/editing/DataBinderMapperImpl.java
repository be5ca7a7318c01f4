package pictrue.music.editing;

import android.util.SparseIntArray;

import androidx.databinding.c_2;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends  c_2 {

  static {
    new SparseIntArray(0);
  }

  /**
   * Returns two mappers: the base adapters one first, then the one from com.chad.library.
   */
  @Override
  public List<c_2> a() {
    ArrayList<c_2> result = new ArrayList<c_2>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }
}
