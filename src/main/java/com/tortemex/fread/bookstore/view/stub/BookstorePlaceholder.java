/*
 * Empty class with no fields, constructors or methods declared.
 */
package com.tortemex.fread.bookstore.view.stub;

public class BookstorePlaceholder {
}
