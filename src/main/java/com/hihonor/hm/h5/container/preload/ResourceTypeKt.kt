/*
 * Keeps the receiver's order and drops each element that appears in types, so an empty types array
 * returns a full copy.
 */
package com.hihonor.hm.h5.container.preload

/**
 * 根据排除先有的资源类型，获取有效ResourceTypes
 *
 * @param types 要排除的资源类型
 * @return 有效资源类型
 * */
fun Array<ResourceType>.excludeResourceTypes(
    types: Array<ResourceType>
): Array<ResourceType> {
    val buffer = mutableListOf<ResourceType>()
    forEach {
        if (!types.contains(it)) {
            buffer.add(it)
        }
    }
    return buffer.toTypedArray()
}
