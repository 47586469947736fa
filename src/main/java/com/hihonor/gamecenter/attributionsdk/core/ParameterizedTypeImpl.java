/*
 * A ParameterizedType value built from explicit type arguments, owner type and raw type, so a
 * generic type can be described at runtime. equals and hashCode use the same three parts and treat
 * null as equal only to null, which keeps them consistent.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

/**
 * ParameterizedType 实现类
 */
public class ParameterizedTypeImpl implements ParameterizedType {
    /**
     * typeArguments
     */
    private final Type[] typeArguments;

    /**
     * ownerType
     */
    private final Type ownerType;

    /**
     * rawType
     */
    private final Type rawType;

    /**
     * 构造方法
     *
     * @param typeArguments  实例数组
     * @param ownerType      owner类型
     * @param rawType 原始类型
     */
    public ParameterizedTypeImpl(Type[] typeArguments, Type ownerType, Type rawType) {
        // The array is kept by reference and getActualTypeArguments returns that same array, so a
        // change to it by anyone shows up in this object.
        this.typeArguments = typeArguments;
        this.ownerType = ownerType;
        this.rawType = rawType;
    }

    /**
     * equals
     *
     * @param object Object
     * @return 比较结果
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Only instances of exactly this class can be equal, so another ParameterizedType with the
        // same parts is not equal to this one.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        ParameterizedTypeImpl that = (ParameterizedTypeImpl) object;

        // Arrays.equals compares element by element, and two null arrays count as equal.
        if (!Arrays.equals(typeArguments, that.typeArguments)) {
            return false;
        }
        if (ownerType != null) {
            if (!ownerType.equals(that.ownerType)) {
                return false;
            }
        } else if (that.ownerType != null) {
            return false;
        }
        if (rawType != null) {
            return rawType.equals(that.rawType);
        } else {
            return that.rawType == null;
        }
    }

    /**
     * getActualTypeArguments
     *
     * @return 实例数组
     */
    @Override
    public Type[] getActualTypeArguments() {
        return typeArguments;
    }

    /**
     * getOwnerType
     *
     * @return ownerType
     */
    @Override
    public Type getOwnerType() {
        return ownerType;
    }

    /**
     * getRawType
     *
     * @return rawType
     */
    @Override
    public Type getRawType() {
        return rawType;
    }

    /**
     * hashCode
     *
     * @return hashCode
     */
    @Override
    public int hashCode() {
        // Folds the three parts with multiplier 31, with a null part counting as 0, so objects
        // that equals matches get the same hash.
        int result = typeArguments != null ? Arrays.hashCode(typeArguments) : 0;
        result = 31 * result + (ownerType != null ? ownerType.hashCode() : 0);
        result = 31 * result + (rawType != null ? rawType.hashCode() : 0);
        return result;
    }
}
