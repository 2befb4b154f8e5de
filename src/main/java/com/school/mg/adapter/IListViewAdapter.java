/*
 * Declares the list operations shared by the list adapters: replace all items, append items, and
 * clear the list.
 */
package com.school.mg.adapter;

import java.util.List;

public interface IListViewAdapter<T> {
    void replaceAll(List<T> data);
    void addData(List<T> data);
    void clear();
}
