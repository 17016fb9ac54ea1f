// Stand-in for the ImmersionBar library (not served here): which system bars ImmersionBar hides.
package com.gyf.barlibrary;

public enum BarHide {
    FLAG_SHOW_BAR,
    FLAG_HIDE_NAVIGATION_BAR,
    FLAG_HIDE_BAR
}
