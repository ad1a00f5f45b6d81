/*
 * Stand-in for the swipe library's item manager (not served here): only the open-row mode that
 * the adapters are given.
 */
package com.daimajia.swipe.implments;

public class SwipeItemMangerImpl {
    public enum Mode {
        Single, Multiple
    }
}
