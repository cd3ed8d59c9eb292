/*
 * Maps data-binding layouts and binding-resource ids for a module that declares no bound layouts.
 * The tag and layout tables are empty, so both getDataBinder overloads return null and getLayoutId
 * returns 0 for every tag. The only binding-resource name is id 0, "_all". Lookups for other
 * layouts go to the base adapters mapper, which collectDependencies lists as the one dependency.
 */
package miriren.tnepd;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  public static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

  public abstract static class BrIdNameTable {
    public static final SparseArray<String> brIdNames = new SparseArray<String>(1);

    static {
      brIdNames.put(0, "_all");
    }
  }

  public abstract static class LayoutIdTable {
    public static final HashMap<String, Integer> layoutIdsByName = new HashMap<String, Integer>(0);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int id) {
    int binderId;
    // SparseIntArray.get yields 0 for an absent key, so with the empty table binderId stays 0 and
    // the tag check is skipped.
    binderId = tagRequiredIds.get(id);
    if(binderId > 0) {
      if(view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int id) {
    int binderId;
    // A null or empty array returns here, before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    binderId = tagRequiredIds.get(id);
    if(binderId > 0) {
      if(views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public List collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int id) {
    String tmpVal;
    // Only id 0 is stored, so any other id gives null.
    tmpVal = BrIdNameTable.brIdNames.get(id);
    return tmpVal;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpId = LayoutIdTable.layoutIdsByName.get(tag);
    return tmpId == null ? 0 : tmpId;
  }
}
