// Stand-in for the maker's UI library (us.zoom.androidlib): a list row that stands for one phone
// call, known by the call's id.
package us.zoom.androidlib.widget;

import androidx.annotation.Nullable;

public interface IZMSIPListItem extends IZMListItem {
    @Nullable
    String getId();
}
