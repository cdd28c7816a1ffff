/*
 * Registers the app's own layout mapper with the merged root mapper, so its layouts and its
 * dependency mappers are searched.
 */
package androidx.databinding;

// The app's generated root mapper, created by DataBindingUtil: hands on to the app's layout mapper.
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new co.valmera.app.DataBinderMapperImpl());
    }
}
