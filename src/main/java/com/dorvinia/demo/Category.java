package com.dorvinia.demo;

/**
 * A category page of CategoryPagerAdapter: its name and how many items it holds.
 */
public class Category {
    private final String name;
    private final int totalItems;

    /**
     * Both values are fixed here; a category never changes after it is made.
     */
    public Category(String name, int totalItems) {
        this.name = name;
        this.totalItems = totalItems;
    }

    public String getName() { return name; }
    public int getTotalItems() { return totalItems; }
}
