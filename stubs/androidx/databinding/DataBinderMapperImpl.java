/*
 * Stand-in for the app-level androidx.databinding.DataBinderMapperImpl that the data-binding
 * compiler writes into an app: it merges the app module's mapper
 * (com.hihonor.gameengine.DataBinderMapperImpl) and, through its dependencies, the library ones.
 * The app mapper is looked up by name, as the real merged mapper does for feature modules, so this
 * file does not depend on the app's binding classes.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    private static final String APP_MAPPER = "com.hihonor.gameengine.DataBinderMapperImpl";

    DataBinderMapperImpl() {
        try {
            Class<?> mapperClass = Class.forName(APP_MAPPER);
            addMapper((DataBinderMapper) mapperClass.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            android.util.Log.w("DataBinderMapperImpl", "no data-binding mapper " + APP_MAPPER, e);
        }
    }
}
