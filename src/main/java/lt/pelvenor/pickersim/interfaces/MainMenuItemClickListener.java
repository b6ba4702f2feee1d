/*
 * Click callback passing a tag string and the clicked item as an untyped object.
 */
package lt.pelvenor.pickersim.interfaces;

public interface MainMenuItemClickListener {
    void onTaskItemClick(String tag, Object item);
}
