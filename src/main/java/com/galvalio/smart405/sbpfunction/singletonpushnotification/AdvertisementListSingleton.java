/*
 * One eagerly created instance holds a single ArrayList. getList returns that list itself, so
 * every caller reads and changes the same contents.
 */
package com.galvalio.smart405.sbpfunction.singletonpushnotification;

import java.util.ArrayList;
import java.util.List;

/**
 * The advertisements, held for the app's life.
 */
public class AdvertisementListSingleton {
    private static final AdvertisementListSingleton instance = new AdvertisementListSingleton();
    private final List<Object> list = new ArrayList<>();

    public static AdvertisementListSingleton getInstance() {
        return instance;
    }

    public List<Object> getList() {
        return list;
    }
}
