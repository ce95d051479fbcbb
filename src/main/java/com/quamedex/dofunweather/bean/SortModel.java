/*
 * Value object for one search result, compared by content rather than identity, so duplicate hits
 * collapse in sets and lists can find an entry by value. equals and hashCode read the same two
 * fields, which keeps the hash contract.
 */
package com.quamedex.dofunweather.bean;

/** A city search hit: its name and its pinyin (sort letters); equal by both. */
public class SortModel {
    private String name;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test also turns null into false, so no separate null check is needed.
        if (!(o instanceof SortModel)) return false;
        SortModel other = (SortModel) o;
        // Objects.equals lets either field be null; two models with both fields null are equal.
        return java.util.Objects.equals(name, other.name) && java.util.Objects.equals(sortLetters, other.sortLetters);
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals, so equal models always share a hash.
        return java.util.Objects.hash(name, sortLetters);
    }

    @Override
    public String toString() {
        return "SortModel{name=" + name + ", sortLetters=" + sortLetters + "}";
    }
}
