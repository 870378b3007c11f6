/*
 * Stand-in for the storage library's entry description (not served by any registry): the group an
 * entry lives in, its name (list or map name) or key, and its class text "type@class@kind" where kind
 * 1, 2, 3 marks a List, Map or Set.
 */
package datainfo;

public class DataInfo {
    public String group;
    public String name;
    public String key;
    public String cls;
}
