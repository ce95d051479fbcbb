/*
 * Registers this module's binding mapper, so data binding can resolve the app's layouts.
 */
package androidx.databinding;

/** The app's mapper: this module's layouts (and the libraries' it depends on). */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.quamedex.dofunweather.main.DataBinderMapperImpl());
    }
}
