// Stand-in for the maker's UI library (us.zoom.androidlib): an adapter of a pinned-section
// RecyclerView. Its section rows stay pinned at the top while their section is scrolled, and it
// is told to rebuild its rows whenever its data changes.
package us.zoom.androidlib.widget.pinnedsectionrecyclerview;

public interface IPinnedSectionAdapter {
    /** Whether the row at this adapter position starts a section (and is pinned). */
    boolean isPinnedSection(int position);

    /** Called when the adapter reports a change of its data, before the rows are bound again. */
    void onChanged();
}
