package ui.section;

/**
 * An item of a component page that opens a link when tapped.
 */
public interface Linkable {

    /**
     * 跳转链接
     */
    String getJumpLink();
}
