/*
 * Turns a value into a TBResult chosen by its declared class. A registered TBNativeType.Factory
 * converts the value, an interface type passes it through unchanged, and any other type goes to
 * DefaultResult for text conversion. Registrations live in one static map shared by all callers.
 */
package com.hihonor.hmf.orb.tbis.result;

import com.hihonor.hmf.orb.tbis.TBNativeType;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class TBResultParser {

    // 已注册的基础类型转换器集合
    private static Map<Type, TBNativeType.Factory> factories = new HashMap<>();

    /**
     * 注册对象转换器
     * @param type 被转换的类型
     * @param factory 新的转换器
     */
    public static void registry(Type type, TBNativeType.Factory factory) {
        // A later registration for the same type replaces the earlier factory.
        factories.put(type, factory);
    }

    /**
     * 使用对应的类型转换器转换对象
     * @param type 待转换的类型
     * @param value 待转换的对象
     * @return 转换结果, 若没找到转换器且类型不是接口则返回{@link DefaultResult}
     */
    public static TBResult parser(Class<?> type, Object value) {
        TBNativeType.Factory factory = factories.get(type);
        if(factory != null){
            return ValueResult.wrap(factory.create(value));
        }else if(type.isInterface()){
            return ValueResult.wrap(value);
        }
        return new DefaultResult(value);
    }

    public static class ValueResult extends TBResult {
        private final Object value;

        private ValueResult(Object value) {
            this.value = value;
        }

        public static TBResult wrap(Object value) {
            return create(value);
        }

        private static TBResult create(Object value) {
            return new ValueResult(value);
        }

        @Override
        public Object getValue () {
            return value;
        }
    }
}
