/*
 * Callback interface whose single method receives a SwipeMenu to fill in.
 */
package com.example.wuchanglifecircle.util.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
