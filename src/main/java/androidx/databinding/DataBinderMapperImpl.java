package androidx.databinding;

/**
 * The mapper DataBindingUtil loads: the app's own mapper, which hands the library mappers on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.valvato.app.rosegal.DataBinderMapperImpl());
    }
}
