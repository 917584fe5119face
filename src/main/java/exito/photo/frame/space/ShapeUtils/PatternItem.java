package exito.photo.frame.space.ShapeUtils;

/**
 * One tileable text pattern: the drawable resource whose bitmap is repeated over the text.
 */
public class PatternItem {
    private final int resourceId;

    public PatternItem(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
