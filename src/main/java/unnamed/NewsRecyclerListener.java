package unnamed;

class NewsRecyclerListener implements RecyclerCallback {
    final NewsContentViewFactory factory;

    NewsRecyclerListener(NewsContentViewFactory factory) {
        this.factory = factory;
    }

    @Override
    public void onRecycled(BaseViewHolder vh) {
    }

}
