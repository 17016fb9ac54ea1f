// Stand-in for the SmartRefreshLayout library (not served here): how a header or footer moves; this stand-in
// moves each one with the content (Translate).
package com.scwang.smartrefresh.layout.constant;

/**
 * The library also has Scale, FixedBehind, FixedFront and MatchLayout.
 */
public enum SpinnerStyle {
    Translate
}
