/*
 * Query object that adds a list of Long ids on top of QueryBase; the add methods create that list
 * on first use.
 */
package com.example.androidbase.sdk.service;

import com.ralriro.entity.QueryBase;

import java.util.ArrayList;
import java.util.List;

public class Query extends QueryBase {

    /**
     * Stays null until a setter or an add method runs, so getIds can return null.
     */
    private List<Long> ids = null;

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }


    /**
     * Replaces any earlier ids with a fresh one-element list.
     */
    public void setId(Long id) {
        this.ids = new ArrayList<>();
        addId(id);
    }

    public void addId(Long id) {
        if (this.ids == null) {
            this.ids = new ArrayList<>();
        }
        this.ids.add(id);
    }

    /**
     * Passing null throws a NullPointerException from addAll.
     */
    public void addIds(List<Long> ids) {
        if (this.ids == null) {
            this.ids = new ArrayList<>();
        }
        this.ids.addAll(ids);
    }

    public static void main(String[] args) {
        Query query = new Query();
        query.setId(1l);

        System.out.println(query.getIds().toString());

        List<Long> ids = new ArrayList<>();
        ids.add(2l);
        // setIds keeps the caller's list, so the later addId also grows ids. The four prints show
        // [1], [2], [2, 3] and [2, 3, 4].
        query.setIds(ids);
        System.out.println(query.getIds().toString());

        List<Long> ids1 = new ArrayList<>();
        query.addId(3l);
        System.out.println(query.getIds().toString());

        ids1.add(4l);
        query.addIds(ids1);
        System.out.println(query.getIds().toString());


    }

}
