/*
 * Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), which is not
 * served: fills the menu of a row.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
