// Stand-in for the maker's UI library (us.zoom.androidlib): the marker type of every listener kept
// in a ListenerList.
package us.zoom.androidlib.util;

public interface IListener {
}
