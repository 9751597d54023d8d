/*
 * Each constant carries a query fragment ending in size=, so the size value must be appended right
 * after urlParam.
 */
package unnamed;

/**
 * The format the image proxy is asked to serve; urlParam starts the query that the size follows.
 */
public enum ImageType {
    JPEG("type=jpg&size="),
    WEBP("type=webp&size=");

    public final String urlParam;

    ImageType(String urlParam) {
        this.urlParam = urlParam;
    }
}
