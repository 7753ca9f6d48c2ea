/*
 * Base adapter over a list given by the owner. Subclasses supply getView and read rows through
 * getItem.
 */
package com.talnerix.pubsdk.sdklogin.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list adapter over an ArrayList that the owner hands in.
 */
public abstract class AdapterParentBase<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * Starts empty, so getCount is 0 before setArrayList is called.
     */
    private ArrayList<T> mList = new ArrayList<>();

    public AdapterParentBase(Context context) {
        mContext = context;
    }

    public void setArrayList(ArrayList<T> list) {
        // The given list is used directly, not copied, so later changes by the owner appear only
        // after notifyDataSetChanged. A null list counts as empty.
        mList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException from ArrayList.get.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows are identified by position, so ids are not stable across data changes.
        return position;
    }
}
