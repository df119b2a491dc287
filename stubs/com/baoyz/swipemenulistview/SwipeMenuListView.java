/*
 * Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), which is not
 * served: a ListView whose row menu opens on a long press (instead of a swipe) as a list of
 * the menu items' titles; choosing one calls OnMenuItemClickListener.onMenuItemClick.
 * showMenu(position) drives the same path from code.
 */
package com.baoyz.swipemenulistview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return showMenu(position) != null;
            }
        });
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    private SwipeMenu createMenu() {
        SwipeMenu menu = new SwipeMenu();
        if (menuCreator != null) {
            menuCreator.create(menu);
        }
        return menu;
    }

    /** Opens the menu of the row at position; null when the row has no menu items. */
    public AlertDialog showMenu(final int position) {
        final SwipeMenu menu = createMenu();
        List<SwipeMenuItem> items = menu.getMenuItems();
        if (items.isEmpty()) {
            return null;
        }
        String[] titles = new String[items.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = items.get(i).getTitle();
        }
        return new AlertDialog.Builder(getContext())
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        menuItemClick(position, menu, which);
                    }
                })
                .show();
    }

    private boolean menuItemClick(int position, SwipeMenu menu, int index) {
        return menuItemClickListener != null
                && menuItemClickListener.onMenuItemClick(position, menu, index);
    }
}
