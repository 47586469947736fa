/*
 * Names a group of JS methods and collects JsMethod entries added to it.
 */
package com.hihonor.hm.h5.container.js.permission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Js方法分组权限描述类
 *
 */
public class JsGroup {
    /**
     * js方法组别名
     */
    private String groupName;
    /**
     * js方法列表
     */
    private List<JsMethod> jsMethods;

    public JsGroup(String groupName) {
        this.groupName = groupName;
    }

    /**
     * The list is created on first add; until then getJsMethods returns null.
     */
    public void addJsMethod(JsMethod... jsMethods) {
        if (this.jsMethods == null) {
            this.jsMethods = new ArrayList<>();
        }
        this.jsMethods.addAll(Arrays.asList(jsMethods));
    }

    public List<JsMethod> getJsMethods() {
        return jsMethods;
    }
}
