/*
 * Runs the owner's shared filter on a keyword response, then copies its channel name, type and
 * image into the owner's result cursor, token and extra.
 */
package unnamed;

class KeywordResultListener implements ApiListener {
  final KeywordNewsList owner;

  KeywordResultListener(KeywordNewsList outerReference) {
    owner = outerReference;
  }

  @Override public void onResponse(ChannelNewsRequest2 response) {
    owner.fetchListener.onResponse(response);

    owner.resultCursor = response.getChannelName();
    owner.resultToken = response.getChannelType();
    owner.resultExtra = response.getChannelImage();
  }
}
