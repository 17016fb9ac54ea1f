/*
 * Empty marker type that bounds the view parameter of BasePresenter and both MVP base screens.
 */
package com.tortemex.audiobooklib.base;

public interface BaseView {
}
