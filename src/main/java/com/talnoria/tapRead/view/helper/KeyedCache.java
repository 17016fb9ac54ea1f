/*
 * Generic wrapper over a HashMap: getValue gives null for an absent key, and putValue overwrites.
 */
package com.talnoria.tapRead.view.helper;

import java.util.HashMap;

public class KeyedCache<T,E> {
    private HashMap<T,E> map=new HashMap<>();

    public E getValue(T url) {
        return map.get(url);
    }

    public void putValue(T url, E value) {
        map.put(url, value);
    }

}
