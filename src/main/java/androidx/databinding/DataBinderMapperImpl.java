package androidx.databinding;

/**
 * The mapper DataBindingUtil creates in its static initializer. It hands every lookup to the
 * app's mapper, which in turn adds the mapper of the binding adapters library.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new de.pelraro.android.mailapp.DataBinderMapperImpl());
  }
}
