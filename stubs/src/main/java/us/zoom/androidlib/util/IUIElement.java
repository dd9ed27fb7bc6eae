// Stand-in for the maker's UI library (us.zoom.androidlib): a screen element (activity, fragment,
// dialog) that an EventTaskManager delivers EventActions to.
package us.zoom.androidlib.util;

public interface IUIElement {
}
