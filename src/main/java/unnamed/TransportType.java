/*
 * Each constant carries its protocol name as a string, which getName returns.
 */
package unnamed;

/**
 * The protocol the connection layer's hosts are looked up for.
 */
public enum TransportType {
    SPDY("spdy");

    private final String name;

    TransportType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
