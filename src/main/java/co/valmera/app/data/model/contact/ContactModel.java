/*
 * A serializable contact that sorts by name.
 */
package co.valmera.app.data.model.contact;

import java.io.Serializable;

/** A phone contact: its display name and one mobile. */
public class ContactModel implements Serializable, Comparable<ContactModel> {

    private String name;
    private String mobile;

    public ContactModel() {
    }

    /**
     * Copies both fields into a separate object.
     */
    public ContactModel(ContactModel other) {
        name = other.name;
        mobile = other.mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public int compareTo(ContactModel other) {
        // Orders by name, ignoring case; throws NullPointerException if either name is null.
        return name.compareToIgnoreCase(other.name);
    }
}
