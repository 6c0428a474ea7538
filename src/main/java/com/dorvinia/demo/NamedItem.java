/*
 * Holds one private name string, exposed read-only through getName.
 */
package com.dorvinia.demo;

public class NamedItem {
    private String name;
    public String getName() { return name; }
}
