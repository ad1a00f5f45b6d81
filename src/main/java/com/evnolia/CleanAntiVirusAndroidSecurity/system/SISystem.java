/*
 * Plain holder for one category row: id, icon as an int, name, a count that holds a size or a
 * number, and a checked flag. All start as 0, null or false until set.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity.system;

/**
 * One category of the system clean list: its id, icon, name, size or count, and check.
 */
public class SISystem {
    private int id;
    private int icon;
    private String name;
    /**
     * A long, so a byte size fits as well as a count.
     */
    private long count;
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
