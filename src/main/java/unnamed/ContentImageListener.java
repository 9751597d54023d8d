/*
 * Implementers receive the whole Channel2 object, not separate fields.
 */
package unnamed;

/**
 * Receives the channel (name, type and image) that a keyword or channel list resolved to.
 */
public interface ContentImageListener {
	void onImageItem(Channel2 item);
}
