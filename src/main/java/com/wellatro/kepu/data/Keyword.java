package com.wellatro.kepu.data;

import java.io.Serializable;

/**
 * A keyword the user follows; the session keeps the current user's list of them.
 */
public class Keyword implements Serializable {
}
