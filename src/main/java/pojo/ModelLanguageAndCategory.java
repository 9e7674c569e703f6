/*
 * Holds an id and a display name; TagModel reuses it for explore categories.
 */
package pojo;

public class ModelLanguageAndCategory {
    public int id;
    public String name;
}
