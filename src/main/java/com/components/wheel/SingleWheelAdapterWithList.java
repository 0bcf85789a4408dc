/*
 * Adapts a plain List to the wheel adapter interface, giving the count and items by index straight
 * from the list it holds.
 */
package com.components.wheel;

import java.util.List;

public class SingleWheelAdapterWithList<T> implements SingleWheelAdapter {
    private List<T> strContents;

    public SingleWheelAdapterWithList (List<T> strContents) {
        this.strContents = strContents;
    }

    public List<T> getStrContents() {
        return strContents;
    }

    public void setStrContents(List<T> strContents) {
        this.strContents = strContents;
    }

    @Override
    public int getItemsCount() {
        return strContents.size();
    }

    @Override
    public T getItem(int index) {
        // An index outside 0..size-1, such as -1 or size, gives null rather than throwing.
        if (index >= 0 && index < getItemsCount()) {
            return strContents.get(index);
        }
        return null;
    }

    @Override
    public int getMaximumLength() {
        // Returns the constant 5 whatever the list holds.
        return 5;
    }
}
