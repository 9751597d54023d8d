/*
 * Kinds of explore rows; each constant's position is its adapter view type.
 */
package unnamed;

enum ExploreCardType {
	UNKNOWN,
	HEADER,
	RANK,
	XCHANNEL_HEADER,
	XCHANNEL,
}
