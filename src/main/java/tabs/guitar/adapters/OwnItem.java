/*
 * A name with a checked flag; toString lowercases the name, null giving empty.
 */
package tabs.guitar.adapters;

public class OwnItem {
    public String name;
    public boolean checked = false;

    @Override
    public String toString() {
        return name == null ? "" : name.toLowerCase();
    }

}
