// Stand-in for the maker's UI library (us.zoom.androidlib): the base of the app's plain fragments.
package us.zoom.androidlib.app;

import androidx.fragment.app.Fragment;

public class ZMFragment extends Fragment {
}
