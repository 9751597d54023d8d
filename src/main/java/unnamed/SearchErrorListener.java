/*
 * Reacts to a search error by setting the content list error message on the fragment's empty view.
 */
package unnamed;

import com.wellatro.kepu.R;

class SearchErrorListener implements ErrorCallback {

    final NewsListFragment fragment;

    SearchErrorListener(NewsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError() {
        this.fragment.emptyView.setText(R.string.content_list_error);
    }
}
