/*
 * Holds a cart summary: a double total and a list of Android Pair<String, String> entries. Both
 * are set once in the constructor, and getPairs returns the same list reference.
 */
package com.dorrifen.menuwhite.data;

import android.util.Pair;

import java.util.List;

public class TotalCartItemsData {
    private double total;
    private List<Pair<String, String>> pairs;

    public TotalCartItemsData(double total, List<Pair<String, String>> pairs){
        this.total = total;
        this.pairs = pairs;
    }

    public double getTotal() {
        return total;
    }

    public List<Pair<String, String>> getPairs() {
        return pairs;
    }
}
