/*
 * A process-wide registry of JS object classes, each a BaseJsObject subtype, keyed by name. put
 * rejects classes not assignable to BaseJsObject and replaces any class already stored under the
 * same name. getAllClasses builds a new list that starts with DefaultJsObject, followed by the
 * registered classes in order of first insertion.
 */
package com.hihonor.hm.h5.container.utils;

import com.hihonor.hm.h5.container.H5Logger;
import com.hihonor.hm.h5.container.js.BaseJsObject;
import com.hihonor.hm.h5.container.js.DefaultJsObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServiceLoader {

    private static final String logTag = "ServiceLoader";

    private static volatile ServiceLoader instance;

    /**
     * A LinkedHashMap keeps insertion order; re-putting an existing name replaces the class but
     * keeps its original position.
     */
    private final Map<String, Class<? extends BaseJsObject>> classes = new LinkedHashMap<>();

    private ServiceLoader() {
    }

    public static ServiceLoader getInstance() {
        if (instance == null) {
            synchronized (ServiceLoader.class) {
                if (instance == null) {
                    instance = new ServiceLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Removes the registered classes only; getAllClasses still returns DefaultJsObject afterwards.
     */
    public void clear() {
        classes.clear();
    }

    public List<Class<? extends BaseJsObject>> getAllClasses() {
        List<Class<? extends BaseJsObject>> allClasses = new ArrayList<>();
        // DefaultJsObject is always first, and it would appear twice if it were also registered
        // under some name.
        allClasses.add(DefaultJsObject.class);
        for (Map.Entry<String, Class<? extends BaseJsObject>> entry : classes.entrySet()) {
            if (BaseJsObject.class.isAssignableFrom(entry.getValue())) {
                allClasses.add(entry.getValue());
            }
        }
        return allClasses;
    }

    public void put(String jsIbjName, Class<? extends BaseJsObject> jsObject) {
        // A runtime check, since generics are erased and an unchecked caller could pass any Class.
        if (!BaseJsObject.class.isAssignableFrom(jsObject)) {
            H5Logger.i(logTag, "ServiceLoader put error, class not implement interface " + BaseJsObject.class);
            return;
        }
        classes.put(jsIbjName, jsObject);
    }

}
