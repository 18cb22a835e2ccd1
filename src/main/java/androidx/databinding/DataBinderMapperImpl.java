package androidx.databinding;

/**
 * What the data-binding compiler generates for the app: DataBindingUtil loads this class, which
 * merges the app's mapper (it chains the helper mapper and the base adapters).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.drarara.hillyard.DataBinderMapperImpl());
  }
}
