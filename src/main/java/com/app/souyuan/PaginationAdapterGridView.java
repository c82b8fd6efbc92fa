/*
 * Keeps one in-memory item list for a grid and merges each loaded page into it as a bounded cache.
 * getFirstPage and getNextPage set or clear the isFirstPage flag and call the subclass loader,
 * which then passes the page to notifyDataSetChanged(List,...). PAGE_UP appends at the end and may
 * drop items from the top; PAGE_DOWN inserts at topReserveNumber and may drop items from the
 * bottom. After a drop or a reset, the grid is scrolled to a recomputed first position.
 */
package com.app.souyuan;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public abstract class PaginationAdapterGridView<T> extends BaseAdapter {
    public final static int PAGE_UP = 0;
    public final static int PAGE_DOWN = 1;
    private List<T> dataList = null;
    private GridView listView = null;
    private int firstPosition = 0;
    private int firstY = 0;
    /**
     * Consumed by the next merge, which clears the list first; it is reset to false after every
     * merge, even one with no data.
     */
    private boolean isFirstPage = false;
    private int pageDirection = PAGE_UP;

    public PaginationAdapterGridView(GridView listView) {
        dataList = new ArrayList<T>();
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public T get(int position) {
        // Indices at or past the end give null instead of throwing.
        if (position < dataList.size()) {
            return dataList.get(position);
        } else {
            return null;
        }
    }

    public void set(int position, T obj) {
        dataList.set(position, obj);
    }

    public void notifyDataSetChanged(List<T> data, int itemCacheNumbers) {
        // clearNumber defaults to the page size, so once the cache is full each page drops as many
        // items as it adds.
        notifyDataSetChanged(data, itemCacheNumbers, data.size(), 0);
    }

    public void notifyDataSetChanged(List<T> data, int itemCacheNumbers, int clearNumber) {
        notifyDataSetChanged(data, itemCacheNumbers, clearNumber, 0);
    }

    public void notifyDataSetChanged(List<T> data, int itemCacheNumbers, int clearNumber, int topReserveNumber) {
        if (data != null && data.size() > 0) {
            boolean isClear = false;
            if (isFirstPage) {
               dataList.clear();
                isClear = true;
                firstPosition = 0;
                firstY = 0;
            }
            if (pageDirection == PAGE_UP) {
                // Trims only once itemCacheNumbers items are held. Example: cache 40, clearNumber
                // 20, topReserveNumber 0, 40 held: 20 leave the top, 20 are appended, and the
                // selection moves up by 20.
                if (clearNumber > 0 && dataList.size() >= itemCacheNumbers) {
                    firstPosition = listView.getFirstVisiblePosition();
                    firstY = getFirstVisibleTop(listView);

                    // later items shift down after each removal, so always remove at the same index
                    for (int i = topReserveNumber; i < clearNumber; i++) {
                        dataList.remove(topReserveNumber);
                    }

                    firstPosition -= clearNumber;
                    isClear = true; //list adapter clear data ..
                }

                dataList.addAll(data);

            } else {
                if (clearNumber > 0 && dataList.size() >= itemCacheNumbers) {
                    // Drops the last clearNumber items, for example indices 39 down to 20 when 40
                    // are held and clearNumber is 20.
                    int index = dataList.size() - clearNumber;
                    for (int i = dataList.size() - 1; i >= index; i--) {
                        dataList.remove(i);
                    }
                    firstPosition = listView.getFirstVisiblePosition();
                    firstY = getFirstVisibleTop(listView);
                    // New items are inserted above the visible ones, so the remembered position
                    // moves down by the page size.
                    firstPosition += data.size();
                    isClear = true;
                }
                dataList.addAll(topReserveNumber, data);
            }
            notifyDataSetChanged();
            if (isClear) {
                listView.setSelection(firstPosition);
            }
        }
        isFirstPage = false;
    }

    public void clearData() {
        dataList.clear();
    }

    public void addDataToEnd(T obj) {
        dataList.add(obj);
    }



    public void getFirstPage() {
        isFirstPage = true;
        firstPageData();
    }

    public void getNextPage() {
        isFirstPage = false;
        nextPageData();
    }

    protected abstract void firstPageData();

    protected abstract void nextPageData();

    private int getFirstVisibleTop(GridView v) {
        // Top edge of the first visible child, or 0 when the grid has no children.
        View view = v.getChildAt(0);
        int top = 0;
        if (view != null) {
            top = view.getTop();
        }
        return top;
    }

    public int getPageDirection() {
        return pageDirection;
    }

    public void setPageDirection(int pageDirection) {
        this.pageDirection = pageDirection;
    }

    public void setFirstPage(boolean isFirstPage) {
        this.isFirstPage = isFirstPage;
    }

    public void remove(int position) {
        dataList.remove(position);
    }
}
