/*
 * Declares one untyped function from an Object to an Object, so callers must cast what apply
 * returns.
 */
package com.tortemex.fread.bookstore.view.storecontrol;

public interface Transformer {

    Object apply(Object obj);
}
