/*
 * Runs the fragment's onEmptyData before the news list refreshes.
 */
package unnamed;

class RefreshListener3 implements BeforeRefreshListener {

    final NewsListFragment fragment;

    RefreshListener3(NewsListFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void onBeforeRefresh() {
        this.fragment.onEmptyData();
    }
}
