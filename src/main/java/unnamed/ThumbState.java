/*
 * Maps stored integer thumb values to states: 1 is up, 2 is down, and anything else is none.
 */
package unnamed;

public  enum ThumbState {
  NO_THUMB, THUMB_UP, THUMB_DOWN;

  private ThumbState()
  {
  }

  public static ThumbState fromValue(int value) {
    ThumbState state = NO_THUMB;
    if (value == 1)
      state = THUMB_UP;
    else if (value == 2) {
      state = THUMB_DOWN;
    }
    return state;
  }
}
