package pictrue.music.editing;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.MergedDataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends MergedDataBinderMapper {

  static {
    new SparseIntArray(0);
  }

  /**
   * Returns no mappers: neither the base adapters mapper nor one from com.chad.library is on the
   * class path.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(0);
    return result;
  }
}
