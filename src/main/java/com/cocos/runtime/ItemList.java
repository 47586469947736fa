/*
 * Holds a growable list of NamedSource items, starting with capacity 16, and prints as the list's
 * own toString.
 */
package com.cocos.runtime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemList implements Cloneable, Serializable {
    private static final long serialVersionUID = 2608834160639271617L;
    public final List<NamedSource> items;
    
    public ItemList() {
        items = new ArrayList<NamedSource>(16);
    }
    
    /**
     * Object.clone copies fields shallowly, so a clone shares the same items list with the
     * original.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
    
    @Override
    public String toString() {
        return items.toString();
    }
}
