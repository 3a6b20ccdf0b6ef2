/*
 * Groups call records under one name in a serializable holder.
 */
package net.milelia.ylgaapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactRecords implements Serializable{
    private String name;
    private  ArrayList<CallRecord>records;

    public ContactRecords(){
        // The list exists from construction, and getRecords hands back this same list, so callers
        // add records to it directly.
        records = new ArrayList<>();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ArrayList<CallRecord> getRecords() {
        return records;
    }
}
