/*
 * Holds a tag's title, type and action strings.
 */
package unnamed;

public class ExploreTagInfo {

    public String title;
    public String type;
    public String action;
    
}
