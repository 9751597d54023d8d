package unnamed;

// Mode for create channel
enum ChannelCreateMode {
    /**
     * Selects which shape writeRequestBody builds for created_channels.
     */
    BY_CHANNEL,
    BY_WORD,
    BOTH
}
