/*
 * Generic container holding entries of type C, with an id, a name and an owning account; it keeps
 * the item list it is given, not a copy.
 */
package com.synezo.usernote.model;

import java.util.List;

public class UsernoteGroup<C extends UsernoteEntry> {

    protected Long id;
    protected String name;
    protected List<C> items;
    protected UsernoteAccount account;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<C> getItems() {
        return items;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(List<C> items) {
        this.items = items;
    }

    /**
     * items starts null, so setItems must be called before addItem.
     */
    public void addItem(C item) {
        items.add(item);
    }

    public UsernoteAccount getAccount() {
        return account;
    }

    public void setAccount(UsernoteAccount account) {
        this.account = account;
    }

}
