/*
 * Decides whether a JS method's permission groups may run on a page path. It uses rules made with
 * the nested Builder, each mapping a path regex to allowed group names. The rules map is the
 * builder's own map, not a copy, so builder calls made after build() still change the manager.
 */
package com.hihonor.hm.h5.container.js.permission;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 安全接口相关
 *
 */
public class JsRuleManager {
    /**
     * 用于存放路径正则与js分组的map
     */
    private Map<String, List<String>> pathPermissionGroups;

    /**
     * 构造器
     *
     * @param builder builder
     */
    public JsRuleManager(Builder builder) {
        this.pathPermissionGroups = Builder.getPathPermissionGroups(builder);
    }

    /**
     * Methods tagged EXTERNAL are the fallback: they are allowed where no rule restricts the path.
     */
    private boolean matchesExternalGroup(String[] permissionGroups) {
        return containsAnyGroup(permissionGroups, new String[] {"EXTERNAL"});
    }

    /**
     * True when the two arrays share at least one name; a null array on either side gives false.
     */
    private boolean containsAnyGroup(String[] groupsA, String[] groupsB) {
        if (groupsA == null || groupsB == null) {
            return false;
        }
        for (String s : groupsA) {
            for (String s1 : groupsB) {
                if (s.equals(s1)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据路径获取容器中的js方法配置权限
     *
     * @param path 路径
     * @param jsPermissionGroups js方法组
     * @return boolean
     */
    public boolean isSupportPermissionGroup(String path, String[] jsPermissionGroups) {
        if (TextUtils.isEmpty(path)) {
            // 路径为空，认为无权限
            return false;
        }
        // With no rules at all, only methods in the EXTERNAL group pass.
        if (pathPermissionGroups == null || pathPermissionGroups.isEmpty()) {
            return matchesExternalGroup(jsPermissionGroups);
        }
        Pattern pattern;

        for (Map.Entry<String, List<String>> entry : pathPermissionGroups.entrySet()) {
            boolean result;
            String pathRegExp = entry.getKey();
            List<String> tempList = entry.getValue();
            String[] permissionGroups = new String[tempList.size()];
            permissionGroups = tempList.toArray(permissionGroups);

            // Recompiled on every call; an invalid regex throws PatternSyntaxException to the
            // caller.
            pattern = Pattern.compile(pathRegExp);

            // find() matches any substring, so an unanchored rule also matches paths that only
            // contain the pattern.
            if (pattern.matcher(path).find()) {
                result = containsAnyGroup(jsPermissionGroups, permissionGroups);
            } else {
                result = matchesExternalGroup(jsPermissionGroups);
            }

            if (result) {
                return true;
            }
        }

        return false;
    }

    /**
     * builder
     *
     */
    public static class Builder {

        private List<String> permissionGroups;

        private String currentPath;
        /**
         * 用于存放路径与js分组tag字符串的map
         */
        private Map<String, List<String>> pathPermissionGroups;


        public Builder() {
        }

        public static Map getPathPermissionGroups(Builder builder) {
            return builder.pathPermissionGroups;
        }

        /**
         * Stores the varargs as a fixed-size list under the path, replacing any earlier entry for
         * the same path. The path also becomes currentPath for later removePermissionGroups calls.
         */
        public Builder addPathPermissionGroups(@NonNull String path,
                                               @NonNull String... permissionGroups) {
            currentPath = path;
            if (this.permissionGroups == null) {
                this.permissionGroups = new ArrayList<>();
                this.permissionGroups = Arrays.asList(permissionGroups);
            } else {
                this.permissionGroups = Arrays.asList(permissionGroups);
            }
            if (pathPermissionGroups == null) {
                pathPermissionGroups = new HashMap<>();
            }
            pathPermissionGroups.put(path, this.permissionGroups);
            return this;
        }

        /**
         * currentPath is not reset, so a later removePermissionGroups call writes that path back
         * into the map.
         */
        public Builder removePathPermissionGroups(String path) {
            pathPermissionGroups.remove(path);
            return this;
        }

        /**
         * Acts on the list from the latest addPathPermissionGroups call: it copies the list, drops
         * the given names and stores the result back under currentPath.
         */
        public Builder removePermissionGroups(@NonNull String... permissionGroups) {
            if (this.permissionGroups == null) {
                this.permissionGroups = new ArrayList<>();
            } else {
                List<String> remaining = new ArrayList<>(this.permissionGroups);
                remaining.removeAll(Arrays.asList(permissionGroups));
                this.permissionGroups = remaining;
            }
            pathPermissionGroups.put(currentPath, this.permissionGroups);
            return this;
        }

        public JsRuleManager build() {
            return new JsRuleManager(this);
        }
    }
}
