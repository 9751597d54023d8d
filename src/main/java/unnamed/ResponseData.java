package unnamed;

/**
 * What came with a response of the connection layer besides its body.
 */
public class ResponseData {
}
